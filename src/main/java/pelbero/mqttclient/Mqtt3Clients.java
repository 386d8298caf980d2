/*
 * Static helpers for HiveMQ MQTT 3 clients. getConfig forwards to the client's own config.
 */
package pelbero.mqttclient;

import com.hivemq.client.internal.mqtt.mqtt3.Mqtt3RxClientViewBuilder;
import com.hivemq.client.mqtt.MqttClientConfig;
import com.hivemq.client.mqtt.mqtt3.Mqtt3Client;
import com.hivemq.client.mqtt.mqtt3.Mqtt3ClientBuilder;

public abstract class Mqtt3Clients {

	public static MqttClientConfig getConfig(Mqtt3Client client) {
		return client.getConfig();
	}

	/**
	 * Each call builds a new builder, so settings never carry over between calls.
	 */
	public static Mqtt3ClientBuilder newBuilder() {
		return new Mqtt3RxClientViewBuilder();
	}	
}
