/*
 * Function that passes an MqttClientAutoReconnectImpl to a stored MqttRxClientBuilderBase's
 * automaticReconnect and returns its result. andThen and compose take their standard chaining
 * behavior from Function$_CC.
 */
package app.mqtt;

import com.hivemq.client.internal.mqtt.MqttRxClientBuilderBase;
import com.hivemq.client.internal.mqtt.lifecycle.MqttClientAutoReconnectImpl;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class AutoReconnectFunction implements Function {
	public final MqttRxClientBuilderBase builder;
	
	public AutoReconnectFunction(MqttRxClientBuilderBase builder) {
		this.builder = builder;
	}

	public Function andThen(Function function) {
		return Function$_CC.$default$andThen(this, function);
	}
	@Override
	public final Object apply(Object obj) {
		// The cast throws ClassCastException for an argument of any other type.
		return builder.automaticReconnect((MqttClientAutoReconnectImpl) obj);
	}

	public Function compose(Function function) {
		return Function$_CC.$default$compose(this, function);
	}
}
