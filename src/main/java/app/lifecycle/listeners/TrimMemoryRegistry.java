/*
 * Lets callers add and remove a ReaderFrameCodec listener for trim-memory notifications.
 */
package app.lifecycle.listeners;

import app.common.ReaderFrameCodec;

public interface TrimMemoryRegistry {
    void addOnTrimMemoryListener(ReaderFrameCodec listener);

    void removeOnTrimMemoryListener(ReaderFrameCodec listener);
}
