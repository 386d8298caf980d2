/*
 * Returns the given MQTT 3 blocking client unchanged, and null passes through.
 */
package pelbero.mqttclient;

import com.hivemq.client.mqtt.mqtt3.Mqtt3BlockingClient;

public abstract class Mqtt3BlockingClients {
	public static Mqtt3BlockingClient identity(Mqtt3BlockingClient client) {
		return client;
	}
}
