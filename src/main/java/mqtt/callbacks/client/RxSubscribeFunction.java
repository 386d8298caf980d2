/*
 * Wraps an Mqtt3RxClientView as a Function that maps a subscribe message to whatever the client's
 * subscribe returns, for use wherever a java.util.function.Function is accepted.
 */
package mqtt.callbacks.client;

import com.hivemq.client.internal.mqtt.message.subscribe.mqtt3.Mqtt3SubscribeView;
import com.hivemq.client.internal.mqtt.mqtt3.Mqtt3RxClientView;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class RxSubscribeFunction implements Function {
    public final Mqtt3RxClientView client;

    public RxSubscribeFunction(Mqtt3RxClientView mqtt3RxClientView) {
        this.client = mqtt3RxClientView;
    }

    public Function andThen(Function function) {
        return Function$_CC.$default$andThen(this, function);
    }

    @Override
    public final Object apply(Object obj) {
        // The input must be a Mqtt3SubscribeView or the cast throws; a null client is not caught
        // in the constructor and only fails here with NullPointerException.
        return this.client.subscribe((Mqtt3SubscribeView) obj);
    }

    public Function compose(Function function) {
        return Function$_CC.$default$compose(this, function);
    }
}
