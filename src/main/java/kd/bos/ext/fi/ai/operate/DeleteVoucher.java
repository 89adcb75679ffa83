/*
 * Deletes generated vouchers from either a list view or a single bill view. Before running, a bill
 * view must hold a saved bill. After a failed run, the ids that did not succeed are checked with
 * FahVoucherCompleteDto. When bills lack vouchers, the modal form "ai_deletevoucher_confirm" opens
 * with the serialized result. When that form closes, closedCallBack finds the original page by id,
 * shows the returned result and refreshes the page.
 */
package kd.bos.ext.fi.ai.operate;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.bill.IBillView;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.DataEntitySerializer;
import kd.bos.dataentity.serialization.DataEntitySerializerOption;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IBillModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.operate.DefaultEntityOperate;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.ext.fi.ai.v2.fah.dto.FahVoucherCompleteDto;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ICloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.list.IListView;
import kd.bos.mvc.SessionManager;

/**
 * 删除凭证
 **/
public class DeleteVoucher extends DefaultEntityOperate implements ICloseCallBack {
    /**
     * getBatchSize returns this value, and subclasses can override that method.
     */
    private final static int batch = 1000;

    @Override
    protected boolean beforeInvokeOperation(OperationResult result) {
        // The parent's checks run first, and a veto from them stops the operation.
        if (!super.beforeInvokeOperation(result)) {
            return false;
        }
        if (getView() instanceof IBillView) {
            IBillModel billModel = (IBillModel) getView().getModel();
            // A null key becomes "" so that the blank check catches it; "0" also counts as
            // unsaved. The tip adds the form caption after the message.
            String pkValue = billModel.getPKValue() == null ? "" : billModel.getPKValue().toString();
            if (StringUtils.isBlank(pkValue) || pkValue.equals("0")) {
                getView().showTipNotification(ResManager.loadKDString("请先保存","DeleteVoucher_0","bos-ext-fi") + getView().getFormShowParameter().getCaption());
                return false;
            }
        }
        return true;
    }

    /**
     * A list view keeps only Long primary keys and skips other key types. A bill view gives a
     * singleton, and any other view gives an empty set.
     */
    protected Set<Long> getSelectedBillIds() {
        if (getView() instanceof IListView) {
            IListView listView = (IListView) getView();
            Set<Long> billIds = new HashSet<>(listView.getSelectedRows().size());
            for (ListSelectedRow row : listView.getSelectedRows()) {
                Object pkValue;
                if ((pkValue = row.getPrimaryKeyValue()) instanceof Long) {
                    billIds.add((Long) pkValue);
                }
            }
            return billIds;
        } else if (getView() instanceof IBillView) {
            IBillModel billModel = (IBillModel) getView().getModel();
            Object pkValue;
            if ((pkValue = billModel.getPKValue()) instanceof Long) {
                return Collections.singleton((Long) pkValue);
            }
        }
        return Collections.emptySet();
    }

    /**
     * 获取确认信息提示
     */
    public String getConfirmMessage() {
        // Sets the confirm type to Delete as a side effect before returning the prompt text.
        setConfirmTypes(ConfirmTypes.Delete);
        return ResManager.loadKDString("确定要删除已生成的所有凭证吗？", "DeleteVoucher_1", "bos-ext-fi");
    }

    @Override
    protected void afterOperationClose(OperationResult result) {
        // When everything succeeded, the default close handling is all that runs.
        if (result.isSuccess()) {
            super.afterOperationClose(result);
            return;
        }
        // Copied into a HashSet because the set may be the immutable singleton or empty set. For
        // example, selected {1,2,3} minus successes {2} leaves {1,3}.
        Set<Long> errorIds = new HashSet<>(getSelectedBillIds());
        errorIds.removeAll(result.getSuccessPkIds());
        // The result can report failure even though every selected id succeeded; that case also
        // gets the default handling.
        if (errorIds.isEmpty()) {
            super.afterOperationClose(result);
            return;
        }
        // 判断是否有没生成凭证的
        FahVoucherCompleteDto vchComplete = new FahVoucherCompleteDto(errorIds, getEntityId());
        // A true check means no bill is missing a voucher, so the default handling applies.
        boolean checkResult = vchComplete.check();
        if (checkResult) {
            super.afterOperationClose(result);
            return;
        }

        // The confirmation form opens only when some bills are reported missing.
        if (!vchComplete.getMissBillMap().isEmpty()) {
            DataEntitySerializerOption option = new DataEntitySerializerOption();
            option.setIncludeComplexProperty(true);
            // Complex properties are included so that the form receives the full operation result,
            // which closedCallBack later deserializes.
            String op_result = DataEntitySerializer.serializerToString(result, option);

            FormShowParameter formShow = new FormShowParameter();
            formShow.setFormId("ai_deletevoucher_confirm");
            formShow.setCustomParam("opresult", op_result);
            // Sends all selected ids, not just the failed ones.
            formShow.setCustomParam("sourceId", SerializationUtils.toJsonString(getSelectedBillIds()));
            formShow.setCustomParam("entityname", getEntityId());
            // Passes this page's id so that closedCallBack can find this view again through the
            // session.
            formShow.getCustomParams().put("pageid", getView().getPageId());
            formShow.getOpenStyle().setShowType(ShowType.Modal);
            // This action id must equal the string compared in closedCallBack, or the return is
            // ignored.
            formShow.setCloseCallBack(new CloseCallBack(getClass().getName(), "ai_deletevoucher_confirm"));
            getView().showForm(formShow);
        }
    }

    protected int getBatchSize() {
        return batch;
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        String key = closedCallBackEvent.getActionId();
        // Ignores callbacks from any other form.
        if (key.equals("ai_deletevoucher_confirm")) {
            Object returnData = closedCallBackEvent.getReturnData();
            if (returnData != null) {
                // The return data is parsed as a JSON map; the keys read are "pageid" and
                // "operationresultdata".
                Map<String, String> dataMap = SerializationUtils.fromJsonString((String) returnData, Map.class);
                if (dataMap != null) {
                    // The view comes from the session by page id because the callback does not
                    // arrive on the original view.
                    IFormView view = SessionManager.getCurrent().getView(dataMap.get("pageid"));
                    String operationresultdata = dataMap.get("operationresultdata");
                    if (operationresultdata != null) {
                        // Rebuilds the result that the confirmation form returned after its own
                        // processing.
                        OperationResult opResult = (OperationResult) DataEntitySerializer.deSerializerFromString(
                                operationresultdata, OrmUtils.getDataEntityType(OperationResult.class)
                        );
                        if (opResult.isSuccess()) {
                            String msg = ResManager.loadKDString("删除凭证成功。","DeleteVoucher_4","bos-ext-fi");
                            view.showSuccessNotification(msg);
                        } else {
                            view.showOperationResult(opResult);
                        }
                        // 刷新单据
                        if (view instanceof IListView) {
                            ((IListView) view).refreshWithSelected();
                        } else {
                            // A bill view runs the "refresh" operation; a list view instead
                            // refreshes while keeping its selection.
                            view.invokeOperation("refresh");
                        }
                    }
                }
            }
        }
    }
}
