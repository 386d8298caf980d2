/*
 * Resolves "RESOURCE(...)" references in control text into file paths, stored color values or
 * Android typefaces for the main project or a loaded library app. Two static caches hold the
 * state: colorCache is filled in one pass from the MFRSC tables by initialize, and typefaceCache
 * fills lazily as loadTypeface builds a set of four style variants per reference. Both caches are
 * null until initialize runs, so it has to come before any lookup. Cache keys are appName followed
 * directly by the resource name.
 */
package com.milerel.kclientlibv60;

import android.graphics.Typeface;

import j$.util.concurrent.ConcurrentHashMap;

public abstract class ResourceLoader {


    public enum ResourceType {
        UNDEFINED,
        IMAGE,
        FONT,
        RAW,
        COLOR,
        ICON,
    }

    /**
     * Codes 1 to 5 line up with the enum ordinals, so COLOR.ordinal() is 4 and the SQL in this
     * class compares RSCTYP against the same numbers; any other code, 0 included, gives UNDEFINED.
     */
    public static ResourceType typeFromCode(int code) {
        if (code == 1)
            return ResourceType.IMAGE;

        if (code == 2)
            return ResourceType.FONT;

        if (code == 3)
            return ResourceType.RAW;

        if (code == 4)
            return ResourceType.COLOR;

        if (code == 5)
            return ResourceType.ICON;

        return ResourceType.UNDEFINED;
    }

    private static ConcurrentHashMap colorCache;

    /**
     * The key joins appName and resourceName with no separator; loadColors stores main-table
     * colors under the bare RSCIDU and library colors under qualifier + "." + RSCIDU, so a library
     * color is found only when appName is that qualifier with its trailing dot. A miss returns ""
     * rather than null.
     */
    public static String lookupColor(String resourceName, String appName) {
        String lookup = appName + resourceName;

        String value = (String) colorCache.get(lookup);

        if (value == null)
            return "";
        return value;
    }

    private static ConcurrentHashMap typefaceCache;

    /**
     * Only the first "RESOURCE(" is used, and the type code is read from the text after the dot in
     * the enclosed name: code 1 appends "-High", code 2 appends "-Regular", and code 4 returns a
     * stored color value instead of a path. Other types keep the name unchanged.
     */
    static String resolveResourcePath(String controlSource, String appName) {
        int pos = controlSource.indexOf("RESOURCE(");
        if (pos >= 0) {
            String resourceName = CUtil.extractEnclosed("RESOURCE(", CUtil.substringFrom(controlSource, pos), ")");

            // Extract the resource type code from the resource name.
            int intType = CUtil.StringToInt(CUtil.substringAfterChar(resourceName, "."));
            ResourceType resourceType = typeFromCode(intType);

            // For images, add a High suffix to load the high resolution artwork.
            if (resourceType == ResourceType.IMAGE)
                resourceName += "-High";
            else if (resourceType == ResourceType.FONT)
                // Same scheme for fonts.
                resourceName += "-Regular";
                // Colors don't load anything, just return the stored color value.
            else if (resourceType == ResourceType.COLOR) {
                return lookupColor(CUtil.substringBefore(resourceName, "."), appName);
            }

            String resourcePath;
            // An empty appName selects the main project's code as the folder; otherwise the part
            // of appName before the dot does. The path is built with backslashes and then passed
            // through toForwardSlashes.
            if (appName.length() == 0)
                resourcePath = CUtil.toForwardSlashes(
                        CDadosCarregados.projectPath + ".KUR" + "\\" +
                                CDadosCarregados.projectCode + "\\" + resourceName);
            else {
                resourcePath = CUtil.toForwardSlashes(
                        CDadosCarregados.projectPath + ".KUR" + "\\" +
                                CUtil.substringBefore(appName, ".") + "\\" + resourceName);
            }
            return resourcePath;
        }

        // If the controlSource is not a resource dereference, then just return it as-is.
        return controlSource;
    }

