/*
 * Function that passes an MqttClientExecutorConfigImpl to a stored MqttRxClientBuilderBase's
 * executorConfig and returns its result. andThen and compose take their standard chaining behavior
 * from Function$_CC.
 */
package app.mqtt;

import com.hivemq.client.internal.mqtt.MqttClientExecutorConfigImpl;
import com.hivemq.client.internal.mqtt.MqttRxClientBuilderBase;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class ExecutorConfigFunction implements Function {
	public final MqttRxClientBuilderBase builder;
	
	public ExecutorConfigFunction(MqttRxClientBuilderBase builder) {
		this.builder = builder;
	}

	public Function andThen(Function function) {
		return Function$_CC.$default$andThen(this, function);
	}
	@Override
	public final Object apply(Object obj) {
		// The cast throws ClassCastException for an argument of any other type.
		return builder.executorConfig((MqttClientExecutorConfigImpl) obj);
	}

	public Function compose(Function function) {
		return Function$_CC.$default$compose(this, function);
	}
}
