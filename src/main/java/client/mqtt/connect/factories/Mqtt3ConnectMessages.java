package client.mqtt.connect.factories;

import com.hivemq.client.internal.mqtt.message.connect.mqtt3.Mqtt3ConnectViewBuilder;
import com.hivemq.client.mqtt.mqtt3.message.Mqtt3MessageType;
import com.hivemq.client.mqtt.mqtt3.message.connect.Mqtt3Connect;
import com.hivemq.client.mqtt.mqtt3.message.connect.Mqtt3ConnectBuilder;

/**
 * Static entry points for MQTT 3 CONNECT messages, backed by the client library's view builder
 * implementation.
 */
public abstract class Mqtt3ConnectMessages {

    /**
     * Creates a new {@link Mqtt3ConnectBuilder} with the builder's defaults.
     *
     * @return the created builder.
     */
    public static Mqtt3ConnectBuilder newConnectBuilder() {
        return new Mqtt3ConnectViewBuilder.Default();
    }

    /**
     * @return the type of this message.
     */
    public static Mqtt3MessageType getMessageType(final Mqtt3Connect mqtt3Connect) {
        return Mqtt3MessageType.CONNECT;
    }

}
