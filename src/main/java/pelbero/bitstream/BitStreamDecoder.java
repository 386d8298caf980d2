/*
 * Decodes a bit array into text as a chain of segments, each read by a small state machine over
 * three encodings: numeric digit pairs, alphanumeric characters and extended characters. The
 * shared cursor holds the bit position and the current encoding, and the shared buffer collects
 * the current segment's characters. decodeSegment clears the buffer and sets the position but
 * keeps the encoding mode the previous segment left. parseSegment runs the parser for the current
 * mode until one reports a finished segment or consumes no bits, and decode chains segments,
 * carrying a leftover digit into the next one.
 */
package pelbero.bitstream;

import pelbero.common.BitArray;
import pelbero.barcode.ChecksumException;
import pelbero.barcode.FormatException;

final class BitStreamDecoder {
    private final BitArray bits;
    /**
     * Every parse method advances this position, and the read and latch checks switch its mode;
     * the mode is not reset between segments.
     */
    private final BitCursor cursor = new BitCursor();
    /**
     * Text of the segment being decoded; cleared and optionally seeded with a digit at the start
     * of each decodeSegment call.
     */
    private final StringBuilder buffer = new StringBuilder();

    BitStreamDecoder(BitArray bits) {
        this.bits = bits;
    }

    /**
     * Reads one character and returns it with the position after its bits. Five-bit codes 5 to 14
     * give digits (7 gives '2') and 15 gives '$'. Otherwise six bits are read: 32 to 57 map to 'A'
     * to 'Z' (32 + 33 = 65), and 58 to 62 map to punctuation. canReadAlphanumeric must pass first,
     * since any other six-bit value throws IllegalStateException.
     */
    private CharResult readAlphanumeric(int position) {
        int firstCode = readBitsAt(position, 5);
        if (firstCode == 15) {
            return new CharResult(position + 5, '$');
        }
        if (firstCode >= 5 && firstCode < 15) {
            return new CharResult(position + 5, (char) ('0' + firstCode - 5));
        }

        int code = readBitsAt(position, 6);
        if (code >= 32 && code < 58) {
            return new CharResult(position + 6, (char) (code + 33));
        }
        switch (code) {
            case 58:
                return new CharResult(position + 6, '*');
            case 59:
                return new CharResult(position + 6, ',');
            case 60:
                return new CharResult(position + 6, '-');
            case 61:
                return new CharResult(position + 6, '.');
            case 62:
                return new CharResult(position + 6, '/');
            default:
                throw new IllegalStateException("Decoding invalid alphanumeric value: " + code);
        }
    }

    /**
     * Uses the same five-bit digit and '$' codes as readAlphanumeric. Seven-bit codes 64 to 89 map
     * to 'A' to 'Z' (64 + 1 = 65) and 90 to 115 map to 'a' to 'z' (90 + 7 = 97). Eight-bit codes
     * 232 to 252 map to punctuation and space, and any other value raises FormatException.
     */
    private CharResult readExtended(int position) throws FormatException {
        int firstCode = readBitsAt(position, 5);
        if (firstCode == 15) {
            return new CharResult(position + 5, '$');
        }
        if (firstCode >= 5 && firstCode < 15) {
            return new CharResult(position + 5, (char) ('0' + firstCode - 5));
        }

        int code = readBitsAt(position, 7);
        if (code >= 64 && code < 90) {
            return new CharResult(position + 7, (char) (code + 1));
        }
        if (code >= 90 && code < 116) {
            return new CharResult(position + 7, (char) (code + 7));
        }

        switch (readBitsAt(position, 8)) {
            case 232:
                return new CharResult(position + 8, '!');
            case 233:
                return new CharResult(position + 8, '"');
            case 234:
                return new CharResult(position + 8, '%');
            case 235:
                return new CharResult(position + 8, '&');
            case 236:
                return new CharResult(position + 8, '\'');
            case 237:
                return new CharResult(position + 8, '(');
            case 238:
                return new CharResult(position + 8, ')');
            case 239:
                return new CharResult(position + 8, '*');
            case 240:
                return new CharResult(position + 8, '+');
            case 241:
                return new CharResult(position + 8, ',');
            case 242:
                return new CharResult(position + 8, '-');
            case 243:
                return new CharResult(position + 8, '.');
            case 244:
                return new CharResult(position + 8, '/');
            case 245:
                return new CharResult(position + 8, ':');
            case 246:
                return new CharResult(position + 8, ';');
            case 247:
                return new CharResult(position + 8, '<');
            case 248:
                return new CharResult(position + 8, '=');
            case 249:
                return new CharResult(position + 8, '>');
            case 250:
                return new CharResult(position + 8, '?');
            case 251:
                return new CharResult(position + 8, '_');
            case 252:
                return new CharResult(position + 8, ' ');
            default:
                throw FormatException.getFormatInstance();
        }
    }

