/*
 * Adapts an MqttSubscribeBuilder to a raw Consumer, so each element of a collection or stream of
 * subscriptions is added to that single builder.
 */
package app.mqtt.subscribe;

import com.hivemq.client.internal.mqtt.message.subscribe.MqttSubscribeBuilder;
import com.hivemq.client.mqtt.mqtt5.message.subscribe.Mqtt5Subscription;

import j$.util.function.Consumer$_CC;

import java.util.function.Consumer;

public final class SubscriptionAdder implements Consumer {

    public final MqttSubscribeBuilder builder;

    public SubscriptionAdder(MqttSubscribeBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void accept(final Object subscription) {
        // The cast throws ClassCastException for any input that is not an Mqtt5Subscription.
        builder.addSubscription((Mqtt5Subscription) subscription);
    }

    public Consumer andThen(Consumer consumer) {
        return Consumer$_CC.$default$andThen(this, consumer);
    }
}
