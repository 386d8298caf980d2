/*
 * Function that passes an MqttProxyConfigImpl to a stored MqttClientTransportConfigImplBuilder's
 * proxyConfig and returns its result. andThen and compose take their standard chaining behavior
 * from Function$_CC.
 */
package app.mqtt;

import com.hivemq.client.internal.mqtt.MqttClientTransportConfigImplBuilder;
import com.hivemq.client.internal.mqtt.MqttProxyConfigImpl;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class ProxyConfigFunction implements Function {
	public final MqttClientTransportConfigImplBuilder builder;
	
	public ProxyConfigFunction(MqttClientTransportConfigImplBuilder builder) {
		this.builder = builder;
	}

	public Function andThen(Function function) {
		return Function$_CC.$default$andThen(this, function);
	}
	@Override
	public final Object apply(Object obj) {
		// The cast throws ClassCastException for an argument of any other type.
		return builder.proxyConfig((MqttProxyConfigImpl) obj);
	}

	public Function compose(Function function) {
		return Function$_CC.$default$compose(this, function);
	}
}
