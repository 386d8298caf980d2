/*
 * Maps any MQTT 3 disconnect message to the DISCONNECT type without reading its argument.
 */
package mqtt3.disconnect;

import com.hivemq.client.mqtt.mqtt3.message.Mqtt3MessageType;
import com.hivemq.client.mqtt.mqtt3.message.disconnect.Mqtt3Disconnect;

public abstract class Mqtt3DisconnectTypes {
    public static Mqtt3MessageType typeOf(Mqtt3Disconnect input) {
        return Mqtt3MessageType.DISCONNECT;
    }
}
