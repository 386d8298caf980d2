/*
 * Adapts a two-argument callback to MqttChannelInitializer's static c hook, binding one
 * initializer at construction so each call only has to supply a channel and a throwable, in that
 * order.
 */
package mqtt.callbacks.channel;

import com.hivemq.client.internal.mqtt.handler.MqttChannelInitializer;
import com.hivemq.client.internal.shaded.io.netty.channel.Channel;

import j$.util.function.BiConsumer$_CC;

import java.util.function.BiConsumer;

public final class ChannelInitBiConsumerC implements BiConsumer {
    public final MqttChannelInitializer initializer;

    public ChannelInitBiConsumerC(MqttChannelInitializer mqttChannelInitializer) {
        this.initializer = mqttChannelInitializer;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        // Both arguments are cast before c runs, so a value of the wrong type throws
        // ClassCastException here, while nulls pass straight through to c.
        MqttChannelInitializer.c(this.initializer, (Channel) obj, (Throwable) obj2);
    }

    public BiConsumer andThen(BiConsumer biConsumer) {
        return BiConsumer$_CC.$default$andThen(this, biConsumer);
    }
}
