/*
 * Adapts MqttClientAdvancedConfigBuilder.interceptors to a raw java.util.function.Function,
 * returning whatever the captured builder's interceptors call returns.
 */
package pelbero.mqtt;

import com.hivemq.client.internal.mqtt.advanced.MqttClientAdvancedConfigBuilder;
import com.hivemq.client.internal.mqtt.advanced.interceptor.MqttClientInterceptors;

import java.util.function.Function;

public final class InterceptorsFunction implements Function {

    public final MqttClientAdvancedConfigBuilder builder;

    public InterceptorsFunction(final MqttClientAdvancedConfigBuilder builder) {
        this.builder = builder;
    }

    /**
     * Any argument that is not an MqttClientInterceptors fails the cast with ClassCastException.
     */
    @Override
    public final Object apply(final Object interceptors) {
        return this.builder.interceptors((MqttClientInterceptors) interceptors);
    }
}
