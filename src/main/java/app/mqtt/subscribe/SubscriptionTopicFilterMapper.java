/*
 * Wraps the builder for a single subscription, not a whole subscribe message. apply casts its
 * input to MqttTopicFilterImpl, sets it as that subscription's topic filter and returns the result
 * of the builder call.
 */
package app.mqtt.subscribe;

import com.hivemq.client.internal.mqtt.datatypes.MqttTopicFilterImpl;
import com.hivemq.client.internal.mqtt.message.subscribe.MqttSubscriptionBuilder;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class SubscriptionTopicFilterMapper implements Function {

    public final MqttSubscriptionBuilder builder;

    public SubscriptionTopicFilterMapper(MqttSubscriptionBuilder builder) {
        this.builder = builder;
    }

    public Function andThen(Function function) {
        return Function$_CC.$default$andThen(this, function);
    }

    @Override
    public final Object apply(final Object topicFilter) {
        // Any input that is not an MqttTopicFilterImpl fails the cast with ClassCastException.
        return builder.topicFilter((MqttTopicFilterImpl) topicFilter);
    }

    public Function compose(Function function) {
        return Function$_CC.$default$compose(this, function);
    }
}
