/*
 * Returns the given reactive MQTT 5 client unchanged, as the same reference.
 */
package pelbero.mqttutil;

import com.hivemq.client.mqtt.mqtt5.Mqtt5RxClient;

public abstract class RxClientUtil {
    public static Mqtt5RxClient wrap(Mqtt5RxClient client) {
        return client;
    }
}
