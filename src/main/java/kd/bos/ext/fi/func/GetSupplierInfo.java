/*
 * Reads one value about the service provider linked to a business-info record. The first argument
 * is the record's number and the second is the name of the wanted field. "name" is read from the
 * provider itself. Any other field is read from one row of the provider's bank entry: the first
 * row flagged as default, else the first row. When the provider or the bank rows are missing, the
 * result is an empty string rather than null.
 */
package kd.bos.ext.fi.func;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.formula.ExpressionContext;
import kd.bos.entity.function.BOSUDFunction;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 对方服务商信息参照
 */
public class GetSupplierInfo implements BOSUDFunction {
    public GetSupplierInfo() {
    }

    public GetSupplierInfo(ExpressionContext context) {
    }

    @Override
    public BOSUDFunction getInstance(ExpressionContext expContext) {
        return new GetSupplierInfo(expContext);
    }

    @Override
    public String getName() {
        return "GetSupplierInfo";
    }

    @Override
    public Object call(Object... objects) {
        // Exactly two arguments are required; any other count throws with a localised message.
        if(objects.length!=2){
            throw new IllegalArgumentException(ResManager.loadKDString("botp函数GetSupplierInfo参数不符合要求，请检查配置信息","GetSupplierInfo_0","bos-ext-fi",new Object[0]));
        }
        String type=(String) objects[0];
        QFilter qFilter=new QFilter("number","=",type);
        DynamicObject bizInfo = BusinessDataServiceHelper.loadSingle("er_biz_info","provider",new QFilter[]{qFilter});
        // A missing business-info record is treated the same as a record with no provider.
        DynamicObject supplier = bizInfo == null ? null : bizInfo.getDynamicObject("provider");
        String field = (String) objects[1];
        //提供方未设置
        if(supplier==null){
            return "";
        // name字段在主干上，其他字段都在分录上
        }else if("name".equalsIgnoreCase(field)){
            return supplier.getString(field);
        }else {
            DynamicObjectCollection banks = supplier.getDynamicObjectCollection("entry_bank");
            // With no bank rows there is nothing to read, so an empty string is returned.
            if (banks.size()==0) {
                return "";
            }
            // Without a flagged default, the first row in entry order is used.
            DynamicObject bank = banks.get(0);
            // If several rows are flagged as default, the first of them in entry order wins.
            List<DynamicObject> defaultBank = banks.stream().filter(e -> e.getBoolean("isdefault_bank")).collect(Collectors.toList());
            //如果设置默认银行账户的话就去默认的银行账户
            if(defaultBank.size()!=0){
                bank=defaultBank.get(0);
            }
            //银行取name字段
            if("bank".equalsIgnoreCase(field)){
                // "bank" is a reference, so its name is read through the dotted path instead of
                // the reference object.
                return bank.getString("bank.name");
            }
            // Other field names are read as given from the chosen row.
            return bank.getString(field);
        }
    }
}
