/*
 * Creates MQTT 5 user property collections by calling into the MQTT client library's internal
 * implementation classes, so callers only handle the public Mqtt5UserProperties types. The
 * collection and array variants both go through the same MqttChecks.userProperties helper. empty
 * returns the library's shared no-properties constant rather than building a new object.
 */
package pelbero.mqtt.props;

import com.hivemq.client.internal.mqtt.datatypes.MqttUserPropertiesImpl;
import com.hivemq.client.internal.mqtt.datatypes.MqttUserPropertiesImplBuilder;
import com.hivemq.client.internal.mqtt.util.MqttChecks;
import com.hivemq.client.mqtt.mqtt5.datatypes.Mqtt5UserProperties;
import com.hivemq.client.mqtt.mqtt5.datatypes.Mqtt5UserPropertiesBuilder;
import com.hivemq.client.mqtt.mqtt5.datatypes.Mqtt5UserProperty;

import java.util.Collection;

public abstract class UserPropertiesFactory {
    public static Mqtt5UserPropertiesBuilder newBuilder() {
        return new MqttUserPropertiesImplBuilder.Default();
    }

    public static Mqtt5UserProperties empty() {
        return MqttUserPropertiesImpl.NO_USER_PROPERTIES;
    }

    public static Mqtt5UserProperties fromCollection(Collection<? extends Mqtt5UserProperty> userProperties) {
        return MqttChecks.userProperties(userProperties);
    }

    public static Mqtt5UserProperties fromArray(Mqtt5UserProperty... userProperties) {
        return MqttChecks.userProperties(userProperties);
    }
}
