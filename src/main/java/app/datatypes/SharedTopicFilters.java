package app.datatypes;

import com.hivemq.client.internal.mqtt.datatypes.MqttSharedTopicFilterImpl;
import com.hivemq.client.internal.mqtt.datatypes.MqttTopicFilterImplBuilder;
import com.hivemq.client.mqtt.datatypes.MqttSharedTopicFilter;
import com.hivemq.client.mqtt.datatypes.MqttSharedTopicFilterBuilder;

public abstract class SharedTopicFilters {

    /**
     * Creates a builder for an {@link MqttSharedTopicFilter}.
     *
     * @param shareName the share name to use.
     * @return the builder to be optionally configured and built.
     */
    public static MqttSharedTopicFilterBuilder sharedFilterBuilder(final String shareName) {
        // The share name is handed to the builder as given; the topic filter part is set on the
        // builder before building.
        return new MqttTopicFilterImplBuilder.SharedDefault(shareName);
    }

    /**
     * Creates an {@link MqttSharedTopicFilter} from a valid share name and shared topic filter.
     *
     * @param shareName   the {@link MqttSharedTopicFilter#getShareName() shared name} to use.
     * @param topicFilter the {@link MqttSharedTopicFilter#getTopicFilter() shared topic filter} to use.
     * @return the created shared topic filter.
     */
    public static MqttSharedTopicFilter sharedFilter(final String shareName, final String topicFilter) {
        // Both parts go straight to MqttSharedTopicFilterImpl.of, so any check on the share name
        // or the filter happens there.
        return MqttSharedTopicFilterImpl.of(shareName, topicFilter);
    }
}
