/*
 * Wraps one Mqtt3ConnectViewBuilder as a Function that sets simple authentication. apply forwards
 * the given Mqtt3SimpleAuthView to the builder's simpleAuth method and returns that call's result.
 */
package client.mqtt.connect.functions;

import com.hivemq.client.internal.mqtt.message.auth.mqtt3.Mqtt3SimpleAuthView;
import com.hivemq.client.internal.mqtt.message.connect.mqtt3.Mqtt3ConnectViewBuilder;

import java.util.function.Function;

public final class SimpleAuthFunction implements Function<Mqtt3SimpleAuthView, Mqtt3ConnectViewBuilder> {

    public final Mqtt3ConnectViewBuilder builder;

    public SimpleAuthFunction(Mqtt3ConnectViewBuilder builderVal) {
        builder = builderVal;
    }

    @Override
    public Mqtt3ConnectViewBuilder apply(Mqtt3SimpleAuthView simpleAuthBuilderView) {
        return builder.simpleAuth(simpleAuthBuilderView);
    }
}
