/*
 * Reads, writes or invokes a member by name through reflection, forcing access so private members
 * work too. Each failure, such as a missing member or a wrong argument, is logged as a warning and
 * swallowed. getField and invokeMethod then return null, while setField leaves the field
 * unchanged.
 */
package app.ui.floatlist.listeners;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionUtils
{

    /**
     * Log tag used for every warning this class writes.
     */
    public static final String TAG = "c.g.a.d.f.s.h.g";

    public static Object getField(Class<?> inClass, String name, Object obj)
    {
        try
        {
            // getDeclaredField finds only fields declared on inClass itself, not inherited ones,
            // so callers must pass the declaring class.
            Field field = inClass.getDeclaredField(name);

            field.setAccessible(true);

            return field.get(obj);
        }
        catch (Exception ex)
        {
            Log.w(TAG, Log.getStackTraceString(ex));
        }

        return null;
    }

    public static Object invokeMethod(Class<?> inClass, String name, Class<?>[] type, Object obj, Object... params)
    {
        try
        {
            // The type array must match the declared parameter types exactly, and only methods
            // declared on inClass itself are found.
            Method method = inClass.getDeclaredMethod(name, type);

            method.setAccessible(true);

            return	method.invoke(obj, params);
        }
        catch (Exception ex)
        {
            Log.w(TAG, Log.getStackTraceString(ex));
        }

        // A null result can mean a void method, a method that returned null, or a failure.
        return null;
    }

    public static void setField(Class<?> inClass, String name, Object obj, Object params)
    {
        try
        {
            Field field = inClass.getDeclaredField(name);

            field.setAccessible(true);
            field.set(obj, params);
        }
        catch (Exception ex)
        {
            Log.w(TAG, Log.getStackTraceString(ex));
        }
    }
}
