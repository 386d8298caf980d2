/*
 * Function that calls subscribeStream on a stored MqttRxClient with an MqttSubscribe and returns
 * its result. andThen and compose take their standard chaining behavior from Function$_CC.
 */
package app.mqtt;

import com.hivemq.client.internal.mqtt.MqttRxClient;
import com.hivemq.client.internal.mqtt.message.subscribe.MqttSubscribe;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class SubscribeStreamFunction implements Function {
	public final MqttRxClient client;
	
	public SubscribeStreamFunction(MqttRxClient client) {
		this.client = client;
	}

	public Function andThen(Function function) {
		return Function$_CC.$default$andThen(this, function);
	}
	@Override
	public final Object apply(Object obj) {
		// The cast throws ClassCastException for an argument of any other type.
		return client.subscribeStream((MqttSubscribe) obj);
	}

	public Function compose(Function function) {
		return Function$_CC.$default$compose(this, function);
	}
}
