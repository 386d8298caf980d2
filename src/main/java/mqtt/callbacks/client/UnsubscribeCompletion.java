/*
 * Binds one CompletableFuture and forwards it, together with each unsubscribe acknowledgement and
 * throwable pair it receives, to Mqtt3AsyncClientView's static c hook.
 */
package mqtt.callbacks.client;

import com.hivemq.client.internal.mqtt.mqtt3.Mqtt3AsyncClientView;
import com.hivemq.client.mqtt.mqtt5.message.unsubscribe.unsuback.Mqtt5UnsubAck;

import j$.util.function.BiConsumer$_CC;

import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

public final class UnsubscribeCompletion implements BiConsumer {
    public final CompletableFuture future;

    public UnsubscribeCompletion(CompletableFuture completableFuture) {
        this.future = completableFuture;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        // The arguments are cast to Mqtt5UnsubAck and Throwable in that order; nulls pass the
        // casts, but a value of the wrong type throws ClassCastException.
        Mqtt3AsyncClientView.c(this.future, (Mqtt5UnsubAck) obj, (Throwable) obj2);
    }

    public BiConsumer andThen(BiConsumer biConsumer) {
        return BiConsumer$_CC.$default$andThen(this, biConsumer);
    }
}
