package app.datatypes;

import com.hivemq.client.internal.mqtt.datatypes.MqttTopicFilterImpl;
import com.hivemq.client.internal.mqtt.datatypes.MqttTopicFilterImplBuilder;
import com.hivemq.client.mqtt.datatypes.MqttTopicFilter;
import com.hivemq.client.mqtt.datatypes.MqttTopicFilterBuilder;

public abstract class TopicFilters {

    /**
     * Creates a builder for an {@link MqttTopicFilter}.
     *
     * @return the builder to be optionally configured and built.
     */
    public static MqttTopicFilterBuilder topicFilterBuilder() {
        // Each call returns a new builder, so configuring one never affects another caller.
        return new MqttTopicFilterImplBuilder.Default();
    }

    /**
     * Creates an {@link MqttTopicFilter} from a valid topic filter string.
     *
     * @param topicFilter the valid topic filter string to use.
     * @return the created topic filter.
     */
    public static MqttTopicFilter topicFilter(final String topicFilter) {
        // The filter string is passed through as given; validity is decided by
        // MqttTopicFilterImpl.of.
        return MqttTopicFilterImpl.of(topicFilter);
    }
}
