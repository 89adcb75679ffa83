/*
 * Workflow approval page plugin that, when the page shows an eb_approvebill, hides the old
 * approval panel and asks the user to confirm before a task is submitted. customEvent cancels the
 * first submit and lists the bill's reports in a modal eb_confirm form. On confirmation,
 * closedCallBack sets a page-cache flag and fires the submit event again with task submission
 * enabled, and the flag makes customEvent let that second submit through. Closing the page shows
 * the parent's main panel again.
 */
package kd.bos.ext.fi.eb;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.workflow.design.plugin.AbstractWorkflowPlugin;
import kd.bos.workflow.taskcenter.plugin.validate.BeforeSubmitCustomEventArgs;
import kd.bos.workflow.taskcenter.plugin.validate.BeforeSubmitCustomEventArgsClosedCallBack;

public class ApprovalPagePlugin extends AbstractWorkflowPlugin {

    
    private static final Log log = LogFactory.getLog(ApprovalPagePlugin.class);
    private static final String EPM_CALLBACK_CACHE = "epm_callback_cache";
    private static final String EPM_CALLBACK_ID = "epm_callback_id";

    @Override
    public void initialize() {
        super.initialize();
        // Stores isNewApprovePage as true in the page cache, so later requests on this page can
        // see that the new approval page is in use.
        if(isApproveBill()) {
            this.getPageCache().put("isNewApprovePage", "true");
            
        }
    }
 
    
    @Override  
    public void afterCreateNewData(EventObject e) {
        if(isApproveBill()) {
            //隐藏旧的审批页面
            this.getView().setVisible(false, new String[] {"flexpanelap6" });
            
        }
    }
    
    
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        // "closeApproveBill" closes this page; EPM_CALLBACK_ID is the confirmation form's reply,
        // handled below.
        if("closeApproveBill".equals(actionId)) {
            this.getView().close();
        } else if(EPM_CALLBACK_ID.equals(actionId)) {
            Object returnData = closedCallBackEvent.getReturnData();
            // A null return means the confirmation form was closed without confirming, so the
            // submit stays cancelled.
            if(returnData == null) {
                return;
            }
            BeforeSubmitCustomEventArgsClosedCallBack args = new BeforeSubmitCustomEventArgsClosedCallBack(this.getView(), null, null, null);
            args.setDoSubmitTask(true);
            // The flag must be stored before firing the event. fireCustomEvent reaches customEvent
            // again, and without the flag the submit would be cancelled and the dialog shown anew.
            this.getPageCache().put(EPM_CALLBACK_CACHE, String.valueOf(true));
            FormViewPluginProxy proxy = this.getView().getService(FormViewPluginProxy.class);
            proxy.fireCustomEvent(args);
        }
        
    }
    
    
    
    /**
     * 本页面是否是审批单据
     */
    private boolean isApproveBill() {
        // The entity number comes from the page cache first, and from the show parameter's
        // "entityNumber" custom parameter when the cache has none; only eb_approvebill counts.
        String entityNumber = this.getPageCache().get("entitynumber");
        if(StringUtils.isEmpty(entityNumber)) {
            entityNumber = (String) this.getView().getFormShowParameter().getCustomParams().get("entityNumber");
        }
        return "eb_approvebill".equals(entityNumber);
    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        if(isApproveBill()) {
            //关闭时将父页面中旧的审批页面重新显示
            IFormView parentView = this.getView().getParentView();
            if(parentView != null) {
                parentView.setVisible(Boolean.TRUE, new String[] {"flexpanelap1" });//主页面显示
                // Sends the parent view's pending change so its main panel reappears on the
                // client.
                this.getView().sendFormAction(parentView);
            }
        }
    }



    /**
     * Acts only on BeforeSubmitCustomEventArgs on an approval bill page; null events and other
     * pages pass through untouched.
     */
    @Override
    public void customEvent(CustomEventArgs e) {
        if(e == null) {
            return;
        }
        if(!isApproveBill()) {
            return;
        }
        if(e instanceof BeforeSubmitCustomEventArgs) {
            String result = this.getPageCache().get(EPM_CALLBACK_CACHE);
            if( result != null && Boolean.parseBoolean(result) ) {
                //已经确认了，放行
                return;
            }
            BeforeSubmitCustomEventArgs args = (BeforeSubmitCustomEventArgs)e;
            args.setCancel(true);//先拦截提交，确认后再继续
            DynamicObject approveBill = BusinessDataServiceHelper.loadSingleFromCache(getApproveBillId(), "eb_approvebill");
            DynamicObjectCollection coll = approveBill.getDynamicObjectCollection("entryentity");
            List<String> errorMsgList = new ArrayList<>(16);
            // Each entry contributes "number name" of its report template, for example "R01
            // Balance"; the whole list goes out as errorMsg, and hasMore is true when it holds
            // over 1000 lines.
            for (int i = 0; i < coll.size(); i++) {
                DynamicObject entry = coll.get(i);
                String reportNumber = entry.getString("tempid.number");
                String reportName = entry.getString("tempid.name");
                errorMsgList.add(reportNumber + " " + reportName);
            }
            FormShowParameter parameters = new FormShowParameter();
            parameters.getOpenStyle().setShowType(ShowType.Modal);
            parameters.setFormId("eb_confirm");
            parameters.setShowTitle(false);
            String context = ResManager.loadKDString("本次操作会审核以下报表：", "ApprovalPagePlugin_3", "bos-ext-fi", new Object[0]);
            parameters.setCustomParam("title", context);
            parameters.setCustomParam("hasMore", errorMsgList.size() > 1000);
            parameters.setCustomParam("errorMsg", errorMsgList);
            // The EPM_CALLBACK_ID action id routes the confirmation form's reply to
            // closedCallBack.
            parameters.setCloseCallBack(new CloseCallBack(this, EPM_CALLBACK_ID));
            this.getView().showForm(parameters);
        }
    }
    
    
    
    /**
     * 获取当前审批单据ID
     */
    private Long getApproveBillId() {
        // Reads the bill id from the page cache key EPM_APPROVEBILL_KEY. An empty value yields 0,
        // and a non-numeric one makes Long.parseLong throw NumberFormatException.
        String businessKey = this.getView().getPageCache().get("EPM_APPROVEBILL_KEY");
        if(StringUtils.isEmpty(businessKey)) {
            return 0L;
        }
        return Long.parseLong(businessKey);
    }
    
    

}
