/*
 * Static helpers for MQTT 3 unsubscribe messages: a fixed message-type lookup and a factory that
 * returns a new default unsubscribe builder.
 */
package pelbero.mqtt2;

import com.hivemq.client.internal.mqtt.message.unsubscribe.mqtt3.Mqtt3UnsubscribeViewBuilder;
import com.hivemq.client.mqtt.mqtt3.message.Mqtt3MessageType;
import com.hivemq.client.mqtt.mqtt3.message.unsubscribe.Mqtt3Unsubscribe;
import com.hivemq.client.mqtt.mqtt3.message.unsubscribe.Mqtt3UnsubscribeBuilder;

public abstract class UnsubscribeSupport {

    /**
     * The argument is never read, so any value, null included, gives UNSUBSCRIBE.
     */
    public static Mqtt3MessageType getMessageType(final Mqtt3Unsubscribe unsubscribe) {
        return Mqtt3MessageType.UNSUBSCRIBE;
    }

    public static Mqtt3UnsubscribeBuilder.Start newBuilder() {
        return new Mqtt3UnsubscribeViewBuilder.Default();
    }
}
