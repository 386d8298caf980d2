/*
 * Draws a Code 39 barcode onto an Android canvas, widening the character set to full ASCII by
 * turning characters outside the basic symbol set into two-symbol pairs. draw walks the inherited
 * data string, asks fillCodes for one or two symbol characters per input character, turns each
 * into a ten-letter narrow/wide pattern with getPattern, and paints it with drawPattern. The '*'
 * symbol frames the run at both ends. drawPattern advances originX after every bar or space, so
 * consecutive symbols land side by side from wherever originX started. measure counts the symbols
 * draw would emit for a string without drawing anything.
 */
package com.milerel.kclientlibv60;

import android.graphics.Color;
import android.graphics.Rect;

import pelbero.scanner.IntHolder;

public class Code39Barcode extends BarcodeRenderer {

    public Code39Barcode() {
        this.encodingType = 3;
    }

        /*
        ****************************************************************
        ' fillCodes
        '
        ' Input: ch          byte. The character to encode.
        ' Output: code1      byte. First code of the character.
        '         code2      byte. Second code of the character.
        '                          Equals to -1 if not needed.
        '
        ' Map to the list of characters available in the Code 3of9
        ' set. Since some of the characters are not used, a
        ' special numbering had to be devised.
        ' Passes updated values back to calling subroutine
        '*****************************************************************
        */
    static void fillCodes(int ch, IntHolder code1, IntHolder code2)
    {
        // Every code value written below is a character code that draw casts to char and hands to
        // getPattern: 36, 37, 43 and 47 are '$', '%', '+' and '/', the shift symbols, and 65 to 90
        // are 'A' to 'Z'. A ch with no case (above 127 or negative) leaves both holders untouched,
        // so callers preset them; draw presets code1 to 0, which getPattern maps to an empty
        // pattern, so nothing is drawn for it.
        switch (ch) {
            // Control characters become a shift symbol plus a letter: 1 to 26 pair '$' with 'A' to
            // 'Z' (ch 3 gives '$','C'), while 0 and 27 to 31 use '%' with 'U' and 'A' to 'E'.
            case 0:
                code1.value = 37;
                code2.value = 85;
                break;
            case 1:
                code1.value = 36;
                code2.value = 65;
                break;
            case 2:
                code1.value = 36;
                code2.value = 66;
                break;
            case 3:
                code1.value = 36;
                code2.value = 67;
                break;
            case 4:
                code1.value = 36;
                code2.value = 68;
                break;
            case 5:
                code1.value = 36;
                code2.value = 69;
                break;
            case 6:
                code1.value = 36;
                code2.value = 70;
                break;
            case 7:
                code1.value = 36;
                code2.value = 71;
                break;
            case 8:
                code1.value = 36;
                code2.value = 72;
                break;
            case 9:
                code1.value = 36;
                code2.value = 73;
                break;
            case 10:
                code1.value = 36;
                code2.value = 74;
                break;
            case 11:
                code1.value = 36;
                code2.value = 75;
                break;
            case 12:
                code1.value = 36;
                code2.value = 76;
                break;
            case 13:
                code1.value = 36;
                code2.value = 77;
                break;
            case 14:
                code1.value = 36;
                code2.value = 78;
                break;
            case 15:
                code1.value = 36;
                code2.value = 79;
                break;
            case 16:
                code1.value = 36;
                code2.value = 80;
                break;
            case 17:
                code1.value = 36;
                code2.value = 81;
                break;
            case 18:
                code1.value = 36;
                code2.value = 82;
                break;
            case 19:
                code1.value = 36;
                code2.value = 83;
                break;
            case 20:
                code1.value = 36;
                code2.value = 84;
                break;
            case 21:
                code1.value = 36;
                code2.value = 85;
                break;
            case 22:
                code1.value = 36;
                code2.value = 86;
                break;
            case 23:
                code1.value = 36;
                code2.value = 87;
                break;
            case 24:
                code1.value = 36;
                code2.value = 88;
                break;
            case 25:
                code1.value = 36;
                code2.value = 89;
                break;
            case 26:
                code1.value = 36;
                code2.value = 90;
                break;
            case 27:
                code1.value = 37;
                code2.value = 65;
                break;
            case 28:
                code1.value = 37;
                code2.value = 66;
                break;
            case 29:
                code1.value = 37;
                code2.value = 67;
                break;
            case 30:
                code1.value = 37;
                code2.value = 68;
                break;
            case 31:
                code1.value = 37;
                code2.value = 69;
                break;
            // Space, '-', '.', the digits and the capital letters are symbols of their own, so
            // they map to themselves and code2 is -1, meaning a single symbol.
            case 32: // Space
                code1.value = 32;
                code2.value = -1;
                break;
            // Punctuation from '!' to ',' is '/' followed by a letter counting up from 'A', so '!'
            // becomes '/','A' and ',' becomes '/','L'.
            case 33:  // !
                code1.value = 47;
                code2.value = 65;
                break;
            case 34:  // "
                code1.value = 47;
                code2.value = 66;
                break;
            case 35:  // #
                code1.value = 47;
                code2.value = 67;
                break;
            // '$', '%' and '+' serve as shift symbols in this scheme, so as data they are written
            // as '/' pairs too ('$' gives '/','D') rather than as their own single symbol.
            case 36:  // $
                code1.value = 47;
                code2.value = 68;
                break;
            case 37:  // %
                code1.value = 47;
                code2.value = 69;
                break;
            case 38:  // &
                code1.value = 47;
                code2.value = 70;
                break;
            case 39:  // '
                code1.value = 47;
                code2.value = 71;
                break;
            case 40:  // (
                code1.value = 47;
                code2.value = 72;
                break;
            case 41:  // )
                code1.value = 47;
                code2.value = 73;
                break;
            // '*' is not emitted as itself because draw uses that symbol as start and stop; a '*'
            // in the data becomes '/','J' instead.
            case 42:  // *
                code1.value = 47;
                code2.value = 74;
                break;
            case 43:  // +
                code1.value = 47;
                code2.value = 75;
                break;
            case 44:  // ,
                code1.value = 47;
                code2.value = 76;
                break;
            case 45:  // -
                code1.value = 45;
                code2.value = -1;
                break;
            case 46:  // .
                code1.value = 46;
                code2.value = -1;
                break;
            // A literal slash is itself the shift symbol, so it is written as the pair '/','O'.
            case 47:  // /
                code1.value = 47;
                code2.value = 79;
                break;
            case 48:  // 0
                code1.value = 48;
                code2.value = -1;
                break;
            case 49:  // 1
                code1.value = 49;
                code2.value = -1;
                break;
            case 50:  // 2
                code1.value = 50;
                code2.value = -1;
                break;
            case 51:  // 3
                code1.value = 51;
                code2.value = -1;
                break;
            case 52:  // 4
                code1.value = 52;
                code2.value = -1;
                break;
            case 53:  // 5
                code1.value = 53;
                code2.value = -1;
                break;
            case 54:  // 6
                code1.value = 54;
                code2.value = -1;
                break;
            case 55:  // 7
                code1.value = 55;
                code2.value = -1;
                break;
            case 56:  // 8
                code1.value = 56;
                code2.value = -1;
                break;
            case 57:  // 9
                code1.value = 57;
                code2.value = -1;
                break;
            // ':' ends the '/' run with '/','Z'; the characters ';' to '?' that follow switch to
            // '%' with 'F' to 'J'.
            case 58:  // :
                code1.value = 47;
                code2.value = 90;
                break;
            case 59:  // ;
                code1.value = 37;
                code2.value = 70;
                break;
            case 60:  // <
                code1.value = 37;
                code2.value = 71;
                break;
            case 61:  // =
                code1.value = 37;
                code2.value = 72;
                break;
            case 62:  // >
                code1.value = 37;
                code2.value = 73;
                break;
            case 63:  // ?
                code1.value = 37;
                code2.value = 74;
                break;
            // '@' and '`' take '%','V' and '%','W', outside the letter runs of their neighbours.
            case 64:  // @
                code1.value = 37;
                code2.value = 86;
                break;
            case 65:  // A
                code1.value = 65;
                code2.value = -1;
                break;
            case 66:  // B
                code1.value = 66;
                code2.value = -1;
                break;
            case 67:  // C
                code1.value = 67;
                code2.value = -1;
                break;
            case 68:  // D
                code1.value = 68;
                code2.value = -1;
                break;
            case 69:  // E
                code1.value = 69;
                code2.value = -1;
                break;
            case 70:  // F
                code1.value = 70;
                code2.value = -1;
                break;
            case 71:  // G
                code1.value = 71;
                code2.value = -1;
                break;
            case 72:  // H
                code1.value = 72;
                code2.value = -1;
                break;
            case 73:  // I
                code1.value = 73;
                code2.value = -1;
                break;
            case 74:  // J
                code1.value = 74;
                code2.value = -1;
                break;
            case 75:  // K
                code1.value = 75;
                code2.value = -1;
                break;
            case 76:  // L
                code1.value = 76;
                code2.value = -1;
                break;
            case 77:  // M
                code1.value = 77;
                code2.value = -1;
                break;
            case 78:  // N
                code1.value = 78;
                code2.value = -1;
                break;
            case 79:  // O
                code1.value = 79;
                code2.value = -1;
                break;
            case 80:  // P
                code1.value = 80;
                code2.value = -1;
                break;
            case 81:  // Q
                code1.value = 81;
                code2.value = -1;
                break;
            case 82:  // R
                code1.value = 82;
                code2.value = -1;
                break;
            case 83:  // S
                code1.value = 83;
                code2.value = -1;
                break;
            case 84:  // T
                code1.value = 84;
                code2.value = -1;
                break;
            case 85:  // U
                code1.value = 85;
                code2.value = -1;
                break;
            case 86:  // V
                code1.value = 86;
                code2.value = -1;
                break;
            case 87:  // W
                code1.value = 87;
                code2.value = -1;
                break;
            case 88:  // X
                code1.value = 88;
                code2.value = -1;
                break;
            case 89:  // Y
                code1.value = 89;
                code2.value = -1;
                break;
            case 90:  // Z
                code1.value = 90;
                code2.value = -1;
                break;
            // '[' to '_' continue the '%' run with 'K' to 'O'.
            case 91:  // [
                code1.value = 37;
                code2.value = 75;
                break;
            case 92:  // \
                code1.value = 37;
                code2.value = 76;
                break;
            case 93:  // ]
                code1.value = 37;
                code2.value = 77;
                break;
            case 94:  // ^
                code1.value = 37;
                code2.value = 78;
                break;
            case 95:  // _
                code1.value = 37;
                code2.value = 79;
                break;
            case 96:  // `
                code1.value = 37;
                code2.value = 87;
                break;
            // Lowercase letters use '+' followed by the matching capital, so code2 is always ch
            // minus 32: 'a' (97) gives '+' (43) and 'A' (65), and 'q' (113) gives '+' and 'Q'
            // (81).
            case 97:  // a
                code1.value = 43;
                code2.value = 65;
                break;
            case 98:  // b
                code1.value = 43;
                code2.value = 66;
                break;
            case 99:  // c
                code1.value = 43;
                code2.value = 67;
                break;
            case 100:  // d
                code1.value = 43;
                code2.value = 68;
                break;
            case 101:  // e
                code1.value = 43;
                code2.value = 69;
                break;
            case 102:  // f
                code1.value = 43;
                code2.value = 70;
                break;
            case 103:  // g
                code1.value = 43;
                code2.value = 71;
                break;
            case 104:  // h
                code1.value = 43;
                code2.value = 72;
                break;
            case 105:  // i
                code1.value = 43;
                code2.value = 73;
                break;
            case 106:  // j
                code1.value = 43;
                code2.value = 74;
                break;
            case 107:  // k
                code1.value = 43;
                code2.value = 75;
                break;
            case 108:  // l
                code1.value = 43;
                code2.value = 76;
                break;
            case 109:  // m
                code1.value = 43;
                code2.value = 77;
                break;
            case 110:  // n
                code1.value = 43;
                code2.value = 78;
                break;
            case 111:  // o
                code1.value = 43;
                code2.value = 79;
                break;
            case 112:  // p
                code1.value = 43;
                code2.value = 80;
                break;
            case 113:  // q
                code1.value = 43;
                code2.value = 81;
                break;
            case 114:  // r
                code1.value = 43;
                code2.value = 82;
                break;
            case 115:  // s
                code1.value = 43;
                code2.value = 83;
                break;
            case 116:  // t
                code1.value = 43;
                code2.value = 84;
                break;
            case 117:  // u
                code1.value = 43;
                code2.value = 85;
                break;
            case 118:  // v
                code1.value = 43;
                code2.value = 86;
                break;
            case 119:  // w
                code1.value = 43;
                code2.value = 87;
                break;
            case 120:  // x
                code1.value = 43;
                code2.value = 88;
                break;
            case 121:  // y
                code1.value = 43;
                code2.value = 89;
                break;
            case 122:  // z
                code1.value = 43;
                code2.value = 90;
                break;
            // '{' to DEL finish the '%' run with 'P' to 'T'.
            case 123:  // {
                code1.value = 37;
                code2.value = 80;
                break;
            case 124:  // |
                code1.value = 37;
                code2.value = 81;
                break;
            case 125:  // }
                code1.value = 37;
                code2.value = 82;
                break;
            case 126:  // ~
                code1.value = 37;
                code2.value = 83;
                break;
            case 127:  // DEL
                code1.value = 37;
                code2.value = 84;
                break;

        } // switch

    }

