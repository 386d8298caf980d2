/*
 * Sets the topic filter on a whole subscribe message builder. apply casts its input to
 * MqttTopicFilterImpl and returns the result of the builder's topicFilter call, so the value can
 * flow on through a function chain.
 */
package app.mqtt.subscribe;

import com.hivemq.client.internal.mqtt.datatypes.MqttTopicFilterImpl;
import com.hivemq.client.internal.mqtt.message.subscribe.MqttSubscribeBuilder;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class TopicFilterMapper implements Function {

    public final MqttSubscribeBuilder builder;

    public TopicFilterMapper(MqttSubscribeBuilder builder) {
        this.builder = builder;
    }

    public Function andThen(Function function) {
        return Function$_CC.$default$andThen(this, function);
    }

    @Override
    public final Object apply(final Object topicFilter) {
        return builder.topicFilter((MqttTopicFilterImpl) topicFilter);
    }

    public Function compose(Function function) {
        return Function$_CC.$default$compose(this, function);
    }
}
