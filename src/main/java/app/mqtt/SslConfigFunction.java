/*
 * Function that passes an MqttClientSslConfigImpl to a stored
 * MqttClientTransportConfigImplBuilder's sslConfig and returns its result. andThen and compose
 * take their standard chaining behavior from Function$_CC.
 */
package app.mqtt;

import com.hivemq.client.internal.mqtt.MqttClientSslConfigImpl;
import com.hivemq.client.internal.mqtt.MqttClientTransportConfigImplBuilder;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class SslConfigFunction implements Function {
	public final MqttClientTransportConfigImplBuilder builder;
	
	public SslConfigFunction(MqttClientTransportConfigImplBuilder builder) {
		this.builder = builder;
	}

	public Function andThen(Function function) {
		return Function$_CC.$default$andThen(this, function);
	}
	@Override
	public final Object apply(Object obj) {
		// The cast throws ClassCastException for an argument of any other type, so callers must
		// pass an MqttClientSslConfigImpl.
		return builder.sslConfig((MqttClientSslConfigImpl) obj);
	}

	public Function compose(Function function) {
		return Function$_CC.$default$compose(this, function);
	}
}
