package com.milerel.kclientlibv60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.Writer;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import dalvik.system.BaseDexClassLoader;

/**
 * A plugin built by the test (a jar of JVM classes) loaded and called through PluginLoader. The JVM
 * has no dex runtime, so the shadow below reads the plugin file's classes where ART would read its
 * dex.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PluginLoaderTest.ShadowDexLoader.class)
public class PluginLoaderTest
{
	@Implements(BaseDexClassLoader.class)
	public static class ShadowDexLoader
	{
		URLClassLoader classes;

		@Implementation
		protected void __constructor__(String dexPath, File optimizedDirectory, String librarySearchPath, ClassLoader parent) throws Exception
		{
			classes = new URLClassLoader(new URL[] { new File(dexPath).toURI().toURL() }, parent);
		}

		@Implementation
		protected Class<?> findClass(String name) throws ClassNotFoundException
		{
			return classes.loadClass(name);
		}
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void loadsAndCallsAPluginClass() throws Exception
	{
		File dir = folder.newFolder("plugin");
		File source = new File(dir, "Greeter.java");
		try (Writer w = new FileWriter(source))
		{
			w.write("package plug; public class Greeter { public static String greet(String who) { return \"hello \" + who; } public String toString() { return \"greeter\"; } }");
		}
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(), source.getPath()));
		File plugin = new File(dir, "plugin.apk");
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(plugin)))
		{
			jar.putNextEntry(new JarEntry("plug/Greeter.class"));
			jar.write(Files.readAllBytes(new File(dir, "plug/Greeter.class").toPath()));
			jar.closeEntry();
		}

		assertEquals("hello form", PluginLoader.invokeStatic(RuntimeEnvironment.getApplication(), plugin.getPath(), "plug.Greeter", "greet",
				new Object[] { "form" }, new Class[] { String.class }, null));
		assertEquals("greeter", PluginLoader.newInstance2(RuntimeEnvironment.getApplication(), plugin.getPath(), "plug.Greeter").toString());
		try
		{
			PluginLoader.newInstance2(RuntimeEnvironment.getApplication(), plugin.getPath(), "plug.Missing");
			fail();
		}
		catch (ClassNotFoundException e)
		{
		}
	}
}
