/*
 * Captures the same pair as ReAuthAcceptor, a re-auth handler and an auth builder, but accept
 * routes them with the channel context to the static method n rather than o. Both fields are final
 * and assigned only in the constructor, so each instance always forwards the same pair.
 */
package app.mqtt.authcallback;

import com.hivemq.client.internal.mqtt.handler.auth.MqttReAuthHandler;
import com.hivemq.client.internal.mqtt.message.auth.MqttAuthBuilder;
import com.hivemq.client.internal.shaded.io.netty.channel.ChannelHandlerContext;

import org.jetbrains.annotations.NotNull;

import java.util.function.Consumer;

// Passes the channel context to the re-auth handler together with the captured auth builder.
public final class ReAuthBuilderAcceptor implements Consumer<ChannelHandlerContext> {

    @NotNull
    public final MqttReAuthHandler reAuthHandler;
    @NotNull
    public final MqttAuthBuilder authBuilder;

    public ReAuthBuilderAcceptor(@NotNull final MqttReAuthHandler reAuthHandler,
            @NotNull final MqttAuthBuilder authBuilder) {

        this.reAuthHandler = reAuthHandler;
        this.authBuilder = authBuilder;
    }

    @Override
    public void accept(@NotNull final ChannelHandlerContext ctx) {
        MqttReAuthHandler.n(reAuthHandler, authBuilder, ctx);
    }
}
