/*
 * Maps an MQTT 5 CONNACK to its message type; the argument is ignored and CONNACK is always
 * returned.
 */
package mqtt5.connack;

import com.hivemq.client.mqtt.mqtt5.message.Mqtt5MessageType;
import com.hivemq.client.mqtt.mqtt5.message.connect.connack.Mqtt5ConnAck;

public abstract class ConnAckMessageTypes {

    public static Mqtt5MessageType messageType(
            final Mqtt5ConnAck connAck){
        return Mqtt5MessageType.CONNACK;
    }
}
