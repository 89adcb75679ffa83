/*
 * Collects and deletes the general-ledger vouchers tied to source bills. It fills two maps from
 * voucher id to bill ids: one from the `t_ai_daptracker` table and one from the event tracker.
 * `voucherDeleteDataCollect` fills these maps on a request task, and `deleteVoucherOperation` then
 * uses them. Vouchers that share no bill with another voucher are deleted in a single call.
 * Vouchers tied together through shared bills are grouped by `repeatArrangeAlgorithm`, and each
 * group is deleted in its own new transaction. Failures are returned as one error per affected
 * bill.
 */
package kd.bos.ext.fi.ai;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.ext.fi.ai.v2.fah.ExtDataQueryHelper;
import kd.bos.ext.fi.ai.v2.fah.FahDeleteVoucherRequestTask;
import kd.bos.ext.fi.util.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.util.ExceptionUtils;

public class NewVoucherUtils {

    /**
     * OperateOption中参数表示是否来自事件中心
     */
    public static final String SOURCE_OF_BILL = "source_of_bill";

    private static Log logger = LogFactory.getLog(NewVoucherUtils.class);

    /**
     * 删除凭证，数据归集
     */
    public static void voucherDeleteDataCollect(FahDeleteVoucherRequestTask requestTask) {
        // No bill ids or a blank bill type leave the task's maps unchanged.
        if (requestTask.getBillIds().isEmpty() || StringUtils.isBlank(requestTask.getBillType())) {
            return;
        }
        //如果是事件中心单据（业务自动化生成）
        if ("ai_event".equals(requestTask.getBillType())) {
            // For the "ai_event" type the ids are split by their real bill type, and the tracker
            // tables are queried once per type.
            Map<String, List<Long>> billTypeGroups = ExtDataQueryHelper.groupByBillType(requestTask.getBillIds());
            for (Map.Entry<String, List<Long>> billTypeGroup : billTypeGroups.entrySet()) {
                List<Long> subIdList = billTypeGroup.getValue();
                String aiEventBillType = billTypeGroup.getKey();
                queryVoucherData(subIdList, aiEventBillType, requestTask.getVoucherAndBillIdMap_dap(), requestTask.getVoucherAndBillIdMap_event());
            }
        } else {
            queryVoucherData(requestTask.getBillIds(), requestTask.getBillType(), requestTask.getVoucherAndBillIdMap_dap(), requestTask.getVoucherAndBillIdMap_event());
        }
    }

    /**
     * Appends to both maps passed in rather than replacing them, so repeated calls for several
     * bill types build up into the same maps.
     */
    private static void queryVoucherData(List<Long> billIds, String billType, Map<Long, List<Long>> voucherAndBillIdMap_dap, Map<Long, List<Long>> voucherAndBillIdMap_event) {
        if (billIds.isEmpty() || StringUtils.isBlank(billType)) {
            return;
        }
        SqlBuilder sql_dap = new SqlBuilder();
        // The `t_ai_daptracker` rows are filtered by bill type and bill ids. Each voucher id
        // gathers the bills it came from.
        sql_dap.append("select fsourcebillid,fvoucherid from t_ai_daptracker where fbilltype = ?", billType).append(" and ").appendIn("fsourcebillid", billIds.toArray());
        try (DataSet queryDataSet_dap = DB.queryDataSet("kd.bos.ext.fi.ai.operation.DeleteVoucherValidator", DBRoute.of("fi"), sql_dap);) {
            Iterator<Row> iterator = queryDataSet_dap.iterator();
            while (iterator.hasNext()) {
                Row row = iterator.next();
                Long fsourcebillid = row.getLong("fsourcebillid");
                Long fvoucherid = row.getLong("fvoucherid");
                voucherAndBillIdMap_dap.computeIfAbsent(fvoucherid, k -> new ArrayList()).add(fsourcebillid);
            }
        }
        SqlBuilder sql = new SqlBuilder();
        // The event tracker is keyed by `fgl_header_id`, which is used as the voucher id. Only
        // rows whose `fstatus` is "4" are read.
        sql.append("select fgl_header_id,fsrc_billid from t_fah_evt_tracker where fsrc_billtype = ?", billType)
                .append(" and fstatus = ? ", "4")
                .appendIn("and fsrc_billid", billIds.toArray());
        try (DataSet queryDataSet = DB.queryDataSet("kd.bos.ext.fi.ai.v2.fah.dao.FahVoucherDao", DBRoute.of("fi"), sql);) {
            Iterator<Row> iterator = queryDataSet.iterator();
            while (iterator.hasNext()) {
                Row row = iterator.next();
                Long fglHeaderId = row.getLong("fgl_header_id");
                Long fsrcBillid = row.getLong("fsrc_billid");
                voucherAndBillIdMap_event.computeIfAbsent(fglHeaderId, k -> new ArrayList()).add(fsrcBillid);
            }
        }
    }

