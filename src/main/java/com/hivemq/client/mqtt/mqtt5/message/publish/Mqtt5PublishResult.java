package com.hivemq.client.mqtt.mqtt5.message.publish;

import com.hivemq.client.annotations.DoNotImplement;
import com.hivemq.client.internal.shaded.org.jetbrains.annotations.NotNull;
import com.hivemq.client.mqtt.mqtt5.message.publish.puback.Mqtt5PubAck;
import com.hivemq.client.mqtt.mqtt5.message.publish.pubcomp.Mqtt5PubComp;
import com.hivemq.client.mqtt.mqtt5.message.publish.pubrec.Mqtt5PubRec;
import com.hivemq.client.mqtt.mqtt5.message.publish.pubrel.Mqtt5PubRel;

import j$.util.Optional;

/**
 * Result of sending a single {@link Mqtt5Publish PUBLISH}.
 */
@DoNotImplement
public interface Mqtt5PublishResult {

    /**
     * @return the {@link Mqtt5Publish PUBLISH} message associated to this result.
     */
    @NotNull
    Mqtt5Publish getPublish();

    /**
     * @return the error that occurred while sending, empty if sent successfully.
     */
    @NotNull
    Optional<Throwable> getError();

    /**
     * Result of sending a {@link Mqtt5Publish PUBLISH} with QoS 1.
     */
    @DoNotImplement
    interface Mqtt5Qos1Result extends Mqtt5PublishResult {
        /**
         * @return the PUBACK in response to the PUBLISH.
         */
        @NotNull
        Mqtt5PubAck getPubAck();
    }

    /**
     * Result of sending a {@link Mqtt5Publish PUBLISH} with QoS 2.
     */
    @DoNotImplement
    interface Mqtt5Qos2Result extends Mqtt5PublishResult {
        /**
         * @return the PUBREC in response to the {@link Mqtt5Publish PUBLISH}.
         */
        @NotNull
        Mqtt5PubRec getPubRec();
    }

    /**
     * Result of sending a {@link Mqtt5Publish PUBLISH} with QoS 2 where the QoS 2 flow has been completed with a
     * PUBCOMP.
     */
    @DoNotImplement
    interface Mqtt5Qos2CompleteResult extends Mqtt5Qos2Result {
        /**
         * @return the PUBREL which has been sent completing the QoS 2 protocol.
         */
        @NotNull
        Mqtt5PubRel getPubRel();

        /**
         * @return the PUBCOMP in response to the PUBREL.
         */
        @NotNull
        Mqtt5PubComp getPubComp();
    }
}
