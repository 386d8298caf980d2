/*
 * Consumer that calls disconnect on a stored MqttBlockingClient with an MqttDisconnect. andThen
 * takes its standard chaining behavior from Consumer$_CC.
 */
package app.mqtt;

import com.hivemq.client.internal.mqtt.MqttBlockingClient;
import com.hivemq.client.internal.mqtt.message.disconnect.MqttDisconnect;

import j$.util.function.Consumer$_CC;

import java.util.function.Consumer;

public final class BlockingDisconnectConsumer implements Consumer {
	public final MqttBlockingClient client;
	
	public BlockingDisconnectConsumer(MqttBlockingClient client) {
		this.client = client;
	}

	public Consumer andThen(Consumer consumer) {
		return Consumer$_CC.$default$andThen(this, consumer);
	}
	@Override
	public final void accept(Object obj) {
			// The result of disconnect, if any, is discarded, as accept returns nothing.
			client.disconnect((MqttDisconnect) obj);
	}
}
