/*
 * Adapts a one-argument callback to MqttChannelInitializer's static d hook, with the initializer
 * fixed at construction and the channel supplied on each call.
 */
package mqtt.callbacks.channel;

import com.hivemq.client.internal.mqtt.handler.MqttChannelInitializer;
import com.hivemq.client.internal.shaded.io.netty.channel.Channel;

import j$.util.function.Consumer$_CC;

import java.util.function.Consumer;

public final class ChannelInitConsumerD implements Consumer {
    public final MqttChannelInitializer initializer;

    public ChannelInitConsumerD(MqttChannelInitializer mqttChannelInitializer) {
        this.initializer = mqttChannelInitializer;
    }

    @Override
    public final void accept(Object obj) {
        // A value that is not a Channel throws ClassCastException before d runs; null passes the
        // cast and reaches d unchanged.
        MqttChannelInitializer.d(this.initializer, (Channel) obj);
    }

    public Consumer andThen(Consumer consumer) {
        return Consumer$_CC.$default$andThen(this, consumer);
    }
}
