/*
 * Wraps an MqttAuthBuilder as a Function, so that user properties can be applied to the builder
 * wherever a Function is expected.
 */
package pelbero.auth;

import com.hivemq.client.internal.mqtt.datatypes.MqttUserPropertiesImpl;
import com.hivemq.client.internal.mqtt.message.auth.MqttAuthBuilder;

import java.util.function.Function;

public final class UserPropertiesFunction implements Function {
    public final MqttAuthBuilder builder;

    public UserPropertiesFunction(MqttAuthBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final Object apply(Object obj) {
        // An argument of any other type throws ClassCastException here.
        return this.builder.userProperties((MqttUserPropertiesImpl) obj);
    }
}
