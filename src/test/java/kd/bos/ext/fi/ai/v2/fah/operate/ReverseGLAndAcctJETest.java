/*
 * Tests the ReverseGLAndAcctJE operation. It covers the licence refusal, the delete-style
 * confirmation, reading selected ids from a list or bill view, and how closedCallBack turns the
 * fah_reverse_glandacct reply into messages and a refresh.
 */
package kd.bos.ext.fi.ai.v2.fah.operate;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillView;
import kd.bos.dataentity.serialization.DataEntitySerializer;
import kd.bos.dataentity.serialization.DataEntitySerializerOption;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.list.ListView;

class ReverseGLAndAcctJETest {

    /**
     * Builds a list view whose selected primary keys are the given values.
     */
    static ListView list(Object... selectedPks) {
        return new ListView(new FormShowParameter(), selectedPks);
    }

    @Test
    void theLicenceCheckRefusesTheOperationHere() {
        ListView view = list(4691L);
        ReverseGLAndAcctJE op = new ReverseGLAndAcctJE();
        op.setContext(view, "t4_rev_bill", "reverse");

        // Without the licence, the operation returns false, records one error action and opens no
        // form.
        assertFalse(op.beforeInvokeOperation(new OperationResult()));
        assertEquals(List.of("error: 没有财务+供应链+制造分组中会计事件库应用许可，请联系管理员。"), view.getActions());
        assertTrue(view.getShownForms().isEmpty());
    }

    @Test
    void asksForADeleteConfirmationAndTakesTheLongIdsOfTheListOrBill() {
        ReverseGLAndAcctJE op = new ReverseGLAndAcctJE();
        assertEquals("确定要冲销事件及会计分录吗？", op.getConfirmMessage());
        assertEquals(ConfirmTypes.Delete, op.getConfirmTypes());

        op.setContext(list(4691L, "4692", 4693L), "t4_rev_bill", "reverse");
        // The string key "4692" is dropped, and only Long keys are kept.
        assertEquals(Set.of(4691L, 4693L), op.getSelectedBillIds());
        BillView bill = new BillView(new FormShowParameter());
        // On a bill view, the id comes from the model's primary key.
        bill.getModel().setPKValue(4694L);
        op.setContext(bill, "t4_rev_bill", "reverse");
        assertEquals(Set.of(4694L), op.getSelectedBillIds());
    }

    /**
     * The reply is JSON with pageId, error and, when given, the serialized OperationResult. The
     * actions recorded on the view are returned.
     */
    static List<String> closeWith(FormView view, OperationResult result, String error) {
        Map<String, String> reply = new HashMap<>(Map.of("pageId", view.getPageId()));
        reply.put("error", error);
        if (result != null) {
            reply.put("operationResult", DataEntitySerializer.serializerToString(result, new DataEntitySerializerOption()));
        }
        new ReverseGLAndAcctJE().closedCallBack(new ClosedCallBackEvent(view, "fah_reverse_glandacct", SerializationUtils.toJsonString(reply)));
        return view.getActions();
    }

    @Test
    void closedCallBackShowsTheReplyAndRefreshesTheView() {
        String done = "success: 冲销事件及会计分录成功。";
        OperationResult failed = new OperationResult();
        failed.setSuccess(false);
        failed.setMessage("t4 refused");

        // A successful result, or no result and no error, shows the success text and refreshes the
        // list. A failed result wins over the error text and invokes refresh on a bill view. An
        // error with no result gives only a tip.
        assertEquals(List.of(done, "refreshWithSelected"), closeWith(list(), new OperationResult(), null));
        assertEquals(List.of("operationResult: 冲销事件及会计分录 success=false t4 refused", "invokeOperation: refresh"),
                closeWith(new BillView(new FormShowParameter()), failed, "ignored"));
        assertEquals(List.of("tip: t4 engine down"), closeWith(list(), null, "t4 engine down"));
        assertEquals(List.of(done, "refreshWithSelected"), closeWith(list(), null, null));
    }
}
