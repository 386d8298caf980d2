/*
 * Public mutable good-read notification options, with sound and LED on and vibration off by
 * default. requireNonNull checks each nested object and the sound's usage type and path before
 * use.
 */
package com.mellerix.bhtsdk.barcode;

import java.util.Objects;

/**
 * Notification settings for a good read: sound, vibration and LED.
 */
public class NotificationSettings {
    public Sound sound = new Sound();
    public Vibrate vibrate = new Vibrate();
    public Led led = new Led();

    public static class Sound {
        public boolean enabled = true;
        public UsageType usageType = UsageType.RINGTONE;
        /** Sound file played on a good read; "" for the scanner's own sound. */
        public String goodDecodeFilePath = "";
    }

    public static class Vibrate {
        public boolean enabled = false;
    }

    public static class Led {
        public boolean enabled = true;
    }

    /** Audio stream the sound is played on. */
    public enum UsageType {
        /**
         * getId gives the explicit ids, 0 to 2 in declaration order.
         */
        RINGTONE(0), MEDIA(1), ALARM(2);

        private final int id;

        UsageType(int id) {
            this.id = id;
        }

        int getId() {
            return id;
        }
    }

    static NotificationSettings requireNonNull(NotificationSettings notification) {
        Objects.requireNonNull(notification, "notification must not be null.");
        Objects.requireNonNull(notification.sound, "notification.sound must not be null.");
        Objects.requireNonNull(notification.sound.usageType, "notification.sound.usageType must not be null.");
        // Rejects null, so "" stays the only way to ask for the scanner's own sound.
        Objects.requireNonNull(notification.sound.goodDecodeFilePath, "notification.sound.goodDecodeFilePath must not be null.");
        Objects.requireNonNull(notification.vibrate, "notification.vibrate must not be null.");
        Objects.requireNonNull(notification.led, "notification.led must not be null.");
        // Returns the same object, so the check can be used inline.
        return notification;
    }
}
