/*
 * Holds an optional Android Context for reader implementations and declares the region and
 * frequency hooks that ReaderFacade reaches through a cast. The three filter helpers pass a
 * frequency array or list to RegulatoryFilter for a region and return its result. When the context
 * is null, or the filter returns null, they log and hand back the input unchanged. The array and
 * list variants take the region from DeviceConfig.readerIndex and call getRegion first when that
 * index is still -1.
 */
package com.honeywell.rfidservice.rfid;

import android.content.Context;

import com.honeywell.rfidservice.DeviceConfig;

import java.util.List;

import pelbero.regulatory2.RegulatoryFilter;
import rfid.log.Logger;

abstract class ReaderBase implements ReaderApi{

    /**
     * Taken from the runtime class, so log lines name the concrete subclass rather than
     * ReaderBase.
     */
    private final String tag = this.getClass().getSimpleName();
    private final Context context;

    ReaderBase(final Context context) {
        this.context = context;
    }
    abstract void applyRegion(Region region) throws RfidReaderException;
    abstract void applyFrequencies(List freqList, boolean isRegionSupport) throws RfidReaderException;

    /**
     * Filter frequencies according to regulatory rules configured.
     * @param frequencies frequencies to apply
     * @return the filtered frequencies
     */
    protected int[] filterFrequencies(final Region region, final int[] frequencies) {

        // With no context the regulatory filter cannot run, so the caller's own array is returned
        // as is.
        if (context != null) {
            final int[] result = RegulatoryFilter.filterIntArray(context, region, frequencies);
            if (result == null) {
                Logger.info(tag, "Failed to get frequencies for region " + region + " according to regulatory.");
                return frequencies;
            }
            return result;
        } else {
            Logger.info(tag, "Context not available.");
            return frequencies;
        }

    }

    /**
     * Filter frequencies according to regulatory rules configured.
     * @param frequencies frequencies to apply
     * @return the filtered frequencies
     */
    protected int[] filterFrequencyArray(final int[] frequencies) {

        // An index of -1 is treated as no region known yet; getRegion is called only for its
        // effect and its return value is discarded, and if it throws, filtering is skipped and the
        // input is returned.
        if (DeviceConfig.readerIndex == -1) {
            try {
                this.getRegion();
            } catch (RfidReaderException e) {
                Logger.info(tag, "Failed to get region: " + e.getMessage());
                return frequencies;
            }
        }

        if (context != null) {
            // readerIndex is used as a position in Region.values(), so it must follow Region's
            // declaration order.
            final int[] result = RegulatoryFilter.filterIntArray(context, Region.values()[DeviceConfig.readerIndex], frequencies);
            if (result == null) {
                Logger.info(tag, "Failed to get frequencies for region " + Region.values()[DeviceConfig.readerIndex] + " according to regulatory.");
                return frequencies;
            }
            return result;
        } else {
            Logger.info(tag, "Context not available.");
            return frequencies;
        }

    }

    /**
     * Filter frequencies according to regulatory rules configured.
     * @param frequencies frequencies to apply
     * @return The filtered frequencies
     */
    protected List filterFrequencyList(final List frequencies) {

        if (DeviceConfig.readerIndex == -1) {
            try {
                this.getRegion();
            } catch (RfidReaderException e) {
                Logger.info(tag, "Failed to get region: " + e.getMessage());
                return frequencies;
            }
        }

        if (context != null) {
            // Same lookup as the array variant, but the list goes through the list form of the
            // filter, and the caller's list comes back when the filter yields null.
            final List result = RegulatoryFilter.filterIntegerList(context, Region.values()[DeviceConfig.readerIndex], frequencies);
            if (result == null) {
                Logger.info(tag, "Failed to get frequencies for region " + Region.values()[DeviceConfig.readerIndex] + " according to regulatory.");
                return frequencies;
            }
            return result;
        } else {
            Logger.info(tag, "Context not available.");
            return frequencies;
        }

    }
}
