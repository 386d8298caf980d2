/*
 * Binds a re-auth handler to an auth builder so the pair can be applied to a channel context
 * later. accept calls the handler's static method o with handler, builder and context.
 * ReAuthBuilderAcceptor has the same shape but targets n, so choosing one class over the other
 * selects which method runs.
 */
package app.mqtt.authcallback;

import com.hivemq.client.internal.mqtt.handler.auth.MqttReAuthHandler;
import com.hivemq.client.internal.mqtt.message.auth.MqttAuthBuilder;
import com.hivemq.client.internal.shaded.io.netty.channel.ChannelHandlerContext;

import org.jetbrains.annotations.NotNull;

import java.util.function.Consumer;

// Passes the channel context to the re-auth handler together with the captured auth builder.
public final class ReAuthAcceptor implements Consumer<ChannelHandlerContext> {

    @NotNull
    public final MqttReAuthHandler reAuthHandler;
    @NotNull
    public final MqttAuthBuilder authBuilder;

    public ReAuthAcceptor(@NotNull final MqttReAuthHandler reAuthHandler,
            @NotNull final MqttAuthBuilder authBuilder) {

        this.reAuthHandler = reAuthHandler;
        this.authBuilder = authBuilder;
    }

    @Override
    public void accept(final @NotNull ChannelHandlerContext ctx) {
        MqttReAuthHandler.o(reAuthHandler, authBuilder, ctx);
    }
}
