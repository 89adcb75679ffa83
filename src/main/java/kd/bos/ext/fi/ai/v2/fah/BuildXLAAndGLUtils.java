/*
 * Utility methods that read FAH system parameters, check whether a source bill type has an enabled
 * registration or dispatch scheme, and turn a JSON reply from the accounting engine into an
 * OperationResult. The reply is parsed into a map: an "errorMsg" key marks failure at once, while
 * a "requestId" key leads to reading the status and failed-bill count from t_fah_request_task.
 * buildXlaResult also reads the fail and skip tables to report errors bill by bill and to mark the
 * remaining ids as successful. The last two methods turn arrays of ids or DynamicObjects into sets
 * of Long.
 */
package kd.bos.ext.fi.ai.v2.fah;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.SqlBuilder;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.ext.fi.ai.v2.fah.constant.FormConstant;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class BuildXLAAndGLUtils {
    /**
     * Returns the raw value of the "fah.create.xla.mode" parameter from SysParamConfig, with no
     * default applied.
     */
    public static String createXlaMode() {
        return SysParamConfig.get("fah.create.xla.mode");
    }

    /**
     * True only when the parameter text equals "true" in any letter case; a missing (null) value
     * yields false.
     */
    public static boolean createXlaWay(){
        return "true".equalsIgnoreCase(SysParamConfig.get("fah.create.xla.way"));
    }

    /**
     * True when a fah_regbill row has srcbilltype equal to entityId and enable set to "1".
     */
    public static boolean checkHasRegBill(String entityId){
        QFilter filter1=new QFilter("srcbilltype","=",entityId);
        QFilter filter2=new QFilter("enable","=","1");
        return QueryServiceHelper.exists("fah_regbill",filter1.and(filter2).toArray());
    }

    /**
     * For ai_event the selected ids are grouped by their real bill type. Zero groups or more than
     * one group returns true without any lookup; with exactly one group, that bill type replaces
     * entityId. Example: ids drawn from two bill types give true at once.
     */
    public static boolean checkHasRegBillWithData(String entityId, Set<Long> selectedBillIds){
        if ("ai_event".equalsIgnoreCase(entityId)) {
            Map<String, List<Long>> billTypes = ExtDataQueryHelper.groupByBillType(selectedBillIds);
            if (billTypes.size() != 1) {
                return true;
            }
            // The map holds exactly one key here, so this loop assigns that key once.
            for(String bType: billTypes.keySet()){
                entityId=bType;
            }
        }
        return checkHasRegBill(entityId);
    }

    /**
     * Queries the AI route directly and returns true as soon as one enabled dispatch scheme row
     * exists for the source bill.
     */
    public static boolean checkHasDispatchRule(String entityId){
        SqlBuilder sb = new SqlBuilder();
        sb.append("select t.fid from t_fah_evt_disp_scheme t where t.fsourcebill = ? and t.fenable = '1'",new Object[]{entityId});
        try(DataSet dataset = DB.queryDataSet("checkHasDispatchRule",FormConstant.AI, sb)){
            return dataset.hasNext();
        }
    }

    /**
     * An empty reply leaves result exactly as passed in; otherwise success or failure is set from
     * the reply and, if present, the request task row.
     */
    public static OperationResult buildResult(Collection<Long> ids, String returnData, OperationResult result) {
        if (StringUtils.isEmpty(returnData)) {
            return result;
        }

        //处理结果
        Map<String, Object> returnMap = FahSerializeHelper.fromJsonString(returnData, Map.class);
        if (returnMap.containsKey("errorMsg")) {
            result.setSuccess(false);
            result.setMessage(ResManager.loadKDString("冲销事件及会计分录异常，请查看事件创建记录。", "BuildXLAAndGLUtils_1",
                    "bos-ext-fi"));
            return result;
        }

        //成功返回值为requestId，根据requestId查询任务明细结果
        Long requestId;
        // The id is cast straight from the parsed map; when it is absent or null, result is
        // returned unchanged.
        if (null != (requestId = (Long) returnMap.get("requestId"))) {
            String status = null;
            Integer failBillCnt = 0;
            String sql = "select fstatus,ffailbillcnt from t_fah_request_task where fid = " + requestId;

            try(DataSet dataSet = DB.queryDataSet(BuildXLAAndGLUtils.class.getName(),FormConstant.AI,sql)){
                // If several rows come back, the last one wins; if none come back, status stays
                // null and the failure branch runs.
                for (Row row : dataSet) {
                    status = row.getString("fstatus");
                    failBillCnt = row.getInteger("ffailbillcnt");
                }

                // Success needs status "4" and no failed bills. Example: status "4" with
                // ffailbillcnt 2 is a failure; status "3" with 0 is also a failure.
                if ("4".equals(status) && failBillCnt <= 0) {
                    //全部生成成功
                    result.setSuccess(true);
                } else {
                    //生成失败
                    result.setSuccess(false);
                    result.setMessage(ResManager.loadKDString("冲销事件及会计分录失败，请查看事件创建记录。",
                            "BuildXLAAndGLUtils_2", "bos-ext-fi"));
                }
            }
        }
        return result;
    }

    /**
     * Follows the same steps as buildResult, but on success marks every id as successful and on
     * failure reports errors per bill through setXlaErrorInfo.
     */
    public static OperationResult buildXlaResult(Set<Long> ids, String returnData, OperationResult result) {
        if (StringUtils.isEmpty(returnData)) {
            return result;
        }

        //处理结果
        Map<String, Object> returnMap = FahSerializeHelper.fromJsonString(returnData, Map.class);
        if (returnMap.containsKey("errorMsg")) {
            result.setSuccess(false);
            result.setMessage(ResManager.loadKDString("生成事件及子分类异常，请查看事件创建记录。", "BuildXLAAndGLUtils_3",
                    "bos-ext-fi"));
            return result;
        }

        //成功返回值为requestId，根据requestId查询任务明细结果
        Long requestId;
        if (null != (requestId = (Long) returnMap.get("requestId"))) {
            String status = null;
            Integer failBillCnt = 0;
            String sql = "select fstatus,ffailbillcnt from t_fah_request_task where fid = " + requestId;

            try(DataSet dataSet = DB.queryDataSet(BuildXLAAndGLUtils.class.getName(),FormConstant.AI,sql)){
                for (Row row : dataSet) {
                    status = row.getString("fstatus");
                    failBillCnt = row.getInteger("ffailbillcnt");
                }

                if ("4".equals(status) && failBillCnt <= 0) {
                    //全部生成成功
                    setXlaSuccessInfo(result, ids, requestId);
                } else {
                    setXlaErrorInfo(result, ids, requestId);
                }
            }
        }
        return result;
    }

    private static void setXlaSuccessInfo(OperationResult result, Set<Long> ids, Long requestId) {
        result.setSuccessPkIds(new ArrayList<>(ids));
        result.setMessage(ResManager.loadKDString("创建子分类账和总账成功。","BuildVoucher_18",
                "bos-ext-fi"));
    }

    /**
     * Example: ids {1,2,3} and failed bills {2} give one error entry for 2 and success ids {1,3}.
     * If every id failed, no success ids or success message are set.
     */
    private static void setXlaErrorInfo(OperationResult result, Set<Long> ids, Long requestId) {
        //获取失败数据
        Set<Long> failBills = getFailBills(ids, requestId);
        if (!failBills.isEmpty()) {
            for (Long failId : failBills) {
                //记录失败单据
                OperateErrorInfo errorInfo = new OperateErrorInfo();
                errorInfo.setPkValue(failId);
                errorInfo.setLevel(ErrorLevel.Error);
                errorInfo.setMessage(
                        ResManager.loadKDString("生成事件及子分类失败，请查看事件创建记录。", "BuildXLAAndGLUtils_4",
                                "bos-ext-fi"));
                result.addErrorInfo(errorInfo);
            }
            // Removes the failed ids from the caller's own set, so the caller sees the reduced set
            // afterwards.
            ids.removeAll(failBills);
        }

        //只针对存在成功生成的单据设置成功信息
        if (!ids.isEmpty()) {
            result.setSuccessPkIds(new ArrayList<>(ids));
            result.setMessage(ResManager.loadKDString("创建子分类账和总账成功。","BuildVoucher_18",
                    "bos-ext-fi"));
        }
    }

    /**
     * Failed and skipped bills are both treated as failures; the union removes repeated ids, and
     * rows for ids outside the given set are returned as well.
     */
    private static Set<Long> getFailBills(Set<Long> ids, Long requestId) {
        SqlBuilder selectFailedBill = new SqlBuilder();
        selectFailedBill.append("select fsrcbillid fsrcbillid from t_fah_task_fail_bills a where a.frequestid = ? ",new Object[]{requestId});
        selectFailedBill.append(" union ");
        selectFailedBill.append("select fsrcbillid fsrcbillid from t_fah_task_skip_bills a where a.frequestid = ? ",new Object[]{requestId});
        Set<Long> failDatas = new HashSet<>(ids.size());
        try(DataSet dataSet = DB.queryDataSet("setXlaErrorInfo", FormConstant.AI, selectFailedBill)){
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                failDatas.add(row.getLong("fsrcbillid"));
            }
        }
        return failDatas;
    }

    /**
     * A null or empty array returns Collections.emptySet(), which cannot be modified, and the
     * null-convertor check is reached only for a non-empty array. Null elements are skipped, and
     * values that convert to the same result count once.
     */
    public static <SRC, RES> Set<RES> buildSetDataEx(SRC[] srcValues, Function<SRC, RES> convertor) {
        if (srcValues == null || srcValues.length == 0) {
            return Collections.emptySet();
        }

        if (convertor == null) {
            throw new IllegalArgumentException("Value Convertor cannot be null!");
        }
        Set<RES> dataSet = new HashSet<>(srcValues.length);
        for (SRC srcVal : srcValues) {
            if (null != srcVal) {
                dataSet.add(convertor.apply(srcVal));
            }
        }

        return dataSet;
    }

    /**
     * srcValues must be non-null, since its class is read before any empty check. DynamicObject
     * arrays are converted through the text of each primary key, other arrays through each
     * element's toString. Example: {"12", 12L} gives {12}.
     */
    public static Set<Long> buildSetData(Object[] srcValues) {
        if (DynamicObject.class.isAssignableFrom(srcValues.getClass().getComponentType()))
            return buildSetDataEx(srcValues, (dynamicObject) -> Long.valueOf(((DynamicObject)dynamicObject).getPkValue().toString()));
        return buildSetDataEx(srcValues, (srcId) -> Long.valueOf(srcId.toString()));
    }

}
