/*
 * When the workflow notifies this plugin of an execution, sends its business key and current node
 * id to the "epm"/"eb" WorkFlowBizService method stopRejectBillWorkFlow.
 */
package kd.bos.ext.fi.eb;

import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.workflow.api.AgentExecution;
import kd.bos.workflow.api.WorkflowElement;
import kd.bos.workflow.engine.extitf.IWorkflowPlugin;

public class RejectOnReportStopPlugin implements IWorkflowPlugin {

    @Override
    public void notify(AgentExecution execution) {
        String businessKey = execution.getBusinessKey();
        WorkflowElement currentFlowElement = execution.getCurrentFlowElement();
        String curNode = currentFlowElement.getId();
        DispatchServiceHelper.invokeBizService("epm", "eb", "WorkFlowBizService", "stopRejectBillWorkFlow", new Object[]{businessKey, curNode});
    }

}
