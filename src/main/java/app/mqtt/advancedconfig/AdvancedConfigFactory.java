/*
 * Creates a new MQTT 5 advanced-config builder on every call, typed as the public builder
 * interface rather than the internal Default class.
 */
package app.mqtt.advancedconfig;

import com.hivemq.client.internal.mqtt.advanced.MqttClientAdvancedConfigBuilder;
import com.hivemq.client.mqtt.mqtt5.advanced.Mqtt5ClientAdvancedConfigBuilder;

public abstract class AdvancedConfigFactory {

    public static Mqtt5ClientAdvancedConfigBuilder newAdvancedConfigBuilder() {
        return new MqttClientAdvancedConfigBuilder.Default();
    }
}
