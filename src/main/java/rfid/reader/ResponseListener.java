package rfid.reader;

import java.util.List;

/** Receives the bytes a {@link ReaderApi} link delivers, frame by frame. */
public interface ResponseListener {
    /** Looks for a frame at the head of the received bytes. */
    FrameInfo parseFrame(List data);

    /** Takes the frame that parseFrame (of this or another listener) found. */
    void handleFrame(FrameInfo frame, List data);
}
