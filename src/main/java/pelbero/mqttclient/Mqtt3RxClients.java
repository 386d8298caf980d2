/*
 * Returns the given MQTT 3 Rx client unchanged, and null passes through.
 */
package pelbero.mqttclient;

import com.hivemq.client.mqtt.mqtt3.Mqtt3RxClient;

public abstract class Mqtt3RxClients {
	public static Mqtt3RxClient identity(Mqtt3RxClient client) {
		return client;
	}
}
