/*
 * Function that passes its input, cast to MqttUserPropertiesImpl, to the wrapped subscribe
 * builder's userProperties and returns that call's result. Input of any other type throws
 * ClassCastException at the cast.
 */
package app.mqtt.subscribe;

import com.hivemq.client.internal.mqtt.datatypes.MqttUserPropertiesImpl;
import com.hivemq.client.internal.mqtt.message.subscribe.MqttSubscribeBuilder;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class UserPropertiesMapper implements Function {

    public final MqttSubscribeBuilder builder;

    public UserPropertiesMapper(MqttSubscribeBuilder builder) {
        this.builder = builder;
    }

    public Function andThen(Function function) {
        return Function$_CC.$default$andThen(this, function);
    }

    @Override
    public final Object apply(final Object userProperties) {
        return builder.userProperties((MqttUserPropertiesImpl) userProperties);
    }

    public Function compose(Function function) {
        return Function$_CC.$default$compose(this, function);
    }
}
