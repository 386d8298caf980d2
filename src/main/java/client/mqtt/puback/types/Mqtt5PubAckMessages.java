/*
 * Reports the MQTT 5 message type of a PubAck. getMessageType ignores its argument, so it returns
 * PUBACK for any input, null included.
 */
package client.mqtt.puback.types;

import com.hivemq.client.mqtt.mqtt5.message.Mqtt5MessageType;
import com.hivemq.client.mqtt.mqtt5.message.publish.puback.Mqtt5PubAck;

public abstract class Mqtt5PubAckMessages {
    /**
     * @return the unique messageType of PubAck.
     */
    public static Mqtt5MessageType getMessageType(final Mqtt5PubAck pubAck) {
        return Mqtt5MessageType.PUBACK;
    }
}
