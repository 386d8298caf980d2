/*
 * Returns the given blocking MQTT 5 client unchanged, as the same reference.
 */
package pelbero.mqttutil;

import com.hivemq.client.mqtt.mqtt5.Mqtt5BlockingClient;

public abstract class BlockingClientUtil {
    public static Mqtt5BlockingClient wrap(Mqtt5BlockingClient client) {
        return client;
    }
}
