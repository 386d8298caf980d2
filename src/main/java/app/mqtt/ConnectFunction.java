/*
 * Function that calls connect on a stored MqttAsyncClient with an MqttConnect and returns its
 * result. andThen and compose take their standard chaining behavior from Function$_CC.
 */
package app.mqtt;

import com.hivemq.client.internal.mqtt.MqttAsyncClient;
import com.hivemq.client.internal.mqtt.message.connect.MqttConnect;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class ConnectFunction implements Function {
	public final MqttAsyncClient client;
	
	public ConnectFunction(MqttAsyncClient client) {
		this.client = client;
	}

	public Function andThen(Function function) {
		return Function$_CC.$default$andThen(this, function);
	}
	@Override
	public final Object apply(Object obj) {
		// The cast throws ClassCastException for an argument of any other type.
		return client.connect((MqttConnect) obj);
	}

	public Function compose(Function function) {
		return Function$_CC.$default$compose(this, function);
	}
}
