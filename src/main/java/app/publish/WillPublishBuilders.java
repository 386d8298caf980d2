/*
 * Creates an MQTT 5 will-publish builder, for the message a broker sends when the client drops
 * unexpectedly, using HiveMQ's default will builder.
 */
package app.publish;

import com.hivemq.client.internal.mqtt.message.publish.MqttPublishBuilder;
import com.hivemq.client.mqtt.mqtt5.message.publish.Mqtt5WillPublishBuilder;

public abstract class WillPublishBuilders {
    public static com.hivemq.client.mqtt.mqtt5.message.publish.Mqtt5WillPublishBuilder newWillPublishBuilder() {
        return new MqttPublishBuilder.WillDefault();
    }
}
