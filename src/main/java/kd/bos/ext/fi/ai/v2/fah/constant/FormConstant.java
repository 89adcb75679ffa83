/*
 * Database route constants shared by the event-hub code.
 */
package kd.bos.ext.fi.ai.v2.fah.constant;

import kd.bos.db.DBRoute;

public class FormConstant {

    /**
     * 会计事件库的数据库路由
     */
    public static final DBRoute AI = DBRoute.of("ai");
}
