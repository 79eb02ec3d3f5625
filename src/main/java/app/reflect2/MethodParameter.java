package app.reflect2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A method parameter type, and a list of its annotations.
 *
 */
public class MethodParameter {
    /**
     * The annotations array is stored as given, not copied.
     */
    public final Class<?> type;
    public final Annotation[] annotations;

    /**
     * Creates a MethodParameter from a {@code type} and a set of {@code annotations}.
     */
    public MethodParameter(Class<?> type, Annotation[] annotations) {
        this.type = type;
        this.annotations = annotations;
    }

    /**
     * Boxing lookup in both directions: int maps to Integer and Integer maps to int. The map is
     * read-only after creation.
     */
    public static final Map<Class<?>, Class<?>> PRIMITIVE_WRAPPERS = createPrimitiveWrapperMap();

    public static Map<Class<?>, Class<?>> createPrimitiveWrapperMap() {
        Map<Class<?>, Class<?>> map = new HashMap<Class<?>, Class<?>>();
        putBothWays(map, boolean.class, Boolean.class);
        putBothWays(map, byte.class, Byte.class);
        putBothWays(map, short.class, Short.class);
        putBothWays(map, char.class, Character.class);
        putBothWays(map, int.class, Integer.class);
        putBothWays(map, long.class, Long.class);
        putBothWays(map, float.class, Float.class);
        putBothWays(map, double.class, Double.class);
        return Collections.unmodifiableMap(map);
    }

    public static <T> void putBothWays(Map<T, T> map, T key, T value) {
        map.put(key, value);
        map.put(value, key);
    }

    /**
     * @return parameters extracted from {@code method}
     */
    public static ArrayList<MethodParameter> fromMethod(Method method) {
        return fromArrays(method.getParameterTypes(), method.getParameterAnnotations());
    }

    /**
     * annotations needs at least as many entries as types, or ArrayIndexOutOfBoundsException is
     * thrown. Empty types give an empty list.
     */
    public static ArrayList<MethodParameter> fromArrays(Class<?>[] types, Annotation[][] annotations) {
        ArrayList<MethodParameter> params = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            params.add(new MethodParameter(types[i], annotations[i]));
        }
        return params;
    }

    /**
     * @return parameters extracted from {@code constructor}
     */
    public static List<MethodParameter> fromConstructor(Constructor<?> constructor) {
        return fromArrays(constructor.getParameterTypes(), constructor.getParameterAnnotations());
    }

    /**
     * @return true iff this parameter could accept values of
     *         type {@code candidateType}
     */
    public boolean isCompatibleWith(Class<?> candidateType) {
        // Allows subtypes and one boxing step. A Number parameter accepts int via Integer, and an
        // int parameter accepts Integer.
        return this.type.isAssignableFrom(candidateType)
                || isAssignableViaWrapper(this.type, candidateType);
    }

    /**
     * @return true iff a value of type {@code value} could be passed for this
     *         parameter
     */
    public boolean isCompatibleValue(Object value) {
        if (value == null) {
            // A null value fits any reference type but no primitive.
            return !this.type.isPrimitive();
        }
        return isCompatibleWith(value.getClass());
    }

    /**
     * @return true iff a value of this parameter's type could be used as
     *         {@code candidateType}, or this parameter accepts values of that type
     */
    public boolean isAssignableTo(Class<?> candidateType) {
        // Checks both directions: this type widens or boxes to candidateType, or this parameter
        // accepts candidateType.
        return candidateType.isAssignableFrom(this.type) || isAssignableViaWrapper(candidateType, this.type)||
                isCompatibleWith(candidateType);
    }

    public final boolean isAssignableViaWrapper(Class<?> toClass, Class<?> fromClass) {
        // Only boxing or unboxing is tried, not primitive widening, so a long parameter does not
        // accept int.
        return PRIMITIVE_WRAPPERS.containsKey(fromClass)
                && toClass.isAssignableFrom(PRIMITIVE_WRAPPERS.get(fromClass));
    }

    /**
     * @return this parameter's annotation of type {@code annotationType}, found
     *         up to three levels deep in its annotation hierarchy, or {@code null}
     */
    public <T extends Annotation> T findAnnotation(Class<T> annotationType) {
        return findAnnotationDepth(this.annotations, annotationType, 3);
    }

    public final <T extends Annotation> T findAnnotationDepth(Annotation[] annotations, Class<T> annotationType,
                                                         int depth) {
        // The depth limit also ends recursion through self-annotated meta-annotations such as
        // Retention. Depth 3 covers direct annotations, their meta-annotations, and one more
        // level.
        if (depth == 0) {
            return null;
        }
        // The search is depth-first in array order, so a meta-annotation match under an earlier
        // element wins over a later direct match.
        for (Annotation nested : annotations) {
            if (annotationType.isInstance(nested)) {
                return annotationType.cast(nested);
            }
            Annotation[] nestedMeta = nested.annotationType().getAnnotations();
            T result = findAnnotationDepth(nestedMeta, annotationType, depth - 1);
            if (result != null) {
                return annotationType.cast(result);
            }
        }
        return null;
    }

    /**
     * @return this parameter's annotation of type {@code annotation}, if there
     *         is one, or {@code null} otherwise
     */
    public <T extends Annotation> T getDirectAnnotation(Class<T> annotation) {
        // Only direct annotations are checked, unlike findAnnotation.
        for (Annotation each : getAnnotations()) {
            if (annotation.isInstance(each)) {
                return annotation.cast(each);
            }
        }
        return null;
    }

    public List<Annotation> getAnnotations() {
        // Arrays.asList gives a view backed by the annotations array, so set() on it changes this
        // parameter.
        return Arrays.asList(this.annotations);
    }

    /**
     * @return the primitive or reference type encoded by this parameter.
     */
    public Class<?> getType() {
        return this.type;
    }

    /**
     * @return true iff this parameter is annotated with {@code annotation}
     */
    public boolean hasAnnotation(Class<? extends Annotation> annotation) {
        return getDirectAnnotation(annotation) != null;
    }
}
