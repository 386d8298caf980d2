/*
 * Keeps an AUTH message so that a failure callback, given only a channel context and a possibly
 * null error, can still pass that message along. accept calls the static method s with message,
 * context and error. No handler instance is captured here.
 */
package app.mqtt.authcallback;

import com.hivemq.client.internal.mqtt.handler.auth.MqttReAuthHandler;
import com.hivemq.client.internal.mqtt.message.auth.MqttAuth;
import com.hivemq.client.internal.shaded.io.netty.channel.ChannelHandlerContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.function.BiConsumer;

// Passes the channel context and error to the re-auth handler together with the captured AUTH message.
public final class ReAuthFailureAcceptor implements BiConsumer<ChannelHandlerContext, Throwable> {

    @NotNull
    public final MqttAuth auth;

    public ReAuthFailureAcceptor(@NotNull final MqttAuth auth) {
        this.auth = auth;
    }

    @Override
    public void accept(final @NotNull ChannelHandlerContext ctx, final @Nullable Throwable throwable) {
        MqttReAuthHandler.s(auth, ctx, throwable);
    }
}
