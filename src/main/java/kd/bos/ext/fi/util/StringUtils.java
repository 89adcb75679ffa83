/*
 * Text helpers.
 */
package kd.bos.ext.fi.util;

public class StringUtils {

    /**
     * null、空串或只有空白字符
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
