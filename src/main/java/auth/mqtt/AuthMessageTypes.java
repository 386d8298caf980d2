/*
 * Gives the MQTT 5 message type of an AUTH message: always AUTH, whatever the argument, null
 * included.
 */
package auth.mqtt;

import com.hivemq.client.mqtt.mqtt5.message.Mqtt5MessageType;
import com.hivemq.client.mqtt.mqtt5.message.auth.Mqtt5Auth;

public abstract class AuthMessageTypes {
    public static Mqtt5MessageType messageType(Mqtt5Auth auth){
       return Mqtt5MessageType.AUTH;
    }
}
