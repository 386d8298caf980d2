/*
 * Holds a fixed table of 162 GS1 application identifiers with, for each, a numeric flag and
 * minimum and maximum value lengths, kept in four parallel arrays that share one index. The
 * constructor fills the table in one fixed order. findIndex maps an identifier string to its
 * index, readEntry copies that entry's flag and lengths into holders, and buildElement uses both
 * to append a value to an identifier, padding or cutting the value to the entry's length range.
 * Identifiers ending in Y take a decimal count that is written into the id and used to format the
 * value.
 */
package com.milerel.kclientlibv60;

import pelbero.scanner.IntHolder;

public class GS1ApplicationIdentifiers
{
  /**
   * Index i of all four arrays describes the same identifier; adding or removing an entry means
   * editing every array at the same position, the array sizes and entryCount together.
   */
  String[] identifiers = new String[162];
  int[] minLengths = new int[162];
  int[] maxLengths = new int[162];
  boolean[] numericFlags = new boolean[162];
  char separator;
  /**
   * Number of entries searched by findIndex and accepted by readEntry; set to the full array
   * length of 162.
   */
  int entryCount;

  public GS1ApplicationIdentifiers(char separator)
  {
    super();
    this.separator = separator;
    if (this.separator <= 0 || this.separator >= 256)
      this.separator = (char)0x1d; // "<GS>"
    int i = 0;
    entryCount = 162;
    // The first 25 entries run from "00" to "30"; every array below follows the same layout of 25
    // single entries, 60 loop entries and 77 single entries, for 162 in all.
    identifiers[i++] = ("00");
    identifiers[i++] = ("01");
    identifiers[i++] = ("02");
    identifiers[i++] = ("10");
    identifiers[i++] = ("11");
    identifiers[i++] = ("12");
    identifiers[i++] = ("13");
    identifiers[i++] = ("15");
    identifiers[i++] = ("16");
    identifiers[i++] = ("17");
    identifiers[i++] = ("20");
    identifiers[i++] = ("21");
    identifiers[i++] = ("22");
    identifiers[i++] = ("235");
    identifiers[i++] = ("240");
    identifiers[i++] = ("241");
    identifiers[i++] = ("242");
    identifiers[i++] = ("243");
    identifiers[i++] = ("250");
    identifiers[i++] = ("251");
    identifiers[i++] = ("252");
    identifiers[i++] = ("253");
    identifiers[i++] = ("254");
    identifiers[i++] = ("255");
    identifiers[i++] = ("30");
    // Adds one id per n from 10 to 69, each "3" followed by n as text, at indexes 25 to 84.
    for (int n = 10; n < 70; n++)
      identifiers[i++] = "3" + CUtil.intToString(n);
    identifiers[i++] = "37";
    identifiers[i++] = "390";
    identifiers[i++] = "391";
    identifiers[i++] = "392";
    identifiers[i++] = "393";
    identifiers[i++] = "400";
    identifiers[i++] = "401";
    identifiers[i++] = "402";
    identifiers[i++] = "403";
    identifiers[i++] = "410";
    identifiers[i++] = "411";
    identifiers[i++] = "412";
    identifiers[i++] = "413";
    identifiers[i++] = "414";
    identifiers[i++] = "415";
    identifiers[i++] = "416";
    identifiers[i++] = "420";
    identifiers[i++] = "421";
    identifiers[i++] = "422";
    identifiers[i++] = "423";
    identifiers[i++] = "424";
    identifiers[i++] = "425";
    identifiers[i++] = "426";
    identifiers[i++] = "427";
    identifiers[i++] = "7001";
    identifiers[i++] = "7002";
    identifiers[i++] = "7003";
    identifiers[i++] = "7004";
    identifiers[i++] = "7005";
    identifiers[i++] = "7006";
    identifiers[i++] = "7007";
    identifiers[i++] = "7008";
    identifiers[i++] = "7009";
    identifiers[i++] = "7010";
    identifiers[i++] = "7020";
    identifiers[i++] = "7021";
    identifiers[i++] = "7022";
    identifiers[i++] = "7023";
    identifiers[i++] = "703";
    identifiers[i++] = "710";
    identifiers[i++] = "711";
    identifiers[i++] = "712";
    identifiers[i++] = "713";
    identifiers[i++] = "714";
    identifiers[i++] = "8001";
    identifiers[i++] = "8002";
    identifiers[i++] = "8003";
    identifiers[i++] = "8004";
    identifiers[i++] = "8005";
    identifiers[i++] = "8006";
    identifiers[i++] = "8007";
    identifiers[i++] = "8008";
    identifiers[i++] = "8010";
    identifiers[i++] = "8011";
    identifiers[i++] = "8012";
    identifiers[i++] = "8013";
    identifiers[i++] = "8017";
    identifiers[i++] = "8018";
    identifiers[i++] = "8019";
    identifiers[i++] = "8020";
    identifiers[i++] = "8100";
    identifiers[i++] = "8101";
    identifiers[i++] = "8102";
    identifiers[i++] = "8110";
    identifiers[i++] = "8111";
    identifiers[i++] = "8112";
    identifiers[i++] = "8200";
    identifiers[i++] = "90";
    identifiers[i++] = "91";
    identifiers[i++] = "92";
    identifiers[i++] = "93";
    identifiers[i++] = "94";
    identifiers[i++] = "95";
    identifiers[i++] = "96";
    identifiers[i++] = "97";
    identifiers[i++] = "98";
    // The last assignment has no increment, so "99" lands at index 161, the final slot.
    identifiers[i] = "99";
  // Restarting at 0 lines the flags up with the identifiers just written.
  i = 0;
  // Each flag is copied into isNumeric by readEntry; buildElement reads it only when deciding the
  // valid flag.
  numericFlags[i++] = true;
  numericFlags[i++] = true;
  numericFlags[i++] = true;
  numericFlags[i++] = false;
  numericFlags[i++] = true;
  numericFlags[i++] = true;
  numericFlags[i++] = true;
  numericFlags[i++] = true;
  numericFlags[i++] = true;
  numericFlags[i++] = true;
  numericFlags[i++] = true;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = true;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  // Covers the 60 loop-built identifiers at indexes 25 to 84, all flagged true.
  for (int n = 10; n < 70; n++)
    numericFlags[i++] = true;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = true;
  numericFlags[i++] = false;
  numericFlags[i++] = true;
  numericFlags[i++] = true;
  numericFlags[i++] = true;
  numericFlags[i++] = true;
  numericFlags[i++] = true;
  numericFlags[i++] = true;
  numericFlags[i++] = true;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = true;
  numericFlags[i++] = false;
  numericFlags[i++] = true;
  numericFlags[i++] = true;
  numericFlags[i++] = true;
  numericFlags[i++] = false;
  numericFlags[i++] = true;
  numericFlags[i++] = false;
  numericFlags[i++] = true;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = true;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = true;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = true;
  numericFlags[i++] = true;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = true;
  numericFlags[i++] = true;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = true;
  numericFlags[i++] = true;
  numericFlags[i++] = true;
  numericFlags[i++] = false;
  numericFlags[i++] = true;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i++] = false;
  numericFlags[i] = false;
  i = 0;
  // Upper bound on the value length; buildElement keeps only the last maxLengths characters of a
  // longer value, e.g. 18 for "00" at index 0.
  maxLengths[i++] = 18;
  maxLengths[i++] = 14;
  maxLengths[i++] = 14;
  maxLengths[i++] = 20;
  maxLengths[i++] = 6;
  maxLengths[i++] = 6;
  maxLengths[i++] = 6;
  maxLengths[i++] = 6;
  maxLengths[i++] = 6;
  maxLengths[i++] = 6;
  maxLengths[i++] = 2;
  maxLengths[i++] = 20;
  maxLengths[i++] = 29;
  maxLengths[i++] = 28;
  maxLengths[i++] = 30;
  maxLengths[i++] = 30;
  maxLengths[i++] = 6;
  maxLengths[i++] = 20;
  maxLengths[i++] = 30;
  maxLengths[i++] = 30;
  maxLengths[i++] = 27;
  maxLengths[i++] = 30;
  maxLengths[i++] = 20;
  maxLengths[i++] = 25;
  maxLengths[i++] = 8;
  // All 60 loop-built identifiers allow at most 6 characters.
  for (int n = 10; n < 70; n++)
    maxLengths[i++] = 6;
  maxLengths[i++] = 8;
  maxLengths[i++] = 15;
  maxLengths[i++] = 18;
  maxLengths[i++] = 15;
  maxLengths[i++] = 18;
  maxLengths[i++] = 30;
  maxLengths[i++] = 30;
  maxLengths[i++] = 17;
  maxLengths[i++] = 30;
  maxLengths[i++] = 13;
  maxLengths[i++] = 13;
  maxLengths[i++] = 13;
  maxLengths[i++] = 13;
  maxLengths[i++] = 13;
  maxLengths[i++] = 13;
  maxLengths[i++] = 13;
  maxLengths[i++] = 20;
  maxLengths[i++] = 12;
  maxLengths[i++] = 3;
  maxLengths[i++] = 12;
  maxLengths[i++] = 3;
  maxLengths[i++] = 3;
  maxLengths[i++] = 3;
  maxLengths[i++] = 3;
  maxLengths[i++] = 13;
  maxLengths[i++] = 30;
  maxLengths[i++] = 10;
  maxLengths[i++] = 4;
  maxLengths[i++] = 12;
  maxLengths[i++] = 6;
  maxLengths[i++] = 12;
  maxLengths[i++] = 3;
  maxLengths[i++] = 10;
  maxLengths[i++] = 2;
  maxLengths[i++] = 20;
  maxLengths[i++] = 20;
  maxLengths[i++] = 20;
  maxLengths[i++] = 30;
  maxLengths[i++] = 30;
  maxLengths[i++] = 20;
  maxLengths[i++] = 20;
  maxLengths[i++] = 20;
  maxLengths[i++] = 20;
  maxLengths[i++] = 20;
  maxLengths[i++] = 14;
  maxLengths[i++] = 20;
  maxLengths[i++] = 30;
  maxLengths[i++] = 30;
  maxLengths[i++] = 6;
  maxLengths[i++] = 18;
  maxLengths[i++] = 30;
  maxLengths[i++] = 12;
  maxLengths[i++] = 30;
  maxLengths[i++] = 12;
  maxLengths[i++] = 20;
  maxLengths[i++] = 30;
  maxLengths[i++] = 18;
  maxLengths[i++] = 18;
  maxLengths[i++] = 10;
  maxLengths[i++] = 25;
  maxLengths[i++] = 6;
  maxLengths[i++] = 10;
  maxLengths[i++] = 2;
  maxLengths[i++] = 70;
  maxLengths[i++] = 4;
  maxLengths[i++] = 70;
  maxLengths[i++] = 70;
  maxLengths[i++] = 30;
  maxLengths[i++] = 90;
  maxLengths[i++] = 90;
  maxLengths[i++] = 90;
  maxLengths[i++] = 90;
  maxLengths[i++] = 90;
  maxLengths[i++] = 90;
  maxLengths[i++] = 90;
  maxLengths[i++] = 90;
  maxLengths[i] = 90;
  i = 0;
  // Where the minimum equals the maximum the value has one fixed length, e.g. 18 and 18 for "00"
  // or 6 and 6 for "11"; a minimum of 1 allows any length up to the maximum.
  minLengths[i++] = 18;
  minLengths[i++] = 14;
  minLengths[i++] = 14;
  minLengths[i++] = 1;
  minLengths[i++] = 6;
  minLengths[i++] = 6;
  minLengths[i++] = 6;
  minLengths[i++] = 6;
  minLengths[i++] = 6;
  minLengths[i++] = 6;
  minLengths[i++] = 2;
  minLengths[i++] = 1;
  minLengths[i++] = 1;
  minLengths[i++] = 1;
  minLengths[i++] = 1;
  minLengths[i++] = 1;
  minLengths[i++] = 1;
  minLengths[i++] = 1;
  minLengths[i++] = 1;
  minLengths[i++] = 1;
  minLengths[i++] = 27;
  minLengths[i++] = 13;
  minLengths[i++] = 1;
  minLengths[i++] = 13;
  minLengths[i++] = 1;
  // The loop-built identifiers also require at least 6 characters, so their values are always
  // exactly 6 long.
  for (int n = 10; n < 70; n++)
    minLengths[i++] = 6;
  minLengths[i++] = 1;
  minLengths[i++] = 1;
  minLengths[i++] = 4;
  minLengths[i++] = 1;
  minLengths[i++] = 4;
  minLengths[i++] = 1;
  minLengths[i++] = 1;
  minLengths[i++] = 17;
  minLengths[i++] = 1;
  minLengths[i++] = 13;
  minLengths[i++] = 13;
  minLengths[i++] = 13;
  minLengths[i++] = 13;
  minLengths[i++] = 13;
  minLengths[i++] = 13;
  minLengths[i++] = 13;
  minLengths[i++] = 1;
  minLengths[i++] = 4;
  minLengths[i++] = 3;
  minLengths[i++] = 4;
  minLengths[i++] = 3;
  minLengths[i++] = 3;
  minLengths[i++] = 3;
  minLengths[i++] = 1;
  minLengths[i++] = 13;
  minLengths[i++] = 1;
  minLengths[i++] = 10;
  minLengths[i++] = 1;
  minLengths[i++] = 1;
  minLengths[i++] = 6;
  minLengths[i++] = 6;
  minLengths[i++] = 1;
  minLengths[i++] = 1;
  minLengths[i++] = 1;
  minLengths[i++] = 1;
  minLengths[i++] = 1;
  minLengths[i++] = 1;
  minLengths[i++] = 1;
  minLengths[i++] = 4;
  minLengths[i++] = 1;
  minLengths[i++] = 1;
  minLengths[i++] = 1;
  minLengths[i++] = 1;
  minLengths[i++] = 1;
  minLengths[i++] = 14;
  minLengths[i++] = 1;
  minLengths[i++] = 15;
  minLengths[i++] = 1;
  minLengths[i++] = 6;
  minLengths[i++] = 18;
  minLengths[i++] = 1;
  minLengths[i++] = 9;
  minLengths[i++] = 1;
  minLengths[i++] = 1;
  minLengths[i++] = 1;
  minLengths[i++] = 1;
  minLengths[i++] = 18;
  minLengths[i++] = 18;
  minLengths[i++] = 1;
  minLengths[i++] = 1;
  minLengths[i++] = 6;
  minLengths[i++] = 10;
  minLengths[i++] = 2;
  minLengths[i++] = 1;
  minLengths[i++] = 4;
  minLengths[i++] = 1;
  minLengths[i++] = 1;
  minLengths[i++] = 1;
  minLengths[i++] = 1;
  minLengths[i++] = 1;
  minLengths[i++] = 1;
  minLengths[i++] = 1;
  minLengths[i++] = 1;
  minLengths[i++] = 1;
  minLengths[i++] = 1;
  minLengths[i++] = 1;
  minLengths[i] = 1;
  }

  /**
   * Returns the identifier followed by its fitted value, or "" for an unknown identifier, and
   * reports through valid.flag whether the entry is non-numeric with a value shorter or longer
   * than its maximum.
   */
  String buildElement( String id, String value, int yCount, BooleanValue valid )
  {
  int apIndex;
// Upper-casing lets a lower-case "y" suffix and any letters in the id match the table, whose
// lookup is case-sensitive.
String actualID = id.toUpperCase();
// an id ending in "Y" is looked up by its first three characters; Y is replaced by the decimal count
if (actualID.endsWith("Y"))
  apIndex = findIndex(CUtil.leftChars(actualID, 3));
else
  apIndex = findIndex(actualID);
// An unknown identifier returns before valid is written, so the caller's flag keeps its previous
// value.
if (apIndex < 0)
  return "";
IntHolder minLen = new IntHolder(0), maxLen = new IntHolder(0);
BooleanValue isNumeric = new BooleanValue(false);
readEntry(apIndex, isNumeric, minLen, maxLen);
String result = "";
if (actualID.endsWith("Y"))
  {
  // For Y identifiers the value is parsed as a number, formatted with yCount decimals and has its
  // decimal point removed, so the digits carry the count of decimals implied by the id.
  double d = CUtil.StringToDouble(value);
  value = CUtil.formatDoubleFixed(d, 18, yCount, true);
  value = value.replace(".", "");
  if (value.length() > maxLen.value)
    value = CUtil.rightChars(value, maxLen.value);
  // Example: "310Y" is looked up as "310" (index 25) and, with yCount 3, becomes "3103" in the
  // result.
  actualID = actualID.replace("Y", CUtil.intToString(yCount));
  }
// Example: for "11" (minimum and maximum 6), the value "2412310" keeps its last six characters
// "412310"; a shorter value goes through padNumericString up to the minimum.
if (value.length() < minLen.value)
  value = CUtil.padNumericString(value, minLen.value);
else if (value.length() > maxLen.value)
  value = CUtil.rightChars(value, maxLen.value);
valid.flag = false;
if (!isNumeric.flag && value.length() != maxLen.value)
  valid.flag = true;
result = actualID;
result += value;
return result;
}

  /**
   * Linear search over the first entryCount ids with exact, case-sensitive comparison; returns the
   * first match or -1.
   */
  int findIndex(String id)
{
int result = -1;
for (int i=0; i<entryCount; i++)
{
if (id.equals(identifiers[i]))
  {
result = i;
  break;
  }
}
return result;
}

  /**
   * An index outside 0 to entryCount-1 leaves all three holders unchanged, so callers see whatever
   * values they passed in.
   */
  void readEntry( int index, BooleanValue isNumeric, IntHolder minLen, IntHolder maxLen )
{
if (index >= 0 && index < this.entryCount)
  {
isNumeric.flag = this.numericFlags[index];
minLen.value = this.minLengths[index];
maxLen.value = this.maxLengths[index];
}
}
}
