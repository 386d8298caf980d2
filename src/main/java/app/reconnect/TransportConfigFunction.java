/*
 * Wraps MqttClientReconnector.transportConfig as a java.util.function.Function. apply casts its
 * argument to MqttClientTransportConfigImpl, so any other type throws ClassCastException, and
 * returns the reconnector's result. The reconnector passed to the constructor is kept in a public
 * final field and is used for every apply call.
 */
package app.reconnect;

import com.hivemq.client.internal.mqtt.MqttClientTransportConfigImpl;
import com.hivemq.client.internal.mqtt.lifecycle.MqttClientReconnector;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class TransportConfigFunction implements Function {

    public final MqttClientReconnector reconnector;

    public TransportConfigFunction(final MqttClientReconnector reconnector) {
        this.reconnector = reconnector;
    }

    public Function andThen(Function function) {
        return Function$_CC.$default$andThen(this, function);
    }

    @Override
    public final Object apply(final Object transportConfig) {
        return reconnector.transportConfig((MqttClientTransportConfigImpl) transportConfig);
    }

    public Function compose(Function function) {
        return Function$_CC.$default$compose(this, function);
    }
}
