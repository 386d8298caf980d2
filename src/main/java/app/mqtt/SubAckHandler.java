/*
 * BiConsumer that forwards a subscribe acknowledgement and a Throwable, together with its stored
 * CompletableFuture, to MqttAsyncClient.a. andThen takes its standard chaining behavior from
 * BiConsumer$_CC.
 */
package app.mqtt;

import com.hivemq.client.internal.mqtt.MqttAsyncClient;
import com.hivemq.client.mqtt.mqtt5.message.subscribe.suback.Mqtt5SubAck;

import j$.util.function.BiConsumer$_CC;

import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

public final class SubAckHandler implements BiConsumer {
	public final CompletableFuture future;
	
	public SubAckHandler(CompletableFuture future) {
		this.future = future;
	}
	
	@Override // java.util.function.BiConsumer
	public final void accept(Object obj, Object obj2) {
		// The first argument is cast to Mqtt5SubAck and the second to Throwable; any other types
		// fail with ClassCastException.
		MqttAsyncClient.a(future, (Mqtt5SubAck) obj, (Throwable) obj2);
	}

	public BiConsumer andThen(BiConsumer consumer) {
		return BiConsumer$_CC.$default$andThen(this, consumer);
	}
}
