/*
 * Binds one CompletableFuture and forwards it, together with each subscribe acknowledgement and
 * throwable pair it receives, to Mqtt3AsyncClientView's static e hook.
 */
package mqtt.callbacks.client;

import com.hivemq.client.internal.mqtt.mqtt3.Mqtt3AsyncClientView;
import com.hivemq.client.mqtt.mqtt5.message.subscribe.suback.Mqtt5SubAck;

import j$.util.function.BiConsumer$_CC;

import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

public final class SubscribeCompletion implements BiConsumer {
    public final CompletableFuture future;

    public SubscribeCompletion(CompletableFuture completableFuture) {
        this.future = completableFuture;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        // The arguments are cast to Mqtt5SubAck and Throwable in that order; nulls pass the casts,
        // but a value of the wrong type throws ClassCastException.
        Mqtt3AsyncClientView.e(this.future, (Mqtt5SubAck) obj, (Throwable) obj2);
    }

    public BiConsumer andThen(BiConsumer biConsumer) {
        return BiConsumer$_CC.$default$andThen(this, biConsumer);
    }
}
