/*
 * Invokes a method by name, choosing the overload from the runtime classes of the arguments.
 */
package com.talsara.common.util;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.stream.Stream;

public class ReflectUtil {

    public static Object callMethodByName(Object obj, String methodName, Object... params) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // A null argument throws NullPointerException here, because its class is read.
        Class<?>[] types = Stream.of(params).map(Object::getClass).toArray(Class[]::new);
        Method method;
        try {
            // Only methods declared on the exact runtime class are found, not inherited ones.
            method = obj.getClass().getDeclaredMethod(methodName, types);
        } catch (NoSuchMethodException e) {
            // A wrapper argument also matches the primitive parameter, so an Integer reaches an int.
            method = obj.getClass().getDeclaredMethod(methodName, MethodType.methodType(void.class, types).unwrap().parameterArray());
        }
        return method.invoke(obj, params);
    }
}
