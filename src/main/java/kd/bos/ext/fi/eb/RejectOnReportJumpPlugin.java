/*
 * After a workflow task is handled, passes the process's business key and current node id to the
 * "epm"/"eb" WorkFlowBizService method jump2NodeAfterSubmit; the event name and execute parameters
 * are not used.
 */
package kd.bos.ext.fi.eb;

import java.util.Map;

import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.workflow.api.AgentExecution;
import kd.bos.workflow.api.AgentTask;
import kd.bos.workflow.api.WorkflowElement;
import kd.bos.workflow.engine.extitf.IWorkflowPlugin;

public class RejectOnReportJumpPlugin implements IWorkflowPlugin {
    @Override
    public void afterHandleTask(AgentTask task, String evtName, Map<String, Object> executeParam) {
        AgentExecution execution = task.getExecution();
        String businessKey = execution.getBusinessKey();
        WorkflowElement currentFlowElement = execution.getCurrentFlowElement();
        String curNode = currentFlowElement.getId();
        DispatchServiceHelper.invokeBizService("epm", "eb", "WorkFlowBizService","jump2NodeAfterSubmit", new Object[]{businessKey, curNode});
    }
}
