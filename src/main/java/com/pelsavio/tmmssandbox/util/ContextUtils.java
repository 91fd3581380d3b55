/*
 * Small reflective helpers for context and user handling: the calling user id, the innermost base
 * context and the platform's default CompatibilityInfo.
 */
package com.pelsavio.tmmssandbox.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.UserHandle;

public class ContextUtils {
    private static final String TAG = ContextUtils.class.getSimpleName();

    public static int getCallingUserId(){
        // Below JELLY_BEAN_MR1 user 0 is returned without any reflective call.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
            Object result = ReflectionUtils.invoke(UserHandle.class,"getCallingUserId",null);
            int intVal=(int)result;
            return intVal;
        }else{
            return 0;//UserHandle.USER_OWNER
        }
    }
    public static Context unwrapContext(Context context){
        Context baseContext = context;
        // At most 10 ContextWrapper layers are unwrapped, so a deeper chain returns the tenth
        // base, which may still be a wrapper. A null base ends the loop because null is not an
        // instance of ContextWrapper.
        for (int level=0;level<10 && baseContext instanceof ContextWrapper;level++){
            baseContext =  ((ContextWrapper)baseContext).getBaseContext();
        }
        return baseContext;
    }
    private static Object defaultCompatibilityInfo;
    public static Object getDefaultCompatibilityInfo(){
        // Cached after the first non-null read; a null result is fetched again on each call.
        if(defaultCompatibilityInfo==null){
            defaultCompatibilityInfo= ReflectionUtils.getField("android.content.res.CompatibilityInfo","DEFAULT_COMPATIBILITY_INFO",null);
        }

        return defaultCompatibilityInfo;
    }
}
