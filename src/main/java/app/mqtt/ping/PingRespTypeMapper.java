/*
 * Maps any ping response to the PINGRESP message type; the argument never affects the result.
 */
package app.mqtt.ping;

import com.hivemq.client.mqtt.mqtt5.message.Mqtt5MessageType;
import com.hivemq.client.mqtt.mqtt5.message.ping.Mqtt5PingResp;

public abstract class PingRespTypeMapper {

    public static Mqtt5MessageType toMessageType(Mqtt5PingResp mqtt5PingResp) {
        return Mqtt5MessageType.PINGRESP;
    }

}