    /**
     * Reads two base-11 digits. With fewer than seven bits left, a four-bit tail is read instead:
     * zero yields the pair 10, 10, a nonzero nibble n yields n - 1 and 10, and the position jumps
     * to the end of the array.
     */
    private NumericResult readNumeric(int position) throws FormatException {
        if (position + 7 > bits.getSize()) {
            int nibble = readBitsAt(position, 4);
            return nibble == 0
                    ? new NumericResult(bits.getSize(), 10, 10)
                    : new NumericResult(bits.getSize(), nibble - 1, 10);
        }

        // two digits packed in base 11 after an offset of 8
        int tuple = readBitsAt(position, 7) - 8;
        // Example: the bits 1100100 are 100, so tuple is 92, giving a first digit of 8 and a
        // second of 4. canReadNumeric keeps the raw value at 8 or more, so tuple is never negative
        // here.
        int first = tuple / 11;
        int second = tuple % 11;
        return new NumericResult(position + 7, first, second);
    }

    /**
     * Builds an unsigned value from bitCount bits starting at start, with the first bit as the
     * most significant; the bits 1, 0, 1 give 5. The range must lie inside the array.
     */
    static int readBits(BitArray bits, int start, int bitCount) {
        int value = 0;
        for (int i = 0; i < bitCount; i++) {
            if (bits.get(start + i)) {
                value |= 1 << (bitCount - i - 1);
            }
        }
        return value;
    }