    /**
     * Unlike resolveResourcePath, the reference must begin the text, and every match is looked up
     * as a color whatever its type code. The length test needs at least two characters past the
     * nine-character "RESOURCE(" prefix, e.g. "RESOURCE(X)" is 11 long; anything else comes back
     * unchanged.
     */
    static String resolveIfResource(String controlSource, String appName) {
        // Only texts longer than 10 characters are treated as resource references.
        if (controlSource.length() > 10) {

            // Is the text a resource reference?
            if (controlSource.startsWith("RESOURCE(")) {
                String resourceName = CUtil.extractEnclosed("RESOURCE(", controlSource, ")");

                // Find the stored color value.
                return lookupColor(CUtil.substringBefore(resourceName, "."), appName);
            }
        }
        return controlSource;
    }

    /**
     * Returns null when the text holds no "RESOURCE(". Otherwise it returns a style variant from
     * the cache, or builds all four variants once from a file under the .KUR folder, from the
     * MFRSC table, or by name through CUtil.loadTypeface, caches the set and then picks one.
     */
    public static Typeface loadTypeface(String controlSource, int textStyle, String appName) {
        int pos = controlSource.indexOf("RESOURCE(");
        if (pos >= 0) {
            String resourceName = CUtil.extractEnclosed("RESOURCE(", CUtil.substringFrom(controlSource, pos), ")");

            // textStyle 1 (Typeface.BOLD) and 5 select bold, 3 and 7 italic, 4 and 6 bold italic;
            // any other value selects regular.
            boolean bold = textStyle == Typeface.BOLD ||
                    textStyle == 4 ||
                    textStyle == 5 || textStyle == 6;

            boolean italic = textStyle == 3 ||
                    textStyle == 4 ||
                    textStyle == 6 || textStyle == 7;

            String lookup = appName + resourceName;

            // The key ignores textStyle, so one entry serves all four styles and later calls for
            // the same reference skip disk and database.
            TypefaceSet set = (TypefaceSet) typefaceCache.get(lookup);
            if (set != null) {
                Typeface tf;
                if (bold)
                    if (italic)
                        tf = set.boldItalicTypeface;
                    else
                        tf = set.boldTypeface;
                else
                    if (italic)
                        tf = set.italicTypeface;
                    else
                        tf = set.regularTypeface;

                return tf;
            }

            String resourcePath;
            if (appName.length() == 0)
                resourcePath = CUtil.toForwardSlashes(
                    CDadosCarregados.projectPath + ".KUR" +"\\"+
                    CDadosCarregados.projectCode+"\\"+resourceName);
            else {
                resourcePath = CUtil.toForwardSlashes(
                        CDadosCarregados.projectPath + ".KUR" + "\\" +
                                CUtil.substringBefore(appName, ".") + "\\" + resourceName);
            }

            // Extract the resource type code from the resource name.
            // The font resource will have -Regular, -Bold, etc suffixes.
            int intType = CUtil.StringToInt(CUtil.substringAfterChar(resourceName, "."));
            ResourceType resourceType = typeFromCode(intType);

            // A font needs -Regular appended to its file name.
            if (resourceType == ResourceType.FONT)
                resourcePath += "-Regular";

            // Load from the file if the resource exists on disk.
            if (CUtil.fileExists(resourcePath)) {
                try {
                    Typeface regularTypeface = Typeface.createFromFile(resourcePath);
                    set = new TypefaceSet();
                    set.regularTypeface = regularTypeface;

                    // Try to load the specific bold font, otherwise fall back to synthetic bold.
                    if (resourceType == ResourceType.FONT &&
                            CUtil.fileExists(resourcePath.replace("-Regular", "-Bold")))
                        set.boldTypeface = Typeface.createFromFile(resourcePath.replace("-Regular", "-Bold"));
                    else
                        set.boldTypeface = Typeface.create(regularTypeface, Typeface.BOLD);

                    // Try to load the specific italic, otherwise fall back to synthetic italic.
                    if (resourceType == ResourceType.FONT &&
                               CUtil.fileExists(resourcePath.replace("-Regular", "-Italic")))
                        set.italicTypeface = Typeface.createFromFile(resourcePath.replace("-Regular", "-Italic"));
                    else
                        set.italicTypeface = Typeface.create(regularTypeface, Typeface.ITALIC);

                    // Try to load the specific bolditalic, otherwise fall back to synthetic bolditalic.
                    if (resourceType == ResourceType.FONT &&
                               CUtil.fileExists(resourcePath.replace("-Regular", "-BoldItalic")))
                        set.boldItalicTypeface = Typeface.createFromFile(resourcePath.replace("-Regular", "-BoldItalic"));
                    else
                        set.boldItalicTypeface = Typeface.create(regularTypeface, Typeface.BOLD_ITALIC);
                }
                catch(Exception ex) {
                    // Font resource file is not valid.
                    set = null;
                }
            }
            else {
                // Look for the resource inside the database.
                SqliteConnection query = new SqliteConnection(CDadosCarregados.mainConnection);

                // The type is matched by ordinal, which equals the code parsed from the name (FONT
                // is 2), and the id is the name's part before the dot.
                String sqlText = "Select RSCVAL From MFRSC Where RSCIDU = "+CUtil.substringBefore(resourceName, ".")
                        +" And RSCTYP = "+ CUtil.intToString(resourceType.ordinal());

                if (query.execute(sqlText)) {
                    query.moveFirst();
                    if (query.isEof() == false) {
                        resourceName = query.getValue(0);   // resource data
                        Typeface regularTypeface = CUtil.loadTypeface(resourceName, 0, appName);
                        set = new TypefaceSet();
                        set.regularTypeface = regularTypeface;
                        set.boldTypeface = Typeface.create(regularTypeface, Typeface.BOLD);
                        set.italicTypeface = Typeface.create(regularTypeface, Typeface.ITALIC);
                        set.boldItalicTypeface = Typeface.create(regularTypeface, Typeface.BOLD_ITALIC);
                    }
                }
            }

            // If typeface was not found, then just create a default set from the resource name.
            if (set == null) {
                Typeface regularTypeface = CUtil.loadTypeface(resourceName, 0, appName);
                set = new TypefaceSet();
                set.regularTypeface = regularTypeface;
                set.boldTypeface = Typeface.create(regularTypeface, Typeface.BOLD);
                set.italicTypeface = Typeface.create(regularTypeface, Typeface.ITALIC);
                set.boldItalicTypeface = Typeface.create(regularTypeface, Typeface.BOLD_ITALIC);
            }

            typefaceCache.put(lookup, set);

            Typeface tf;
            if (bold)
                if (italic)
                    tf = set.boldItalicTypeface;
                else
                    tf = set.boldTypeface;
            else
                if (italic)
                    tf = set.italicTypeface;
                else
                    tf = set.regularTypeface;

            return tf;
        }
        // Not a resource reference.
        return null;
    }

