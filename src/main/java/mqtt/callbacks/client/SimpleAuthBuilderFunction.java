/*
 * Wraps an Mqtt3RxClientViewBuilder as a Function that applies a simple-auth value to it through
 * simpleAuth and returns that call's result, so the builder step can be supplied as a
 * java.util.function.Function.
 */
package mqtt.callbacks.client;

import com.hivemq.client.internal.mqtt.message.auth.mqtt3.Mqtt3SimpleAuthView;
import com.hivemq.client.internal.mqtt.mqtt3.Mqtt3RxClientViewBuilder;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class SimpleAuthBuilderFunction implements Function {
    public final Mqtt3RxClientViewBuilder builder;

    public SimpleAuthBuilderFunction(Mqtt3RxClientViewBuilder mqtt3RxClientViewBuilder) {
        this.builder = mqtt3RxClientViewBuilder;
    }

    public Function andThen(Function function) {
        return Function$_CC.$default$andThen(this, function);
    }

    @Override
    public final Object apply(Object obj) {
        // The same builder instance receives every call, so repeated applies all act on one shared
        // builder; an input that is not a Mqtt3SimpleAuthView throws ClassCastException.
        return this.builder.simpleAuth((Mqtt3SimpleAuthView) obj);
    }

    public Function compose(Function function) {
        return Function$_CC.$default$compose(this, function);
    }
}