    /**
     * Counts symbols, not pixels: one for the start '*', one per input character, one more when
     * fillCodes reports a second symbol, and one for the stop '*'. For "Ab" that is 1 + 1 + 2 + 1
     * = 5, matching the five getPattern calls draw makes for the same text; an empty string yields
     * 2.
     */
    static int measure(String codeString)
    {
        IntHolder code1 = new IntHolder(0);
        IntHolder code2 = new IntHolder(0);
        int i, length;

        length = 1;
        for (i=0; i<codeString.length(); i++) {
            // Resetting code2 each pass means a character fillCodes leaves untouched counts as one
            // symbol instead of inheriting the previous character's pair.
            code2.value = -1;
            fillCodes(codeString.charAt(i), code1, code2);
            length++;
            if (code2.value != -1)
                length++;
        }
        length++;

        return length;
    }

    /**
     * Paints the whole barcode from the current originX: start symbol, the one or two symbols per
     * data character, then the stop symbol. Module widths, height and originY are read from the
     * renderer fields as they stand when drawPattern runs.
     */
    void draw()
    {
        String startCode, code1, code2, stopCode;
        IntHolder intOne = new IntHolder(0);
        IntHolder intTwo = new IntHolder(0);
        int i;

        // Start and stop go through the same getPattern/drawPattern path as the data, so they get
        // the same module widths and trailing white gap.
        startCode = getPattern('*');
        drawPattern(startCode);

        for (i=0; i<data.length(); i++) {
            // Both holders are preset each pass: intOne at 0 makes an unmapped character draw
            // nothing, since getPattern of char 0 is empty, and intTwo at -1 stops the previous
            // character's second symbol from being drawn again.
            intOne.value = 0;
            intTwo.value = -1;
            fillCodes(data.charAt(i), intOne, intTwo);

            // The codes are character codes, so the cast yields the symbol getPattern switches on;
            // 43 becomes '+'.
            code1 = getPattern((char)intOne.value);
            drawPattern(code1);

            if (intTwo.value != -1) {
                code2 = getPattern((char)intTwo.value);
                drawPattern(code2);
            }
        }

        stopCode = getPattern('*');
        drawPattern(stopCode);
    }

