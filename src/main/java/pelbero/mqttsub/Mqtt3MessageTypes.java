/*
 * Returns SUBACK for any MQTT 3 subscribe acknowledgement; the argument is never read, so null is
 * accepted.
 */
package pelbero.mqttsub;

import com.hivemq.client.mqtt.mqtt3.message.Mqtt3MessageType;
import com.hivemq.client.mqtt.mqtt3.message.subscribe.suback.Mqtt3SubAck;

public abstract class Mqtt3MessageTypes {

    public static Mqtt3MessageType getMessageType(Mqtt3SubAck ack) {
        return Mqtt3MessageType.SUBACK;
    }
}
