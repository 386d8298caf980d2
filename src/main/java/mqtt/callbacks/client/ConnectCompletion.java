/*
 * Binds one CompletableFuture and forwards it, together with each connect acknowledgement and
 * throwable pair it receives, to Mqtt3AsyncClientView's static d hook.
 */
package mqtt.callbacks.client;

import com.hivemq.client.internal.mqtt.mqtt3.Mqtt3AsyncClientView;
import com.hivemq.client.mqtt.mqtt5.message.connect.connack.Mqtt5ConnAck;

import j$.util.function.BiConsumer$_CC;

import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

public final class ConnectCompletion implements BiConsumer {
    public final CompletableFuture future;

    public ConnectCompletion(CompletableFuture completableFuture) {
        this.future = completableFuture;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        // The arguments are cast to Mqtt5ConnAck and Throwable in that order; either may be null
        // without failing the cast, but a value of the wrong type throws ClassCastException.
        Mqtt3AsyncClientView.d(this.future, (Mqtt5ConnAck) obj, (Throwable) obj2);
    }

    public BiConsumer andThen(BiConsumer biConsumer) {
        return BiConsumer$_CC.$default$andThen(this, biConsumer);
    }
}
