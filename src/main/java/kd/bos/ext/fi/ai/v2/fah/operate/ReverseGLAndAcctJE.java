/*
 * Starts the reversal of events and accounting entries by handing the selected bill ids to a modal
 * form instead of running the operation itself. beforeInvokeOperation checks the license, gathers
 * the selected ids, resolves the real entity for ai_event data, and opens fah_build_xla_gl_tip. It
 * then returns false, so the default operation stops there. When the form closes, closedCallBack
 * parses the JSON the form returns, finds the calling page by the pageId passed in, shows the
 * outcome and refreshes that page.
 */
package kd.bos.ext.fi.ai.v2.fah.operate;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.bill.IBillView;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.DataEntitySerializer;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IBillModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.operate.DefaultEntityOperate;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.ext.fi.ai.v2.fah.ExtDataQueryHelper;
import kd.bos.ext.fi.ai.v2.fah.FahSerializeHelper;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ICloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.list.IListView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.SessionManager;
import kd.bos.servicehelper.license.LicenseServiceHelper;

public class ReverseGLAndAcctJE extends DefaultEntityOperate implements ICloseCallBack {

    private static final Log logger = LogFactory.getLog(ReverseGLAndAcctJE.class);


    private static final int batch = 1000;

    @Override
    protected boolean beforeInvokeOperation(OperationResult result) {

        // The license check runs before the parent's own checks. A missing module shows an error
        // and stops the operation.
        if (!LicenseServiceHelper.getLicenseModules().contains("2FMS=8GUFGGN")) {
            this.getView().showErrorNotification(ResManager.loadKDString("没有财务+供应链+制造分组中会计事件库应用许可，请联系管理员。", "BuildVoucher_21", "bos-ext-fi", new Object[0]));
            return false;
        }

        if (!super.beforeInvokeOperation(result)) {
            return false;
        }

        // For any entity other than ai_event, an empty selection is not rejected here and reaches
        // the form as an empty id list.
        Set<Long> selectedBillIds = getSelectedBillIds();
        String realEntity = getEntityId();
        if("ai_event".equals(getEntityId())){
            if(selectedBillIds.isEmpty()){
                getView().showTipNotification(ResManager.loadKDString("请先选择数据，外部数据仅支持列表选择单据冲销事件及会计分录。", "ReverseGLAndAcctJE_1", "bos-ext-fi", new Object[0]));
                return false;
            }
            // Selected ai_event ids are grouped by their own bill type. A group keyed ai_event is
            // refused, and so is a selection that spans more than one type, so at most one group
            // is left.
            Map<String, List<Long>> billTypeGroups = ExtDataQueryHelper.groupByBillType(selectedBillIds);
            if(billTypeGroups.containsKey("ai_event")){
                getView().showTipNotification(ResManager.loadKDString("不支持旧模型外部数据冲销事件及会计分录。", "ReverseGLAndAcctJE_2", "bos-ext-fi", new Object[0]));
                return false;
            }
            if(billTypeGroups.size() > 1){
                getView().showTipNotification(ResManager.loadKDString("不支持多选模型外部数据冲销事件及会计分录。", "ReverseGLAndAcctJE_3", "bos-ext-fi", new Object[0]));
                return false;
            }
            // Takes the single remaining key as the entity passed to the form.
            for(String billType : billTypeGroups.keySet()){
                realEntity = billType;
            }
        }

        return invokeReverseGlAndAcctJETask(selectedBillIds, realEntity);
    }

    /**
     * Asking for the message also sets the confirm type to Delete.
     */
    public String getConfirmMessage() {
        this.setConfirmTypes(ConfirmTypes.Delete);
        return ResManager.loadKDString("确定要冲销事件及会计分录吗？", "ReverseGLAndAcctJE_4", "bos-ext-fi", new Object[0]);
    }

    /**
     * 获取批量处理的长度
     *
     * @return 批量处理的长度
     */
    protected int getBatchSize() {
        return batch;
    }

