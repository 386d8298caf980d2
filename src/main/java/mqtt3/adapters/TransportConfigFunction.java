/*
 * Wraps an MQTT 3 reconnector view as a java.util.function.Function, so code that expects a
 * Function can apply a transport configuration through the reconnector.
 */
package mqtt3.adapters;

import com.hivemq.client.internal.mqtt.MqttClientTransportConfigImpl;
import com.hivemq.client.internal.mqtt.lifecycle.mqtt3.Mqtt3ClientReconnectorView;

import java.util.function.Function;

public final class TransportConfigFunction implements Function<MqttClientTransportConfigImpl, Object> {

    public final Mqtt3ClientReconnectorView reconnector;

    public TransportConfigFunction(final Mqtt3ClientReconnectorView reconnector){

        this.reconnector = reconnector;
    }

    /**
     * Calls transportConfig on reconnector
     */
    @Override
    public final Object apply(final MqttClientTransportConfigImpl existing){
        // Returns whatever the reconnector's transportConfig yields for the given configuration;
        // the Function signature makes the result type Object.
        return reconnector.transportConfig(existing);
    }
}
