/*
 * Adapts a disconnect builder to a Function so that user properties can be applied to it in
 * functional-style code.
 */
package pelbero.disconnect2;

import com.hivemq.client.internal.mqtt.datatypes.MqttUserPropertiesImpl;
import com.hivemq.client.internal.mqtt.message.disconnect.MqttDisconnectBuilder;

import java.util.function.Function;

public final class DisconnectUserPropertiesFunction implements Function<MqttUserPropertiesImpl, MqttDisconnectBuilder> {

    public final MqttDisconnectBuilder builder;

    public DisconnectUserPropertiesFunction(MqttDisconnectBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final MqttDisconnectBuilder apply(final MqttUserPropertiesImpl userProperties) {
        return builder.userProperties(userProperties);
    }
}
