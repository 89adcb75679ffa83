/*
 * Tells whether the counterparty of a transaction detail can be matched. It takes the active row
 * from the conversion-rule context and loads that row's bei_transdetail_cas record. It then passes
 * the record's counterparty name and company id to BasedataMatcher.dealBosUser. The result is true
 * only when that call returns a non-null bean. The call arguments are not read; everything comes
 * from the context stored by getInstance.
 */
package kd.bos.ext.fi.func;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.botp.runtime.CRExpressionContext;
import kd.bos.entity.formula.ExpressionContext;
import kd.bos.entity.function.BOSUDFunction;
import kd.bos.ext.fi.botp.helper.CasHelper;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 是否匹配成功
 */
public class IsUserToOpp  implements BOSUDFunction {

    /**
     * Must be a CRExpressionContext when call runs, because call casts it; with the no-arg
     * constructor it stays null.
     */
    private ExpressionContext expContext;

    public IsUserToOpp() {

    }

    public IsUserToOpp(ExpressionContext expContext) {
        this.expContext = expContext;
    }

    @Override
    public String getName() {
        return "IsUserToOpp";
    }


    @Override
    public BOSUDFunction getInstance(ExpressionContext expContext) {
        return new IsUserToOpp(expContext);
    }

    @Override
    public Object call(Object... objects) {
        //获取当前的id
        CRExpressionContext ruleContext = (CRExpressionContext) expContext;
        Object pkValue = ruleContext.getActiveRow().getPkValue();
        String name="bei_transdetail_cas";
        String selectProperties="company.id,oppunit,oppbanknumber";
        // A row without a primary key falls back to its "id" field; an id of 0 means the row is
        // unsaved, so no match is possible.
        if (pkValue == null) {
            long id = ruleContext.getActiveRow().getLong("id");
            if (id == 0) {
                return false;
            }
            pkValue = Long.valueOf(id);
        }
        QFilter idQfilter = new QFilter("id", "=",pkValue);
        // Only company id, counterparty name and counterparty account number are loaded; the whole
        // record is passed on to the matcher.
        DynamicObject detail = QueryServiceHelper.queryOne(name, selectProperties, new QFilter[]{idQfilter});
        // A missing detail record yields false rather than an exception.
        if(CasHelper.isEmpty(detail)){
            return false;
        }
        //客户名称
        String oppunitName = detail.getString("oppunit");
        //公司id
        Long companyId = detail.getLong("company.id");
        BaseDataBean baseDataBean = new BasedataMatcher().dealBosUser(detail, oppunitName, name, companyId, true);
        return baseDataBean!=null;


    }
}
