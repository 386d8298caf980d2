/*
 * Decodes PDF417 symbols from a binary bitmap. A finder locates each symbol's corner points, the
 * scan decoder reads the symbol between them, and each decoded symbol becomes a Result carrying
 * error-correction, orientation and symbology metadata. decode runs the single-symbol search and
 * returns the first result or throws NotFoundException.
 */
package pelbero.pdf417;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.barcode.BarcodeFormat;
import app.barcode.BinaryBitmap;
import app.barcode.ChecksumException;
import app.barcode.FormatException;
import app.barcode.NotFoundException;
import app.barcode.Reader;
import app.barcode.Result;
import app.barcode.ResultMetadataType;
import app.barcode.ResultPoint;
import app.common.DecoderResult;
import app.pdf417decoder.PDF417ScanDecoder;
import barcode.finder.DetectionResult;
import barcode.finder.FinderPatternDetector;

public final class PDF417Reader implements Reader {
    private static final Result[] EMPTY_RESULTS = new Result[0];

    @Override
    public void reset() {
    }

    @Override
    public Result decode(BinaryBitmap image, Map hints) throws NotFoundException, FormatException, ChecksumException {
        Result result;
        // false asks the detector for a single-symbol search.
        Result[] results = decodeAll(image, hints, false);
        if (results.length == 0 || (result = results[0]) == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        return result;
    }

    private static Result[] decodeAll(BinaryBitmap image, Map map, boolean multi) throws NotFoundException, FormatException, ChecksumException {
        List<Result> results = new ArrayList<>();
        DetectionResult detectionResult = FinderPatternDetector.detect(image, map, multi);
        for (ResultPoint[] resultPoint : detectionResult.getPoints()) {
            // Points 4 to 7 are passed as the scan bounds, together with the smallest and largest
            // horizontal spans measured between paired points.
            DecoderResult decoderResult = PDF417ScanDecoder.decodeScan(detectionResult.getBits(), resultPoint[4], resultPoint[5], resultPoint[6], resultPoint[7], minSpan(resultPoint), maxSpan(resultPoint));
            Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), resultPoint, BarcodeFormat.PDF_417);
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getErrorCorrectionLevel());
            result.putMetadata(ResultMetadataType.ERRORS_CORRECTED, decoderResult.getErrorsCorrected());
            result.putMetadata(ResultMetadataType.ERASURES_CORRECTED, decoderResult.getErasuresCorrected());
            Pdf417Metadata other = (Pdf417Metadata) decoderResult.getOther();
            if (other != null) {
                result.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, other);
            }
            result.putMetadata(ResultMetadataType.ORIENTATION, detectionResult.getRotation());
            // The identifier is "]L" followed by the decoder's symbology id.
            result.putMetadata(ResultMetadataType.SYMBOLOGY_IDENTIFIER, "]L" + decoderResult.getSymbologyId());
            results.add(result);
        }
        // With no detections the shared empty array is returned as is; otherwise toArray allocates
        // an array sized to the list.
        return (Result[]) results.toArray(EMPTY_RESULTS);
    }

    private static int maxSpan(ResultPoint[] points) {
        // Takes the widest horizontal span among pairs (0,4), (1,5), (6,2) and (7,3). The last two
        // are scaled by 17/18 with integer division, so a span of 180 counts as 170.
        return Math.max(Math.max(spanBetween(points[0], points[4]), (spanBetween(points[6], points[2]) * 17) / 18), Math.max(spanBetween(points[1], points[5]), (spanBetween(points[7], points[3]) * 17) / 18));
    }

    private static int spanBetween(ResultPoint from, ResultPoint to) {
        // A missing point makes its pair count as 0, so that pair never wins the maximum.
        if (from == null || to == null) {
            return 0;
        }
        return (int) Math.abs(from.getX() - to.getX());
    }

    private static int minSpan(ResultPoint[] points) {
        // Uses the same pairs and 17/18 scaling as maxSpan, but takes the narrowest span.
        return Math.min(Math.min(spanBetweenOrMax(points[0], points[4]), (spanBetweenOrMax(points[6], points[2]) * 17) / 18), Math.min(spanBetweenOrMax(points[1], points[5]), (spanBetweenOrMax(points[7], points[3]) * 17) / 18));
    }

    private static int spanBetweenOrMax(ResultPoint from, ResultPoint to) {
        // A missing point yields Integer.MAX_VALUE, a very large span, so its pair does not pull
        // the minimum down.
        if (from == null || to == null) {
            return Integer.MAX_VALUE;
        }
        return (int) Math.abs(from.getX() - to.getX());
    }
}
