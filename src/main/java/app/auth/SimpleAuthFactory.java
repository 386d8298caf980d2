/*
 * Creates a builder for MQTT 3 simple authentication (username and password), backed by the HiveMQ
 * client's default view builder.
 */
package app.auth;

import com.hivemq.client.internal.mqtt.message.auth.mqtt3.Mqtt3SimpleAuthViewBuilder;
import com.hivemq.client.mqtt.mqtt3.message.auth.Mqtt3SimpleAuthBuilder;

public abstract class SimpleAuthFactory {
    public static Mqtt3SimpleAuthBuilder newSimpleAuthBuilder() {
        return new Mqtt3SimpleAuthViewBuilder.Default();
    }
}
