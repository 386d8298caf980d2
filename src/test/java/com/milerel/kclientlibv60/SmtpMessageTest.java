package com.milerel.kclientlibv60;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An e-mail with a text body and an attachment composed by SmtpMessage, read back part by part
 * (headers, quoted-printable body through QuotedPrintable, base64 attachment).
 */
@RunWith(RobolectricTestRunner.class)
public class SmtpMessageTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void composesAMessageWithAnAttachment() throws Exception
	{
		File attachment = folder.newFile("report.csv");
		byte[] data = "id;name\r\n1;alpha\r\n".getBytes(StandardCharsets.US_ASCII);
		Files.write(attachment.toPath(), data);

		SmtpMessage message = new SmtpMessage();
		message.setFrom("Kalipso", "app@example.org");
		message.addTo("Ann", "ann@example.org");
		message.addTo("", "bob@example.org");
		message.addCc("Zoë", "zoe@example.org");
		message.setSubject("Prüfung 1");
		message.setBody("Grüße\r\n.one dot", false);
		message.addAttachment(attachment.getPath(), "");
		StringWriter out = new StringWriter();
		assertEquals("", message.write(out));
		String mail = out.toString();

		assertTrue(mail, mail.startsWith("From: \"Kalipso\" <app@example.org>\r\nTo: \"Ann\" <ann@example.org>,\r\n\t<bob@example.org>\r\nCc: =?UTF-8?Q?Zo=C3=AB?= <zoe@example.org>\r\nSubject: =?UTF-8?Q?Pr=C3=BCfung_1?=\r\n"));
		String boundary = mail.substring(mail.indexOf("boundary=\"") + 10, mail.indexOf("\"\r\n", mail.indexOf("boundary=\"")));
		String[] parts = mail.split("\r\n--" + boundary);
		assertEquals(4, parts.length);
		assertEquals("--\r\n", parts[3]);

		String body = parts[1].substring(parts[1].indexOf("\r\n\r\n") + 4);
		assertTrue(parts[1].contains("Content-Transfer-Encoding: quoted-printable"));
		// the SMTP data doubles a dot at the start of a line
		assertEquals("Grüße\r\n..one dot", QuotedPrintable.decodeToString(body.getBytes(StandardCharsets.US_ASCII), "UTF-8", false));

		assertTrue(parts[2].contains("filename=\"report.csv\""));
		String encoded = parts[2].substring(parts[2].indexOf("\r\n\r\n") + 4);
		assertArrayEquals(data, Base64.getMimeDecoder().decode(encoded));
	}
}
