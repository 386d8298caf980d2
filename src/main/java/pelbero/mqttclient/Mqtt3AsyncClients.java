/*
 * Returns the given MQTT 3 async client unchanged, and null passes through.
 */
package pelbero.mqttclient;

import com.hivemq.client.mqtt.mqtt3.Mqtt3AsyncClient;

public abstract class Mqtt3AsyncClients {
	public static Mqtt3AsyncClient identity(Mqtt3AsyncClient client) {
		return client;
	}
}
