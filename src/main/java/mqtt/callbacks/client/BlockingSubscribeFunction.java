/*
 * Wraps an Mqtt3BlockingClientView as a Function that maps a subscribe message to whatever the
 * blocking client's subscribe returns, so the call can be supplied wherever a
 * java.util.function.Function is expected.
 */
package mqtt.callbacks.client;

import com.hivemq.client.internal.mqtt.message.subscribe.mqtt3.Mqtt3SubscribeView;
import com.hivemq.client.internal.mqtt.mqtt3.Mqtt3BlockingClientView;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class BlockingSubscribeFunction implements Function {
    public final Mqtt3BlockingClientView client;

    public BlockingSubscribeFunction(Mqtt3BlockingClientView mqtt3BlockingClientView) {
        this.client = mqtt3BlockingClientView;
    }

    public Function andThen(Function function) {
        return Function$_CC.$default$andThen(this, function);
    }

    @Override
    public final Object apply(Object obj) {
        // The result of subscribe is returned unchanged; a non-Mqtt3SubscribeView input throws
        // ClassCastException, and a null client fails here with NullPointerException.
        return this.client.subscribe((Mqtt3SubscribeView) obj);
    }

    public Function compose(Function function) {
        return Function$_CC.$default$compose(this, function);
    }
}
