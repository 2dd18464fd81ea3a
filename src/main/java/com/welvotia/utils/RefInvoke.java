/*
 * Reflective calls to public static methods by class name. Any failure is logged and returns null
 * instead of propagating.
 */
package com.welvotia.utils;

import com.welvotia.utils.futils.LoggerUtil;

/**
 * 反射调用工具，失败返回 null
 */
public class RefInvoke {

    public static Object invokeStaticMethod(String className, String methodName) {
        try {
            // getMethod finds only public methods, including inherited ones, and invoke(null)
            // works only for static ones.
            return Class.forName(className).getMethod(methodName).invoke(null);
        } catch (Throwable e) {
            LoggerUtil.d("invokeStaticMethod fail: " + className + "." + methodName + " " + e);
            // A void method also returns null, so null alone does not tell failure from success.
            return null;
        }
    }

    public static Object invokeStaticMethod(String className, String methodName, Class<?> argType, Object arg) {
        try {
            // Matches the parameter by its exact declared type argType.
            return Class.forName(className).getMethod(methodName, argType).invoke(null, arg);
        } catch (Throwable e) {
            LoggerUtil.d("invokeStaticMethod fail: " + className + "." + methodName + " " + e);
            return null;
        }
    }
}
