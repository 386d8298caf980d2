/*
 * Lets callers add and remove a ReaderFrameCodec listener for configuration-change notifications.
 */
package app.lifecycle.listeners;

import app.common.ReaderFrameCodec;

public interface ConfigurationChangeRegistry {
    void addOnConfigurationChangedListener(ReaderFrameCodec listener);

    void removeOnConfigurationChangedListener(ReaderFrameCodec listener);
}
