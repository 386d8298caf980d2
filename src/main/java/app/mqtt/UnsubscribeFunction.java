/*
 * Function that calls unsubscribe on a stored MqttAsyncClient with an MqttUnsubscribe and returns
 * its result. andThen and compose take their standard chaining behavior from Function$_CC.
 */
package app.mqtt;

import com.hivemq.client.internal.mqtt.MqttAsyncClient;
import com.hivemq.client.internal.mqtt.message.unsubscribe.MqttUnsubscribe;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class UnsubscribeFunction implements Function {
	public final MqttAsyncClient client;
	
	public UnsubscribeFunction(MqttAsyncClient client) {
		this.client = client;
	}

	public Function andThen(Function function) {
		return Function$_CC.$default$andThen(this, function);
	}
   @Override
	public final Object apply(Object obj) {
		// The cast throws ClassCastException for an argument of any other type.
		return client.unsubscribe((MqttUnsubscribe) obj);
	}

	public Function compose(Function function) {
		return Function$_CC.$default$compose(this, function);
	}
}
