/*
 * Searches a binarized image for a top-left and a bottom-right guard pattern by matching runs of
 * black and white pixels along rows. detect tries up to four rotations of the black matrix and
 * keeps the first where scanMicroPatterns finds anything. Each scan calls findMicroPattern, which
 * runs findVertices once per guard; findVertices tests rows with findGuardPattern, and
 * patternVariance scores each candidate window. Corners go into an eight-slot array laid out by
 * the two offset tables.
 */
package barcode.finder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import barcode.Binarizer;
import barcode.ResultPoint;
import barcode.common.BitMatrix;

/**
 * Detects micro finder patterns in a bit matrix, trying each rotation in turn.
 */
public abstract class FinderPatternDetector {

   /**
     * indices in the 8 element result array for the corners found with the top left pattern
     */
    private static final int[] TOP_LEFT_OFFSETS = { 0, 4, 1, 5 };

    /**
     * indices in the 8 element result array for the corners found with the bottom right pattern
     */
    private static final int[] BOTTOM_RIGHT_OFFSETS = { 6, 2, 7, 3 };

    /**
     * Relative bar widths of the top-left guard, alternating from black; they sum to 17 modules.
     */
    private static final int[] MICRO_TOP_LEFT_PATTERN = {8, 1, 1, 1, 1, 1, 1, 3};

    /**
     * Bar widths of the bottom-right guard, from black; they sum to 18 modules.
     */
    private static final int[] MICRO_BOTTOM_RIGHT_PATTERN = {7, 1, 1, 3, 1, 1, 1, 2, 1};

    private static final int[] MICRO_ROTATE_MATRIX = {0, 180, 270, 90};

    /**
     * A multiple of 360 returns the input itself; any other angle rotates a clone, so the
     * binarizer's matrix is not rotated here.
     */
    private static BitMatrix rotateMatrix(BitMatrix matrix, int angle) {
        if (angle % 360 != 0) {
            BitMatrix clone = matrix.clone();
            clone.rotate(angle);
            return clone;
        } else {
            return matrix;
        }
    }

    private static void placeInOrder(ResultPoint[] from, ResultPoint[] to, int[] angle) {
        for (int i = 0; i < angle.length; i++) {
            to[angle[i]] = from[i];
        }
    }

    /**
     * Collects every eight-slot result in which slot 0 or slot 3 is set. Without tryHarder it
     * returns after the first hit; in either mode a miss on the first search at row 0, column 0
     * ends the scan empty.
     */
    private static List scanMicroPatterns(boolean tryHarder, BitMatrix matrix) {
        List<ResultPoint[]> microPatterns = new ArrayList<ResultPoint[]>();
        boolean foundMicroPattern = false; // set once a pattern was found in the current pass
        int x = 0, y = 0;
        while (y < matrix.getHeight()) {
            ResultPoint[] r1 = findMicroPattern(matrix, y, x);
            if (r1[0] != null || r1[3] != null) {
                microPatterns.add(r1);
                if (tryHarder) {
                    foundMicroPattern = true;
                    // Slot 2 is the top-row end of the bottom-right guard and slot 4 that of the
                    // top-left guard; one is set whenever slot 0 or 3 is, since findVertices fills
                    // both ends of a row or neither.
                    if (r1[2] != null) {
                        x = (int) (r1[2].getX());
                        y = (int) (r1[2].getY());
                    } else {
                        x = (int) (r1[4].getX());
                        y = (int) (r1[4].getY());
                    }
                } else {
                    break;
                }
            } else {
                // A miss after a hit restarts at column 0, 5 rows below the lowest bottom row
                // (slots 1 and 3) found so far: bottom rows at 40 and 55 restart at row 60. A
                // second miss in a row ends the scan.
                if (foundMicroPattern) {
                    for (ResultPoint[] pattern : microPatterns) {
                        if (pattern[1] != null) {
                            y = (int) Math.max(y, pattern[1].getY());
                        }
                        if (pattern[3] != null) {
                            y = Math.max(y, (int) pattern[3].getY());
                        }
                    }
                    y += 5;
                    x = 0;
                    foundMicroPattern = false;
                } else {
                    break;
                }
            }
        }
        return microPatterns;
    }

