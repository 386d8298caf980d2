package client.mqtt.connect.factories;

import com.hivemq.client.internal.mqtt.message.connect.MqttConnectRestrictionsBuilder;
import com.hivemq.client.mqtt.mqtt3.message.connect.Mqtt3ConnectRestrictionsBuilder;

/**
 * Static factory for MQTT 3 connect restrictions builders, backed by the shared restrictions
 * builder implementation.
 */
public abstract class Mqtt3RestrictionsFactory {
    /**
     * Creates a new {@link Mqtt3ConnectRestrictionsBuilder} with the builder's defaults.
     *
     * @return the created builder.
     */
    public static Mqtt3ConnectRestrictionsBuilder newRestrictionsBuilder() {
        return new MqttConnectRestrictionsBuilder.Default();
    }

}
