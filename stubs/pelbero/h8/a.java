// Stand-in for ML Kit barcode scanning (com.google.mlkit:barcode-scanning, renamed by the app's packer into
// pelbero.h8/i8/n8; its native detector is not to be had), written from BarcodeAnalyzer: the scanner: decodes
// the frame's luminance plane with ZXing (com.google.zxing:core, served), all barcodes of the frame.
package pelbero.h8;

import android.graphics.Rect;
import android.media.Image;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class a {
    private static final BarcodeFormat[] FORMATS = { BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
            BarcodeFormat.CODABAR, BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.ITF,
            BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.PDF_417, BarcodeFormat.AZTEC };

    private final int formats;

    a(int formats) {
        this.formats = formats;
    }

    /** Finds the barcodes of the image. */
    public Task<List<pelbero.i8.a>> b(pelbero.n8.a input) {
        // Runs on the caller's thread and returns an already finished task, whereas ML Kit detects
        // in the background.
        List<pelbero.i8.a> found = new ArrayList<>();
        Image image = input.image;
        ByteBuffer plane = image.getPlanes()[0].getBuffer();
        byte[] y = new byte[image.getWidth() * image.getHeight()];
        plane.get(y, 0, Math.min(y.length, plane.remaining()));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        List<BarcodeFormat> wanted = new ArrayList<>();
        for (int i = 0; i < FORMATS.length; i++) {
            if (formats == 0 || (formats & (1 << i)) != 0) {
                wanted.add(FORMATS[i]);
            }
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, wanted);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // The rotation from input.j() is never applied, so boxes are in sensor orientation, not in
        // ML Kit's upright image.
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(y, image.getWidth(), image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false)));
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        try {
            for (Result r : new GenericMultipleBarcodeReader(reader).decodeMultiple(bitmap, hints)) {
                int flag = 0;
                for (int i = 0; i < FORMATS.length; i++) {
                    if (FORMATS[i] == r.getBarcodeFormat()) {
                        flag = 1 << i;
                    }
                }
                found.add(new pelbero.i8.a(r.getText(), flag, box(r.getResultPoints())));
            }
        } catch (NotFoundException e) {
            // nothing in this frame
        }
        return Tasks.forResult(found);
    }

    /**
     * Spans only ZXing's result points, so the box is smaller than ML Kit's box round the whole
     * code.
     */
    private static Rect box(ResultPoint[] points) {
        if (points == null || points.length == 0) {
            return null;
        }
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -1, bottom = -1;
        for (ResultPoint p : points) {
            if (p == null) {
                continue;
            }
            left = Math.min(left, p.getX());
            top = Math.min(top, p.getY());
            right = Math.max(right, p.getX());
            bottom = Math.max(bottom, p.getY());
        }
        return new Rect((int) left, (int) top, (int) right, (int) bottom);
    }
}