    /**
     * True only when three bits fit before the end and all three are clear; the alphanumeric and
     * extended parsers treat this as a switch to numeric mode.
     */
    private boolean isEndMarker(int position) {
        if (position + 3 > bits.getSize()) {
            return false;
        }
        for (int i = position; i < position + 3; i++) {
            if (bits.get(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Matches the pattern 00100 at position but tests only the bits that exist, so near the end a
     * shorter matching prefix such as 00 also counts. At least one bit must remain.
     */
    private boolean isTerminatorNear(int position) {
        if (position + 1 > bits.getSize()) {
            return false;
        }
        for (int i = 0; i < 5; i++) {
            if (i + position >= bits.getSize()) {
                break;
            }
            if (i == 2) {
                if (!bits.get(position + 2)) {
                    return false;
                }
            } else if (bits.get(position + i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Like isTerminatorNear but for up to four clear bits; a shorter run of clear bits reaching
     * the end of the array also matches.
     */
    private boolean isPadding(int position) {
        if (position + 1 > bits.getSize()) {
            return false;
        }
        for (int i = 0; i < 4; i++) {
            if (i + position >= bits.getSize()) {
                break;
            }
            if (bits.get(position + i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks that a whole code fits and that readAlphanumeric accepts it: five-bit values 5 to 15,
     * or six-bit values up to 62. Six-bit values 16 to 31 begin with the five-bit values 8 to 15,
     * so the first test already accepts them.
     */
    private boolean canReadAlphanumeric(int position) {
        if (position + 5 > bits.getSize()) {
            return false;
        }

        int value = readBitsAt(position, 5);
        if (value >= 5 && value < 16) {
            return true;
        }
        if (position + 6 > bits.getSize()) {
            return false;
        }

        value = readBitsAt(position, 6);
        return value >= 16 && value < 63;
    }

    /**
     * Applies the same layered test for readExtended: five-bit 5 to 15, then seven-bit 64 to 115,
     * then eight-bit 232 to 252, checking each length against the remaining bits before reading.
     */
    private boolean canReadExtended(int position) {
        if (position + 5 > bits.getSize()) {
            return false;
        }

        int value = readBitsAt(position, 5);
        if (value >= 5 && value < 16) {
            return true;
        }
        if (position + 7 > bits.getSize()) {
            return false;
        }

        value = readBitsAt(position, 7);
        if (value >= 64 && value < 116) {
            return true;
        }
        if (position + 8 > bits.getSize()) {
            return false;
        }

        value = readBitsAt(position, 8);
        return value >= 232 && value < 253;
    }

    /**
     * With seven or more bits left, a pair is readable when any of the first four bits is set,
     * which means the seven-bit value is at least 8. Four clear bits fall through to the padding
     * check in parseNumeric. With fewer than seven bits left, only the four tail bits need to fit.
     */
    private boolean canReadNumeric(int position) {
        if (position + 7 > bits.getSize()) {
            return position + 4 <= bits.getSize();
        }
        for (int i = position; i < position + 3; i++) {
            if (bits.get(i)) {
                return true;
            }
        }
        return bits.get(position + 3);
    }

    /**
     * Appends characters while valid codes follow, returning a finished step with the text so far
     * as soon as a result reports isFnc1. Otherwise it looks for a mode switch: three clear bits
     * move to numeric, and the 00100 pattern moves to extended. If nothing was read and neither
     * pattern matches, the position stays put and parseSegment stops.
     */
    private StepResult parseAlphanumeric() {
        while (canReadAlphanumeric(cursor.getPosition())) {
            CharResult result = readAlphanumeric(cursor.getPosition());
            cursor.setPosition(result.getNextPosition());
            if (result.isFnc1()) {
                return new StepResult(new DecodedSegment(cursor.getPosition(), buffer.toString()), true);
            }
            buffer.append(result.getValue());
        }

        if (isEndMarker(cursor.getPosition())) {
            cursor.incrementPosition(3);
            cursor.setNumeric();
        } else if (isTerminatorNear(cursor.getPosition())) {
            // Clamps the position so that a truncated pattern at the end cannot push it past the
            // array size.
            if (cursor.getPosition() + 5 < bits.getSize()) {
                cursor.incrementPosition(5);
            } else {
                cursor.setPosition(bits.getSize());
            }
            cursor.setExtended();
        }

        return new StepResult();
    }

    /**
     * Loops so that a mode switch made by one parser is picked up on the next pass. It stops on a
     * finished step, or on a pass that consumed no bits, which prevents an endless loop on
     * unreadable data. An unfinished step's segment is returned as is, and decodeSegment accepts
     * null there.
     */
    private DecodedSegment parseSegment() throws FormatException {
        StepResult result;
        do {
            int previousPosition = cursor.getPosition();
            if (cursor.isAlphanumeric()) {
                result = parseAlphanumeric();
                if (result.isFinished()) {
                    break;
                }
            } else if (cursor.isExtended()) {
                result = parseExtended();
                if (result.isFinished()) {
                    break;
                }
            } else {
                result = parseNumeric();
                if (result.isFinished()) {
                    break;
                }
            }
            if (previousPosition == cursor.getPosition() && !result.isFinished()) {
                break;
            }
        } while (true);
        return result.getSegment();
    }

    /**
     * Mirrors parseAlphanumeric for extended codes, except that the 00100 pattern switches back to
     * alphanumeric.
     */
    private StepResult parseExtended() throws FormatException {
        while (canReadExtended(cursor.getPosition())) {
            CharResult result = readExtended(cursor.getPosition());
            cursor.setPosition(result.getNextPosition());
            if (result.isFnc1()) {
                return new StepResult(new DecodedSegment(cursor.getPosition(), buffer.toString()), true);
            }
            buffer.append(result.getValue());
        }

        if (isEndMarker(cursor.getPosition())) {
            cursor.incrementPosition(3);
            cursor.setNumeric();
        } else if (isTerminatorNear(cursor.getPosition())) {
            if (cursor.getPosition() + 5 < bits.getSize()) {
                cursor.incrementPosition(5);
            } else {
                cursor.setPosition(bits.getSize());
            }
            cursor.setAlphanumeric();
        }

        return new StepResult();
    }

    /**
     * Appends digit pairs until a digit reports FNC1. A first-digit FNC1 ends the segment and
     * keeps the second digit as a remaining value, unless the second also reports FNC1. A
     * second-digit FNC1 ends it after the first digit is appended. Four clear bits switch to
     * alphanumeric.
     */
    private StepResult parseNumeric() throws FormatException {
        while (canReadNumeric(cursor.getPosition())) {
            NumericResult result = readNumeric(cursor.getPosition());
            cursor.setPosition(result.getNextPosition());
            if (result.isFirstDigitFnc1()) {
                return new StepResult(result.isSecondDigitFnc1()
                        ? new DecodedSegment(cursor.getPosition(), buffer.toString())
                        : new DecodedSegment(cursor.getPosition(), buffer.toString(), result.getSecondDigit()), true);
            }

            buffer.append(result.getFirstDigit());
            if (result.isSecondDigitFnc1()) {
                return new StepResult(new DecodedSegment(cursor.getPosition(), buffer.toString()), true);
            }
            buffer.append(result.getSecondDigit());
        }

        if (isPadding(cursor.getPosition())) {
            cursor.setAlphanumeric();
            cursor.incrementPosition(4);
        }

        return new StepResult();
    }

    /**
     * Decodes segments one after another, appending each segment's text after
     * SegmentText.parseFields when that result is non-null. A digit left by one segment becomes
     * the next segment's prefix. The loop ends when a segment finishes where it began, and the
     * whole builder is returned, including any text it held beforehand.
     */
    String decode(StringBuilder result, int initialPosition) throws FormatException, ChecksumException {
        String numericPrefix = null;
        int position = initialPosition;
        while (true) {
            DecodedSegment segment = decodeSegment(position, numericPrefix);
            String text = SegmentText.parseFields(segment.getText());
            if (text != null) {
                result.append(text);
            }
            numericPrefix = segment.hasRemainingValue() ? String.valueOf(segment.getRemainingValue()) : null;
            if (position == segment.getNewPosition()) {
                break;
            }
            position = segment.getNewPosition();
        }
        return result.toString();
    }

    /**
     * Starts a fresh segment at initialPosition but keeps the cursor's current mode. The returned
     * segment always carries the cursor's final position and the whole buffer, plus the remaining
     * digit when parseSegment produced one.
     */
    DecodedSegment decodeSegment(int initialPosition, String numericPrefix) throws FormatException {
        buffer.setLength(0);
        if (numericPrefix != null) {
            buffer.append(numericPrefix);
        }
        cursor.setPosition(initialPosition);

        DecodedSegment segment = parseSegment();
        return segment == null || !segment.hasRemainingValue()
                ? new DecodedSegment(cursor.getPosition(), buffer.toString())
                : new DecodedSegment(cursor.getPosition(), buffer.toString(), segment.getRemainingValue());
    }

    int readBitsAt(int start, int length) {
        return readBits(bits, start, length);
    }
}
