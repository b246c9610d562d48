/*
 * Maps the nine primitive class objects, void included, to their wrapper classes, with a reverse
 * map built alongside; both are filled once in a static block and made unmodifiable. isPrimitive
 * and wrap read the forward map.
 */
package json.internal;

import com.google.gson.internal.GsonTypes;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 包装类
 */
public final class Primitives {

    /**
     * 判断是否为基础类型的类对象
     */
    public static boolean isPrimitive(Type type) {
        // Only the primitive class objects are keys, so wrapper classes such as Integer.class
        // return false.
        return PRIMITIVE_TO_WRAPPER.containsKey(type);
    }

    /**
     * 返回对象的包装类
     */
    public static <T> Class<T> wrap(Class<T> type) {
        // The type is first passed through GsonTypes.canonicalize; anything without a mapping
        // comes back unchanged, e.g. int.class gives Integer.class and String.class gives
        // String.class.
        Class<T> wrapped = (Class<T>) PRIMITIVE_TO_WRAPPER.get(GsonTypes.canonicalize(type));
        return wrapped != null ? wrapped : type;
    }

    private static final Map<Class<?>, Class<?>> PRIMITIVE_TO_WRAPPER;
    private static final Map<Class<?>, Class<?>> WRAPPER_TO_PRIMITIVE;

    /**
     * Writes each pair into both maps so they stay exact inverses.
     */
    private static void addPair(Map<Class<?>, Class<?>> primitiveToWrapper,
                                Map<Class<?>, Class<?>> wrapperToPrimitive, Class<?> primitive, Class<?> wrapper) {
        primitiveToWrapper.put(primitive, wrapper);
        wrapperToPrimitive.put(wrapper, primitive);
    }

    /**
     * 数据类型和封装类的映射
     */
    static {
        // A capacity of 16 with the default 0.75 load factor allows 12 entries before resizing,
        // enough for the nine pairs.
        Map<Class<?>, Class<?>> primitiveToWrapper = new HashMap<Class<?>, Class<?>>(16);
        Map<Class<?>, Class<?>> wrapperToPrimitive = new HashMap<Class<?>, Class<?>>(16);
        addPair(primitiveToWrapper, wrapperToPrimitive, boolean.class, Boolean.class);
        addPair(primitiveToWrapper, wrapperToPrimitive, byte.class, Byte.class);
        addPair(primitiveToWrapper, wrapperToPrimitive, char.class, Character.class);
        addPair(primitiveToWrapper, wrapperToPrimitive, double.class, Double.class);
        addPair(primitiveToWrapper, wrapperToPrimitive, float.class, Float.class);
        addPair(primitiveToWrapper, wrapperToPrimitive, int.class, Integer.class);
        addPair(primitiveToWrapper, wrapperToPrimitive, long.class, Long.class);
        addPair(primitiveToWrapper, wrapperToPrimitive, short.class, Short.class);
        addPair(primitiveToWrapper, wrapperToPrimitive, void.class, Void.class);
        // Wrapped only after every pair is added, so the shared maps cannot change after class
        // initialization.
        PRIMITIVE_TO_WRAPPER = Collections.unmodifiableMap(primitiveToWrapper);
        WRAPPER_TO_PRIMITIVE = Collections.unmodifiableMap(wrapperToPrimitive);
    }
}