    /**
     * Calling it again reloads every color and drops all cached typefaces.
     */
    public static void initialize() {
        loadColors();

        // Typeface cache will get populated as app runs.
        typefaceCache = new ConcurrentHashMap();
    }

    private static void loadColors() {

        SqliteConnection query = new SqliteConnection(CDadosCarregados.mainConnection);
        String sqlText;

        colorCache = new ConcurrentHashMap();

        sqlText = "Select RSCIDU, RSCVAL From MFRSC Where RSCTYP = "+ CUtil.intToString(ResourceType.COLOR.ordinal());

        if (query.execute(sqlText)) {
            query.moveFirst();
            while (query.isEof() == false) {
                colorCache.put(query.getValue(0), query.getValue(1));
                query.moveNext();
            }

            // Load the colors of all loaded apps.
            for(int i=0; i<CDadosCarregados.libraryCount; i++) {
                String qualifier = CDadosCarregados.libraryTables[i].getName();
                String tableName = qualifier+".MFRSC";

                sqlText = "Select RSCIDU, RSCVAL From "+tableName+" Where RSCTYP = "+ CUtil.intToString(ResourceType.COLOR.ordinal());
                if (!query.execute(sqlText))
                    return;

                // resource names will be prefixed with their respective qualifier
                query.moveFirst();
                while (query.isEof() == false) {
                    colorCache.put(qualifier+"."+query.getValue(0), query.getValue(1));
                    query.moveNext();
                }
            }

        }
    }
}
