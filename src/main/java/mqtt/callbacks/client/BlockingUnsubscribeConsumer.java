/*
 * Wraps an Mqtt3BlockingClientView as a Consumer that sends each unsubscribe message it is given
 * and does not pass on any result from the call.
 */
package mqtt.callbacks.client;

import com.hivemq.client.internal.mqtt.message.unsubscribe.mqtt3.Mqtt3UnsubscribeView;
import com.hivemq.client.internal.mqtt.mqtt3.Mqtt3BlockingClientView;

import j$.util.function.Consumer$_CC;

import java.util.function.Consumer;

public final class BlockingUnsubscribeConsumer implements Consumer {
    public final Mqtt3BlockingClientView client;

    public BlockingUnsubscribeConsumer(Mqtt3BlockingClientView mqtt3BlockingClientView) {
        this.client = mqtt3BlockingClientView;
    }

    @Override
    public final void accept(Object obj) {
        // Any value returned by unsubscribe is dropped; an input that is not a
        // Mqtt3UnsubscribeView throws ClassCastException before the client is called.
        this.client.unsubscribe((Mqtt3UnsubscribeView) obj);
    }

    public Consumer andThen(Consumer consumer) {
        return Consumer$_CC.$default$andThen(this, consumer);
    }
}