    /**
     * Paints one symbol element by element, each element height pixels tall from originY. 'n'
     * means moduleWidth and any other letter wideModuleWidth; even positions are black bars and
     * odd positions white spaces. With moduleWidth 1 and wideModuleWidth 3, "nnnwwnwnnn" (seven
     * narrow, three wide) spans 7 + 9 = 16 pixels and leaves originX 16 further right.
     */
    void drawPattern(String pattern)
    {
        int i, width;
        char ch;

        // Loop through this character in pattern.
        for (i=0; i<pattern.length(); i++) {
            ch = pattern.charAt(i);
            width = (ch == 'n') ? this.moduleWidth : this.wideModuleWidth;

            // Black for lines, White for empty spaces.
            int color = (i % 2 == 0) ? Color.BLACK : Color.WHITE;

            paint.setColor(color);
            // Spaces are filled white rather than skipped, so whatever was on the canvas under the
            // barcode is covered.
            canvas.drawRect(new Rect(originX, originY, originX+width, originY+height), paint);

            // Advance to the next bar position.
            originX += width;
        }
    }

    /**
     * Returns the ten-letter pattern for one symbol: nine elements alternating bar and space,
     * starting with a bar, and a final 'n' at an odd position that drawPattern paints as a narrow
     * white gap between symbols. Only the 44 symbols listed have patterns; any other char,
     * including 0 and lowercase letters, returns "", so drawPattern draws nothing and originX
     * stays put.
     */
    String getPattern(char symbol)
    {
        String result;
        switch(symbol){
            case '0':
                result = "nnnwwnwnnn";
                break;
            case '1':
                result = "wnnwnnnnwn";
                break;
            case '2':
                result = "nnwwnnnnwn";
                break;
            case '3':
                result = "wnwwnnnnnn";
                break;
            case '4':
                result = "nnnwwnnnwn";
                break;
            case '5':
                result = "wnnwwnnnnn";
                break;
            case '6':
                result = "nnwwwnnnnn";
                break;
            case '7':
                result = "nnnwnnwnwn";
                break;
            case '8':
                result = "wnnwnnwnnn";
                break;
            case '9':
                result = "nnwwnnwnnn";
                break;
            case 'A':
                result = "wnnnnwnnwn";
                break;
            case 'B':
                result =  "nnwnnwnnwn";
                break;
            case 'C':
                result =  "wnwnnwnnnn";
                break;
            case 'D':
                result =  "nnnnwwnnwn";
                break;
            case 'E':
                result =  "wnnnwwnnnn";
                break;
            case 'F':
                result =  "nnwnwwnnnn";
                break;
            case 'G':
                result =  "nnnnnwwnwn";
                break;
            case 'H':
                result =  "wnnnnwwnnn";
                break;
            case 'I':
                result =  "nnwnnwwnnn";
                break;
            case 'J':
                result =  "nnnnwwwnnn";
                break;
            case 'K':
                result =  "wnnnnnnwwn";
                break;
            case 'L':
                result =  "nnwnnnnwwn";
                break;
            case 'M':
                result =  "wnwnnnnwnn";
                break;
            case 'N':
                result =  "nnnnwnnwwn";
                break;
            case 'O':
                result =  "wnnnwnnwnn";
                break;
            case 'P':
                result =  "nnwnwnnwnn";
                break;
            case 'Q':
                result =  "nnnnnnwwwn";
                break;
            case 'R':
                result =  "wnnnnnwwnn";
                break;
            case 'S':
                result =  "nnwnnnwwnn";
                break;
            case 'T':
                result =  "nnnnwnwwnn";
                break;
            case 'U':
                result =  "wwnnnnnnwn";
                break;
            case 'V':
                result =  "nwwnnnnnwn";
                break;
            case 'W':
                result =  "wwwnnnnnnn";
                break;
            case 'X':
                result =  "nwnnwnnnwn";
                break;
            case 'Y':
                result =  "wwnnwnnnnn";
                break;
            case 'Z':
                result =  "nwwnwnnnnn";
                break;
            case '-':
                result =  "nwnnnnwnwn";
                break;
            case '.':
                result =  "wwnnnnwnnn";
                break;
            case ' ':
                result =  "nwwnnnwnnn";
                break;
            case '$':
                result =  "nwnwnwnnnn";
                break;
            case '/':
                result =  "nwnwnnnwnn";
                break;
            case '+':
                result =  "nwnnnwnwnn";
                break;
            case '%':
                result =  "nnnwnwnwnn";
                break;
            // This is the frame symbol that draw places at both ends.
            case '*':
                result =  "nwnnwnwnnn";
                break;
            default:
                result = "";
                break;
        }

        return result;
    }
}
