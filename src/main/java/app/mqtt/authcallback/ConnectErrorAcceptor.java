/*
 * Stateless callback that hands a channel context and a possibly null error straight to the
 * connect auth handler's static method n. Because it holds no fields, one instance can serve any
 * number of calls.
 */
package app.mqtt.authcallback;

import com.hivemq.client.internal.mqtt.handler.auth.MqttConnectAuthHandler;
import com.hivemq.client.internal.shaded.io.netty.channel.ChannelHandlerContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.function.BiConsumer;

// Passes the channel context and error to the connect auth handler.
public final class ConnectErrorAcceptor implements BiConsumer<ChannelHandlerContext, Throwable> {
    @Override
    public void accept(@NotNull final ChannelHandlerContext ctx, @Nullable final Throwable throwable) {
        MqttConnectAuthHandler.n(ctx, throwable);
    }
}
