/*
 * Handles one batch of incoming reader frames each time the runner calls process. It parses the
 * batch, hands tag responses to the callback and reports progress through shared one-element
 * arrays. A tag frame whose first data byte is 1 sets the stop flag. In count mode, responses the
 * callback accepts are counted until the target is reached, which sets the finished flag. An error
 * completion for the issued command, or a ReaderException from the callback, stores a message in
 * this task's error slot and also sets finished. After a batch completes, either flag cancels the
 * handler.
 */
package com.honeywell.rfidservice.readers.E710;

import java.util.List;

import pelbero.parallel.ParallelRunner;
import rfid.reader.ReaderException;

/**
 * A task which used to read the tags.
 */
class TagReadTask extends ParallelRunner.ItemHandler {
    final E710Communicator communicator;
    final TagReadOperationBuilder operation;
    /**
     * counter[0] counts accepted responses and counter[1] is the target. The array is shared with
     * the code that created the task.
     */
    final int[] counter;
    final E710Communicator.ResponseCallback callback;
    /**
     * Shared error array. This task writes only to errors[errorIndex].
     */
    final String[] errors;
    final int errorIndex;
    /**
     * Single-element flags shared by reference, so that the creator can see a stop or finish set
     * by this task.
     */
    final boolean[] finished;
    final boolean[] stopped;
    final CommandFactory.Command2 command;

    TagReadTask(E710Communicator communicator, TagReadOperationBuilder operation, int[] counter, E710Communicator.ResponseCallback callback, String[] errors, int errorIndex, boolean[] finished, boolean[] stopped, CommandFactory.Command2 command) {
        this.communicator = communicator;
        this.operation = operation;
        this.counter = counter;
        this.callback = callback;
        this.errors = errors;
        this.errorIndex = errorIndex;
        this.finished = finished;
        this.stopped = stopped;
        this.command = command;
    }
    /**
     * The previously parsed frame and the last tag payload, passed back into parseFrame for the
     * next packet. They persist across batches.
     */
    private final CommandFactory.Frame[] lastFrame = new CommandFactory.Frame[] {null};
    private final byte[][] lastPayload = new byte[][] {null};

    @Override
    protected void process(Object object) {
        processFrames((Void) object);
    }

    protected void processFrames(Void ignored) {
        // Takes the pending packets from the communicator. Each one is parsed and handled in turn.
        List<byte[]> framePackets = communicator.takeCommands(10);
        for (byte[] framePacket : framePackets) {
            CommandFactory.Frame frame = CommandFactory.parseFrame(framePacket, 0, framePacket.length, lastFrame[0], lastPayload[0]);
            if (frame == null || frame.command.data == null) {
                continue;
            }
            lastFrame[0] = frame;
            if (CommandFactory.hasBit4(frame.command) && CommandFactory.hasFlag2(frame.command)) {
                if (frame.command.data.length > 0 && frame.command.length > 0) {
                    // first data byte: 0 carries a tag response, 1 stops the read
                    int data = frame.command.data[0];
                    if (data != 0) {
                        if (data == 1) {
                            stopped[0] = true;
                            return;
                        }
                        continue;
                    }
                    lastPayload[0] = frame.command.data;
                    // Once the target count has been reached, further tag frames are dropped
                    // without calling the callback.
                    if (TagReadOperationBuilder.ReadMode.READ_CERTAIN_COUNT == operation.getReadMode()
                            && counter[0] >= counter[1]) {
                        continue;
                    }
                    try {
                        boolean success = callback.onResponse(frame.command);
                        if (!success || TagReadOperationBuilder.ReadMode.READ_CERTAIN_COUNT != operation.getReadMode()) {
                            continue;
                        }
                        counter[0] += 1;
                        int actual = counter[1];
                        // A target of zero or less never finishes on count, so reading continues
                        // until a stop frame or an error.
                        if (actual > 0 &&  counter[0] == actual) {
                            finished[0] = true;
                            return;
                        }
                        continue;
                    } catch (ReaderException e) {
                        errors[errorIndex] = e.getMessage();
                        finished[0] = true;
                        return;
                    }
                }
            }
            // Completion response for the command this task issued, checked only in count mode. A
            // status byte of 0 passes through without ending the task.
            if (CommandFactory.isBit5Set(frame.command)
                    && command.command == frame.command.command
                    && TagReadOperationBuilder.ReadMode.READ_CERTAIN_COUNT == operation.getReadMode()) {
                if (frame.command.data.length > 0 && frame.command.data[0] != 0) {
                    // The status byte widens to an int, so bytes above 0x7F become negative and
                    // match no listed code. Any unlisted code gets the generic message.
                    if (ReadErrors.unknownError == ReadErrors.codeFor(frame.command.data[0])) {
                        errors[errorIndex] = "Failed to read tags";
                    } else {
                        errors[errorIndex] = ReadErrors.messageFor(frame.command.data[0]);
                    }
                    finished[0] = true;
                    return;
                }
            }
        }
        // Cancellation happens here only after a batch completes. The early returns above set the
        // flag, and the next call to process that gets this far cancels.
        if (stopped[0] || finished[0]) {
            cancel();
        }
    }
}
