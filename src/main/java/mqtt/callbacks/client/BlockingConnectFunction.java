/*
 * Wraps an Mqtt3BlockingClientView as a Function that maps a connect message to whatever the
 * blocking client's connect returns, so the call fits APIs that expect a
 * java.util.function.Function.
 */
package mqtt.callbacks.client;

import com.hivemq.client.internal.mqtt.message.connect.mqtt3.Mqtt3ConnectView;
import com.hivemq.client.internal.mqtt.mqtt3.Mqtt3BlockingClientView;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class BlockingConnectFunction implements Function {
    public final Mqtt3BlockingClientView client;

    public BlockingConnectFunction(Mqtt3BlockingClientView mqtt3BlockingClientView) {
        this.client = mqtt3BlockingClientView;
    }

    public Function andThen(Function function) {
        return Function$_CC.$default$andThen(this, function);
    }

    @Override
    public final Object apply(Object obj) {
        // The result of connect is returned unchanged; a non-Mqtt3ConnectView input throws
        // ClassCastException, and a null client fails here with NullPointerException.
        return this.client.connect((Mqtt3ConnectView) obj);
    }

    public Function compose(Function function) {
        return Function$_CC.$default$compose(this, function);
    }
}
