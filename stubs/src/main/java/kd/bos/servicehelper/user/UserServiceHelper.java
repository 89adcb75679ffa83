// Stand-in for the host platform's class: the current user, from the system property "kd.userId".
package kd.bos.servicehelper.user;

public class UserServiceHelper {
    public static long getCurrentUserId() {
        return Long.getLong("kd.userId", 0L);
    }
}
