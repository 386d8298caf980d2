package app.datatypes;

import com.hivemq.client.internal.mqtt.datatypes.MqttClientIdentifierImpl;
import com.hivemq.client.mqtt.datatypes.MqttClientIdentifier;

public abstract class ClientIdentifiers {

    /**
     * Creates a {@link MqttClientIdentifierImpl} from a valid client identifier.
     *
     * @param clientIdentifier the valid client identifier to use.
     * @return the created client identifier.
     */
    public static MqttClientIdentifier clientIdentifier(final String clientIdentifier) {
        // The string must already be a valid client identifier; validation is left to
        // MqttClientIdentifierImpl.of.
        return MqttClientIdentifierImpl.of(clientIdentifier);
    }
}
