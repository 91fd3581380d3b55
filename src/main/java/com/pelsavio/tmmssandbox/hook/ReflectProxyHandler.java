/*
 * Invocation handler behind every hook proxy. Once the sandbox is ready, it looks up a method with
 * the called method's name on the hook's class and calls it with (proxy, method, args). When the
 * sandbox is not ready or no such method exists, the call goes to the original object captured
 * when the handler was made. With no original, it logs and returns null.
 */
package com.pelsavio.tmmssandbox.hook;

import com.pelsavio.tmmssandbox.util.SandboxLogger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ReflectProxyHandler implements InvocationHandler {
	private Object oldObj;
	private Map<String, Method> methodCache;
	private HookBase hookTarget;
	
	public ReflectProxyHandler(HookBase hookTarget) {
		this.hookTarget = hookTarget;
		// Copied once, so a later change to the hook's mOldObj is not seen by this handler.
		oldObj = hookTarget.getOldObj();
		methodCache = Collections.synchronizedMap(new HashMap<String, Method>());
	}
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if(HookManager.isSandboxReady()) {
			String methodName = method.getName();
			// containsKey is used rather than a null test, so a cached null miss is not looked up
			// again. The key is the name alone, so overloads share one hook method.
			if(!methodCache.containsKey(methodName)) {
				Method targetMethod = null;
				targetMethod = HookUtils.getMethodForMyApi(hookTarget.getClass(), methodName);
				methodCache.put(methodName, targetMethod);
			}
			Method targetMethod = methodCache.get(method.getName());
			if(targetMethod != null) {
				try {
					return targetMethod.invoke(hookTarget, proxy, method, args);
				} catch(Throwable e) {
					// Method.invoke wraps the hook's exception, so getCause yields it. It is
					// unwrapped once more when the hook itself let an InvocationTargetException
					// from the original escape, so the caller sees the service's own exception.
					// ErrnoException is rethrown without logging.
					Throwable newThrowable = e.getCause();
					if(newThrowable instanceof InvocationTargetException) {
						newThrowable = newThrowable.getCause();
					}
					if(newThrowable != null && !newThrowable.getClass().getSimpleName().equals("ErrnoException")) {
						SandboxLogger.logError("ReflectHandler", "-----------invoke exception------------------");
						SandboxLogger.logWarning("ReflectHandler", "invoke new method error", newThrowable);
					}
					throw newThrowable;
				}
			}
		}
		// no hook method handled the call: fall back to the original object
		try {
			if(oldObj != null) {
				return method.invoke(oldObj, args);
			}
		} catch(Throwable e) {
			// The cause is the original method's own exception. ErrnoException and GaiException
			// are rethrown silently.
			Throwable t = e.getCause();
			if(!t.getClass().getSimpleName().equals("ErrnoException") &&
					!t.getClass().getSimpleName().equals("GaiException")) {
				SandboxLogger.logWarning("ReflectHandler", "invoke old method error", t);
			}
			throw t;
		}
		SandboxLogger.logWarning("ReflectHandler", "can't find method to invoke (without old obj): " + method.getDeclaringClass() + " " + method.getName());
		return null;
	}
	
	private static Map<String, Long> longCache = new HashMap<String, Long>();
	private static Map<String, Integer> intCache = new HashMap<String, Integer>();
}
