/*
 * Wraps a publish builder as a Function that sets the response topic; apply casts its argument to
 * MqttTopicImpl, so any other type throws ClassCastException. andThen and compose delegate to the
 * Function$_CC default helpers.
 */
package mqtt5.publish.mappers;

import com.hivemq.client.internal.mqtt.datatypes.MqttTopicImpl;
import com.hivemq.client.internal.mqtt.message.publish.MqttPublishBuilder;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class ResponseTopicMapper implements java.util.function.Function {

    public final MqttPublishBuilder builder;

    public ResponseTopicMapper(MqttPublishBuilder input) {
        this.builder = input;
    }

    public Function andThen(Function function) {
        return Function$_CC.$default$andThen(this, function);
    }

    @Override
    public final Object apply(Object topic) {
        return builder.responseTopic((MqttTopicImpl) topic);
    }

    public Function compose(Function function) {
        return Function$_CC.$default$compose(this, function);
    }
}
