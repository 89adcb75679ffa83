// Stand-in for the host platform's interface: a workflow plug-in; its events do nothing unless overridden.
package kd.bos.workflow.engine.extitf;

import java.util.Map;

import kd.bos.workflow.api.AgentExecution;
import kd.bos.workflow.api.AgentTask;

public interface IWorkflowPlugin {
    default void afterHandleTask(AgentTask task, String evtName, Map<String, Object> executeParam) {
    }

    default void notify(AgentExecution execution) {
    }
}
