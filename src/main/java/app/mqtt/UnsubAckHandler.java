/*
 * BiConsumer that forwards an unsubscribe acknowledgement and a Throwable, together with its
 * stored CompletableFuture, to MqttAsyncClient.b. andThen takes its standard chaining behavior
 * from BiConsumer$_CC.
 */
package app.mqtt;

import com.hivemq.client.internal.mqtt.MqttAsyncClient;
import com.hivemq.client.mqtt.mqtt5.message.unsubscribe.unsuback.Mqtt5UnsubAck;

import j$.util.function.BiConsumer$_CC;

import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

public final class UnsubAckHandler implements BiConsumer {
	public final CompletableFuture future;
	
	public UnsubAckHandler(CompletableFuture future) {
		this.future = future;
	}
	
	@Override
	public final void accept(Object obj, Object obj2) {
		// The first argument is cast to Mqtt5UnsubAck and the second to Throwable before
		// forwarding.
		MqttAsyncClient.b(future, (Mqtt5UnsubAck) obj, (Throwable) obj2);
	}

	public BiConsumer andThen(BiConsumer consumer) {
		return BiConsumer$_CC.$default$andThen(this, consumer);
	}
}
