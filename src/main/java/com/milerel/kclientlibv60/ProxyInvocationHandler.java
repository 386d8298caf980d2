/*
 * Invocation handler for dynamic proxies that forwards each call to the first public method on the
 * target with the same name. Parameter types are ignored.
 */
package com.milerel.kclientlibv60;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

// forwards proxy calls to the first method of the target with the same name
class ProxyInvocationHandler implements InvocationHandler
{
	private Object target;
	private String interfaceName;

	ProxyInvocationHandler(String interfaceName, Object target)
	{
		this.interfaceName = interfaceName;
		this.target = target;
	}

	@Override
	public Object invoke(Object o, Method method, Object[] arguments) throws Throwable
	{
		try
		{
			Class<?> clazz = target.getClass();
			// getMethods order is not defined, so overloaded names may resolve to any of their
			// overloads.
			Method[] methods = clazz.getMethods();

			for (Method methodClass: methods)
			{
				if (methodClass.getName().equals(method.getName()))
				{
					return methodClass.invoke(target, arguments);
				}
			}
		}
		catch (Exception e)
		{
			// Any reflective failure, including an exception thrown by the target method itself,
			// is rethrown with only its message text.
			throw new RuntimeException("unexpected invocation exception: " + e.getMessage());
		}

		// Reached only when no method of the target has a matching name.
		throw new Exception("Unexpected method invocation in Interface Proxy!\r\n" + method.getName() + " was not found in " + interfaceName);
	}
}
