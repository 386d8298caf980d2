/*
 * encode replaces the five XML special characters with named entities. decode turns named, decimal
 * and hex entities back into characters and leaves any entity it can't resolve as literal text.
 */
package pelbero.xml;

/**
 * XML text escaping for the XMLENCODE/XMLDECODE functions of the action language.
 */
public class XmlCodec {

    public static String encode(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String decode(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            // An entity starts only at an ampersand that is followed somewhere later by a
            // semicolon, and it runs up to the first such semicolon. Text like "a & b" with no
            // semicolon after the ampersand is copied as it is.
            int end = (c == '&') ? s.indexOf(';', i) : -1;
            if (end < 0) {
                sb.append(c);
                i++;
                continue;
            }
            String ent = s.substring(i + 1, end);
            String rep = null;
            if (ent.equals("amp")) rep = "&";
            else if (ent.equals("lt")) rep = "<";
            else if (ent.equals("gt")) rep = ">";
            else if (ent.equals("quot")) rep = "\"";
            else if (ent.equals("apos")) rep = "'";
            else if (ent.startsWith("#x") || ent.startsWith("#X")) {
                // A number that fails to parse, or a code point outside Unicode, throws inside the
                // try and leaves rep null.
                try { rep = new String(Character.toChars(Integer.parseInt(ent.substring(2), 16))); } catch (Exception e) { }
            }
            else if (ent.startsWith("#")) {
                try { rep = new String(Character.toChars(Integer.parseInt(ent.substring(1)))); } catch (Exception e) { }
            }
            // When the entity is not resolved, only the ampersand is copied and the scan moves on
            // by one character, so the text after it is still decoded.
            if (rep == null) {
                sb.append(c);
                i++;
            } else {
                sb.append(rep);
                i = end + 1;
            }
        }
        return sb.toString();
    }
}
