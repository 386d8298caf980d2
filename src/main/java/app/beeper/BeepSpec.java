package app.beeper;

/**
 * Built only through TagReportBuilder. The defaults are duration 0, volume 1, not looping and
 * active, so a spec left at its defaults never sounds, because the handler skips durations of 0 or
 * less.
 */
public class BeepSpec {
    private int duration = 0;
    private int volume = 1;
    private boolean looping = false;
    private boolean active = true;

    private BeepSpec() {
    }

    /**
     * All four fields count, so a spec whose active flag was cleared after it played no longer
     * equals a freshly built copy.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BeepSpec buzzerSettings)) {
            return false;
        }

        if (this.duration != buzzerSettings.duration)
            return false;
        if (this.volume != buzzerSettings.volume)
            return false;
        if (this.looping != buzzerSettings.looping)
            return false;
        return this.active == buzzerSettings.active;
    }

    public static class TagReportBuilder {
        private final BeepSpec buzzerSettings;

        public TagReportBuilder() {
            buzzerSettings = new BeepSpec();
        }

        public TagReportBuilder setVolume(int volume) {
            buzzerSettings.volume = volume;

            return this;
        }

        public TagReportBuilder setLooping(boolean looping) {
            buzzerSettings.looping = looping;

            return this;
        }

        public TagReportBuilder setDuration(int duration) {
            buzzerSettings.duration = duration;

            return this;
        }

        public TagReportBuilder setActive(boolean active) {
            buzzerSettings.active = active;

            return this;
        }

        /**
         * Returns the same instance each time; setters called after build still change the spec
         * already handed out.
         */
        public BeepSpec build() {
            return buzzerSettings;
        }
    }

    /**
     * Returns whether this BeepSpec is set to be looping
     *
     * @return looping status
     */
    public boolean isLooping() {
        return looping;
    }

    /**
     * Returns the duration of the BeepSpec
     *
     * @return the duration
     */
    public int getDuration() {
        return duration;
    }

    /**
     * Returns the volume of the BeepSpec
     *
     * @return Current volume
     */
    public int getVolume() {
        return volume;
    }

    /**
     * Sets the active status of the BeepSpec
     *
     * @param active active status
     */
    public void setActive(boolean active) {
        // The beeper handler clears this flag when it stops a beep.
        this.active = active;
    }

    /**
     * Returns the active status of the BeepSpec
     *
     * @return activeness
     */
    public boolean isActive() {
        return active;
    }
}
