/*
 * Captures the same AUTH message and has the same callback shape as ReAuthFailureAcceptor, but
 * accept forwards message, context and error to the static method p instead of s. The error
 * argument may be null and is handed on without checks.
 */
package app.mqtt.authcallback;

import com.hivemq.client.internal.mqtt.handler.auth.MqttReAuthHandler;
import com.hivemq.client.internal.mqtt.message.auth.MqttAuth;
import com.hivemq.client.internal.shaded.io.netty.channel.ChannelHandlerContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.function.BiConsumer;

// Passes the channel context and error to the re-auth handler together with the captured AUTH message.
public final class ReAuthThrowableAcceptor implements BiConsumer<ChannelHandlerContext, Throwable> {

    @NotNull
    public final MqttAuth auth;

    public ReAuthThrowableAcceptor(@NotNull final MqttAuth auth) {
        this.auth = auth;
    }

    @Override
    public void accept(final @NotNull ChannelHandlerContext ctx, final @Nullable Throwable error) {
        MqttReAuthHandler.p(auth, ctx, error);
    }
}
