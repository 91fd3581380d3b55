/*
 * Builds, reads and copies out list-slice objects whose class is only known at run time, calling
 * their methods by name through ReflectionUtils or plain reflection. The create and extract
 * helpers log any exception and return null. populateFromSlice returns null when the slice does
 * not report itself as the last one.
 */
package com.pelsavio.tmmssandbox.util;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CollectionUtils {
    public static Object createParceledListSlice(Class listSliceClass,List list){
        Object listSlice = null;
        try {
            // The slice class needs a public no-argument constructor, and each element is passed
            // to append under the declared parameter type Parcelable.
            listSlice = listSliceClass.newInstance();
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {

                ReflectionUtils.invoke(listSliceClass,"append",
                listSlice,new Object[]{iterator.next()},new Class[]{Parcelable.class}
                );
            }
            // The slice is marked as last after all appends, because populateFromSlice only copies
            // out slices whose isLastSlice reports true.
            ReflectionUtils.invoke(listSliceClass,"setLastSlice",
                    listSlice,new Object[]{true},new Class[]{boolean.class}
            );

        } catch (Exception e) {
            // Any exception thrown while building leaves the caller with null rather than a partly
            // filled slice.
            SandboxLogger.logError("CollectionUtils","newParceledListSlice error",e);
            listSlice = null;
        }
        return listSlice;
    }
    public static List extractParceledList(Object listSlice) {
        List ret;
        try {
            // getList is looked up as a public method on the runtime class; a null listSlice
            // throws inside the try and also yields null.
            ret = (List)listSlice.getClass().getMethod("getList").invoke(listSlice);
        }
        catch(Exception ex){
            SandboxLogger.logError("CollectionUtils","extractParceledListSlice error",ex);
            ret=null;
        }
        return ret;
    }
    /**
     * Helper for populating a {@link List} defined in a {@link ParceledListSlice}.
     */
    public static List populateFromSlice(Object listSlice, Parcelable.Creator creator) {
        List result = null;
        Class listSliceClass= listSlice.getClass();
        // Only a slice flagged as last is copied, otherwise null is returned, so callers must tell
        // that apart from an empty list.
        if ((Boolean)ReflectionUtils.invoke(listSliceClass, "isLastSlice", listSlice))
        {
            result=new ArrayList();
            ReflectionUtils.invoke(listSliceClass,"populateList",
                    listSlice
                    ,new Object[]{result,creator}
                    ,new Class[]{List.class, Parcelable.Creator.class});
        }
        return result;
    }
}