    /**
     * 凭证删除操作
     */
    public static List<OperateErrorInfo> deleteVoucherOperation(Map<Long, List<Long>> voucherAndBillIdMap_dap, Map<Long, List<Long>> voucherAndBillIdMap_event) {
        List<OperateErrorInfo> result = new ArrayList<>();
        // With both maps empty there is nothing to delete, and the empty list is returned.
        if (voucherAndBillIdMap_dap.isEmpty() && voucherAndBillIdMap_event.isEmpty()) {
            return result;
        }
        List<Long> directDelete = new ArrayList<>();
        List<List<Long>> groupDelete = new ArrayList<>();
        // 业务自动化生成凭证和单据单对单或者单对多关系
        if (!voucherAndBillIdMap_dap.isEmpty()) {
            // All vouchers from `t_ai_daptracker` are deleted together without grouping.
            directDelete.addAll(voucherAndBillIdMap_dap.keySet());
        }
        // 事件中心生成凭证和单据存在单对多或者多对多关系,多对多需要合并，单对多不用合并
        if (!voucherAndBillIdMap_event.isEmpty()) {
            // Event vouchers that share no bill with another voucher are added to the direct list.
            // Linked vouchers are put into `groupDelete` instead.
            directDelete.addAll(repeatArrangeAlgorithm(voucherAndBillIdMap_event, groupDelete));
        }
        // `SOURCE_OF_BILL` set to true makes `DapValidator` skip its event-center check for these
        // deletes.
        OperateOption op = OperateOption.create();
        op.setVariableValue("mechanism", "true");
        op.setVariableValue("ishasright", String.valueOf(true));
        // 来自业务自动化平台
        op.setVariableValue(SOURCE_OF_BILL, String.valueOf(true));
        //获取凭证所在实体
        Long voucherId = 0L;
        // At least one list is non-empty here. A non-empty event map either returns all its keys
        // or adds at least one group. The entity found for this one voucher is used for every
        // delete below.
        if (!directDelete.isEmpty()) {
            voucherId = directDelete.get(0);
        } else {
            voucherId = groupDelete.get(0).get(0);
        }
        String entity = (String) DispatchServiceHelper.invokeBizService("fi", "ai", "BuildVoucherService", "getVoucherEntity", new Object[]{voucherId});
        // 一对一或者多对一直接删除凭证
        if (!directDelete.isEmpty()) {
            // One delete covers all direct vouchers, and they are not rolled back together.
            // Successful ids are passed on to `deleteVoucherSSP` as Longs.
            OperationResult operationResult = OperationServiceHelper.executeOperate("delete", entity, directDelete.toArray(), op);
            VoucherOperateionSubsequentProcess.deleteVoucherSSP(operationResult.getSuccessPkIds().stream().map(pk -> Long.parseLong(pk.toString())).collect(Collectors.toList()));
            if (operationResult != null) {
                for (IOperateInfo error : operationResult.getAllErrorOrValidateInfo()) {
                    OperateInfo operror = (OperateInfo) error;
                    Long pkValue = (Long) operror.getPkValue();
                    // A failed voucher is first looked up in the `t_ai_daptracker` map and then in
                    // the event map. One error with the operation's message is added for each of
                    // its bills.
                    List<Long> billids = voucherAndBillIdMap_dap.containsKey(pkValue) ? voucherAndBillIdMap_dap.get(pkValue) : voucherAndBillIdMap_event.get(pkValue);
                    for (Long id : billids) {
                        OperateErrorInfo errorInfo = new OperateErrorInfo();
                        errorInfo.setLevel(ErrorLevel.Error);
                        errorInfo.setMessage(operror.getMessage());
                        errorInfo.setPkValue(id);
                        errorInfo.setTitle(ResManager.loadKDString("删除凭证", "DeleteVoucherService_4", "bos-ext-fi"));
                        result.add(errorInfo);
                    }
                }
            }
        }
        // 多对多接口需要合并删除凭证
        if (!groupDelete.isEmpty()) {
            for (List<Long> batchVoucher : groupDelete) {
                // Each group runs in its own new transaction, so a failure in one group does not
                // undo the groups already deleted.
                try (TXHandle tx = TX.requiresNew()) {
                    try {
                        OperationResult operationResult = OperationServiceHelper.executeOperate("delete", entity, batchVoucher.toArray(), op);
                        VoucherOperateionSubsequentProcess.deleteVoucherSSP(operationResult.getSuccessPkIds().stream().map(pk -> Long.parseLong(pk.toString())).collect(Collectors.toList()));
                        // When any voucher in the group fails, the whole group is rolled back.
                        if (!operationResult.isSuccess()) {
                            tx.markRollback();
                            List<Long> relatVoucher = new ArrayList<>(batchVoucher);
                            for (IOperateInfo error : operationResult.getAllErrorOrValidateInfo()) {
                                OperateInfo operror = (OperateInfo) error;
                                Long pkValue = (Long) operror.getPkValue();
                                // Vouchers left in `relatVoucher` did not fail themselves. Their
                                // bills get the message that the group has a failed voucher
                                // instead.
                                relatVoucher.remove(pkValue);
                                List<Long> billids = voucherAndBillIdMap_event.get(pkValue);
                                for (Long id : billids) {
                                    OperateErrorInfo errorInfo = new OperateErrorInfo();
                                    errorInfo.setLevel(ErrorLevel.Error);
                                    errorInfo.setMessage(operror.getMessage());
                                    errorInfo.setPkValue(id);
                                    errorInfo.setTitle(ResManager.loadKDString("删除凭证", "DeleteVoucherService_4", "bos-ext-fi"));
                                    result.add(errorInfo);
                                }
                            }
                            if (!relatVoucher.isEmpty()) {
                                for (Long vid : relatVoucher) {
                                    List<Long> billids = voucherAndBillIdMap_event.get(vid);
                                    for (Long id : billids) {
                                        OperateErrorInfo errorInfo = new OperateErrorInfo();
                                        errorInfo.setLevel(ErrorLevel.Error);
                                        errorInfo.setMessage(ResManager.loadKDString("当前单据存在删除失败的凭证，当前凭证无法删除。", "NewVoucherUtils_0", "bos-ext-fi"));
                                        errorInfo.setPkValue(id);
                                        errorInfo.setTitle(ResManager.loadKDString("删除凭证", "DeleteVoucherService_4", "bos-ext-fi"));
                                        result.add(errorInfo);
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // An exception rolls back the current group and reports its message on
                        // every bill of the group; the loop moves on to the next group.
                        tx.markRollback();
                        logger.info("--NewVoucherUtils--executeOperate--Exception:{}", ExceptionUtils.getExceptionStackTraceMessage(ex));
                        for (Long vid : batchVoucher) {
                            for (Long id : voucherAndBillIdMap_event.get(vid)) {
                                OperateErrorInfo errorInfo = new OperateErrorInfo();
                                errorInfo.setLevel(ErrorLevel.Error);
                                errorInfo.setMessage(ex.getMessage());
                                errorInfo.setPkValue(id);
                                errorInfo.setTitle(ResManager.loadKDString("删除凭证", "DeleteVoucherService_4", "bos-ext-fi"));
                                result.add(errorInfo);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 计算事件中心单对多与多对多关系,合并删除凭证
     */
    private static List<Long> repeatArrangeAlgorithm(Map<Long, List<Long>> voucherAndBillIdMap_event, List<List<Long>> groupDelete) {
        // Builds the reverse map from bill to vouchers. A bill with more than one voucher links
        // those vouchers together.
        List<Long> result = new ArrayList<>();
        Map<Long, List<Long>> billAndVoucherMap = new HashMap<>();
        voucherAndBillIdMap_event.entrySet().forEach(entry -> entry.getValue().forEach(billId -> billAndVoucherMap.computeIfAbsent(billId, k -> new ArrayList<>()).add(entry.getKey())));
        List<Long> repeatVoucher = new ArrayList<>();
        billAndVoucherMap.entrySet().forEach(entry -> {
            // A voucher can be added several times when it shares more than one bill. Later
            // repeats are skipped by the `anyMatch` check.
            if (entry.getValue().size() > 1) {
                repeatVoucher.addAll(entry.getValue());
            }
        });
        // 如果没有重复的，不需要计算多对多,所有凭证可以直接删除
        if (repeatVoucher.isEmpty()) {
            // With no shared bills, every event voucher is deleted directly and `groupDelete`
            // stays empty.
            result.addAll(voucherAndBillIdMap_event.keySet());
            return result;
        }
        // 计算多对多合并策略
        for (Long voucherId : repeatVoucher) {
            // Skips vouchers already placed in a group, so each connected set becomes a single
            // group.
            if (groupDelete.stream().anyMatch(group -> group.contains(voucherId))) {
                continue;
            }
            Set<Long> currVoucherGroup = new HashSet<>();
            currVoucherGroup.add(voucherId);
            List<Long> hasCalculateBill = new ArrayList<>();
            List<Long> newBill = new ArrayList<>();
            List<Long> bills = voucherAndBillIdMap_event.get(voucherId);
            newBill.addAll(bills);
            // Alternates between bills and vouchers until no new bill appears. Example: A:{b1},
            // B:{b1,b2}, C:{b2}. Starting from A, the first round adds A and B, the second finds
            // b2 from B and adds C, and the third finds nothing new. The group is {A,B,C}.
            while (!newBill.isEmpty()) {
                // Bills already seen are kept in `hasCalculateBill` and removed from each round's
                // list, which is why the loop ends.
                for (Long bill : newBill) {
                    hasCalculateBill.add(bill);
                    currVoucherGroup.addAll(billAndVoucherMap.get(bill));
                }
                newBill.clear();
                for (Long currVoucherId : currVoucherGroup) {
                    List<Long> newBills = new ArrayList<>(voucherAndBillIdMap_event.get(currVoucherId));
                    newBills.removeAll(hasCalculateBill);
                    newBill.addAll(newBills);
                }
            }
            groupDelete.add(currVoucherGroup.stream().collect(Collectors.toList()));
        }
        // 找出单对多的关系，所有单据对应多个凭证可以直接删除
        for (Long vid : voucherAndBillIdMap_event.keySet()) {
            if (!groupDelete.stream().anyMatch(group -> group.contains(vid))) {
                result.add(vid);
            }
        }
        return result;
    }

}
