/*
 * Static helpers that set the authentication data on a HiveMQ MQTT 5 AUTH builder, from either a
 * ByteBuffer or a byte array, and return the builder's next stage.
 */
package auth.mqtt;

import com.hivemq.client.mqtt.mqtt5.message.auth.Mqtt5AuthBuilder;
import com.hivemq.client.mqtt.mqtt5.message.auth.Mqtt5EnhancedAuthBuilder;

import java.nio.ByteBuffer;

public abstract class AuthBuilderData {
    public static Mqtt5EnhancedAuthBuilder dataFromBuffer(Mqtt5AuthBuilder builder, ByteBuffer dataBuffer) {
        return builder.data(dataBuffer);
    }

    public static Mqtt5EnhancedAuthBuilder dataFromBytes(Mqtt5AuthBuilder builder, byte[] data) {
        return builder.data(data);
    }
}
