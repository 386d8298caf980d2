/*
 * Builds the text of an e-mail message and writes it to a Writer. The setters store preformatted
 * From, To, Cc and Subject values: plain names are quoted, and names that CUtil.encodeUtf8Chars
 * changes become "=?UTF-8?Q?...?=" encoded words made by encodeHeaderWord. The body and a
 * '\r'-joined list of attachment paths and content ids are kept until write is called. write emits
 * the headers, the body (base64 when isHtml, quoted-printable otherwise) and, when there are
 * attachments, a multipart/mixed message with base64 parts between a generated boundary. It
 * returns an empty string on success and an error text otherwise.
 */
package com.milerel.kclientlibv60;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SmtpMessage
{
    String fromHeader = "";
    String toHeader = "";
    String ccHeader = "";
    String subject = "";
    String body = "";
    /**
     * Counts the entries in attachmentPaths and attachmentIds, which are parallel lists joined by
     * '\r'.
     */
    int attachmentCount = 0;
    String attachmentPaths = "";
    String attachmentIds = "";
    boolean isHtml = false;

    private void writeHeader(Writer writer, String name, String value) throws IOException
    {
        writer.write(name + ": " + value + "\r\n");
    }

    /**
     * Splits the input on any line-break style and rejoins the lines with CRLF; String.split drops
     * trailing empty strings, so line breaks at the end of the input are lost. Each line is
     * encoded byte by byte in the given charset: for example, "café" in UTF-8 becomes "caf=C3=A9".
     */
    public static String encodeQuotedPrintable(String input, Charset charset)
    {
        String []lines = input.split("\r\n|\r|\n");
        StringBuilder sbo = new StringBuilder();

        for (int lineIdx = 0; lineIdx < lines.length; lineIdx++)
        {
            byte[] bytes = lines[lineIdx].getBytes(charset);

            StringBuilder sb = new StringBuilder();
            int lineLength = 0;

            for (int i = 0; i < bytes.length; i++)
            {
                int i1 = (int) bytes[i] & 0x00FF;

                String s;

                boolean isLast = (i == (bytes.length - 1));

                // '=', control bytes and bytes above 126 are always escaped; a space or tab is
                // escaped only as the last byte of a line, so it is not lost at a line end.
                if ((i1 == '=') || (i1 < 32) || (i1 > 126))
                    s = String.format("=%02X", i1);
                else if (((i1 == 32) || (i1 == 9)) && isLast)
                    s = String.format("=%02X", i1);
                else
                    s = Character.toString((char) i1);

                // When the next piece would take the line past 75 characters, a soft break "=\r\n"
                // is inserted first; a three-character escape is never split.
                if ((lineLength + s.length()) > 75)
                {
                    sb.append("=\r\n");
                    lineLength = 0;
                }

                sb.append(s);
                lineLength += s.length();
            }

            sbo.append(sb);

            if (lineIdx < (lines.length - 1))
                sbo.append("\r\n");
        }

        return sbo.toString();
    }

    /**
     * Q-encodes text for use inside an encoded word, which callers wrap in "=?UTF-8?Q?" and "?=".
     * Unlike body encoding, '?' and '_' are also escaped and a space becomes '_': for example,
     * "Olá mundo" becomes "Ol=C3=A1_mundo".
     */
    public static String encodeHeaderWord(String input, Charset charset)
    {
        String []lines = input.split("\r\n|\r|\n");
        StringBuilder sbo = new StringBuilder();

        for (int lineIdx = 0; lineIdx < lines.length; lineIdx++)
        {
            byte[] bytes = lines[lineIdx].getBytes(charset);

            StringBuilder sb = new StringBuilder();
            int lineLength = 0;

            for (int i = 0; i < bytes.length; i++)
            {
                int i1 = (int) bytes[i] & 0x00FF;

                String s;

                if ((i1 == '=') || (i1 == '?') || (i1 == '_') || (i1 < 32) || (i1 > 126))
                    s = String.format("=%02X", i1);
                else if (i1 == 32)
                    s = "_";
                else
                    s = Character.toString((char) i1);

                // A long value is split by closing the current encoded word and opening a new one
                // on a folded line that starts with a space.
                if ((lineLength + s.length()) > 75)
                {
                    sb.append("?=\r\n =?UTF-8?Q?");
                    lineLength = 0;
                }

                sb.append(s);
                lineLength += s.length();
            }

            sbo.append(sb);

            if (lineIdx < (lines.length - 1))
                sbo.append("\r\n");
        }

        return sbo.toString();
    }

    /**
     * An empty path is ignored; otherwise the path and templateVarName are added as a pair. For
     * example, two calls give attachmentPaths "a.pdf\rb.png", and write later reads entry i from
     * each list.
     */
    public void addAttachment(String attachmentFullPath, String templateVarName)
    {
        if (attachmentFullPath.equals(""))
            return;

        if (attachmentCount == 0)
        {
            attachmentPaths = attachmentFullPath;
            attachmentIds = templateVarName;
        }
        else
        {
            attachmentPaths = attachmentPaths + "\r" + attachmentFullPath;
            attachmentIds = attachmentIds + "\r" + templateVarName;
        }

        attachmentCount++;
    }

// addTo: helper method to add a recipient to the "To:" header of the message being built
// May be repeated for as many recipients as required.
// name and email address are provided separately, and will be properly assembled
//   into the required SMTP header format and escaped

    public void addTo(String recipientName, String recipientEmail)
    {
        // Each extra recipient goes on a folded continuation line after a comma and a tab.
        if (!toHeader.equals(""))
            toHeader += ",\r\n\t";

        if (!recipientName.equals(""))
        {
            // check whether we have any non-ASCII characters that need special formatting
            if (CUtil.encodeUtf8Chars(recipientName).equals(recipientName))
                toHeader += "\"" + recipientName + "\" ";
            else
                toHeader += "=?UTF-8?Q?" + encodeHeaderWord(recipientName, StandardCharsets.UTF_8) + "?= ";
        }

        // The address goes through CUtil.encodeUtf8Chars and is put in angle brackets after the
        // optional name.
        toHeader += "<" + CUtil.encodeUtf8Chars(recipientEmail) + ">";
    }

// addCc: helper method to add a recipient to the "Cc:" header of the message being built
// May be repeated for as many recipients as required.
// name and email address are provided separately, and will be properly assembled
//   into the required SMTP header format and escaped

    public void addCc(String recipientName, String recipientEmail)
    {
        // Builds the Cc header the same way addTo builds To.
        if (!ccHeader.equals(""))
            ccHeader += ",\r\n\t";

        if (!recipientName.equals(""))
        {
            // check whether we have any non-ASCII characters that need special formatting
            if (CUtil.encodeUtf8Chars(recipientName).equals(recipientName))
                ccHeader += "\"" + recipientName + "\" ";
            else
                ccHeader += "=?UTF-8?Q?" + encodeHeaderWord(recipientName, StandardCharsets.UTF_8) + "?= ";
        }
        ccHeader += "<" + CUtil.encodeUtf8Chars(recipientEmail) + ">";
    }

// setBody: helper method to set main message body
// -- isHTMLBody true sends the body base64 encoded, false sends it quoted-printable

    public void setBody(String value, boolean isHTMLBody)
    {
        body = value;
        isHtml = isHTMLBody;
    }

// setFrom: helper method to set message sender
// senderName and senderMail are the sender's real, separated name and e-mail address
// These are properly assembled into the required SMTP header format and escaped

    public void setFrom(String senderName, String senderMail)
    {
        // Clears the previous sender, so each call replaces the From value instead of adding to
        // it.
        fromHeader = "";

        if (!senderName.equals(""))
        {
            // check whether we have any non-ASCII characters that need special formatting
            if (CUtil.encodeUtf8Chars(senderName).equals(senderName))
                fromHeader += "\"" + senderName + "\" ";
            else
                fromHeader += "=?UTF-8?Q?" + encodeHeaderWord(senderName, StandardCharsets.UTF_8) + "?= ";
        }
        fromHeader += "<" + CUtil.encodeUtf8Chars(senderMail) + ">";
    }

// setSubject: helper method to set message subject line

    public void setSubject(String value)
    {
        // The subject is kept as given when CUtil.encodeUtf8Chars leaves it unchanged; otherwise
        // it becomes one or more Q encoded words.
        if (CUtil.encodeUtf8Chars(value).equals(value))
            subject = value;
        else
            subject = "=?UTF-8?Q?" + encodeHeaderWord(value, StandardCharsets.UTF_8) + "?=";
    }

    /**
     * Writes the whole message without flushing or closing the writer. To and Cc headers are
     * written even when they are empty, and a failure part-way leaves the text already written in
     * the writer.
     */
    public String write(Writer writer)
    {
        try
        {
            writeHeader(writer, "From", fromHeader);
            writeHeader(writer, "To", toHeader);
            writeHeader(writer, "Cc", ccHeader);
            writeHeader(writer, "Subject", subject);

            // Locale.US keeps English day and month names in the Date header whatever the device
            // locale.
            SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
            writer.write("Date: " + formatter.format(new Date()) + "\r\n");
            writer.write("Importance: Normal\r\n");
            writer.write("X-Mailer: Kalipso E-Mail\r\n");
            writer.write("X-MSMail-Priority: Normal\r\n");
            writer.write("X-Priority: 3 (Normal)\r\n");
            writer.write("MIME-Version: 1.0\r\n");

            String boundary = "";

            // A boundary is made only when there are attachments, so a message without attachments
            // is a single part whose body headers sit at top level.
            if (attachmentCount > 0)
            {
                // MIME in use
                boundary = "CSmtpMsgPart123X456_000_" + Long.toHexString(CUtil.uniqueNumber());

                writer.write("Content-Type: multipart/mixed;\r\n");
                writer.write("\tboundary=\"" + boundary + "\"\r\n");
                writer.write("\r\nThis is a multipart message in MIME format\r\n");
            }

            if (boundary.length() > 0)
            {
                writer.write("\r\n--");
                writer.write(boundary);
                writer.write("\r\n");
            }

            // The content type depends only on whether the body contains "<html>"; isHtml chooses
            // only the transfer encoding.
            String contentType = CUtil.containsText(body, "<html>") ? "text/html" : "text/plain";

            writer.write("Content-Type: ");
            writer.write(contentType);
            writer.write(";\r\n\tcharset=\"" + "UTF-8" + "\"");
            writer.write("\r\n");

            String bodyData = "";

            if (isHtml)
            {
                writer.write("Content-Transfer-Encoding: base64");

                // The Base64.CRLF flag ends encoded lines with CRLF, as mail lines require.
                bodyData = Base64.encodeToString(body.getBytes(StandardCharsets.UTF_8), Base64.CRLF);
            }
            else
            {
                writer.write("Content-Transfer-Encoding: quoted-printable");

                try
                {
                    bodyData = encodeQuotedPrintable(body, StandardCharsets.UTF_8);
                }
                catch (Exception e)
                {
                    // If quoted-printable encoding throws, the body is sent unencoded.
                    bodyData = body;
                }
            }

            // a dot at beginning of line indicates the end of message to SMTP server
            // so every dot that follows a line break is doubled.

            bodyData = bodyData.replace("\r\n.", "\r\n..");

            // The blank line ends the part headers, and the body starts after it.
            writer.write("\r\n\r\n");
            writer.write(bodyData);

            for (int i = 0; i < attachmentCount; i++)
            {
                // Reads entry i from both '\r'-delimited lists, so each path stays paired with its
                // content id.
                String attachPath = CUtil.getDelimitedField(attachmentPaths, i, '\r');
                String attachId = CUtil.getDelimitedField(attachmentIds, i, '\r');

                // Backslashes become forward slashes so that Windows-style paths resolve on the
                // device.
                File attachFile = new File(attachPath.replace('\\', '/'));

                // A missing file stops writing at once and returns the error; the parts written so
                // far remain in the writer.
                if (!attachFile.exists())
                    return "File \"" + attachPath + "\" not found!";

                // The whole file is read into memory; its length is cast to int to size the
                // buffer.
                int fileLength = (int) attachFile.length();
                byte []attachData = new byte[fileLength];

                FileInputStream file;

                try
                {
                    file = new FileInputStream(attachFile);
                }
                catch (Exception e)
                {
                    return "Error opening file \"" + attachPath + "\"";
                }

                try
                {
                    // A single read call must return the full length; any shorter count is
                    // reported as an error.
                    int didRead = file.read(attachData, 0, fileLength);

                    if (didRead != fileLength)
                        return "Error reading data from file \"" + attachPath + "\"\r\n" +
                                "Didn't read entire file contents";

                    file.close();
                }
                catch (Exception e)
                {
                    return "Error reading data from file \"" + attachPath + "\"\r\n" +
                            e.getMessage();
                }

                if (boundary.length() > 0)
                    writer.write("\r\n--" + boundary + "\r\n");
                writer.write("Content-Type: " + CUtil.getMimeType(attachPath.replace('\\', '/')));
                writer.write(";\r\n");
                writer.write("\tname=\"" + attachFile.getName() + "\"\r\n");
                // A non-empty template variable name becomes the part's Content-ID, so an HTML
                // body can refer to it as a cid.
                if (!attachId.isEmpty())
                    writer.write("Content-ID: <" + attachId + ">\r\n");
                writer.write("Content-Transfer-Encoding: base64\r\n");
                writer.write("Content-Disposition: attachment;\r\n");
                writer.write("\tfilename=\"" + attachFile.getName() + "\"\r\n");
                writer.write("\r\n");

                // The attachment is wrapped with CRLF line breaks, and lines that start with a dot
                // are doubled as in the body.
                String encAttachData = Base64.encodeToString(attachData, Base64.CRLF);

                // ensure no line begins with a dot

                writer.write(encAttachData.replace("\r\n.",
                        "\r\n.."));
            }

            if (boundary.length() > 0)
            {
                // The closing boundary ends with "--", which marks the end of the multipart
                // message.
                writer.write("\r\n--" + boundary + "--\r\n");
            }


        }
        catch (IOException e)
        {
            // Writer failures are returned as text instead of thrown, so callers must check for a
            // non-empty result.
            return "Writer Error: " + e.getMessage();
        }

        return "";
    }
}
