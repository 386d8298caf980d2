/*
 * Wraps an Mqtt3RxClientView as a Function that maps a connect message to whatever the client's
 * connect returns, so the call can be passed as a java.util.function.Function.
 */
package mqtt.callbacks.client;

import com.hivemq.client.internal.mqtt.message.connect.mqtt3.Mqtt3ConnectView;
import com.hivemq.client.internal.mqtt.mqtt3.Mqtt3RxClientView;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class RxConnectFunction implements Function {
    public final Mqtt3RxClientView client;

    public RxConnectFunction(Mqtt3RxClientView mqtt3RxClientView) {
        this.client = mqtt3RxClientView;
    }

    public Function andThen(Function function) {
        return Function$_CC.$default$andThen(this, function);
    }

    @Override
    public final Object apply(Object obj) {
        // The input must be a Mqtt3ConnectView or the cast throws; a null client is not caught in
        // the constructor and only fails here with NullPointerException.
        return this.client.connect((Mqtt3ConnectView) obj);
    }

    public Function compose(Function function) {
        return Function$_CC.$default$compose(this, function);
    }
}
