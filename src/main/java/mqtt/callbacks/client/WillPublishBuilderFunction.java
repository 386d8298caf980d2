/*
 * Wraps an Mqtt3RxClientViewBuilder as a Function that sets a will message on it through
 * willPublish and returns that call's result, so the builder step can be passed as a
 * java.util.function.Function.
 */
package mqtt.callbacks.client;

import com.hivemq.client.internal.mqtt.message.publish.mqtt3.Mqtt3PublishView;
import com.hivemq.client.internal.mqtt.mqtt3.Mqtt3RxClientViewBuilder;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class WillPublishBuilderFunction implements Function {
    public final Mqtt3RxClientViewBuilder builder;

    public WillPublishBuilderFunction(Mqtt3RxClientViewBuilder mqtt3RxClientViewBuilder) {
        this.builder = mqtt3RxClientViewBuilder;
    }

    public Function andThen(Function function) {
        return Function$_CC.$default$andThen(this, function);
    }

    @Override
    public final Object apply(Object obj) {
        // Every call goes to the one builder bound at construction, so later applies act on the
        // same builder; an input that is not a Mqtt3PublishView throws ClassCastException.
        return this.builder.willPublish((Mqtt3PublishView) obj);
    }

    public Function compose(Function function) {
        return Function$_CC.$default$compose(this, function);
    }
}
