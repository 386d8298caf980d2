package app.datatypes;

import com.hivemq.client.internal.mqtt.datatypes.MqttUtf8StringImpl;
import com.hivemq.client.mqtt.datatypes.MqttUtf8String;

public abstract class Utf8Strings {

    /**
     * Creates an {@link MqttUtf8String} from a valid UTF-8 string.
     *
     * @param utf8String a valid UTF-8 string to use.
     * @return the created UTF-8 string.
     */
    public static MqttUtf8String utf8String(final String utf8String) {
        // The string is passed through as given; validity is decided by MqttUtf8StringImpl.of.
        return MqttUtf8StringImpl.of(utf8String);
    }
}
