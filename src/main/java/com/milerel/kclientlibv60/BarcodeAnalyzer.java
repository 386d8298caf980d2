/*
 * Processes camera frames one at a time. b drops frames while scanning is off; otherwise it hands
 * each frame to detector and waits on the returned task. The success callback joins each string
 * from barcode.e() and its mapped format number into two terminator-separated lists, filters them
 * by the middle-line check and, in raw mode, by count, then asks checkAndRecord whether the same
 * pair was read often enough in a row. On acceptance scanning switches itself off and
 * owner.onCodeScanned receives both lists; resetHistory clears the history and can switch scanning
 * back on. Settings are read from CMyCameraManager.ScannerSettings on every use.
 */
package com.milerel.kclientlibv60;

import android.media.Image;
import android.util.Size;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.List;

class BarcodeAnalyzer implements androidx.camera.core.f.a
{
    private pelbero.h8.a detector = null;
    private CMyCameraManager owner;
    /**
     * Base number of identical consecutive reads needed; checkAndRecord adds two for some formats,
     * so k never exceeds 3, the length of both history arrays.
     */
    private int windowSize = 1;
    /**
     * Parallel histories of the joined value and format lists, newest at index k - 1; a null slot
     * never equals a read.
     */
    private String[] recentValues = new String[3];
    private String[] recentCodes = new String[3];
    /**
     * Gates b; it starts false, so frames are dropped until resetHistory(true), and it turns false
     * again after each accepted scan.
     */
    private boolean scanEnabled = false;

    BarcodeAnalyzer(CMyCameraManager dlg)
    {
        owner = dlg;

        // Without a format list the detector is built with defaults; otherwise formats[0] goes in
        // as the first format alongside the whole array, so the array must hold at least one
        // entry.
        if (CMyCameraManager.ScannerSettings.formats == null)
            detector = pelbero.h8.c.a();
        else
        {
            pelbero.h8.b.a options = new pelbero.h8.b.a();
            detector = pelbero.h8.c.b(options.b(CMyCameraManager.ScannerSettings.formats[0], CMyCameraManager.ScannerSettings.formats).a());
        }
    }

    /**
     * Any flag not listed, including a combination of several flags, maps to 0.
     */
    private int mapFormatFlag(int flags)
    {
        switch (flags)
        {
            case 1: // CODE_128
                return 23;
            case 2: // CODE_39
                return 13;
            case 32: // EAN_13
                return 1;
            case 64: // EAN_8
                return 2;
            case 128: // ITF
                return 15;
            case 512: // UPC_A
                return 3;
            case 1024: // UPC_E
                return 4;
            case 256: // QR_CODE
                return 41;
            case 2048: // PDF417
                return 33;
            case 8: // CODABAR
                return 19;
            case 16: // DATA_MATRIX
                return 40;
            case 4096: // AZTEC
                return 74;
            case 4: // CODE_93
                return 25;
            default:
                return 0;
        }
    }

    private boolean containsCode(String codes, int code)
    {
        // Wrapping both the list and the searched number in terminators makes only whole entries
        // match, so 3 is not found inside an entry 33, while a first or last entry still matches.
        return (CMyCameraManager.ScannerSettings.terminator + codes + CMyCameraManager.ScannerSettings.terminator).contains(CMyCameraManager.ScannerSettings.terminator + CUtil.intToString(code) + CMyCameraManager.ScannerSettings.terminator);
    }

    private boolean checkAndRecord(String values, String codes)
    {
        boolean match;
        int i, j;
        int k;

        k = windowSize;
        // CODE_39 and ITF must be read the same way more often before they are accepted
        if (containsCode(codes, mapFormatFlag(2)) || containsCode(codes, mapFormatFlag(128)))
            k += 2;
        // Match only when the first k slots all equal this read. With k = 1 a new read is stored
        // and the next identical read is accepted; with k = 3 the slots fill as [null,null,v],
        // [null,v,v], [v,v,v], so the fourth identical read in a row is accepted.
        match = true;
        for (i = 0; i < k; i++)
            if (!values.equals(recentValues[i]) || !codes.equals(recentCodes[i]))
            {
                match = false;
                break;
            }
        // On a mismatch the window shifts left by one and the read goes into slot k - 1; a match
        // leaves the history as it is.
        if (!match)
        {
            for (j = 0; j < k - 1; j++)
            {
                recentValues[j] = recentValues[j + 1];
                recentCodes[j] = recentCodes[j + 1];
            }
            recentValues[k - 1] = values;
            recentCodes[k - 1] = codes;
        }
        return match;        
    }

