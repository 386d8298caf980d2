/*
 * Maps any MQTT 5 PUBREC message to the PUBREC type without reading its argument.
 */
package mqtt5.pubrec;

import com.hivemq.client.mqtt.mqtt5.message.Mqtt5MessageType;
import com.hivemq.client.mqtt.mqtt5.message.publish.pubrec.Mqtt5PubRec;

public abstract class Mqtt5PubRecTypes {
    public static Mqtt5MessageType typeOf(Mqtt5PubRec input) {
        return Mqtt5MessageType.PUBREC;
    }
}
