// Stand-in for the host server's XML utilities: default values declared on descriptor binding classes.
package jeus.util.xml;

import java.lang.reflect.Field;

import javax.xml.bind.annotation.XmlElement;

public class XMLUtils {

    /**
     * Returns the defaultValue of the field's @XmlElement converted to the given type (Long,
     * Boolean, Integer, String or an enum with fromValue/valueOf), or null when none is declared.
     */
    public static Object getDefaultValue(Class<?> bindingClass, String fieldName, Class<?> type) {
        for (Class<?> c = bindingClass; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                XmlElement element = field.getAnnotation(XmlElement.class);
                if (element == null || element.defaultValue().equals("\u0000")) {
                    return null;
                }
                return convert(element.defaultValue(), type);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    private static Object convert(String value, Class<?> type) {
        if (type == Long.class) {
            return Long.valueOf(value);
        } else if (type == Boolean.class) {
            return Boolean.valueOf(value);
        } else if (type == Integer.class) {
            return Integer.valueOf(value);
        } else if (type.isEnum()) {
            try {
                return type.getMethod("fromValue", String.class).invoke(null, value);
            } catch (NoSuchMethodException e) {
                return Enum.valueOf(type.asSubclass(Enum.class), value);
            } catch (Exception e) {
                throw new IllegalArgumentException(value, e);
            }
        }
        return value;
    }
}
