package app.connect;

import com.hivemq.client.internal.mqtt.message.connect.MqttConnectBuilder;
import com.hivemq.client.mqtt.mqtt5.message.Mqtt5MessageType;
import com.hivemq.client.mqtt.mqtt5.message.connect.Mqtt5Connect;
import com.hivemq.client.mqtt.mqtt5.message.connect.Mqtt5ConnectBuilder;

public abstract class ConnectMessages {

    /**
     * Returns the message type of a {@link Mqtt5Connect}.
     *
     * @return always {@link Mqtt5MessageType#CONNECT}.
     */
    public static Mqtt5MessageType getType(final Mqtt5Connect connect) {
        // The argument is ignored; the result is CONNECT even when connect is null.
        return Mqtt5MessageType.CONNECT;
    }

    /**
     * Creates a builder for a {@link Mqtt5Connect}.
     *
     * @return the builder to be optionally configured and built.
     */
    public static Mqtt5ConnectBuilder connectBuilder() {
        // Each call returns a new default builder with no fields set.
        return new MqttConnectBuilder.Default();
    }
}
