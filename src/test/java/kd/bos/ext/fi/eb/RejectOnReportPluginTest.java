/*
 * Checks that two workflow plugins pass the current execution's id and node id to the workflow
 * business service through the dispatch helper. Each test registers a handler that records every
 * call's arguments, runs one plugin, then compares the recorded calls.
 */
package kd.bos.ext.fi.eb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.workflow.api.AgentExecution;
import kd.bos.workflow.api.AgentTask;
import kd.bos.workflow.api.WorkflowElement;

class RejectOnReportPluginTest {

    @Test
    void asksTheServiceToJumpFromTheCurrentNodeAfterTheTaskIsHandled() {
        List<List<Object>> calls = new ArrayList<>();
        // The handler stands in for the service method and records each call's arguments as a
        // list, so the assertion checks both how many calls were made and what they carried.
        DispatchServiceHelper.register("WorkFlowBizService", "jump2NodeAfterSubmit", args -> calls.add(List.of(args)));
        AgentTask task = new AgentTask(new AgentExecution("2401", new WorkflowElement("UserTask24")));

        // Only the task's execution should shape the call; the operation name and the null last
        // argument are not forwarded.
        new RejectOnReportJumpPlugin().afterHandleTask(task, "submit", null);

        // Exactly one call is expected, with the execution id first and the node's id second.
        assertEquals(List.of(List.of("2401", "UserTask24")), calls);
    }

    @Test
    void asksTheServiceToStopTheRejectedBillsWorkflowAtTheCurrentNode() {
        List<List<Object>> calls = new ArrayList<>();
        DispatchServiceHelper.register("WorkFlowBizService", "stopRejectBillWorkFlow", args -> calls.add(List.of(args)));

        new RejectOnReportStopPlugin().notify(new AgentExecution("2501", new WorkflowElement("AuditTask25")));

        assertEquals(List.of(List.of("2501", "AuditTask25")), calls);
    }
}
