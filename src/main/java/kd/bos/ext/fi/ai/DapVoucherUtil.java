/*
 * Finds which ledger vouchers the event hub produced, and lets a bill type's registered write-back
 * plug-in vet a voucher operation. getVoucherIdsByVoucherIdSet filters a set of voucher ids
 * against the event tracker table on the "fi" route. validateBizBill looks up the enabled
 * fah_regbill registration for the bill type and builds the named plug-in class by reflection. It
 * delegates to that plug-in only when it implements IDapValidator.
 */
package kd.bos.ext.fi.ai;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.ext.fi.util.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 凭证相关的源单工具
 */
public class DapVoucherUtil {

    /**
     * 事件中心生成的凭证id：事件跟踪表中状态为'4'的总账凭证
     */
    public static Set<Long> getVoucherIdsByVoucherIdSet(Set<Long> voucherIds) {
        Set<Long> result = new HashSet<>(voucherIds.size());
        SqlBuilder sql = new SqlBuilder();
        // Only ids that have a tracker row in status '4' come back, so the result is a subset of
        // the input and duplicate rows collapse into the set.
        sql.append("select fgl_header_id from t_fah_evt_tracker where fstatus = '4' and ").appendIn("fgl_header_id", voucherIds.toArray());
        // try-with-resources closes the DataSet even if reading a row throws.
        try (DataSet dataSet = DB.queryDataSet("kd.bos.ext.fi.ai.DapVoucherUtil", DBRoute.of("fi"), sql)) {
            for (Row row : dataSet) {
                result.add(row.getLong("fgl_header_id"));
            }
        }
        return result;
    }

    /**
     * 调用单据注册的反写插件校验；插件不是 IDapValidator 或未注册时返回null
     */
    public static Map<Long, String> validateBizBill(VoucherOperation operation, String billType, Map<Long, Voucher> billToVch) {
        QFilter filter = new QFilter("srcbilltype", "=", billType).and("enable", "=", "1");
        DynamicObject regBill = QueryServiceHelper.queryOne("fah_regbill", "writebackplugin", filter.toArray());
        String plugin = regBill == null ? null : regBill.getString("writebackplugin");
        if (StringUtils.isBlank(plugin)) {
            return null;
        }
        Object writeBack;
        try {
            // The plug-in needs a public no-argument constructor; a wrong class name or a failing
            // constructor turns into IllegalStateException, so the caller fails instead of
            // skipping validation.
            writeBack = Class.forName(plugin).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // A registered class of another type gives null, the same answer as no registration at
        // all.
        return writeBack instanceof IDapValidator ? ((IDapValidator) writeBack).validate(operation, billType, billToVch) : null;
    }
}
