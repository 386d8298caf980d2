package app.beeper;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.honeywell.rfidservice.ReaderVolume;
import com.honeywell.rfidservice.RfidService;

import java.lang.ref.WeakReference;

import rfid.report.TagReport;
import rfidcore.util.RfidSettings;

/**
 * Plays beeps on its own HandlerThread, so the handler's playing and currentBeep state is only
 * touched on that thread.
 */
public class TagReportListener {
    private final RfidService service;
    private final HandlerThread thread;
    private final Handler handler;
    private volatile boolean muted = false;

    public TagReportListener(RfidService rfidService) {
        this.service = rfidService;
        this.thread = new HandlerThread("BeeperHandlerThread");
        this.thread.start();
        this.handler = new BeepHandler(thread.getLooper(), this);
    }

    /**
     * Releases handlers
     */
    public void release() {
        // Queued messages are dropped and a final stop is queued before the looper quits safely,
        // so the buzzer is switched off and no beep starts while release waits for the thread to end.
        thread.interrupt();
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(3);
        thread.quitSafely();
        try {
            thread.join();
        } catch (InterruptedException e) {
            // If the join is interrupted, this throws an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets the volume of the reader
     *
     * @param readerVolume The desired volume
     */
    public void setVolume(ReaderVolume readerVolume) {
        RfidSettings.getInstance(service).setVolume(readerVolume);
    }

    /**
     * Queues the given beep specification for playback
     *
     * @param spec The beep specification
     */
    public void beep(BeepSpec spec) {
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = spec;
        this.handler.sendMessage(msg);
    }

    /**
     * Whether to set the buzzer to loop and play continuously or not.
     */
    public void beepLooping(boolean loop) {
        ReaderVolume volumeSetting = getVolume();
        int intVolume = volumeSetting.ordinal();

        // An ordinal of 0 sends nothing, so no message is queued at the lowest volume.
        if (intVolume > 0) {
            BeepSpec.TagReportBuilder builder = new BeepSpec.TagReportBuilder();
            builder.setLooping(loop);

            if (service.isUsbMode()) {
                // In USB mode the duration is fixed at 5 and the volume is 2n-1; for example
                // ordinal 2 gives volume 3.
                builder.setDuration(5).setVolume(intVolume * 2 - 1);
            } else {
                // Otherwise the duration and volume are both 2^n-1, so ordinals 1, 2 and 3 give 1,
                // 3 and 7.
                int durationFactor = (int) Math.pow(2.0, (double) intVolume) - 1;
                builder.setDuration(durationFactor).setVolume(durationFactor);
            }

            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = builder.build();
            this.handler.sendMessage(msg);
        }
    }

    /**
     * While muted, tag reports make no sound.
     */
    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * Turns a tag report into a beep: an inventory round beeps with its slot count as duration
     * and its round count as volume; a locate step beeps longer the stronger the signal (level 1
     * of maxLevel is the strongest) and a finished locate stops the beeper.
     */
    public void onTagReport(TagReport report) {
        if (muted || report == null) {
            return;
        }
        BeepSpec.TagReportBuilder builder = new BeepSpec.TagReportBuilder();
        if (report.isInventoryMode()) {
            builder.setDuration(report.getSlotCount()).setVolume(report.getRoundCount());
        } else if (report.isFinished() || !report.isFound()) {
            builder.setActive(false);
        } else {
            int n = getVolume().ordinal();
            if (n == 0) {
                return;
            }
            builder.setDuration(report.getMaxLevel() - report.getLevel() + 1)
                    .setVolume(service.isUsbMode() ? n * 2 - 1 : (int) Math.pow(2.0, n) - 1);
        }
        beep(builder.build());
    }

    /**
     * Returns the current volume of the reader.
     *
     * @return The volume setting of the reader
     */
    public ReaderVolume getVolume() {
        return RfidSettings.getInstance(service).getVolume();
    }

    /**
     * Message codes: 1 stores a new spec, 2 starts or refreshes playback, 3 stops it. The weak
     * reference means messages are ignored once the listener has been collected.
     */
    private static class BeepHandler extends Handler {
        private boolean playing = false;
        private BeepSpec currentBeep = null;
        private final WeakReference owner;

        BeepHandler(Looper looper, TagReportListener p) {
            super(looper);
            this.owner = new WeakReference(p);
        }

        @Override
        public void handleMessage(Message message) {
            if (message != null) {
                TagReportListener parent = (TagReportListener) this.owner.get();
                if (parent != null) {
                    switch (message.what) {
                        case 1:
                            BeepSpec buzzerSettings = (BeepSpec) message.obj;
                            boolean needsToBeep = false;
                            if (buzzerSettings != null) {
                                // A spec equal to the current one does not restart playback; a
                                // null spec leaves the current spec unchanged.
                                needsToBeep = !buzzerSettings.equals(currentBeep);
                                this.currentBeep = buzzerSettings;
                            }

                            if (needsToBeep) {
                                sendEmptyMessage(2);
                            }
                            break;
                        case 2:
                            // Collapses any queued start requests into this single one.
                            this.removeMessages(2);
                            if (currentBeep != null) {
                                if (!currentBeep.isActive()) {
                                    if (playing) {
                                        sendEmptyMessage(3);
                                    }
                                } else if (currentBeep.getDuration() <= 0) {
                                    if (playing) {
                                        sendEmptyMessage(3);
                                    }
                                } else {
                                    parent.service.setOptions(true, currentBeep.getVolume(), currentBeep.getDuration());
                                    playing = true;
                                    if (!currentBeep.isLooping()) {
                                        // Non-looping beeps are stopped 50 ms after they start;
                                        // looping beeps play until code 3 arrives.
                                        sendEmptyMessageDelayed(3, 50L);
                                    }
                                }
                            }
                            break;
                        case 3:
                            this.removeMessages(3);
                            if (currentBeep != null) {
                                // Marking the spec inactive makes a later, otherwise identical
                                // spec count as new, so it beeps again.
                                currentBeep.setActive(false);
                            }
                            parent.service.setOptions(false, 1, 1);
                            playing = false;
                            break;
                    }
                }
            }
        }
    }
}
