/*
 * Adapts a one-argument callback to MqttChannelInitializer's static f hook, with the initializer
 * fixed at construction and the channel supplied on each call.
 */
package mqtt.callbacks.channel;

import com.hivemq.client.internal.mqtt.handler.MqttChannelInitializer;
import com.hivemq.client.internal.shaded.io.netty.channel.Channel;

import j$.util.function.Consumer$_CC;

import java.util.function.Consumer;

public final class ChannelInitConsumerF implements Consumer {
    public final MqttChannelInitializer initializer;

    public ChannelInitConsumerF(MqttChannelInitializer mqttChannelInitializer) {
        this.initializer = mqttChannelInitializer;
    }

    @Override
    public final void accept(Object obj) {
        // A value that is not a Channel throws ClassCastException before f runs; null passes the
        // cast and reaches f unchanged.
        MqttChannelInitializer.f(this.initializer, (Channel) obj);
    }

    public Consumer andThen(Consumer consumer) {
        return Consumer$_CC.$default$andThen(this, consumer);
    }
}
