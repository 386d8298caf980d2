/*
 * Binds a caller's Consumer and hands it, together with each Mqtt5Publish passed in, to
 * Mqtt3AsyncClientView's static a hook.
 */
package mqtt.callbacks.client;

import com.hivemq.client.internal.mqtt.mqtt3.Mqtt3AsyncClientView;
import com.hivemq.client.mqtt.mqtt5.message.publish.Mqtt5Publish;

import j$.util.function.Consumer$_CC;

import java.util.function.Consumer;

public final class PublishConsumer implements Consumer {
    public final Consumer callback;

    public PublishConsumer(Consumer consumer) {
        this.callback = consumer;
    }

    @Override
    public final void accept(Object obj) {
        // The callback is not called here but passed to a, and an input that is not an
        // Mqtt5Publish throws ClassCastException first.
        Mqtt3AsyncClientView.a(this.callback, (Mqtt5Publish) obj);
    }

    public Consumer andThen(Consumer consumer) {
        return Consumer$_CC.$default$andThen(this, consumer);
    }
}
