/*
 * Validates operations on general-ledger vouchers that are linked to source bills. Only vouchers
 * whose `sourcetype` is "4" are checked. Unless the operate option marks the call as coming from
 * the event center, vouchers generated by the event center get an error. Next, the voucher-to-bill
 * links are read from `t_ai_daptracker` and grouped by bill type. Each group is passed to
 * `DapVoucherUtil.validateBizBill`, and the messages it returns are attached to the matching
 * vouchers.
 */
package kd.bos.ext.fi.ai;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

public class DapValidator extends AbstractValidator {

    public void validate() {
        Set<Long> ids = new HashSet<>();
        Map<Long, ExtendedDataEntity> vchs = new HashMap<>();
        // `ids` and `vchs` are both keyed by voucher id. `vchs` is later used to map error keys
        // back to their entities.
        for (ExtendedDataEntity entity : this.dataEntities) {
            DynamicObject v = entity.getDataEntity();
            if ("4".equals(v.getString("sourcetype"))) {
                ids.add(v.getLong("id"));
                vchs.put(v.getLong("id"), entity);
            }
        }
        // When no voucher qualifies, the method returns early, which skips both the event check
        // and the tracker query.
        if (ids.isEmpty()) {
            return;
        }

        /*
         * 业务自动化(事件中心)凭证判断
         */
        Boolean isNotValidatorEventVoucher = false;
        // `Boolean.valueOf` yields true only for the text "true", ignoring case.
        // `NewVoucherUtils.deleteVoucherOperation` sets this flag, so deletes it starts skip the
        // event-center check below.
        Map<String, String> variables = this.getOption().getVariables();
        if (variables.containsKey(NewVoucherUtils.SOURCE_OF_BILL)) {
            isNotValidatorEventVoucher = Boolean.valueOf(variables.get(NewVoucherUtils.SOURCE_OF_BILL));
        }
        // 如果不是业务自动化的凭证，判断是否是 业务自动化 生成的总账凭证，如果是则不允许删除
        if (!isNotValidatorEventVoucher) {
            // 查询其中由事件中心生成的凭证 id
            Set<Long> voucherIdSet = DapVoucherUtil.getVoucherIdsByVoucherIdSet(ids);
            // 如果可以查到 事件中心生成的凭证，说明不允许在总账删除
            if (!voucherIdSet.isEmpty()) {
                // Each voucher returned by the lookup gets an error, but the loop still runs the
                // tracker query afterwards, so it can add more messages.
                for (ExtendedDataEntity entity : this.dataEntities) {
                    DynamicObject v = entity.getDataEntity();
                    if (voucherIdSet.contains(v.getLong("id"))) {
                        addErrorMessage(entity, ResManager.loadKDString("事件生成的总账凭证，不允许在总账删除，请在单据列表操作。",
                                "DapValidator_01", "bos-ext-fi"));
                    }
                }
            }
        }

        // The ids are Long values joined with commas straight into the IN list. This is why an
        // empty set must be excluded above.
        String joinids = StringUtils.join(ids.toArray(), ',');
        Map<String, List<Map<Long, Voucher>>> map = DB.query(DBRoute.of("gl"), "select fvoucherid,fbilltype,fsourcebillid from t_ai_daptracker where fvoucherid in (" + joinids + ")",
                new Object[0], rs -> {
                    Map<String, List<Map<Long, Voucher>>> billTypeMaps = new HashMap<String, List<Map<Long, Voucher>>>(8);
                    while (rs.next()) {
                        String billEntityNumber = rs.getString("fbilltype");
                        Long billID = rs.getLong("fsourcebillid");
                        Long voucherId = rs.getLong("fvoucherid");
                        // Bills are grouped by `fbilltype`. Each map in a group's list holds at
                        // most one voucher per bill id, so a bill linked to several vouchers
                        // spreads over several maps. Example: bill 7 with vouchers 100 then 101
                        // gives [{7:100}, {7:101}], and bill 8 with voucher 102 then fills the
                        // first map.
                        List<Map<Long, Voucher>> mapList = billTypeMaps.computeIfAbsent(billEntityNumber, k -> new ArrayList());
                        // The `Voucher` passed on carries only the voucher id.
                        Voucher vch = new Voucher();
                        vch.setId(voucherId);
                        Boolean dataDone = false;
                        for (int i = 0; i < mapList.size(); i++) {
                            Map<Long, Voucher> longVoucherMap = mapList.get(i);
                            if (!longVoucherMap.containsKey(billID)) {
                                longVoucherMap.put(billID, vch);
                                dataDone = true;
                                break;
                            }
                        }
                        if (!dataDone) {
                            Map<Long, Voucher> appendMap = new HashMap<Long, Voucher>(16);
                            appendMap.put(billID, vch);
                            mapList.add(appendMap);
                        }
                    }
                    return billTypeMaps;
                });
        // Operate keys other than delete or submit leave the operation null, and null is still
        // passed to `validateBizBill`.
        VoucherOperation operation = null;
        if (this.getOperateKey().equalsIgnoreCase("delete")) {
            operation = VoucherOperation.Delete;
        } else if (this.getOperateKey().equalsIgnoreCase("submit")) {
            operation = VoucherOperation.Submit;
        }


        for (Map.Entry<String, List<Map<Long, Voucher>>> entry : map.entrySet()) {
            for (Map<Long, Voucher> newData : entry.getValue()) {
                // Each map is validated on its own, so no call sees the same bill id twice.
                Map<Long, String> errors = DapVoucherUtil.validateBizBill(operation, entry.getKey(), newData);
                if (errors != null) {
                    errors.entrySet().forEach(error -> {
                        // Error keys are looked up in `vchs`, which is keyed by voucher id.
                        addErrorMessage(vchs.get(error.getKey()), error.getValue());
                    });
                }
            }
        }

    }


}
