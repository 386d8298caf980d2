/*
 * Turns two SQL scripts from the test resources into SQLite files and zips them into a package.
 * build deletes any old KPR and KDB so the scripts start on empty databases, runs each script
 * through run, and writes both files into the ZIP under their bare names. It then deletes the
 * loose files, so only the package is left.
 */
package es.symerel.iGest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds the example project package SAMPLE.KZP (SAMPLE.KPR + SAMPLE.KDB, plain SQLite files) from
 * the readable SQL in src/test/resources/sample.
 */
public class ExampleProject
{
	public static final String NAME = "SAMPLE";

	/** Writes dir/SAMPLE.KZP and returns it; extraSql (may be null) runs on the KPR after its script. */
	public static File build(File dir, String extraSql) throws Exception
	{
		dir.mkdirs();
		File kpr = new File(dir, NAME + ".KPR");
		File kdb = new File(dir, NAME + ".KDB");
		kpr.delete();
		kdb.delete();
		// extraSql is appended to the KPR script text, so it is split the same way and must end
		// each statement with a semicolon and a newline.
		run(kpr, script(NAME + ".KPR.sql") + (extraSql == null ? "" : extraSql));
		run(kdb, script(NAME + ".KDB.sql"));
		File kzp = new File(dir, NAME + ".KZP");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(kzp)))
		{
			for (File f : new File[] { kpr, kdb })
			{
				zip.putNextEntry(new ZipEntry(f.getName()));
				zip.write(Files.readAllBytes(f.toPath()));
				zip.closeEntry();
			}
		}
		kpr.delete();
		kdb.delete();
		return kzp;
	}

	static String script(String name) throws Exception
	{
		try (InputStream in = ExampleProject.class.getResourceAsStream("/sample/" + name))
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static void run(File db, String sql) throws Exception
	{
		try (Connection c = org.sqlite.JDBC.createConnection("jdbc:sqlite:" + db.getAbsolutePath(), new java.util.Properties()); Statement st = c.createStatement())
		{
			StringBuilder text = new StringBuilder();
			// Only whole lines starting with -- are dropped; a comment after code on the same line
			// is kept.
			for (String line : sql.split("\n"))
				if (!line.trim().startsWith("--"))
					text.append(line).append('\n');
			// Splits on a semicolon followed by optional spaces and a newline, so a mid-line
			// semicolon does not split. For "A;\nB;\n" the pieces are A and B; split drops
			// trailing empties and the check skips blank pieces.
			for (String statement : text.toString().split(";\\s*\n"))
				if (!statement.trim().isEmpty())
					st.executeUpdate(statement);
		}
	}
}
