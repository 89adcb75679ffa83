/*
 * Finds the id of an organisation's default cash account in cas_accountcash. The account must be
 * open (closestatus "0") and enabled. The second argument "PAY" selects the default payer flag;
 * anything else selects the default payee flag. Unlike the bank lookup, this uses the uncached
 * loader.
 */
package kd.bos.ext.fi.func;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.formula.ExpressionContext;
import kd.bos.entity.function.BOSUDFunction;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class GetCashAccount implements BOSUDFunction {

    private ExpressionContext expContext;

    public GetCashAccount() {
    }

    public GetCashAccount(ExpressionContext expContext) {
        this.expContext = expContext;
    }

    @Override
    public BOSUDFunction getInstance(ExpressionContext expContext) {
        return new GetCashAccount(this.expContext);
    }

    @Override
    public String getName() {
        return "GetCashAccount";
    }

    @Override
    public Object call(Object... args) {
        // A null or empty organisation returns null without querying.
        if(args[0]==null||args[0].equals("")){
            return null;
        }
        Long orgId = Long.valueOf(args[0].toString());
        String accountType = (String) args[1];
        // The three conditions are joined with and() into one filter. The default flag is then
        // passed as a separate array element, and all of them must hold.
        QFilter filter = (new QFilter("org", "=", orgId)).and(new QFilter("closestatus", "=", "0")).and(new QFilter("enable", "=", "1"));
        DynamicObject account;
        if ("PAY".equals(accountType)) {
            account = BusinessDataServiceHelper.loadSingle("cas_accountcash", "id", new QFilter[]{filter, new QFilter("isdefaultpayer", "=", "1")});
        } else {
            account = BusinessDataServiceHelper.loadSingle("cas_accountcash", "id", new QFilter[]{filter, new QFilter("isdefaultpayee", "=", "1")});
        }
        // Returns null when no open, enabled default account exists.
        return account != null ? account.getPkValue() : null;
    }
}
