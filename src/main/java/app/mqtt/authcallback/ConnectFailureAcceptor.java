/*
 * Keeps a CONNACK so that a later failure callback, which only receives a channel context and an
 * error, can still reach the handler with that message. accept forwards CONNACK, context and
 * error, in that order, to the static method q.
 */
package app.mqtt.authcallback;

import com.hivemq.client.internal.mqtt.handler.auth.MqttConnectAuthHandler;
import com.hivemq.client.internal.mqtt.message.connect.connack.MqttConnAck;
import com.hivemq.client.internal.shaded.io.netty.channel.ChannelHandlerContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.function.BiConsumer;

// Passes the channel context and error to the connect auth handler together with the captured CONNACK.
public final class ConnectFailureAcceptor implements BiConsumer<ChannelHandlerContext, Throwable> {

    @NotNull
    public final MqttConnAck connAck;

    public ConnectFailureAcceptor(@NotNull final MqttConnAck connAck) {
        this.connAck = connAck;
    }

    @Override
    public void accept(
            @NotNull final ChannelHandlerContext ctx,
            @Nullable final Throwable throwable) {

        // The error may be null and is passed on without a check.
        MqttConnectAuthHandler.q(connAck, ctx, throwable);
    }
}
