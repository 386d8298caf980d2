/*
 * Returns the MQTT 3 CONNACK message type for a CONNACK; the argument is never read, so even null
 * gives CONNACK.
 */
package pelbero.connack;

import com.hivemq.client.mqtt.mqtt3.message.Mqtt3MessageType;
import com.hivemq.client.mqtt.mqtt3.message.connect.connack.Mqtt3ConnAck;

public abstract class Mqtt3ConnAckTypes {

    public static Mqtt3MessageType typeOf(Mqtt3ConnAck message) {
        return Mqtt3MessageType.CONNACK;
    }

}
