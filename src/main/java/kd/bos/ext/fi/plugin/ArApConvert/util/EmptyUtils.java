/*
 * Delegates its emptiness test to CasHelper.
 */
package kd.bos.ext.fi.plugin.ArApConvert.util;

import kd.bos.ext.fi.botp.helper.CasHelper;

public class EmptyUtils {

    public static boolean isNotEmpty(Object value) {
        return CasHelper.isNotEmpty(value);
    }
}
