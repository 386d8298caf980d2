/*
 * Returns the MQTT 5 PUBCOMP message type for a PUBCOMP; the argument is never read, so even null
 * gives PUBCOMP.
 */
package pelbero.pubcomp;

import com.hivemq.client.mqtt.mqtt5.message.Mqtt5MessageType;
import com.hivemq.client.mqtt.mqtt5.message.publish.pubcomp.Mqtt5PubComp;

public abstract class Mqtt5PubCompTypes {

    public static Mqtt5MessageType typeOf(Mqtt5PubComp message) {
        return Mqtt5MessageType.PUBCOMP;
    }

}
