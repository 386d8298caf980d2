/*
 * Hands each MQTT 3 publish a connected client receives to MqttConnections.onMqtt3Message, along
 * with the connection id and the three script variable names fixed at construction. connect
 * creates one of these per client and attaches it to all of that client's incoming publishes.
 */
package app.mqtt.listener;

import com.hivemq.client.mqtt.mqtt3.message.publish.Mqtt3Publish;

import java.util.function.Consumer;

public final class Mqtt3PublishConsumer implements Consumer<Mqtt3Publish> {

    public final int connectionId;

    public final String idVariable;

    public final String topicVariable;

    public final String payloadVariable;

    public Mqtt3PublishConsumer(final int connectionId, final String idVariable, final String topicVariable, final String payloadVariable) {
        this.connectionId = connectionId;
        this.idVariable = idVariable;
        this.topicVariable = topicVariable;
        this.payloadVariable = payloadVariable;
    }

    @Override
    public final void accept(Mqtt3Publish mqtt3Publish) {
        MqttConnections.onMqtt3Message(connectionId, idVariable, topicVariable, payloadVariable, mqtt3Publish);
    }

}
