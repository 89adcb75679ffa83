/*
 * Resolves a notice's sending organisation to a record in a caller-chosen entity. It reads sendorg
 * from the gl_acnotice row, then looks for an enabled record whose internal_company equals that
 * organisation. objects[1] is the notice id and objects[2] the entity name; objects[0] is not
 * read.
 */
package kd.bos.ext.fi.gl.function;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.formula.ExpressionContext;
import kd.bos.entity.function.BOSUDFunction;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 根据通知的发送组织，获取对应内部公司的资料id
 */
public class GetACSourceBillPropertyValue implements BOSUDFunction {

    public GetACSourceBillPropertyValue() {
    }

    public GetACSourceBillPropertyValue(ExpressionContext expContext) {

    }


    @Override
    public BOSUDFunction getInstance(ExpressionContext expContext) {
        return new GetACSourceBillPropertyValue(expContext);
    }

    @Override
    public String getName() {
        return "GetACSourceBillPropertyValue";
    }


    @Override
    public Object call(Object... objects) {
        String entityName = objects[2].toString();
        // Must parse as a long; text such as "abc" throws NumberFormatException.
        long noticeId = Long.parseLong(objects[1].toString());

        DynamicObject notice = QueryServiceHelper.queryOne("gl_acnotice", "sendorg", new QFilter("id", "=", noticeId).toArray());
        // An unknown notice id gives null.
        if (Objects.isNull(notice)) {
            return null;
        }
        QFilter[] qf = new QFilter[]{
                new QFilter("internal_company", "=", notice.get("sendorg")),
                new QFilter("enable", "=", "1")
        };
        // If several enabled records share the internal company, queryOne returns just one of
        // them.
        DynamicObject queryOne = QueryServiceHelper.queryOne(entityName, "id", qf);

        if(!Objects.isNull(queryOne)){
            return queryOne.getLong("id");
        }

        // Null when no enabled record is linked to the sending organisation.
        return null;
    }
}
