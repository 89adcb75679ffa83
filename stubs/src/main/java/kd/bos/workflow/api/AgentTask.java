// Stand-in for the host platform's class: a workflow task and its execution.
package kd.bos.workflow.api;

public class AgentTask {
    private final AgentExecution execution;

    public AgentTask(AgentExecution execution) {
        this.execution = execution;
    }

    public AgentExecution getExecution() {
        return execution;
    }
}
