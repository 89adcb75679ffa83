// Stand-in for the host platform's class: the licensed modules. No licence is granted here: always empty.
package kd.bos.servicehelper.license;

import java.util.Collections;
import java.util.Set;

public class LicenseServiceHelper {
    public static Set<String> getLicenseModules() {
        return Collections.emptySet();
    }
}
