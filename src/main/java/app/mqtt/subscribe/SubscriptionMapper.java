/*
 * Function form of adding a subscription: apply casts its input to Mqtt5Subscription, adds it to
 * the wrapped subscribe builder and returns whatever addSubscription returns, so it fits a map
 * step.
 */
package app.mqtt.subscribe;

import com.hivemq.client.internal.mqtt.message.subscribe.MqttSubscribeBuilder;
import com.hivemq.client.mqtt.mqtt5.message.subscribe.Mqtt5Subscription;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class SubscriptionMapper implements Function {

    public final MqttSubscribeBuilder builder;

    public SubscriptionMapper(MqttSubscribeBuilder builder) {
        this.builder = builder;
    }

    /**
     * Delegates to the j$ helper, which chains the two functions in the same way as the standard
     * default method.
     */
    public Function andThen(Function function) {
        return Function$_CC.$default$andThen(this, function);
    }

    @Override
    public final Object apply(final Object subscription) {
        return builder.addSubscription((Mqtt5Subscription) subscription);
    }

    public Function compose(Function function) {
        return Function$_CC.$default$compose(this, function);
    }
}
