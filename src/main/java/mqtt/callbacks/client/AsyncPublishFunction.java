/*
 * Wraps an Mqtt3AsyncClientView as a Function that maps a publish message to whatever the client's
 * publish returns, so publishing can be chained into Function-based code.
 */
package mqtt.callbacks.client;

import com.hivemq.client.internal.mqtt.message.publish.mqtt3.Mqtt3PublishView;
import com.hivemq.client.internal.mqtt.mqtt3.Mqtt3AsyncClientView;

import j$.util.function.Function$_CC;

import java.util.function.Function;

public final class AsyncPublishFunction implements Function {
    public final Mqtt3AsyncClientView client;

    public AsyncPublishFunction(Mqtt3AsyncClientView mqtt3AsyncClientView) {
        this.client = mqtt3AsyncClientView;
    }

    public Function andThen(Function function) {
        return Function$_CC.$default$andThen(this, function);
    }

    @Override
    public final Object apply(Object obj) {
        // The input must be a Mqtt3PublishView or the cast throws; a null client is not caught in
        // the constructor and only fails here with NullPointerException.
        return this.client.publish((Mqtt3PublishView) obj);
    }

    public Function compose(Function function) {
        return Function$_CC.$default$compose(this, function);
    }
}
