package app.connect;

import com.hivemq.client.internal.mqtt.message.connect.MqttConnectRestrictionsBuilder;
import com.hivemq.client.mqtt.mqtt5.message.connect.Mqtt5ConnectRestrictionsBuilder;

public abstract class ConnectRestrictions {

    /**
     * Creates a builder for restrictions of a CONNECT message.
     *
     * @return the builder to be optionally configured and built.
     */
    public static Mqtt5ConnectRestrictionsBuilder restrictionsBuilder() {
        // Each call returns a new default restrictions builder.
        return new MqttConnectRestrictionsBuilder.Default();
    }
}
