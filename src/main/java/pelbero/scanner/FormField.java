/*
 * Holds a piece of text with a start, length and unit, plus an optional CMyFormDlg and code
 * attached later through attachDialog.
 */
package pelbero.scanner;

import com.milerel.kclientlibv60.CMyFormDlg;
import com.milerel.kclientlibv60.CUtil;

public class FormField {
   private String text;
   private int start;
   private int length = 0;
   private String unit;
   /**
    * Stays -2, and dialog stays null, until attachDialog is called.
    */
   private int dialogCode = -2;
   private CMyFormDlg dialog = null;

   public FormField(String text, int start, int length, String unit) {
      this.text = text;
      this.start = start;
      this.length = length;
      this.unit = unit;
   }

   public int getLength() {
      return this.length;
   }

   public String getUnit() {
      return this.unit;
   }

   public int getDialogCode() {
      return this.dialogCode;
   }

   public CMyFormDlg getDialog() {
      return this.dialog;
   }

   public int getStart() {
      return this.start;
   }

   public String getText() {
      return this.text;
   }

   public String getTrimmedText() {
      // One trailing period is dropped by asking CUtil.leftChars for one character fewer; for
      // example "Total." with length 6 asks for 5. A null text throws here.
      if (this.text.endsWith(".")) {
         String value = this.text;
         int textLength = value.length();
         value = CUtil.leftChars(value, textLength - 1);
         return value;
      } else {
         return this.text;
      }
   }

   public void attachDialog(CMyFormDlg dialog, int dialogCode) {
      this.dialog = dialog;
      this.dialogCode = dialogCode;
   }
}
