/*
 * Wraps a single re-auth handler so that a callback taking only a channel context can reach it.
 * accept passes the handler and the context to the static method j and returns nothing.
 */
package app.mqtt.authcallback;

import com.hivemq.client.internal.mqtt.handler.auth.MqttReAuthHandler;
import com.hivemq.client.internal.shaded.io.netty.channel.ChannelHandlerContext;

import org.jetbrains.annotations.NotNull;

import java.util.function.Consumer;

// Passes the channel context to the captured re-auth handler.
public final class ReAuthCompleteAcceptor implements Consumer<ChannelHandlerContext> {

    @NotNull
    public final MqttReAuthHandler reAuthHandler;

    public ReAuthCompleteAcceptor(@NotNull final MqttReAuthHandler reAuthHandler) {
        this.reAuthHandler = reAuthHandler;
    }

    @Override
    public void accept(final @NotNull ChannelHandlerContext ctx) {
        MqttReAuthHandler.j(reAuthHandler, ctx);
    }
}
