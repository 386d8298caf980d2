/*
 * Sets reconnect options on an MQTT 3 reconnector through static helpers. Each helper forwards its
 * arguments to the matching _2-suffixed method and returns that method's result, typed as
 * MqttClientReconnector. Every helper is a single call with no checks of its own, so argument
 * validation, and whether the same reconnector comes back, depend entirely on the called method.
 */
package pelbero.lifecycle;

import com.hivemq.client.mqtt.MqttClientTransportConfig;
import com.hivemq.client.mqtt.lifecycle.MqttClientReconnector;
import com.hivemq.client.mqtt.mqtt3.lifecycle.Mqtt3ClientReconnector;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

public abstract class ReconnectorOperations {
    /**
     * The amount and its unit are passed through together, with no conversion here.
     */
    public static MqttClientReconnector withDelay(Mqtt3ClientReconnector mqtt3ClientReconnector, long delay, TimeUnit timeUnit) {
        return mqtt3ClientReconnector.delay_2(delay, timeUnit);
    }

    public static MqttClientReconnector withReconnect(Mqtt3ClientReconnector mqtt3ClientReconnector, boolean reconnect) {
        return mqtt3ClientReconnector.reconnect_2(reconnect);
    }

    /**
     * The future and the callback are raw types, so their element types are not checked at compile
     * time; both are passed through unchanged.
     */
    public static MqttClientReconnector withReconnectWhen(Mqtt3ClientReconnector mqtt3ClientReconnector, CompletableFuture completableFuture, BiConsumer biConsumer) {
        return mqtt3ClientReconnector.reconnectWhen_2(completableFuture, biConsumer);
    }

    public static MqttClientReconnector withRepublishIfSessionExpired(Mqtt3ClientReconnector mqtt3ClientReconnector, boolean republish) {
        return mqtt3ClientReconnector.republishIfSessionExpired_2(republish);
    }

    public static MqttClientReconnector withResubscribeIfSessionExpired(Mqtt3ClientReconnector mqtt3ClientReconnector, boolean resubscribe) {
        return mqtt3ClientReconnector.resubscribeIfSessionExpired_2(resubscribe);
    }

    public static MqttClientReconnector withTransportConfig(Mqtt3ClientReconnector mqtt3ClientReconnector, MqttClientTransportConfig mqttClientTransportConfig) {
        return mqtt3ClientReconnector.transportConfig_2(mqttClientTransportConfig);
    }
}
