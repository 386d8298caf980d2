/*
 * Builds a HiveMQ client auto-reconnect builder by creating the library's internal default
 * implementation and returning it as the public builder interface.
 */
package mqtt.reconnect;

import com.hivemq.client.internal.mqtt.lifecycle.MqttClientAutoReconnectImplBuilder;
import com.hivemq.client.mqtt.lifecycle.MqttClientAutoReconnectBuilder;

public abstract class AutoReconnectBuilderFactory {

    public static MqttClientAutoReconnectBuilder createAutoReconnectBuilder(){

        return new MqttClientAutoReconnectImplBuilder.Default();
    }
}
