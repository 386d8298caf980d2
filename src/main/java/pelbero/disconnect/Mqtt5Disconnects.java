/*
 * Static helpers for HiveMQ MQTT 5 disconnect messages. getMessageType answers DISCONNECT without
 * reading its argument, even when the argument is null. newBuilder returns a new instance of the
 * library's internal default disconnect builder.
 */
package pelbero.disconnect;

import com.hivemq.client.internal.mqtt.message.disconnect.MqttDisconnectBuilder;
import com.hivemq.client.mqtt.mqtt5.message.Mqtt5MessageType;
import com.hivemq.client.mqtt.mqtt5.message.disconnect.Mqtt5Disconnect;
import com.hivemq.client.mqtt.mqtt5.message.disconnect.Mqtt5DisconnectBuilder;
import com.hivemq.client.mqtt.mqtt5.message.disconnect.Mqtt5DisconnectReasonCode;

public abstract class Mqtt5Disconnects {
	static {
		Mqtt5DisconnectReasonCode code = Mqtt5Disconnect.DEFAULT_REASON_CODE;
	}
	
	public static Mqtt5MessageType getMessageType(Mqtt5Disconnect disconnect) {
		return Mqtt5MessageType.DISCONNECT;
	}

	public static Mqtt5DisconnectBuilder newBuilder() {
		return new MqttDisconnectBuilder.Default();
	}	
}
