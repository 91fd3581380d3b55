/*
 * Replaces one system service inside the current process with a dynamic proxy. installHook loads
 * the service's stub class, fetches the real binder from ServiceManager and turns it into the
 * service interface through the stub's asInterface. It then builds a proxy over every interface of
 * that object, whose calls go through ReflectProxyHandler to this hook. Last, it stores a second
 * proxy in ServiceManager's sCache under the service name, standing in for the binder, so its
 * queryLocalInterface returns the service proxy. installFake skips the binder and old-object
 * lookup. The stub class must be loaded before either proxy is built.
 */
package com.pelsavio.tmmssandbox.hook;

import android.os.Build;
import android.os.IBinder;

import com.pelsavio.tmmssandbox.util.ReflectionUtils;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public abstract class FakeService extends HookBase {

	private static final String TAG = "TMFakeService";

	protected Object mProxyObject;
	private Class mStubClass;
	private IBinder mServiceBinder;
	
	/**
	 * Returns service name
	 * 
	 * @return service name
	 */
	protected abstract String getServiceName();
	
	/**
	 * Returns full name of service stub
	 * 
	 * @return full name of service stub
	 */
	protected abstract String getServiceStub();
		
	/**
	 * Main entry of service fake
	 * 
	 * @return true if installed successfully
	 */
	protected boolean installFake() {
		try {
			// The stub class is needed later: getProxyObject falls back to it when there is no old
			// object, and fakeServiceCache takes its class loader.
			mStubClass = Class.forName(getServiceStub());
			mProxyObject = getProxyObject();
			fakeServiceCache();
			return true;
		} catch (ClassNotFoundException e) {
			SandboxLogger.logWarning(TAG, "installFake get mStubClass error: " + getServiceName(), e);
		}
		return false;
	}
	
	/**
	 * Calls {@link #installHook(boolean)} with true
	 * 
	 * @return true if installed successfully
	 */
	public boolean installHook() {
		return installHook(true);
	}
	
	/**
	 * Main entry of service hook
	 * 
	 * @param oldObjRequired whether required to get old instance of service when installing hook
	 * @return true if installed successfully
	 */
	public boolean installHook(boolean oldObjRequired) {
		try {
			mStubClass = Class.forName(getServiceStub());
			mServiceBinder = ServiceManagerHelper.getServiceBinder(getServiceName());
			// A null target makes this a static call of the stub's asInterface, turning the raw
			// binder into the service interface object.
			Object serviceObj = ReflectionUtils.invoke(mStubClass, "asInterface", null,
					new Object[] {mServiceBinder},
					new Class[] {IBinder.class});
			// A dynamic proxy returned here is taken to mean the hook is already in place, so the
			// code stops rather than wrap its own proxy again.
			if(serviceObj != null && Proxy.isProxyClass(serviceObj.getClass())) {
				SandboxLogger.logWarning(TAG, "installHook failed because already installed: "
						+ getServiceName(), new Throwable());
				return false;
			} else {
				mOldObj = serviceObj;
			}
		} catch (ClassNotFoundException e) {
			SandboxLogger.logWarning(TAG, "installHook get mOldObj error: " + getServiceName(), e);
			return false;
		}
		// With oldObjRequired false, a missing service still gets both proxies. Calls with no
		// matching hook method then end in ReflectProxyHandler's null return.
		if(oldObjRequired && mOldObj == null) {
			SandboxLogger.logError(TAG, "installHook failed because can't get old obj: " + getServiceName());
			return false;
		} else {
			mProxyObject = getProxyObject();
			fakeServiceCache();
			return true;
		}
	}

	/**
	 * Rewrites package arguments only on newer platforms. For example, with version 26 on SDK 25,
	 * args stay unchanged.
	 */
	protected void replaceCallingPackageAfterApi(int version, Object[] args) {
		if (Build.VERSION.SDK_INT >= version) {
			replaceCallingPackage(args);
		}
	}

	/**
	 * Takes the interfaces from the real service object when there is one, otherwise from the stub
	 * class. mOldObj must be final before this call, because ReflectProxyHandler copies it once
	 * when constructed.
	 */
	private final Object getProxyObject() {
		Class<?> classWithAllInterfaces;
		if (mOldObj != null)
			classWithAllInterfaces = mOldObj.getClass();
		else
			classWithAllInterfaces = mStubClass;
		List<Class<?>> allInterfaces = ReflectionUtils.getAllInterfaces(
				classWithAllInterfaces);
		Class<?>[] allInterfacesArray;
		if (allInterfaces != null && allInterfaces.size() > 0) {
			allInterfacesArray = allInterfaces.toArray(new Class<?>[allInterfaces
					.size()]);
		} else {
			allInterfacesArray = new Class[0];
		}
		return Proxy.newProxyInstance(classWithAllInterfaces.getClassLoader(),
				allInterfacesArray,
				new ReflectProxyHandler(this));
	}

	private void fakeServiceCache() {
		Class<?>[] fakedServiceInterfaces;
		if (mServiceBinder != null) {
			List<Class<?>> allInterfaces = ReflectionUtils.getAllInterfaces(
					mServiceBinder.getClass());
			if (allInterfaces == null || allInterfaces.size() <= 0)
				fakedServiceInterfaces = new Class[0];
			else fakedServiceInterfaces = allInterfaces.toArray(new Class[allInterfaces.size()]);
		} else {
			fakedServiceInterfaces = Arrays.asList(new Class[]{IBinder.class}).toArray(new Class[]{});
		}

		// sCache is a static field, hence the null instance.
		@SuppressWarnings("unchecked")
		Map<String, Object> cache = (Map<String, Object>) ReflectionUtils.getField(
				ServiceManagerHelper.getServiceManagerClass(), "sCache", null);
		cache.put(getServiceName(), Proxy.newProxyInstance(mStubClass.getClassLoader(),
				fakedServiceInterfaces,
				new QueryLocalInterfaceHandler(mServiceBinder)));
	}

	public class QueryLocalInterfaceHandler implements InvocationHandler {

		private Object wrapped;

		public QueryLocalInterfaceHandler(Object wrapped) {
			this.wrapped = wrapped;
		}

		@Override
		public Object invoke(Object target, Method methodInvoked, Object[] args) throws Throwable {
			Object result;
			if (methodInvoked.getName().equals("queryLocalInterface")) {
				// mProxyObject is read at call time, so a later reinstall is reflected here.
				result = mProxyObject;
			} else if (wrapped != null) {
				result = methodInvoked.invoke(wrapped, args);
			} else {
				// Without a binder, transact answers false, meaning not handled, and any other
				// method answers null.
				if (methodInvoked.getName().equals("transact")) {
					SandboxLogger.logWarning(TAG, "QueryLocalInterfaceHandler invoke transact ignored: " + mStubClass);
					result = false;
				} else {
					SandboxLogger.logWarning(TAG, "QueryLocalInterfaceHandler invoke not implemented: " + methodInvoked.getName() + " " + mStubClass);
					result = null;
				}
			}
			return result;
		}
	}

}
