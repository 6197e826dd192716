/*
 * Reads and writes fields by name through reflection, including private, static and inherited
 * ones, and looks up declared methods by class name. The public entry points for instance and
 * static access share private helpers, which take either an explicit class or the target object's
 * runtime class. Writing a final field first clears the FINAL bit on the Field, then makes it
 * accessible, reads the old value and stores the new one. Every checked failure is rethrown
 * wrapped in a RuntimeException.
 */
package jeus.webservices.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ReflectionUtil {

    /**
     * Passing a null target makes field.get(null) read the static value; the search climbs the
     * superclass chain from targetClass.
     */
    public static Object getStaticFieldValue(Class<?> targetClass, String fieldName) {
        return getFieldValue(targetClass, null, fieldName);
    }

    public static Object getFieldValue(Object targetObject, String fieldName) {
        return getFieldValue(null, targetObject, fieldName);
    }

    /**
     * getDeclaredField sees only fields declared on exactly clazz, so on NoSuchFieldException it
     * recurses with the superclass and the same target; a field declared on a parent is found on
     * the second call. If no class up to Object has the field, the last exception is wrapped. With
     * both class and target null, the NullPointerException is wrapped by the generic catch.
     */
    private static Object getFieldValue(Class<?> targetClass, Object targetObject, String fieldName) {
        Class<?> clazz = null;
        try {
            // Gets the type of the target object
            clazz = targetClass != null ? targetClass : targetObject.getClass();

            Field field = clazz.getDeclaredField(fieldName);
            // Private or protected fields cannot be read until made accessible.
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            return field.get(targetObject);

        } catch (NoSuchFieldException ex) {
            // Look the field up in the superclass chain
            Class<?> superClass = clazz.getSuperclass();
            if (superClass != null) {
                return getFieldValue(superClass, targetObject, fieldName);
            }
            throw new RuntimeException(ex);

        } catch (Exception ex) {
            // Other exception occurred
            throw new RuntimeException(ex);
        }
    }

    public static Object setStaticFieldValue(Class<?> targetClass, String fieldName, Object value) {
        return setFieldValue(targetClass, null, fieldName, value);
    }

    public static Object setFieldValue(Object targetObject, String fieldName, Object value) {
        return setFieldValue(null, targetObject, fieldName, value);
    }

    /**
     * Unlike the getter, no superclass search is done: the field must be declared on the resolved
     * class itself.
     */
    private static Object setFieldValue(Class<?> targetClass, Object targetObject, String fieldName, Object value) {
        try {
            // Gets the type of the target object
            Class<?> clazz = targetClass != null ? targetClass : targetObject.getClass();

            // Gets the field
            Field field = clazz.getDeclaredField(fieldName);
            return setFieldValue(targetObject, field, value);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * The old value is read after the field is made accessible and before the new one is set, so
     * callers can restore it later; a null target works only for static fields.
     */
    public static Object setFieldValue(Object targetObject, Field targetField, Object value) {
        try {
            // Set the modifiers so that it can be modified
            if (Modifier.isFinal(targetField.getModifiers())) {
                setModifiers(targetField, targetField.getModifiers() & ~Modifier.FINAL);
            }
            if (!targetField.isAccessible()) {
                targetField.setAccessible(true);
            }
            Object previousValue = targetField.get(targetObject);
            targetField.set(targetObject, value);
            return previousValue;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    private static void setModifiers(Field targetField, int value) throws NoSuchFieldException, SecurityException,
                                                                                          IllegalArgumentException, IllegalAccessException {
        // Rewrites the private modifiers int held by this Field object, so only this Field
        // instance stops reporting the field as final.
        Field modifiers = Field.class.getDeclaredField("modifiers");
        modifiers.setAccessible(true);
        modifiers.setInt(targetField, value);
    }

    /**
     * Class.forName uses the caller's class loader; getDeclaredMethod finds only methods declared
     * on that class, not inherited ones, and the Method is not made accessible.
     */
    public static Method getMethod(String className, String methodName, Class<?>... parameterTypes) {
        try {
            Class<?> clazz = Class.forName(className);
            return clazz.getDeclaredMethod(methodName, parameterTypes);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
