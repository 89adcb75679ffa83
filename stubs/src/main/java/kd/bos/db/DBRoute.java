// Stand-in for the host platform's class: a database route; every route leads to the one stand-in database.
package kd.bos.db;

public class DBRoute {
    public static DBRoute of(String routeKey) {
        return new DBRoute();
    }
}
