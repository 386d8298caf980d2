/*
 * Loads plugin APK files at run time through DexClassLoader and lets the host reach their code by
 * creating instances, calling static or instance methods by reflection, or wrapping a plugin
 * interface in a dynamic proxy. Each entry point first looks for a loader cached in
 * CDadosCarregados.pluginLoaders under the plugin's path, but only ensureLoader stores loaders
 * there. For all but three named plugin files, ensureLoader also splices its loader into the
 * application's class loader chain. extractNativeLibs copies the ABI-matching native libraries out
 * of the APK before any loader is built. unloadPlugin reverses ensureLoader, except that plugins
 * with extracted native libraries are left loaded.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.os.Build;

import dalvik.system.DexClassLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class PluginLoader
{
    /** The objects newInstance2 made from each plugin file; unloadPlugin unregisters those that are event handlers. */
    static HashMap<String, ArrayList<Object>> instances = new HashMap<>();

    /**
     * Returns a dynamic proxy for the plugin-side counterpart of interface_class, whose calls go
     * to a ProxyInvocationHandler built from that class name and forwarding_object. The loaded
     * plugin class is also handed back through result.value. Throws ClassNotFoundException when
     * the plugin lacks the class.
     */
    public static Object createProxy(Context parent_context, String plugin_file, Class interface_class, Object forwarding_object, ResultHolder result)
			throws ClassNotFoundException
	{
		DexClassLoader plugin =
				(DexClassLoader)CDadosCarregados.pluginLoaders.get(plugin_file);

		if (plugin==null)
		{
			// On API 25 and lower the dex is optimized into the code cache. From API 26 null is
			// passed, and extractNativeLibs then falls back to the code cache for native
			// libraries.
			File optimized_dex_dir=null;

			if (Build.VERSION.SDK_INT<=25)
				optimized_dex_dir = parent_context.getCodeCacheDir();

			String extracted_lib_dirs =
					extractNativeLibs(parent_context,plugin_file,optimized_dex_dir);

			// Android 14 (API 34) refuses to load a dex file that is still writable, so the file
			// is made read-only first; any failure here is ignored.
			if (Build.VERSION.SDK_INT>=34)
			{
				try
				{
					File plugin_file2 = new File(plugin_file);
					plugin_file2.setReadOnly();
				}
				catch (Exception e)
				{
				}
			}

			// A loader built here serves this call only and is not put in pluginLoaders, so every
			// uncached call extracts and builds again.
			plugin = new DexClassLoader(
					plugin_file,
					optimized_dex_dir!=null?optimized_dex_dir.getAbsolutePath() : null,
					extracted_lib_dirs,
					(parent_context.getClassLoader()));
		}

		// The plugin's interface has the same name without the last character
		String pathname_for_proxy = interface_class.getName();
		// For example, an interface_class named a.b.ListenerX makes the plugin class a.b.Listener
		// the one that is loaded.
		pathname_for_proxy = CUtil.leftChars(pathname_for_proxy, pathname_for_proxy.length()-1);
    	Class clazz = plugin.loadClass(pathname_for_proxy);

		result.value = clazz;

		// Proxy.newProxyInstance accepts only interfaces, so the loaded class must be one or an
		// IllegalArgumentException is thrown.
		Object proxy_obj = Proxy.newProxyInstance(
				clazz.getClassLoader(),
				new Class[] { clazz },
				new ProxyInvocationHandler(pathname_for_proxy,forwarding_object));

		return proxy_obj;
	}

    /**
     * Creates an object of classname through its accessible no-argument constructor and records it
     * in instances under plugin_file. That record lets unloadPlugin remove it from
     * CDadosCarregados.appHandlers. The loader is chosen and built as in createProxy.
     */
    static Object newInstance2(Context parent_context, String plugin_file, String classname)
            throws ClassNotFoundException,IllegalAccessException,InstantiationException
    {
        DexClassLoader plugin = (DexClassLoader)CDadosCarregados.pluginLoaders.get(plugin_file);

        if (plugin==null)
        {
            File optimized_dex_dir=null;
            if (Build.VERSION.SDK_INT<=25)
                optimized_dex_dir = parent_context.getCodeCacheDir();

            String extracted_lib_dirs = extractNativeLibs(
                    parent_context,
                    plugin_file,
                    optimized_dex_dir);

            if (Build.VERSION.SDK_INT>=34)
                new File(plugin_file).setReadOnly();

            plugin = new DexClassLoader(
                    plugin_file,
                    (optimized_dex_dir!=null?optimized_dex_dir.getAbsolutePath() : null),
                    extracted_lib_dirs,
                    parent_context.getClassLoader());
        }

        Class clazz = plugin.loadClass(classname);
        Object instance = clazz.newInstance();
        if (!instances.containsKey(plugin_file))
            instances.put(plugin_file, new ArrayList<Object>());
        instances.get(plugin_file).add(instance);
        return instance;
    }

    // Extracts the plugin's native libraries for this CPU ABI and returns the
    // directories they were extracted to, or null if none were found
    static String extractNativeLibs(Context parent_context, String plugin_file, File optimised_dex_output_path)
    {
        // Callers on API 26 and up pass null, and the libraries still need a home, so they go
        // under the code cache.
        if (optimised_dex_output_path==null)
            optimised_dex_output_path = parent_context.getCodeCacheDir();

        try
        {
            ZipInputStream zis = new ZipInputStream(new FileInputStream(plugin_file));

            // Libraries go into a folder named after the APK: for /data/p/foo.apk the name is
            // foo.apk, and the prefix becomes the code cache path joined with foo.apk.
            String source_apk_filename = plugin_file;
            int slash_pos = source_apk_filename.lastIndexOf('/');

            if (slash_pos >= 0)
                source_apk_filename = CUtil.substringFrom(source_apk_filename, slash_pos+1);

            String target_path_prefix = CUtil.withTrailingSeparator(optimised_dex_output_path.getAbsolutePath(), false) +
                    source_apk_filename;

            File target_path = new File(target_path_prefix);

            ArrayList lib_dirs_extraced_to = new ArrayList();

            boolean extracted_something = false;

            ZipEntry z = zis.getNextEntry();

            while (z != null)
            {
                boolean name_ok = true;

                if (name_ok)
                {
                    String target_file_name =
                            CUtil.withTrailingSeparator(target_path_prefix,false)+z.getName();

                    // Skip entries that would be written outside the target folder
                    File target_file_name_fq = new File(target_file_name);
                    // getCanonicalPath resolves ../ segments, so an entry such as lib/../../x
                    // lands outside the prefix and fails this test.
                    if (!target_file_name_fq.getCanonicalPath().startsWith(target_path.getCanonicalPath()))
                        name_ok = false;
                }

                boolean is_native_lib = false;

                if (name_ok)
                {
                    // This is a substring test on the device's primary ABI. For example,
                    // lib/arm64-v8a/libfoo.so matches on an arm64-v8a device, and an ABI name that
                    // is part of another, like armeabi in armeabi-v7a, matches those entries too.
                    // Other entries are skipped unread.
                    if (z.getName().startsWith("lib/") && z.getName().contains(android.os.Build.CPU_ABI))
                    {
                        is_native_lib = true;
                    }
                }

                if (is_native_lib)
                {
                    // The entry's folder, lib/arm64-v8a for lib/arm64-v8a/libfoo.so, is created
                    // under the prefix and listed only once, however many libraries it holds.
                    int pos = z.getName().lastIndexOf('/');
                    File extract_prefix =
                            new File(CUtil.withTrailingSeparator(target_path_prefix,false) + CUtil.leftChars(z.getName(), pos));

                    extract_prefix.mkdirs();

                    boolean found_in_list = false;

                    for (Object o : lib_dirs_extraced_to)
                    {
                        if (((String)o).equals(extract_prefix.getAbsolutePath()))
                        {
                            found_in_list=true;
                            break;
                        }
                    }

                    if (!found_in_list)
                        lib_dirs_extraced_to.add(extract_prefix.getAbsolutePath());

                    BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(
                            CUtil.withTrailingSeparator(target_path_prefix,false)+z.getName()));

                    final int BUFFER = 1024;
                    byte data[] = new byte[BUFFER];
                    int count;

                    // ZipInputStream.read stops at the end of the current entry, so this copies
                    // exactly one library.
                    while ((count = zis.read(data)) > 0)
                        os.write(data, 0, count);

                    os.flush();
                    os.close();

                    extracted_something = true;
                }

                z = zis.getNextEntry();
            }

            // The folders are joined with File.pathSeparator, ':' on Android, as the library
            // search path DexClassLoader takes, for example dirA:dirB.
            if (extracted_something)
            {
                String ret_str = "";

                for (Object dir_extracted_to : lib_dirs_extraced_to)
                {
                    if (!ret_str.equals(""))
                        ret_str+= File.pathSeparator;

                    ret_str+= (String)dir_extracted_to;
                }

                // This flag makes unloadPlugin return without unloading the plugin.
                CDadosCarregados.pluginHasNativeLibs.put(plugin_file, true);

                return ret_str;
            }
            else
            {
                zis.close();
            }
        }
        catch (Exception ex)
        {
        }

        // A zip or I/O error, or an APK with no matching libraries, yields null, and the loader
        // then gets no native library path.
        return null;
    }

    /**
     * Builds the loader for plugin_file once and caches it in CDadosCarregados.pluginLoaders,
     * where the other entry points find it. Unlike them, it always passes the code cache as the
     * optimized-dex directory.
     */
    static void ensureLoader(Context parent_context, String plugin_file)
    {
        DexClassLoader plugin = (DexClassLoader)CDadosCarregados.pluginLoaders.get(plugin_file);

        if (plugin == null)
        {
            if (Build.VERSION.SDK_INT>=34)
            {
                try
                {
                    File plugin_file2 = new File(plugin_file);
                    plugin_file2.setReadOnly();
                }
                catch (Exception e)
                {
                }
            }

            File optimized_dex_dir = parent_context.getCodeCacheDir();

            String extracted_lib_dirs = extractNativeLibs(
                    parent_context,
                    plugin_file,
                    optimized_dex_dir);

            ClassLoader parent_classloader = parent_context.getClassLoader();

            // These three files, matched case-insensitively at the end of the path, get a plain
            // child of the application loader. Every other plugin is placed between the
            // application loader and that loader's original parent.
            if (!plugin_file.toLowerCase().endsWith("/zebrahudinterface.apk") &&
              !plugin_file.toLowerCase().endsWith("/krfidpluginv60_urovo.apk") &&
              !plugin_file.toLowerCase().endsWith("/idata.apk"))
            {
                // After the reflection below, the chain runs from the application loader to this
                // plugin loader and then to the original parent.
                plugin = new ParentSwapClassLoader(
                        plugin_file,
                        (optimized_dex_dir!=null?optimized_dex_dir.getAbsolutePath() : null),
                        extracted_lib_dirs,
                        parent_classloader.getParent(),
                        parent_classloader);

                // Insert the plugin loader as the parent of the application's class loader
                try
                {
                    // ClassLoader asks its parent before searching itself, so once this private
                    // field points at the plugin loader, application classes resolve through the
                    // plugin first. If the field can't be reached, the error is swallowed and the
                    // loader is still cached, just unlinked.
                    Field f = ClassLoader.class.getDeclaredField("parent");
                    if (f!=null)
                    {
                        f.setAccessible(true);
                        f.set(parent_classloader, plugin);
                    }
                }
                catch (Exception ex)
                {
                }
            }
            else
            {
                plugin = new DexClassLoader(
                        plugin_file,
                        (optimized_dex_dir!=null?optimized_dex_dir.getAbsolutePath() : null),
                        extracted_lib_dirs,
                        (parent_classloader));
            }

            CDadosCarregados.pluginLoaders.put(plugin_file, plugin);
        }
    }

    /**
     * Calls the public static method method_name of pathclassname with method_args and returns its
     * result. The method is looked up with method_arg_types, then with
     * alternative_method_arg_types if that fails. When both lookups fail, the first exception is
     * thrown.
     */
    static Object invokeStatic(
            Context parent_context,
            String plugin_file,
            String pathclassname,
            String method_name,
            Object[] method_args,
            Class[] method_arg_types,
            Class[] alternative_method_arg_types) throws Exception
    {
        DexClassLoader plugin =
                (DexClassLoader)CDadosCarregados.pluginLoaders.get(plugin_file);

        if (plugin == null)
        {
            if (Build.VERSION.SDK_INT>=34)
            {
                try
                {
                    File plugin_file2 = new File(plugin_file);
                    plugin_file2.setReadOnly();
                }
                catch (Exception e)
                {
                }
            }

            File optimized_dex_dir=null;
            if (Build.VERSION.SDK_INT<=25)
                optimized_dex_dir = parent_context.getCodeCacheDir();

            String extracted_lib_dirs = extractNativeLibs(
                    parent_context,
                    plugin_file,
                    optimized_dex_dir);

            plugin = new DexClassLoader(
                    plugin_file,
                    (optimized_dex_dir==null?
                        null : optimized_dex_dir.getAbsolutePath()),
                    extracted_lib_dirs,
                    parent_context.getClassLoader());
        }

        Class clazz = plugin.loadClass(pathclassname);

        Method method = null;

        try
        {
            method = clazz.getMethod(method_name, method_arg_types);
        }
        catch (Exception ex)
        {
            if (alternative_method_arg_types==null)
                throw ex;

            try
            {
                method = clazz.getMethod(method_name, alternative_method_arg_types);
            }
            catch (Exception ex2)
            {
                throw ex;
            }
        }

        // getMethod also finds instance methods, and invoking one with a null target would throw
        // NullPointerException, so this check rejects them first.
        if (!Modifier.isStatic(method.getModifiers()))
            throw new Exception("Can only invoke static methods!");

        Object ret = method.invoke(null, method_args);

        return ret;
    }

    /**
     * Calls a public method, looked up on the object's runtime class and its supertypes, with the
     * same two-signature fallback as invokeStatic. A non-public method surfaces as
     * NoSuchMethodException.
     */
    static Object invokeMethod(
            Object instance,
            String method_name,
            Object[] method_args,
            Class[] method_arg_types,
            Class[] alternative_method_arg_types)
                throws IllegalAccessException,NoSuchMethodException,InvocationTargetException
    {
        Class clazz = instance.getClass();

        Method method = null;

        try
        {
            method = clazz.getMethod(method_name, method_arg_types);
        }
        catch (Exception ex)
        {
            if (alternative_method_arg_types==null)
                throw ex;

            try
            {
                method = clazz.getMethod(method_name, alternative_method_arg_types);
            }
            catch (Exception ex2)
            {
                throw ex;
            }
        }

        Object ret = method.invoke(instance, method_args);

        return ret;
    }

    /**
     * Reverses ensureLoader for plugin_file: it unlinks the loader from the chain, drops it from
     * the cache and unregisters what newInstance2 made. For a plugin that was never loaded, only
     * the gc request runs.
     */
    static void unloadPlugin(Context parent_context, String plugin_file)
    {
        // extractNativeLibs sets this flag; such plugins stay cached and linked, and even the gc
        // request is skipped.
        Boolean is_shared = (Boolean)CDadosCarregados.pluginHasNativeLibs.get(plugin_file);

        if (is_shared!=null && is_shared)
            return;

        DexClassLoader plugin = (DexClassLoader)CDadosCarregados.pluginLoaders.get(plugin_file);

        if (plugin!=null)
        {
            // These three loaders were never spliced into the chain, so there is nothing to
            // unlink.
            if (
                !plugin_file.toLowerCase().endsWith("/zebrahudinterface.apk") &&
                !plugin_file.toLowerCase().endsWith("/krfidpluginv60_urovo.apk") &&
                !plugin_file.toLowerCase().endsWith("/idata.apk")
               )
            {
                // Remove the plugin loader from the application's class loader chain
                try
                {
                    ClassLoader parent_classloader = parent_context.getClassLoader();

                    // The walk doesn't assume the plugin sits directly above the application
                    // loader. It stops at the first loader whose parent is the plugin loader and
                    // gives that loader the plugin's own parent, so app, plugin, boot becomes app,
                    // boot. If none matches, the chain is left as it is.
                    while (parent_classloader!=null)
                    {
                        ClassLoader grand_parent_classloader = parent_classloader.getParent();
                        if (grand_parent_classloader==plugin)
                        {
                            Field f = ClassLoader.class.getDeclaredField("parent");
                            if (f!=null)
                            {
                                f.setAccessible(true);
                                f.set(parent_classloader, plugin.getParent());
                            }

                            break;
                        }

                        parent_classloader = grand_parent_classloader;
                    }
                }
                catch (Exception ex)
                {
                }
            }

            CDadosCarregados.pluginLoaders.remove(plugin_file);

            // The plugin's event handlers get no more events
            ArrayList<Object> made = instances.remove(plugin_file);
            if (made != null)
                CDadosCarregados.appHandlers.removeAll(made);
        }

        // This is only a request to collect; with the loader and its instances gone from these
        // maps, its classes can become collectable.
        System.gc();
    }
}
