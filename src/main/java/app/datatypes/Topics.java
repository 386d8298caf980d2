package app.datatypes;

import com.hivemq.client.internal.mqtt.datatypes.MqttTopicImpl;
import com.hivemq.client.internal.mqtt.datatypes.MqttTopicImplBuilder;
import com.hivemq.client.mqtt.datatypes.MqttTopic;
import com.hivemq.client.mqtt.datatypes.MqttTopicBuilder;

public abstract class Topics {

    /**
     * Creates a builder for an {@link MqttTopic}.
     *
     * @return the builder to be optionally configured and built.
     */
    public static MqttTopicBuilder topicBuilder() {
        // Each call returns a new builder, so callers never share builder state.
        return new MqttTopicImplBuilder.Default();
    }

    /**
     * Creates an {@link MqttTopic} from a valid topic string.
     *
     * @param topic the valid topic string to use.
     * @return the created topic.
     */
    public static MqttTopic topic(final String topic) {
        // The topic string is passed through as given; validity is decided by MqttTopicImpl.of.
        return MqttTopicImpl.of(topic);
    }
}
