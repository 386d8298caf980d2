/*
 * Captures the handler, CONNECT message, enhanced-auth builder and channel promise needed to carry
 * on a connect, so the work can run once a channel context is supplied. All four fields are final
 * and set once by the constructor, and accept adds no state of its own.
 */
package app.mqtt.authcallback;

import com.hivemq.client.internal.mqtt.handler.auth.MqttConnectAuthHandler;
import com.hivemq.client.internal.mqtt.message.auth.MqttEnhancedAuthBuilder;
import com.hivemq.client.internal.mqtt.message.connect.MqttConnect;
import com.hivemq.client.internal.shaded.io.netty.channel.ChannelHandlerContext;
import com.hivemq.client.internal.shaded.io.netty.channel.ChannelPromise;

import org.jetbrains.annotations.NotNull;

import java.util.function.Consumer;

// Passes the channel context to the connect auth handler with the captured CONNECT, auth builder and promise.
public final class ConnectEnhancedAuthAcceptor implements Consumer<ChannelHandlerContext> {

    @NotNull
    public final MqttConnectAuthHandler authHandler;
    @NotNull
    public final MqttConnect connect;
    @NotNull
    public final MqttEnhancedAuthBuilder authBuilder;
    /**
     * Handed on unchanged to j; this class neither completes nor fails the promise itself.
     */
    @NotNull
    public final ChannelPromise promise;

    public ConnectEnhancedAuthAcceptor(
            @NotNull final MqttConnectAuthHandler authHandler,
            @NotNull final MqttConnect connect,
            @NotNull final MqttEnhancedAuthBuilder authBuilder,
            @NotNull final ChannelPromise promise) {

        this.authHandler = authHandler;
        this.connect = connect;
        this.authBuilder = authBuilder;
        this.promise = promise;
    }

    @Override
    public void accept(@NotNull final ChannelHandlerContext ctx) {
        // The order is handler, CONNECT, builder, promise, then the context.
        MqttConnectAuthHandler.j(authHandler, connect, authBuilder, promise, ctx);
    }
}