	@Override
	public Size a()
	{
		return pelbero.l0.h0.a(this);
	}

	@Override
	public void b(androidx.camera.core.n imageProxy)
    {
        pelbero.n8.a input;

        // Every path closes imageProxy exactly once: here, in the else branch when there is no
        // Image, or in onComplete after the task ends.
        if (!scanEnabled)
        {
            imageProxy.close();
            return;
        }

        Image mediaImage = imageProxy.K();
        if (mediaImage != null)
        {
            input = pelbero.n8.a.b(mediaImage, imageProxy.I().d());
            detector.b(input).addOnSuccessListener(new OnSuccessListener<List<pelbero.i8.a>>() {
                @Override
                public void onSuccess(List<pelbero.i8.a> barcodes) {
                    int i, middleY, rotation, formatFlag, n;
                    String code, codeList, codeNumbers;

                    n = barcodes.size();
                    if (n > 0)
                    {
                        codeList = "";
                        codeNumbers = "";
                        n = 0;
                        // Without rawMode the loop stops after the first non-null entry, so only
                        // one code is taken; a null entry is skipped without counting as that
                        // first one.
                        for (i = 0; i < barcodes.size(); i++)
                        {
                            pelbero.i8.a barcode = barcodes.get(i);
                            if (barcode == null)
                                continue;

                            // Only accept codes that cross the middle line of the image
                            if (CMyCameraManager.ScannerSettings.flashEnabled && barcode.a() != null)
                            {
                                // middleY is half of input.k() when the rotation is 90 or 270 and
                                // half of input.g() otherwise. A code passes only if top <=
                                // middleY <= bottom; with middleY 240, a box from 250 to 300
                                // fails.
                                rotation = input.j();
                                if (rotation == 90 || rotation == 270)
                                    middleY = input.k() / 2;
                                else
                                    middleY = input.g() / 2;
                                if (barcode.a().top > middleY  || barcode.a().bottom < middleY)
                                {
                                    // A failing code discards the whole frame, including codes
                                    // already gathered, and blanks slot 0 so a streak cannot run
                                    // across this frame.
                                    recentValues[0] = "";
                                    recentCodes[0] = "";
                                    return;
                                }
                            }

                            code = barcode.e();
                            if (code != null)
                            {
                                formatFlag = barcode.c();
                                formatFlag = mapFormatFlag(formatFlag);
                                // The terminator goes only between entries, so both lists keep the
                                // same number of entries in the same order.
                                if (n > 0)
                                {
                                    codeList += CMyCameraManager.ScannerSettings.terminator;
                                    codeNumbers += CMyCameraManager.ScannerSettings.terminator;
                                }
                                codeList += code;
                                codeNumbers += CUtil.intToString(formatFlag);
                                n++;
                            }

                            if (!CMyCameraManager.ScannerSettings.rawMode)
                                break;
                        }

                        if (!codeList.equals(""))
                        {
                            // In raw mode n, the count of codes with text, must lie within
                            // minLength and maxLength; a bound of 0 or less is not checked.
                            if (CMyCameraManager.ScannerSettings.rawMode)
                            {
                                if (CMyCameraManager.ScannerSettings.minLength > 0)
                                    if (n < CMyCameraManager.ScannerSettings.minLength)
                                        return;
                                if (CMyCameraManager.ScannerSettings.maxLength > 0)
                                    if (n > CMyCameraManager.ScannerSettings.maxLength)
                                        return;
                            }

                            if (checkAndRecord(codeList, codeNumbers))
                            {
                                // Scanning stops before the owner is called, so frames still
                                // arriving are closed unread until resetHistory(true).
                                scanEnabled = false;
                                owner.onCodeScanned(codeList, codeNumbers);
                            }
                        }
                    }
                }
            })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e)
                        {
                        }
                    })
                    .addOnCompleteListener(new OnCompleteListener<List<pelbero.i8.a>>() {
                        @Override
                        public void onComplete(Task<List<pelbero.i8.a>> task)
                        {
                            imageProxy.close();
                        }
                    });
        }
        else
            imageProxy.close();
    }

    public void resetHistory(boolean enabled)
    {
        // Fresh arrays hold only nulls, which never equal a read, so the next frame always starts
        // a new streak.
        recentValues = new String[3];
        recentCodes = new String[3];
        scanEnabled = enabled;
    }
}
