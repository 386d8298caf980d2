/*
 * Function that passes an MqttClientAdvancedConfig to a stored MqttRxClientBuilder's
 * advancedConfig and returns its result. andThen and compose take their standard chaining behavior
 * from Function$_CC.
 */
package app.mqtt;

import com.hivemq.client.internal.mqtt.MqttRxClientBuilder;
import com.hivemq.client.internal.mqtt.advanced.MqttClientAdvancedConfig;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class AdvancedConfigFunction implements Function {
	public final MqttRxClientBuilder builder;
	
	public AdvancedConfigFunction(MqttRxClientBuilder builder) {
		this.builder = builder;
	}

	public Function andThen(Function function) {
		return Function$_CC.$default$andThen(this, function);
	}
	@Override
	public final Object apply(Object obj) {
		// The cast throws ClassCastException for an argument of any other type.
		return builder.advancedConfig((MqttClientAdvancedConfig) obj);
	}

	public Function compose(Function function) {
		return Function$_CC.$default$compose(this, function);
	}
}
