/*
 * Hands each MQTT 5 publish a connected client receives to MqttConnections.onMqtt5Message, along
 * with the connection id and the three script variable names fixed at construction. connect
 * creates one of these per client and attaches it to the publishes that match that client's
 * subscriptions.
 */
package app.mqtt.listener;

import com.hivemq.client.mqtt.mqtt5.message.publish.Mqtt5Publish;

import java.util.function.Consumer;

public final class Mqtt5PublishConsumer implements Consumer<Mqtt5Publish> {

    public final int connectionId;

    public final String idVariable;

    public final String topicVariable;

    public final String payloadVariable;

    public Mqtt5PublishConsumer(final int connectionId, final String idVariable, final String topicVariable, final String payloadVariable) {
        this.connectionId = connectionId;
        this.idVariable = idVariable;
        this.topicVariable = topicVariable;
        this.payloadVariable = payloadVariable;
    }

    @Override
    public final void accept(Mqtt5Publish mqtt5Publish) {
        MqttConnections.onMqtt5Message(connectionId, idVariable, topicVariable, payloadVariable, mqtt5Publish);
    }

}
