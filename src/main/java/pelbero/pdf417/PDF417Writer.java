/*
 * Turns text into a PDF417 BitMatrix. encode reads the hints to set up a new Pdf417Encoder and to
 * choose the margin, error correction level and auto ECI flag. encodeMatrix then runs the encoder,
 * rotates the resulting grid to match the requested orientation and may render it again at a
 * larger whole-number scale. buildMatrix copies the set cells into a padded BitMatrix. Each call
 * creates its own encoder, so calls share no state.
 */
package pelbero.pdf417;

import java.nio.charset.Charset;
import java.util.Map;

import app.barcode.BarcodeFormat;
import app.barcode.EncodeHintType;
import app.common.BitMatrix;
import app.pdf417encoder.Compaction;
import app.pdf417encoder.Dimensions;
import app.pdf417encoder.Pdf417Encoder;
import app.support.DimensionsParser;

public final class PDF417Writer {
    /**
     * Pads the grid by margin on all four sides and flips it vertically, so input row 0 lands at y
     * = height - margin - 1. For example, a 3x2 grid with margin 1 becomes a 5x4 matrix, and its
     * input row 0 is written at y 2.
     */
    private static BitMatrix buildMatrix(byte[][] barcodeMatrix, int margin) {
        BitMatrix matrixOut = new BitMatrix(barcodeMatrix[0].length + margin * 2,
                barcodeMatrix.length + margin * 2);
        matrixOut.clear();
        for (int row = 0, rowOut = matrixOut.getHeight() - margin - 1; row < barcodeMatrix.length; row++, rowOut--) {
            byte[] barcodeRow = barcodeMatrix[row];
            for (int col = 0; col < barcodeMatrix[0].length; col++) {
                if (barcodeRow[col] == 1) {
                    matrixOut.set(col + margin, rowOut);
                }
            }
        }
        return matrixOut;
    }

    private static BitMatrix encodeMatrix(Pdf417Encoder encoder,
                                          String contents,
                                          int errorCorrectionLevel,
                                          int explicitWidth,
                                          int explicitHeight,
                                          int margin,
                                          boolean autoECI) {
        encoder.encodeText(contents, errorCorrectionLevel, autoECI);

        byte[][] matrix = encoder.getMatrixBuilder().toMatrix(1, 4);

        boolean rotated = false;
        // Rotates when the requested box and the symbol disagree on orientation. A square request
        // counts as wide, so a symbol with more rows than columns is rotated.
        if ((explicitHeight > explicitWidth) != (matrix[0].length < matrix.length)) {
            matrix = rotateMatrix(matrix);
            rotated = true;
        }

        // Integer division gives whole-number factors. For a 100x30 grid and a 350x100 request,
        // both factors are 3, so the symbol is rendered again with arguments 3 and 12.
        int scaleX = explicitWidth / matrix[0].length;
        int scaleY = explicitHeight / matrix.length;

        // Scaling happens only when both factors exceed 1. Otherwise the unscaled grid is
        // returned, even if it is larger than the requested size.
        if (scaleX > 1 && scaleY > 1) {
            int scale = Math.min(scaleX, scaleY);
            byte[][] scaledMatrix = encoder.getMatrixBuilder().toMatrix(scale, scale * 4);
            if (rotated) {
                // The re-rendered grid comes back in the encoder's own orientation, so it needs
                // the same rotation as the first grid.
                scaledMatrix = rotateMatrix(scaledMatrix);
            }
            return buildMatrix(scaledMatrix, margin);
        }

        return buildMatrix(matrix, margin);
    }

    /**
     * Turns the grid 90 degrees clockwise: the cell at row y, column x moves to row x, column rows
     * - 1 - y. As a result, the first input row becomes the last output column.
     */
    private static byte[][] rotateMatrix(byte[][] matrix) {
        byte[][] rotated = new byte[matrix[0].length][matrix.length];
        for (int y = 0; y < matrix.length; y++) {
            int offsetY = matrix.length - y - 1;
            for (int x = 0; x < matrix[0].length; x++) {
                rotated[x][offsetY] = matrix[y][x];
            }
        }
        return rotated;
    }

    public BitMatrix encode(
            String contents,
            BarcodeFormat format,
            int width,
            int height,
            Map<EncodeHintType, ?> hints) {
        if (format != BarcodeFormat.PDF_417) {
            throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
        }
        Pdf417Encoder encoder = new Pdf417Encoder();
        boolean autoECI = false;
        // These defaults apply whenever no hints map is given or a particular hint is absent.
        int margin = 30;
        int errorCorrection = 2;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
                // Hint values are read through toString, so both typed values and their string
                // forms are accepted. An unparseable number, an unknown Compaction name or an
                // unknown charset name makes encode throw.
                encoder.setCompact(Boolean.parseBoolean(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
            }
            if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
                encoder.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
            }
            if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
                Dimensions dimensions = DimensionsParser.parse(hints.get(EncodeHintType.PDF417_DIMENSIONS));
                encoder.setDimensions(dimensions.getMaxCols(), dimensions.getMinCols(),
                        dimensions.getMaxRows(), dimensions.getMinRows());
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                errorCorrection = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                Charset encoding = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
                encoder.setCharset(encoding);
            }
            if (hints.containsKey(EncodeHintType.PDF417_AUTO_ECI)) {
                autoECI = Boolean.parseBoolean(hints.get(EncodeHintType.PDF417_AUTO_ECI).toString());
            }
        }
        return encodeMatrix(encoder, contents, errorCorrection, width, height, margin, autoECI);
    }
}
