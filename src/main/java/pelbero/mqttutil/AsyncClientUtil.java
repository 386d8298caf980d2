/*
 * Returns the given asynchronous MQTT 5 client unchanged, as the same reference.
 */
package pelbero.mqttutil;

import com.hivemq.client.mqtt.mqtt5.Mqtt5AsyncClient;

public abstract class AsyncClientUtil {
    public static Mqtt5AsyncClient wrap(Mqtt5AsyncClient client) {
        return client;
    }
}
