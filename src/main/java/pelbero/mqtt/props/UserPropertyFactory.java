/*
 * Builds one MQTT 5 user property, either from UTF-8 name and value objects through
 * MqttChecks.userProperty or from plain Java strings through MqttUserPropertyImpl.of.
 */
package pelbero.mqtt.props;

import com.hivemq.client.internal.mqtt.datatypes.MqttUserPropertyImpl;
import com.hivemq.client.internal.mqtt.util.MqttChecks;
import com.hivemq.client.mqtt.datatypes.MqttUtf8String;
import com.hivemq.client.mqtt.mqtt5.datatypes.Mqtt5UserProperty;

public abstract class UserPropertyFactory {
    public static Mqtt5UserProperty fromUtf8(MqttUtf8String name, MqttUtf8String value) {
        return MqttChecks.userProperty(name, value);
    }

    public static Mqtt5UserProperty fromStrings(String name, String value) {
        return MqttUserPropertyImpl.of(name, value);
    }
}
