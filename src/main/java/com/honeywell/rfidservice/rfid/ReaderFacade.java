/*
 * Adapts public firmware-update listeners and untyped reader objects to the package's internal
 * reader calls. Each upgrade method wraps the RfidFirmwareUpdateListener in a ProgressListener and
 * forwards path, autoUpgrade and delay to RfidReader, which sleeps for delay milliseconds before
 * starting. The region and frequency setters accept any object but act only on a ReaderBase,
 * calling its package-private apply methods.
 */
package com.honeywell.rfidservice.rfid;

import com.honeywell.rfidservice.RfidFirmwareUpdateListener;

import java.util.List;

import rfid.reader.ReaderType;

public class ReaderFacade {
    private final RfidReader reader;

    public ReaderFacade(RfidReader reader) {
        this.reader = reader;
    }

    public boolean upgradeFirmwareAsync(String path, final RfidFirmwareUpdateListener listener, final boolean autoUpgrade, long delay) {
        return reader.upgradeFirmwareAsync(path, new ProgressListener() {
            @Override
            public void onError(String errorMessage) {
                // Every error message from the reader is reported with the single UPGRADE_FAILURE
                // code.
                listener.onUpdateFailed(errorMessage, RfidFirmwareUpdateListener.Errors.UPGRADE_FAILURE);
            }

            @Override
            public void onProgress(long written, long total) {
                // Integer percentage: total is first cut to hundredths, so written 512000 of total
                // 1024000 gives 512000 / 10240 = 50.
                listener.onProgressChanged((int) (written / (total / 100)));
            }

            @Override
            public void onFinished() {
                listener.onUpdateFinished();

            }

        }, autoUpgrade, delay);
    }

    public boolean upgradeFirmware(String path, final RfidFirmwareUpdateListener listener, final boolean autoUpgrade, long delay) {
        return reader.upgradeFirmware(path, new ProgressListener() {
            @Override
            public void onError(String errorMessage) {
                listener.onUpdateFailed(errorMessage, RfidFirmwareUpdateListener.Errors.UPGRADE_FAILURE);
            }

            @Override
            public void onProgress(long written, long total) {
                listener.onProgressChanged((int) (written / (total / 100)));
            }
            @Override
            public void onFinished() {
                listener.onUpdateFinished();
            }
        }, autoUpgrade, delay);
    }

    public ReaderType getChipType() {
        return reader.getChipType();
    }
    public void setRegion(Object r, Region region) throws RfidReaderException {
        // Only ReaderBase subclasses expose applyRegion, so any other object is rejected with its
        // class name in the message.
        if (! (r instanceof ReaderBase)) {
            throw new RfidReaderException("Unsupport setting region for reader: " + r.getClass().getName());
        }
        ((ReaderBase)r).applyRegion(region);
    }
    public void setFrequencies(Object r, List freqList, boolean isRegionSupport) throws RfidReaderException {
        // Same type check as setRegion; freqList and isRegionSupport are passed to
        // applyFrequencies unchanged.
        if (! (r instanceof ReaderBase)) {
            throw new RfidReaderException("Unsupport setting frequencies for reader: " + r.getClass().getName());
        }
        ((ReaderBase)r).applyFrequencies(freqList, isRegionSupport);
    }
}