    private boolean invokeReverseGlAndAcctJETask(Set<Long> selectedBillIds, String billType) {
        FormShowParameter param = new FormShowParameter();
        param.setFormId("fah_build_xla_gl_tip");
        param.setCaption(ResManager.loadKDString("冲销事件及会计分录", "ReverseGLAndAcctJE_5", "bos-ext-fi", new Object[0]));
        param.getOpenStyle().setShowType(ShowType.Modal);
        // The ids travel as a JSON string. pageId records the calling view so that closedCallBack
        // can find it again through SessionManager.
        param.getCustomParams().put("ids", FahSerializeHelper.getInstance().toJSONString(selectedBillIds));
        param.getCustomParams().put("entityId", billType);
        param.getCustomParams().put("pageId", getView().getPageId());
        param.getCustomParams().put("operateKey", getOperateKey());
        param.getCustomParams().put("isReverse", "true");
        // This action id must match the string that closedCallBack compares against, or the result
        // is ignored.
        param.setCloseCallBack(new CloseCallBack(this.getClass().getName(), "fah_reverse_glandacct"));
        getView().showForm(param);
        // Always false, so the caller stops the operation once the form is shown.
        return false;
    }

    /**
     * Expects the return data to be a JSON object string with the keys operationResult, error and
     * pageId. A null or empty string ends the callback without any message.
     */
    public void closedCallBack(ClosedCallBackEvent evt) {
        Object returnData = evt.getReturnData();
        logger.info("reverseGlAndAcctJE_closedCallBack,ActionId:{}, returnData: {}", evt.getActionId(), returnData);
        if ("fah_reverse_glandacct".equals(evt.getActionId())) {
            String data = (String) evt.getReturnData();
            if (StringUtils.isEmpty(data)) {
                return;
            }
            Map<String, String> map = SerializationUtils.fromJsonString(data, Map.class);
            if (null != map) {
                String error = map.get("error");
                String result = map.get("operationResult");
                // The view is looked up in the session by the stored pageId, not taken from
                // getView.
                IFormView view = SessionManager.getCurrent().getView(map.get("pageId"));
                // A serialized OperationResult takes priority over error. Success shows a notice
                // with a 15000 display argument, failure shows the result details, and both
                // refresh the page.
                if (null != result) {
                    OperationResult opResult = (OperationResult) DataEntitySerializer.deSerializerFromString(result, OrmUtils.getDataEntityType(OperationResult.class));
                    if (opResult.isSuccess()) {
                        view.showSuccessNotification(ResManager.loadKDString("冲销事件及会计分录成功。", "ReverseGLAndAcctJE_6", "bos-ext-fi", new Object[0]), 15000);
                        refreshData(view);
                    } else {
                        view.showOperationResult(opResult, ResManager.loadKDString("冲销事件及会计分录", "ReverseGLAndAcctJE_7", "bos-ext-fi", new Object[0]));
                        refreshData(view);
                    }
                } else {
                    // When there is no result, a non-blank error is shown as a tip and the page is
                    // not refreshed. No error at all is treated as success.
                    if (StringUtils.isNotBlank(error)) {
                        view.showTipNotification(error);
                    } else {
                        view.showSuccessNotification(ResManager.loadKDString("冲销事件及会计分录成功。", "ReverseGLAndAcctJE_6", "bos-ext-fi", new Object[0]));
                        refreshData(view);
                    }
                }
            }
        }

    }

    private void refreshData(IFormView view) {
        // A list view refreshes and keeps its current selection. Any other view runs its refresh
        // operation.
        if(view instanceof IListView){
            ((IListView) view).refreshWithSelected();
        }else{
            view.invokeOperation("refresh");
        }
    }

    /**
     * Collects only primary keys that are Long, so rows with other key types are left out
     * silently. A bill view adds at most its own id, and any other kind of view gives an empty
     * set.
     */
    protected Set<Long> getSelectedBillIds() {
        Set<Long> billIds = new HashSet<>();

        if (getView() instanceof IListView) {
            IListView listView = (IListView) getView();
            for (ListSelectedRow row : listView.getSelectedRows()) {
                if (row.getPrimaryKeyValue() instanceof Long) {
                    Long billId = (Long) row.getPrimaryKeyValue();
                    billIds.add(billId);
                }
            }
        } else if (getView() instanceof IBillView) {
            IBillView billView = (IBillView) getView();
            IBillModel billModel = (IBillModel) billView.getModel();
            if (billModel.getPKValue() instanceof Long) {
                Long billId = (Long) billModel.getPKValue();
                billIds.add(billId);
            }
        }
        return billIds;
    }
}
