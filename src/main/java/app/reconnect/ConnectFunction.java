/*
 * Wraps MqttClientReconnector.connect as a java.util.function.Function. apply casts its argument
 * to MqttConnect, so any other type throws ClassCastException, and returns whatever the
 * reconnector returns. andThen and compose use the default implementations in Function$_CC.
 */
package app.reconnect;

import com.hivemq.client.internal.mqtt.lifecycle.MqttClientReconnector;
import com.hivemq.client.internal.mqtt.message.connect.MqttConnect;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class ConnectFunction implements Function {

    public final MqttClientReconnector reconnector;

    public ConnectFunction(final MqttClientReconnector reconnector) {
        this.reconnector = reconnector;
    }

    public Function andThen(Function function) {
        return Function$_CC.$default$andThen(this, function);
    }

    @Override
    public final Object apply(final Object connect) {
        return reconnector.connect((MqttConnect) connect);
    }

    public Function compose(Function function) {
        return Function$_CC.$default$compose(this, function);
    }
}
