/*
 * Binds one CompletableFuture and forwards it, with a Void value and a throwable, to
 * Mqtt3AsyncClientView's static b hook.
 */
package mqtt.callbacks.client;

import com.hivemq.client.internal.mqtt.mqtt3.Mqtt3AsyncClientView;

import j$.util.function.BiConsumer$_CC;

import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

public final class VoidCompletion implements BiConsumer {
    public final CompletableFuture future;

    public VoidCompletion(CompletableFuture completableFuture) {
        this.future = completableFuture;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        // Void has no public constructor, so in practice the first argument is null; any other
        // object fails the cast with ClassCastException.
        Mqtt3AsyncClientView.b(this.future, (Void) obj, (Throwable) obj2);
    }

    public BiConsumer andThen(BiConsumer biConsumer) {
        return BiConsumer$_CC.$default$andThen(this, biConsumer);
    }
}
