// Stand-in for the host platform's class: a node of a workflow.
package kd.bos.workflow.api;

public class WorkflowElement {
    private final String id;

    public WorkflowElement(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
