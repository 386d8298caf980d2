/*
 * Class loader that tries a delegate loader first for classes, class lookups and native library
 * paths, and uses its own dex lookup only when the delegate yields nothing. Around each delegated
 * call it uses reflection to write ClassLoader's private parent field on the delegate. The field
 * is set to this loader's parent for the duration of the call, then set to this loader afterwards.
 * While the delegate runs, its parent-first lookup goes to the real parent instead of back into
 * this loader.
 */
package com.milerel.kclientlibv60;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

// a classloader that forwards lookups to a delegate classloader, temporarily giving
// the delegate this loader's parent, and falls back to its own lookup otherwise
class ParentSwapClassLoader extends DexClassLoader
{
	/**
	 * After any delegated call completes, this loader has been written as the delegate's parent.
	 */
	ClassLoader delegate;

	public ParentSwapClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent, ClassLoader delegate)
	{
		super(dexPath, optimizedDirectory, librarySearchPath, parent);

		this.delegate = delegate;
	}

	@Override
    protected Class findClass(String name) throws ClassNotFoundException
    {
        try
        {
	    	Field fieldWithAnnotation = null;
	    	// If the platform's ClassLoader has no field of this name, or access is refused, the
	    	// outer catch skips delegation and super.findClass handles the name.
	    	fieldWithAnnotation = ClassLoader.class.getDeclaredField("parent");

	    	if (fieldWithAnnotation != null)
	    	{
	    		fieldWithAnnotation.setAccessible(true);
	    		// Gives the delegate this loader's parent, so its own lookup does not call back
	    		// into this loader.
	    		fieldWithAnnotation.set(delegate, getParent());
	    		Class entryPoint = null;

	    		try
	    		{
	    			Method methodWithAnnotation = null;

	    			// findClass is protected, so it is reached through reflection. Method.invoke
	    			// dispatches virtually, so the delegate's own override runs.
	    			methodWithAnnotation = ClassLoader.class.getDeclaredMethod("findClass", new Class[]{ String.class });

	    			if (methodWithAnnotation != null)
	    			{
	    				methodWithAnnotation.setAccessible(true);
	    				// A ClassNotFoundException from the delegate arrives wrapped and is
	    				// swallowed, leaving entryPoint null.
	    				entryPoint = (Class)methodWithAnnotation.invoke(delegate, name);
	    			}
	    		}
	    		catch (Exception tossMe)
	    		{
	    		}

	    		// Runs whether or not the delegate found the class, because the inner catch has
	    		// already absorbed any failure.
	    		fieldWithAnnotation.set(delegate, this);

	    		if (entryPoint != null)
	    			return entryPoint;
	    	}
        }
        catch (Exception tossMe)
        {
        }

        // Used when the delegate returns nothing or the reflection fails, searching this loader's
        // own dex path.
        return(super.findClass(name));
    }

	@Override
    public String findLibrary(String libname)
    {
        try
        {
	    	Field fieldWithAnnotation = null;
	    	fieldWithAnnotation = ClassLoader.class.getDeclaredField("parent");

	    	if (fieldWithAnnotation != null)
	    	{
	    		fieldWithAnnotation.setAccessible(true);
	    		// Same parent swap as in findClass, applied to native library lookup.
	    		fieldWithAnnotation.set(delegate, getParent());
	    		String entryPoint = null;

	    		try
	    		{
	    			Method methodWithAnnotation = null;

	    			methodWithAnnotation = ClassLoader.class.getDeclaredMethod("findLibrary", new Class[]{ String.class });

	    			if (methodWithAnnotation != null)
	    			{
	    				methodWithAnnotation.setAccessible(true);
	    				// A null result means the delegate has no such library, and this loader's
	    				// own search then decides.
	    				entryPoint = (String)methodWithAnnotation.invoke(delegate, libname);
	    			}
	    		}
	    		catch (Exception tossMe)
	    		{
	    		}

	    		fieldWithAnnotation.set(delegate, this);

	    		if (entryPoint != null)
	    			return entryPoint;
	    	}
        }
        catch (Exception tossMe)
        {
        }

        // Falls back to the library directories given to this loader's constructor.
        return(super.findLibrary(libname));
    }

	@Override
	public Class loadClass(String className) throws ClassNotFoundException
	{
		try
        {
	    	Field fieldWithAnnotation = null;
	    	fieldWithAnnotation = ClassLoader.class.getDeclaredField("parent");

	    	if (fieldWithAnnotation != null)
	    	{
	    		fieldWithAnnotation.setAccessible(true);
	    		// Same parent swap as in findClass. loadClass is public, so the delegate is called
	    		// directly without reflection.
	    		fieldWithAnnotation.set(delegate, getParent());

	    		Class entryPoint = null;

	    		try
	    		{
	    			entryPoint = delegate.loadClass(className);
	    		}
	    		catch (Exception tossMe)
	    		{
	    		}

	    		fieldWithAnnotation.set(delegate, this);

	    		if (entryPoint != null)
	    			return entryPoint;
	    	}
        }
        catch (Exception tossMe)
        {
        }

        // Reached when the delegate throws, returns null or the swap fails. Normal parent-first
        // loading then runs through this loader's real parent and own dex path.
        return(super.loadClass(className));
	}
}
