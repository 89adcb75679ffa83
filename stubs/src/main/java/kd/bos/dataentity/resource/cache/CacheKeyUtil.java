// Stand-in for the host platform's class: the current account id, from the system property "kd.acctId".
package kd.bos.dataentity.resource.cache;

public class CacheKeyUtil {
    public static String getAcctId() {
        return System.getProperty("kd.acctId", "default");
    }
}
