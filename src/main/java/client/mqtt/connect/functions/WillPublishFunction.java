/*
 * Wraps one Mqtt3ConnectViewBuilder as a Function that sets the will message. apply forwards the
 * given Mqtt3PublishView to the builder's willPublish method and returns that call's result.
 */
package client.mqtt.connect.functions;

import com.hivemq.client.internal.mqtt.message.connect.mqtt3.Mqtt3ConnectViewBuilder;
import com.hivemq.client.internal.mqtt.message.publish.mqtt3.Mqtt3PublishView;

import java.util.function.Function;

public final class WillPublishFunction implements Function<Mqtt3PublishView, Mqtt3ConnectViewBuilder> {

    public final Mqtt3ConnectViewBuilder builder;

    public WillPublishFunction(Mqtt3ConnectViewBuilder builderVal) {
        builder = builderVal;
    }

    @Override
    public Mqtt3ConnectViewBuilder apply(Mqtt3PublishView willPublishView) {
        return builder.willPublish(willPublishView);
    }
}
