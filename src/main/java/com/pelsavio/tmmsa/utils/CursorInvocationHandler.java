/*
 * Forwards every Cursor call from a dynamic proxy to the wrapped cursor, except any method named
 * getString. Its result is logged and, when the column is MediaStore's DATA column, passed through
 * the sandbox IO handler's markNoRedirect before being returned.
 */
package com.pelsavio.tmmsa.utils;

import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.pelsavio.tmmssandbox.TmmsSandbox;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class CursorInvocationHandler implements InvocationHandler {

    Cursor cursor;

    CursorInvocationHandler(Object delegate) {
        this.cursor = (Cursor) delegate;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getName().equals("getString")) {
            // The first argument is unboxed as the column index that getString takes.
            int columnIndex = (int) args[0];
            String res = (String) method.invoke(cursor, args);
            Log.d("CursorReflectHandler", "invoke: " + columnIndex + "-->" + res + "-->" + cursor.getColumnName(columnIndex));
            if (cursor.getColumnName(columnIndex).equals(MediaStore.MediaColumns.DATA)) {
                res = TmmsSandbox.getIOHandler().markNoRedirect(res);
            }
            Log.d("CursorReflectHandler", "invoke: " + res);
            return res;
        }
        return method.invoke(cursor, args);
    }
}
