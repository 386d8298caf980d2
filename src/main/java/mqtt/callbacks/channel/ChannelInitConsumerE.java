/*
 * Adapts a one-argument callback to MqttChannelInitializer's static e hook, with the initializer
 * fixed at construction and the channel supplied on each call.
 */
package mqtt.callbacks.channel;

import com.hivemq.client.internal.mqtt.handler.MqttChannelInitializer;
import com.hivemq.client.internal.shaded.io.netty.channel.Channel;

import j$.util.function.Consumer$_CC;

import java.util.function.Consumer;

public final class ChannelInitConsumerE implements Consumer {
    public final MqttChannelInitializer initializer;

    public ChannelInitConsumerE(MqttChannelInitializer mqttChannelInitializer) {
        this.initializer = mqttChannelInitializer;
    }

    @Override
    public final void accept(Object obj) {
        // A value that is not a Channel throws ClassCastException before e runs; null passes the
        // cast and reaches e unchanged.
        MqttChannelInitializer.e(this.initializer, (Channel) obj);
    }

    public Consumer andThen(Consumer consumer) {
        return Consumer$_CC.$default$andThen(this, consumer);
    }
}
