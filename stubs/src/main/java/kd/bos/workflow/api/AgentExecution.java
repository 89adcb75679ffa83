// Stand-in for the host platform's class: a running workflow: its business key and current node.
package kd.bos.workflow.api;

public class AgentExecution {
    private final String businessKey;
    private final WorkflowElement currentFlowElement;

    public AgentExecution(String businessKey, WorkflowElement currentFlowElement) {
        this.businessKey = businessKey;
        this.currentFlowElement = currentFlowElement;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public WorkflowElement getCurrentFlowElement() {
        return currentFlowElement;
    }
}
