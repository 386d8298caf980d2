/*
 * Wraps an Mqtt3AsyncClientView as a Function that maps an unsubscribe message to whatever the
 * client's unsubscribe returns, letting the call be supplied wherever a
 * java.util.function.Function is required.
 */
package mqtt.callbacks.client;

import com.hivemq.client.internal.mqtt.message.unsubscribe.mqtt3.Mqtt3UnsubscribeView;
import com.hivemq.client.internal.mqtt.mqtt3.Mqtt3AsyncClientView;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class AsyncUnsubscribeFunction implements Function {
    public final Mqtt3AsyncClientView client;

    public AsyncUnsubscribeFunction(Mqtt3AsyncClientView mqtt3AsyncClientView) {
        this.client = mqtt3AsyncClientView;
    }

    public Function andThen(Function function) {
        return Function$_CC.$default$andThen(this, function);
    }

    @Override
    public final Object apply(Object obj) {
        // The input must be a Mqtt3UnsubscribeView or the cast throws; a null client is not caught
        // in the constructor and only fails here with NullPointerException.
        return this.client.unsubscribe((Mqtt3UnsubscribeView) obj);
    }

    public Function compose(Function function) {
        return Function$_CC.$default$compose(this, function);
    }
}
