/*
 * Gives reflective access to android.os.ServiceManager. The class is loaded in the static
 * initializer, and getServiceManagerClass tries again if that failed. getServiceBinder calls the
 * static getService(name), and returns null while the class is unavailable.
 */
package com.pelsavio.tmmssandbox.hook;

import android.os.IBinder;

import com.pelsavio.tmmssandbox.util.ReflectionUtils;

public class ServiceManagerHelper {
	private static Class serviceManagerClass;

	static {
		initServiceManager();
	}
	
	public static final IBinder getServiceBinder(String name) {
		if (serviceManagerClass != null) {
			return (IBinder) ReflectionUtils.invoke(serviceManagerClass, "getService", null,
					new Object[] { name }, new Class<?>[] { String.class });
		} else {
			return null;
		}
	}
	
	public static final Class getServiceManagerClass() {
		if (serviceManagerClass == null) {
			initServiceManager();
		}
		return serviceManagerClass;
	}

	private static void initServiceManager() {
		try {
			serviceManagerClass = Class.forName("android.os.ServiceManager");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
