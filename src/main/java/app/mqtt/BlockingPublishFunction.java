/*
 * Function that calls publish on a stored MqttBlockingClient with an MqttPublish and returns its
 * result. andThen and compose take their standard chaining behavior from Function$_CC.
 */
package app.mqtt;

import com.hivemq.client.internal.mqtt.MqttBlockingClient;
import com.hivemq.client.internal.mqtt.message.publish.MqttPublish;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class BlockingPublishFunction implements Function {
	public final MqttBlockingClient client;
	
	public BlockingPublishFunction(MqttBlockingClient client) {
		this.client = client;
	}

	public Function andThen(Function function) {
		return Function$_CC.$default$andThen(this, function);
	}
	@Override
	public final Object apply(Object obj) {
		// The cast throws ClassCastException for an argument of any other type.
		return client.publish((MqttPublish) obj);
	}

	public Function compose(Function function) {
		return Function$_CC.$default$compose(this, function);
	}
}