    /**
     * Returns the first non-empty scan with its rotated matrix and angle, or else the unrotated
     * matrix, an empty list and rotation 0. hints is not read.
     */
    public static DetectionResult detect(Binarizer binarizerMatrix, Map hints, boolean tryHarder) {
        BitMatrix originalMatrix  = binarizerMatrix.getBlackMatrix();
        DetectionResult result = null;
        List microPatterns = null;
        for (int angle : MICRO_ROTATE_MATRIX) {
            BitMatrix rotatedMatrix = rotateMatrix(originalMatrix, angle);
            microPatterns = scanMicroPatterns(tryHarder, rotatedMatrix);
            if (!microPatterns.isEmpty()) {
                result = new DetectionResult(rotatedMatrix, microPatterns, angle);
                break;
            }
        }
        if (microPatterns != null && !microPatterns.isEmpty()) {
            return result;
        }
        return new DetectionResult(originalMatrix, new ArrayList(), 0);
    }

    /**
     * Scans one row from column up to width, keeping the last pattern.length run widths in
     * counters. Returns the match's start column and the column just past it, or null.
     */
    private static int[] findGuardPattern(BitMatrix matrix, int column, int row, int width, int[] pattern, int[] counters) {
        Arrays.fill(counters, 0, counters.length, 0);
        // step back over set pixels at the start column, at most 3 times
        int backtrack = 0;
        while (matrix.get(column, row) && column > 0 && backtrack++ < 3) {
            column--;
        }
        int patternLength = pattern.length;
        boolean isWhite = false;
        int counterPosition = 0;
        int patternStart = column;
        int x = column;
        while (x < width) {
            if (matrix.get(x, row) != isWhite)
                counters[counterPosition]++;
            else {
                if (counterPosition == patternLength - 1) {
                    if (patternVariance(counters, pattern) < 0.42f) {
                        return new int[] {
                                patternStart,
                                x
                        };
                    }
                    // A failed full window slides by one black-white pair: the start moves past
                    // the first two runs, the rest shift left by two, and counting resumes in the
                    // second-to-last slot.
                    patternStart += counters[0] + counters[1];
                    System.arraycopy(counters, 2, counters, 0, patternLength - 2);
                    counters[patternLength - 2] = 0;
                    counters[patternLength - 1] = 0;
                    counterPosition--;
                } else {
                    counterPosition++;
                }
                counters[counterPosition] = 1;
                isWhite = !isWhite;
            }
            x++;
        }
        if (counterPosition == patternLength - 1) {
            if (patternVariance(counters, pattern) < 0.42f) {
                return new int[] {
                        patternStart,
                        x - 1
                };
            }
        }
        return null;
    }

