/*
 * Turns a complete MQTT 5 publish builder into a will-publish builder through its own asWill
 * method.
 */
package app.publish;

import com.hivemq.client.mqtt.mqtt5.message.publish.Mqtt5PublishBuilder;
import com.hivemq.client.mqtt.mqtt5.message.publish.Mqtt5WillPublishBuilder;

public abstract class WillPublishConverter {
    public static Mqtt5WillPublishBuilder toWillPublish(Mqtt5PublishBuilder.Complete complete) {
        return complete.asWill();
    }
}
