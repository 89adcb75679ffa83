/*
 * Looks up the id of an organisation's default bank account. The first argument is the
 * organisation id and the second chooses the paying ("PAY") or the receiving default. It queries
 * bd_accountbanks through the cached loader, filtering by company, normal status and the matching
 * default flag.
 */
package kd.bos.ext.fi.func;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.formula.ExpressionContext;
import kd.bos.entity.function.BOSUDFunction;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class GetAccount implements BOSUDFunction {

    private ExpressionContext expContext;

    public GetAccount() {

    }

    public GetAccount(ExpressionContext expContext) {
        this.expContext = expContext;
    }

    @Override
    public BOSUDFunction getInstance(ExpressionContext expContext) {
        return new GetAccount(this.expContext);
    }

    @Override
    public String getName() {
        return "GetAccount";
    }

    @Override
    public Object call(Object... args) {
        // A null or empty organisation returns null at once, so no query runs.
        if(args[0]==null||args[0].equals("")){
            return null;
        }
        // Going through toString accepts both "1001" and 1001L as 1001; non-numeric text throws
        // NumberFormatException.
        Long orgId = Long.valueOf(args[0].toString());
        String accountType = (String) args[1];
        QFilter orgFilter = new QFilter("company", "=", orgId);
        QFilter statusFilter = new QFilter("acctstatus", "=", "normal");
        DynamicObject account;
        // Any other type value, null included, takes the receiving branch.
        if("PAY".equals(accountType)) {
            account = BusinessDataServiceHelper.loadSingleFromCache("bd_accountbanks", "id", new QFilter[]{orgFilter, statusFilter, new QFilter("isdefaultpay", "=", true)});
        } else {
            account = BusinessDataServiceHelper.loadSingleFromCache("bd_accountbanks", "id", new QFilter[]{orgFilter, statusFilter, new QFilter("isdefaultrec", "=", true)});
        }
        // Gives the primary key of the matched account, or null when none matches.
        return account != null ? account.getPkValue() : null;
    }

}