    /**
     * Finds one guard's corners: result[0] and [1] are the start and end columns of its top row,
     * [2] and [3] those of its bottom row. Returns all nulls unless the bottom row lies at least
     * minUnquietZone rows below the top.
     */
    private static ResultPoint[] findVertices(BitMatrix matrix, int startRow, int startColumn, int maxRows, int maxColumns,
                                              int minUnquietZone, int[] pattern) {
        ResultPoint result[] = new ResultPoint[4];
        int rowStep = 5;
        boolean found = false;
        int patternStartRow = startRow;
        int stopRow = startRow + 1;
        int patternLength = pattern.length;
        int possibleCounters[] = new int[patternLength];
        for (int row = startRow; row < maxRows; row += rowStep) {
            int possibleGuards[] = findGuardPattern(matrix, startColumn, row, maxColumns, pattern, possibleCounters);
            if (possibleGuards != null) {
                // After a hit, step up one row at a time while the pattern still matches, leaving
                // row on the highest matching row.
                while (row > 0) {
                    int previousPossibleGuards[] = findGuardPattern(matrix, startColumn, --row, maxColumns, pattern,
                            possibleCounters);
                    if (previousPossibleGuards != null) {
                        possibleGuards = previousPossibleGuards;
                    } else {
                        row++;
                        break;
                    }
                }
                result[0] = new ResultPoint(possibleGuards[0], row);
                result[1] = new ResultPoint(possibleGuards[1], row);
                found = true;
                patternStartRow = row;
                stopRow = row + 1;
                break;
            }
        }
        if (found) {
            int quietZoneLast = 0;
        int[] lastPossibleGuards = { (int) result[0].getX(), (int) result[1].getX() };
        // Tracks the guard downward, accepting a row only if both ends moved under 5 pixels from
        // the last accepted row; stops after 27 consecutive misses or at the bottom edge.
        for (; stopRow < maxRows; stopRow++) {
            int possibleGuards[] = findGuardPattern(matrix, lastPossibleGuards[0], stopRow, maxColumns, pattern,
                    possibleCounters);
            if (possibleGuards != null && Math.abs(lastPossibleGuards[0] - possibleGuards[0]) < 5
                        && Math.abs(lastPossibleGuards[1] - possibleGuards[1]) < 5) {
                lastPossibleGuards = possibleGuards;
                quietZoneLast = 0;
            } else {
                if (quietZoneLast > 25) {
                    break;
                }
                quietZoneLast++;
            }
        }
        // Drops the trailing misses so stopRow is the last accepted row: last match at 80, misses
        // at 81 to 106, break at 107 with quietZoneLast 26, and 107 - 26 - 1 = 80.
        stopRow = stopRow - quietZoneLast - 1;
        result[2] = new ResultPoint(lastPossibleGuards[0], stopRow);
        result[3] = new ResultPoint(lastPossibleGuards[1], stopRow);
        }
        if (stopRow - patternStartRow < minUnquietZone) {
            Arrays.fill(result, null);
        }
        return result;
    }

    private static ResultPoint[] findMicroPattern(BitMatrix matrix, int startRow, int startColumn) {
        int maxRows = matrix.getHeight();
        int maxColumns = matrix.getWidth();
        ResultPoint res[] = new ResultPoint[8];
        int minQuietZone = 10;
        ResultPoint firstGuard[] = findVertices(matrix, startRow, startColumn, maxRows, maxColumns, minQuietZone,
                MICRO_TOP_LEFT_PATTERN);
        placeInOrder(firstGuard, res, TOP_LEFT_OFFSETS);
        if (res[4] != null) {
            startColumn = (int) res[4].getX();
            startRow = (int) res[4].getY();
            if (res[5] != null) {
                // The bottom-right guard must span at least half the top-left guard's height and
                // never under 10 rows: top row 20 and bottom row 60 raise the minimum to 20.
                minQuietZone = (int)Math.max(((int) res[5].getY() - startRow) * 0.5f, minQuietZone);
            }
        }
        ResultPoint secondGuard[] = findVertices(matrix, startRow, startColumn, maxRows, maxColumns, minQuietZone,
                MICRO_BOTTOM_RIGHT_PATTERN);
        placeInOrder(secondGuard, res, BOTTOM_RIGHT_OFFSETS);
        return res;
    }

    /**
     * Returns the mean absolute deviation per pixel after scaling the pattern to the observed
     * total width; patternLength here is the sum of module widths, not the element count.
     */
    private static float patternVariance(int[] counters, int[] pattern) {
        int length = counters.length;
        int total = 0;
        int patternLength = 0;
        for (int i = 0; i < length; i++) {
            total += counters[i];
            patternLength += pattern[i];
        }
        if (total < patternLength) {
            return Float.POSITIVE_INFINITY;
        }
        float unitBarWidth = (float) total / patternLength;
        float varianceThreshold = unitBarWidth * 0.8f;
        float totalVariance = 0;
        for (int x = 0; x < length; x++) {
            int counter = counters[x];
            float scaledPattern = pattern[x] * unitBarWidth;
            float variance = counter > scaledPattern ? counter - scaledPattern : scaledPattern - counter;
            // One run off by more than 0.8 module rejects the window. Counters 16,2,2,2,2,2,2,6
            // against the top-left pattern give 34 pixels over 17 modules, a unit of 2, and a
            // score of 0.
            if (variance > varianceThreshold) {
                return Float.POSITIVE_INFINITY;
            }
            totalVariance += variance;
        }
        return totalVariance / total;
    }
}
