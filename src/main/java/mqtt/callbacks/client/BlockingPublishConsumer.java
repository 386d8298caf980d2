/*
 * Wraps an Mqtt3BlockingClientView as a Consumer that publishes each message it is given; unlike
 * the Function wrappers, it does not pass on any result from publish.
 */
package mqtt.callbacks.client;

import com.hivemq.client.internal.mqtt.message.publish.mqtt3.Mqtt3PublishView;
import com.hivemq.client.internal.mqtt.mqtt3.Mqtt3BlockingClientView;

import j$.util.function.Consumer$_CC;

import java.util.function.Consumer;

public final class BlockingPublishConsumer implements Consumer {
    public final Mqtt3BlockingClientView client;

    public BlockingPublishConsumer(Mqtt3BlockingClientView mqtt3BlockingClientView) {
        this.client = mqtt3BlockingClientView;
    }

    @Override
    public final void accept(Object obj) {
        // Any value returned by publish is dropped, and an input that is not a Mqtt3PublishView
        // throws ClassCastException before the client is called.
        this.client.publish((Mqtt3PublishView) obj);
    }

    public Consumer andThen(Consumer consumer) {
        return Consumer$_CC.$default$andThen(this, consumer);
    }
}
