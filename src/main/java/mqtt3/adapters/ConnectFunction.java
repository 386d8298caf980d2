/*
 * Wraps an MQTT 3 reconnector view as a java.util.function.Function, so code that expects a
 * Function can start a connect with a given connect message.
 */
package mqtt3.adapters;

import com.hivemq.client.internal.mqtt.lifecycle.mqtt3.Mqtt3ClientReconnectorView;
import com.hivemq.client.internal.mqtt.message.connect.mqtt3.Mqtt3ConnectView;

import java.util.function.Function;

public final class ConnectFunction implements Function<Mqtt3ConnectView, Object>{

    /**
     * Public and final, set once in the constructor; every apply call goes to this reconnector.
     */
    public final Mqtt3ClientReconnectorView reconnector;

    public ConnectFunction(final Mqtt3ClientReconnectorView reconnector){

        this.reconnector = reconnector;
    }

    /**
     * Calls connect on reconnector
     */
    @Override
    public final Object apply(final Mqtt3ConnectView mqtt3ConnectView){

        return reconnector.connect(mqtt3ConnectView);
    }
}
