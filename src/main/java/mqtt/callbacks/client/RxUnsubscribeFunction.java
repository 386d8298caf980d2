/*
 * Wraps an Mqtt3RxClientView as a Function that maps an unsubscribe message to whatever the
 * client's unsubscribe returns, so the call can be passed as a java.util.function.Function.
 */
package mqtt.callbacks.client;

import com.hivemq.client.internal.mqtt.message.unsubscribe.mqtt3.Mqtt3UnsubscribeView;
import com.hivemq.client.internal.mqtt.mqtt3.Mqtt3RxClientView;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class RxUnsubscribeFunction implements Function {
    public final Mqtt3RxClientView client;

    public RxUnsubscribeFunction(Mqtt3RxClientView mqtt3RxClientView) {
        this.client = mqtt3RxClientView;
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
