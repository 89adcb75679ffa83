/*
 * Tells whether a value is empty, whatever its type.
 */
package kd.bos.ext.fi.botp.helper;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class CasHelper {

    /**
     * null、空字符串、空集合、空Map和空数组为空
     */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            // A string of spaces has length above zero and so is not empty here, unlike
            // StringUtils.isBlank.
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        // Any other object counts as non-empty, for example a Long 0 or an int[1]. Only arrays of
        // length zero are empty.
        return value.getClass().isArray() && Array.getLength(value) == 0;
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }
}
