/*
 * Wraps one Mqtt3ConnectViewBuilder as a Function that sets connect restrictions. apply passes the
 * given MqttConnectRestrictions to the builder's restrictions method and returns whatever that
 * call returns.
 */
package client.mqtt.connect.functions;

import com.hivemq.client.internal.mqtt.message.connect.MqttConnectRestrictions;
import com.hivemq.client.internal.mqtt.message.connect.mqtt3.Mqtt3ConnectViewBuilder;

import java.util.function.Function;

public final class RestrictionsFunction implements Function<MqttConnectRestrictions, Mqtt3ConnectViewBuilder> {

    public final Mqtt3ConnectViewBuilder builder;

    public RestrictionsFunction(Mqtt3ConnectViewBuilder builderVal) {
        builder = builderVal;
    }

    @Override
    public Mqtt3ConnectViewBuilder apply(MqttConnectRestrictions mqttConnectRestrictions) {
        return builder.restrictions(mqttConnectRestrictions);
    }
}
