/*
 * Replaces the operating-system object held inside libcore.io.Libcore.os with a dynamic proxy, so
 * file-system and uid calls reach the handlers below. The original object is kept in mOldObj, and
 * each handler delegates to it after changing arguments or results. Path-taking calls rewrite
 * their path arguments in place through BlockGuardOsImpl.rewritePathArg before the real call.
 * getuid and stat map uids through BlockGuardOsImpl.getUidByPid using the current pid.
 */
package com.pelsavio.tmmssandbox.hook.aosp.android.libcore.io;

import com.pelsavio.tmmssandbox.TmmsSandbox;
import com.pelsavio.tmmssandbox.hook.HookBase;
import com.pelsavio.tmmssandbox.hook.ReflectProxyHandler;
import com.pelsavio.tmmssandbox.hook.impl.blockguard.BlockGuardOsImpl;
import com.pelsavio.tmmssandbox.runtime.service.am.SandboxActivityThread;
import com.pelsavio.tmmssandbox.util.ReflectionUtils;
import com.pelsavio.tmmssandbox.util.SandboxLogger;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Hook the os object wrapped by libcore.io.Libcore.os
 *
 * rewrites path arguments and the reported uid
 * */
public class TMBlockGuardOs extends HookBase {
    private static final String TAG = "TMBlockGuardOs";

    public boolean installForApi14() {
        // Stays false on every failure path, so callers can tell whether the proxy went in.
        boolean ret = false;
        try {
            Class<?> frameworkLibcoreClass = Class.forName("libcore.io.Libcore");

            // get the static os object of Libcore
            Object aoslibcore = ReflectionUtils.getField(
                    frameworkLibcoreClass, "os", null);

            // get the os wrapped by that object
            Object originOs = ReflectionUtils.getField(
                    aoslibcore.getClass(), "os", aoslibcore);

            Class<?> osClass = originOs.getClass();

            // An already proxied os means the hook is installed; wrapping it again would stack
            // handlers, so this only logs and returns false.
            if (Proxy.isProxyClass(osClass)) {
                SandboxLogger.logError(TAG, "installForApi14 duplicate installation: " + originOs);
            } else {
                // Set before the proxy is published, so no handler can run while mOldObj is still
                // empty.
                mOldObj = originOs;

                // The proxy implements every interface that ReflectionUtils.getAllInterfaces
                // collects from the real class, so any field of one of those types can hold it.
                Object newOsObj = Proxy.newProxyInstance(
                        osClass.getClassLoader(),
                        (Class[]) ReflectionUtils.getAllInterfaces(osClass).toArray(new Class[0]),
                        new ReflectProxyHandler(this));

                // replace the wrapped os with the proxy object
                ReflectionUtils.setField(aoslibcore.getClass(), "os", aoslibcore,
                        newOsObj);

                ret = true;
            }
        } catch (Exception ex) {
            // Any reflective failure, including a missing "os" field or a null static object, ends
            // here and leaves Libcore untouched.
            SandboxLogger.logException(TAG, "installForApi14 error", ex);
        }

        return ret;
    }

    public Object getuid(Object who, Method method, Object[] args) throws Throwable{
        // Method.invoke wraps exceptions thrown by the real call in InvocationTargetException, and
        // this applies to every handler below.
        int uid = (int) method.invoke(mOldObj, args);
        // In a process this check accepts, the real uid is returned unchanged; otherwise it is
        // mapped for the current pid.
        if(SandboxActivityThread.isSandboxProcess(TmmsSandbox.getApplication(), true)){
            return uid;
        }
        int vuid = BlockGuardOsImpl.getUidByPid(android.os.Process.myPid(), uid);
        return vuid;
    }

    public Object stat(Object who, Method method, Object[] args) throws Throwable{
        BlockGuardOsImpl.rewritePathArg(args, 0);
        Object statStruct = method.invoke(mOldObj, args);

        Class<?> statClass = statStruct.getClass();
        // The field value is unboxed to int; only a result that equals the sandbox package's own
        // uid is replaced.
        int uid = (int) ReflectionUtils.getField(statClass, "st_uid", statStruct);

        if(uid == TmmsSandbox.getSandboxPackageInfo().applicationInfo.uid){
            int vuid = BlockGuardOsImpl.getUidByPid(android.os.Process.myPid(), uid);
            // The struct returned by the real call is changed in place and then handed back to the
            // caller.
            ReflectionUtils.setField(statClass, "st_uid", statStruct, vuid);
        }

        return statStruct;
    }

    /**
     * Only args[0] is rewritten; the same holds for remove, mkdir, chmod, chown, execv, execve,
     * access and statvfs.
     */
    public Object open(Object who, Method method, Object[] args) throws Throwable{
        BlockGuardOsImpl.rewritePathArg(args, 0);
        return method.invoke(mOldObj, args);
    }

    public Object remove(Object who, Method method, Object[] args) throws Throwable{
        BlockGuardOsImpl.rewritePathArg(args, 0);
        return method.invoke(mOldObj, args);
    }

    public Object mkdir(Object who, Method method, Object[] args) throws Throwable{
        BlockGuardOsImpl.rewritePathArg(args, 0);
        return method.invoke(mOldObj, args);
    }

    public Object rename(Object who, Method method, Object[] args) throws Throwable{
        // Both the source path (index 0) and the destination path (index 1) are rewritten.
        BlockGuardOsImpl.rewritePathArg(args, 0);
        BlockGuardOsImpl.rewritePathArg(args, 1);
        return method.invoke(mOldObj, args);
    }

    public Object chmod(Object who, Method method, Object[] args) throws Throwable{
        BlockGuardOsImpl.rewritePathArg(args, 0);
        return method.invoke(mOldObj, args);
    }

    public Object chown(Object who, Method method, Object[] args) throws Throwable{
        BlockGuardOsImpl.rewritePathArg(args, 0);
        return method.invoke(mOldObj, args);
    }

    public Object execv(Object who, Method method, Object[] args) throws Throwable{
        BlockGuardOsImpl.rewritePathArg(args, 0);
        return method.invoke(mOldObj, args);
    }

    public Object execve(Object who, Method method, Object[] args) throws Throwable{
        BlockGuardOsImpl.rewritePathArg(args, 0);
        return method.invoke(mOldObj, args);
    }

    public Object symlink(Object who, Method method, Object[] args) throws Throwable{
        // Only the second path argument is rewritten.
        BlockGuardOsImpl.rewritePathArg(args, 1);
        return method.invoke(mOldObj, args);
    }

    public Object access(Object who, Method method, Object[] args) throws Throwable {
        BlockGuardOsImpl.rewritePathArg(args, 0);
        return method.invoke(mOldObj, args);
    }

    public Object statvfs(Object who, Method method, Object[] args) throws Throwable{
        BlockGuardOsImpl.rewritePathArg(args, 0);
        return method.invoke(mOldObj, args);
    }
}
