/*
 * Holds a connect auth handler and a CONNACK so they can be used later, once a channel context is
 * at hand. Both fields are final and set once by the constructor.
 */
package app.mqtt.authcallback;

import com.hivemq.client.internal.mqtt.handler.auth.MqttConnectAuthHandler;
import com.hivemq.client.internal.mqtt.message.connect.connack.MqttConnAck;
import com.hivemq.client.internal.shaded.io.netty.channel.ChannelHandlerContext;

import org.jetbrains.annotations.NotNull;

import java.util.function.Consumer;

// Passes the channel context to the connect auth handler together with the captured CONNACK.
public final class ConnectAuthAcceptor implements Consumer<ChannelHandlerContext> {

    @NotNull
    public final MqttConnectAuthHandler authHandler;
    @NotNull
    public final MqttConnAck connAck;

    public ConnectAuthAcceptor(
            @NotNull final MqttConnectAuthHandler authHandler,
            @NotNull final MqttConnAck connAck) {

        this.authHandler = authHandler;
        this.connAck = connAck;
    }

    @Override
    public void accept(@NotNull final ChannelHandlerContext ctx) {
        // Arguments go in the order handler, CONNACK, context; p is static, so the handler is
        // passed explicitly rather than used as the receiver.
        MqttConnectAuthHandler.p(authHandler, connAck, ctx);
    }
}
