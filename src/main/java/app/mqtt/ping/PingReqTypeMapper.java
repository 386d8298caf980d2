/*
 * Maps any ping request to the PINGREQ message type, whatever the request holds.
 */
package app.mqtt.ping;

import com.hivemq.client.mqtt.mqtt5.message.Mqtt5MessageType;
import com.hivemq.client.mqtt.mqtt5.message.ping.Mqtt5PingReq;

public abstract class PingReqTypeMapper {

    public static Mqtt5MessageType toMessageType(Mqtt5PingReq mqtt5PingReq) {
        return Mqtt5MessageType.PINGREQ;
    }

}
