/*
 * Wraps an Mqtt3AsyncClientView as a Function that maps a connect message to whatever the client's
 * connect returns, so the call can be passed anywhere a java.util.function.Function is accepted.
 */
package mqtt.callbacks.client;

import com.hivemq.client.internal.mqtt.message.connect.mqtt3.Mqtt3ConnectView;
import com.hivemq.client.internal.mqtt.mqtt3.Mqtt3AsyncClientView;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class AsyncConnectFunction implements Function {
    public final Mqtt3AsyncClientView client;

    public AsyncConnectFunction(Mqtt3AsyncClientView mqtt3AsyncClientView) {
        this.client = mqtt3AsyncClientView;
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
