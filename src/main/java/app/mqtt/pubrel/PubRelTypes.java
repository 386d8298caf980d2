/*
 * Always returns PUBREL as the MQTT 3 message type; the argument is ignored, even when null.
 */
package app.mqtt.pubrel;

import com.hivemq.client.mqtt.mqtt3.message.Mqtt3MessageType;
import com.hivemq.client.mqtt.mqtt3.message.publish.pubrel.Mqtt3PubRel;

public abstract class PubRelTypes {

    public static Mqtt3MessageType getPubRelType(Mqtt3PubRel pubRel){
        return Mqtt3MessageType.PUBREL;
    }
}
