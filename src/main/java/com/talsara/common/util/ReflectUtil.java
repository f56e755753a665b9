package com.talsara.common.util;

import java.lang.reflect.InvocationTargetException;
import java.util.stream.Stream;

public class ReflectUtil {

    public static Object callMethodByName(Object obj, String methodName, Object... params) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // Types come from each argument's runtime class, so a null argument throws. Inherited
        // methods are not found.
        return obj.getClass().getDeclaredMethod(methodName, Stream.of(params).map(Object::getClass).toArray(Class[]::new)).invoke(obj, params);
    }
}
