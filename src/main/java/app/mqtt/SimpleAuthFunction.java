/*
 * Function that passes an MqttSimpleAuth to a stored MqttRxClientBuilder's simpleAuth and returns
 * its result. andThen and compose take their standard chaining behavior from Function$_CC.
 */
package app.mqtt;

import com.hivemq.client.internal.mqtt.MqttRxClientBuilder;
import com.hivemq.client.internal.mqtt.message.auth.MqttSimpleAuth;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class SimpleAuthFunction implements Function {
	public final MqttRxClientBuilder builder;
	
	public SimpleAuthFunction(MqttRxClientBuilder builder) {
		this.builder = builder;
	}

	public Function andThen(Function function) {
		return Function$_CC.$default$andThen(this, function);
	}
	@Override
	public final Object apply(Object obj) {
		// The cast throws ClassCastException for an argument of any other type.
		return builder.simpleAuth((MqttSimpleAuth) obj);
	}

	public Function compose(Function function) {
		return Function$_CC.$default$compose(this, function);
	}
}
