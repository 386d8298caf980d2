/*
 * Binds one CompletableFuture and forwards it, together with each publish result and throwable
 * pair it receives, to Mqtt3AsyncClientView's static f hook.
 */
package mqtt.callbacks.client;

import com.hivemq.client.internal.mqtt.mqtt3.Mqtt3AsyncClientView;
import com.hivemq.client.mqtt.mqtt5.message.publish.Mqtt5PublishResult;

import j$.util.function.BiConsumer$_CC;

import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

public final class PublishCompletion implements BiConsumer {
    public final CompletableFuture future;

    public PublishCompletion(CompletableFuture completableFuture) {
        this.future = completableFuture;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        // The arguments are cast to Mqtt5PublishResult and Throwable in that order; nulls pass the
        // casts, but a value of the wrong type throws ClassCastException.
        Mqtt3AsyncClientView.f(this.future, (Mqtt5PublishResult) obj, (Throwable) obj2);
    }

    public BiConsumer andThen(BiConsumer biConsumer) {
        return BiConsumer$_CC.$default$andThen(this, biConsumer);
    }
}
