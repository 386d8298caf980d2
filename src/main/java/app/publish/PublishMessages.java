/*
 * Static helpers for MQTT 5 publish messages: newPublishBuilder returns the HiveMQ client's
 * default publish builder, and getMessageType answers PUBLISH for any message.
 */
package app.publish;

import com.hivemq.client.internal.mqtt.message.publish.MqttPublishBuilder;
import com.hivemq.client.mqtt.datatypes.MqttQos;
import com.hivemq.client.mqtt.mqtt5.message.Mqtt5MessageType;
import com.hivemq.client.mqtt.mqtt5.message.publish.Mqtt5Publish;
import com.hivemq.client.mqtt.mqtt5.message.publish.Mqtt5PublishBuilder;

public abstract class PublishMessages {

    static {
        MqttQos qos = Mqtt5Publish.DEFAULT_QOS;
    }

    /**
     * The argument is never read, so a null publish also yields PUBLISH.
     */
    public static Mqtt5MessageType getMessageType(Mqtt5Publish publish) {
        return Mqtt5MessageType.PUBLISH;
    }

    public static com.hivemq.client.mqtt.mqtt5.message.publish.Mqtt5PublishBuilder newPublishBuilder() {
        return new MqttPublishBuilder.Default();
    }
}
