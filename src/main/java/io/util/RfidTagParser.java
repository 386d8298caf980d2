/*
 * Turns a tag identifier string into a vendor and model record. It tests fixed hexadecimal
 * prefixes in turn and fills a TagRecord.Detail builder from the first one that matches. Null,
 * empty or unmatched input gives null rather than an empty record, so callers have to check the
 * result before use.
 */
package io.util;

import pelbero.tag.TagRecord;

public abstract class RfidTagParser {

    // Maps the TID prefix of a tag to its chip vendor and model
    public static TagRecord.Detail parseTag(String tagID) {
        // Returns null before any builder is made.
        if (tagID == null || tagID.isEmpty())
            return null;

        TagRecord.Detail.Builder builder = new TagRecord.Detail.Builder();

        // startsWith is case-sensitive, so a lowercase ID such as e2003412... matches no branch
        // and returns null. No listed prefix is the start of another, so the order of the branches
        // does not change the result.
        if (tagID.startsWith("E2003412")) {
            builder.withName("Alien").withValue("Higgs 3");
        } else if (tagID.startsWith("E2003414")) {
            builder.withName("Alien").withValue("Higgs 4");
        } else if (tagID.startsWith("E2003811")) {
            builder.withName("Alien").withValue("Higgs EC");
        } else if (tagID.startsWith("E2003821")) {
            builder.withName("Alien").withValue("Higgs 9");
        } else if (tagID.startsWith("E2006003")) {
            // Prefixes beginning E2006 map to NXP, as those beginning E20034 and E20038 map to
            // Alien above.
            builder.withName("NXP").withValue("G2XM");
        } else if (tagID.startsWith("E2006004")) {
            builder.withName("NXP").withValue("G2XL");
        } else if (tagID.startsWith("E2006806")) {
            builder.withName("NXP").withValue("G2iL");
        } else if (tagID.startsWith("E2006807")) {
            builder.withName("NXP").withValue("G2iL+");
        } else if (tagID.startsWith("E200680A")) {
            builder.withName("NXP").withValue("G2iM");
        } else if (tagID.startsWith("E200680B")) {
            builder.withName("NXP").withValue("G2iM+");
        } else if (tagID.startsWith("E200680D")) {
            builder.withName("NXP").withValue("UCODE I\u00b2C");
        } else if (tagID.startsWith("E2006890")) {
            builder.withName("NXP").withValue("UCODE 7");
        } else if (tagID.startsWith("E2006811")) {
            builder.withName("NXP").withValue("UCODE 7m");
        } else if (tagID.startsWith("E2006D12")) {
            builder.withName("NXP").withValue("UCODE 7x");
        } else if (tagID.startsWith("E2006D92")) {
            builder.withName("NXP").withValue("UCODE 7xm");
        } else if (tagID.startsWith("E2006B12")) {
            builder.withName("NXP").withValue("UCODE 7xm+");
        } else if (tagID.startsWith("E2006894")) {
            builder.withName("NXP").withValue("UCODE DNA");
        } else if (tagID.startsWith("E2006994")) {
            builder.withName("NXP").withValue("UCODE 8");
        } else if (tagID.startsWith("E2006995")) {
            builder.withName("NXP").withValue("UCODE 8m");
        } else if (tagID.startsWith("E2801114")) {
            // Prefixes beginning E28011 map to Impinj.
            builder.withName("Impinj").withValue("Moza 4");
        } else if (tagID.startsWith("E2801100")) {
            builder.withName("Impinj").withValue("Moza 4D");
        } else if (tagID.startsWith("E280110C")) {
            builder.withName("Impinj").withValue("Moza 4E");
        } else if (tagID.startsWith("E2801105")) {
            builder.withName("Impinj").withValue("Moza4 QT");
        } else if (tagID.startsWith("E2801130")) {
            builder.withName("Impinj").withValue("Moza 5");
        } else if (tagID.startsWith("E2801160")) {
            builder.withName("Impinj").withValue("Moza R6");
        } else if (tagID.startsWith("E2801170")) {
            builder.withName("Impinj").withValue("Moza R6-P");
        } else if (tagID.startsWith("E2801171")) {
            builder.withName("Impinj").withValue("Moza R6-A");
        } else if (tagID.startsWith("E2801173")) {
            builder.withName("Impinj").withValue("Moza S6-C");
        } else if (tagID.startsWith("E2801191")) {
            builder.withName("Impinj").withValue("M730");
        } else if (tagID.startsWith("E2801190")) {
            builder.withName("Impinj").withValue("M750");
        } else if (tagID.startsWith("E200BO01/2")) {
            builder.withName("EM").withValue("4324");
        } else if (tagID.startsWith("E200BXXX")) {
            builder.withName("EM").withValue("4325");
        } else if (tagID.startsWith("E280BOA0/1")) {
            builder.withName("EM").withValue("4423");
        } else if (tagID.startsWith("E200B080")) {
            builder.withName("EM").withValue("4124");
        } else if (tagID.startsWith("E200B0Co")) {
            builder.withName("EM").withValue("4126");
        } else {
            return null;
        }
        // The name holds the vendor and the value holds the model, e.g. an ID starting E2801160
        // yields name Impinj and value Moza R6.
        return builder.build();
    }
}
