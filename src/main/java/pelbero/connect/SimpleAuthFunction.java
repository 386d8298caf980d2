/*
 * Adapts an MqttConnectBuilder to a Function: applying it to an MqttSimpleAuth passes that value
 * to the builder's simpleAuth method and returns that method's result.
 */
package pelbero.connect;

import com.hivemq.client.internal.mqtt.message.auth.MqttSimpleAuth;
import com.hivemq.client.internal.mqtt.message.connect.MqttConnectBuilder;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class SimpleAuthFunction implements Function {
    public final MqttConnectBuilder builder;

    public SimpleAuthFunction(MqttConnectBuilder mqttConnectBuilder) {
        this.builder = mqttConnectBuilder;
    }

    /**
     * andThen and compose delegate to the default-method helpers in Function$_CC, with this object
     * as the first function.
     */
    public Function andThen(Function function) {
        return Function$_CC.$default$andThen(this, function);
    }

    @Override
    public final Object apply(Object obj) {
        // A non-null argument of any other type fails the cast with ClassCastException.
        return this.builder.simpleAuth((MqttSimpleAuth) obj);
    }

    public Function compose(Function function) {
        return Function$_CC.$default$compose(this, function);
    }
}
