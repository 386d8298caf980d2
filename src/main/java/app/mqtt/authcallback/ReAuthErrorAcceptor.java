/*
 * Lets an error callback that receives a channel context and a throwable reach one specific
 * re-auth handler. accept forwards handler, context and error, in that order, to the static method
 * l. The error may be null and is passed on unchanged.
 */
package app.mqtt.authcallback;

import com.hivemq.client.internal.mqtt.handler.auth.MqttReAuthHandler;
import com.hivemq.client.internal.shaded.io.netty.channel.ChannelHandlerContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.function.BiConsumer;

// Passes the channel context and error to the captured re-auth handler.
public final class ReAuthErrorAcceptor implements BiConsumer<ChannelHandlerContext, Throwable> {

    @NotNull
    public final MqttReAuthHandler reAuthHandler;

    public ReAuthErrorAcceptor(@NotNull final MqttReAuthHandler reAuthHandler) {
        this.reAuthHandler = reAuthHandler;
    }

    @Override
    public void accept(final @NotNull ChannelHandlerContext ctx, final @Nullable Throwable error) {
        MqttReAuthHandler.l(reAuthHandler, ctx, error);
    }
}
