/*
 * Drives the DeleteVoucher form plug-in through fake bill and list views. It checks the save tip
 * for an unsaved bill and the confirm form shown when failed bills share vouchers. It also checks
 * how the confirm form's reply is handled, both for the list's own page and for another page.
 */
package kd.bos.ext.fi.ai.operate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillView;
import kd.bos.dataentity.serialization.DataEntitySerializer;
import kd.bos.dataentity.serialization.DataEntitySerializerOption;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.list.ListView;

class DeleteVoucherTest {

    static DeleteVoucher operation(FormView view) {
        DeleteVoucher operation = new DeleteVoucher();
        // The plug-in runs for entity "t37_a" under the operation key "deletevoucher".
        operation.setContext(view, "t37_a", "deletevoucher");
        return operation;
    }

    static String reply(FormView view, OperationResult result) {
        String data = DataEntitySerializer.serializerToString(result, new DataEntitySerializerOption());
        // Mimics the confirm form's reply, which carries the target page id and the serialized
        // operation result.
        return SerializationUtils.toJsonString(Map.of("pageid", view.getPageId(), "operationresultdata", data));
    }

    @Test
    void anUnsavedBillGetsTheSaveTip() {
        FormShowParameter param = new FormShowParameter();
        param.setCaption("应付单");
        BillView view = new BillView(param);
        // A primary key of 0 counts as unsaved. The tip reuses the form caption, and the operation
        // is stopped.
        view.getModel().setPKValue(0L);
        assertFalse(operation(view).beforeInvokeOperation(new OperationResult()));
        assertEquals(List.of("tip: 请先保存应付单"), view.getActions());

        view.getModel().setPKValue(3701L);
        assertTrue(operation(view).beforeInvokeOperation(new OperationResult()));
    }

    @Test
    void failedBillsSharingVouchersAreConfirmedAndTheReplyIsShown() {
        // Bills 3721 and 3723 both sit on voucher 3710 through tracker rows in status '4'.
        for (long[] t : new long[][]{{3731, 3710, 3721}, {3732, 3710, 3723}}) {
            DB.execute(DBRoute.of("fi"), "insert into t_fah_evt_tracker (fid, fgl_header_id, fsrc_billid, fsrc_billtype, fstatus) values (?,?,?,'t37_a','4')",
                    new Object[]{t[0], t[1], t[2]});
        }
        ListView list = new ListView(new FormShowParameter(), 3721L, 3722L);
        DeleteVoucher operation = operation(list);
        OperationResult result = new OperationResult();
        result.setSuccess(false);
        // 3722 succeeded and 3721 failed, so the failed bill shares a voucher with another bill.
        result.getSuccessPkIds().add(3722L);

        operation.afterOperationClose(result);

        FormShowParameter confirm = list.getShownForms().get(0);
        assertEquals("ai_deletevoucher_confirm", confirm.getFormId());
        assertEquals(ShowType.Modal, confirm.getOpenStyle().getShowType());
        // sourceId lists the list's selected ids. Once read back from JSON they are Integers, not
        // Longs.
        assertEquals(List.of(3721, 3722), SerializationUtils.fromJsonString((String) confirm.getCustomParams().get("sourceId"), List.class));
        assertEquals(List.of("t37_a", list.getPageId()), List.of(confirm.getCustomParams().get("entityname"), confirm.getCustomParams().get("pageid")));
        assertFalse(((OperationResult) DataEntitySerializer.deSerializerFromString((String) confirm.getCustomParams().get("opresult"),
                kd.bos.dataentity.utils.OrmUtils.getDataEntityType(OperationResult.class))).isSuccess());

        // A reply for the list's own page with a fresh result shows the success tip and then
        // refreshes the selected rows.
        operation.closedCallBack(new ClosedCallBackEvent(list, confirm.getCloseCallBack().getActionId(), reply(list, new OperationResult())));
        assertEquals(List.of("success: 删除凭证成功。", "refreshWithSelected"), list.getActions().subList(1, 3));

        BillView bill = new BillView(new FormShowParameter());
        // A reply naming another page's id acts on that page: its result is shown there and a
        // refresh is invoked there.
        operation.closedCallBack(new ClosedCallBackEvent(list, "ai_deletevoucher_confirm", reply(bill, result)));
        assertEquals(List.of("operationResult:  success=false null", "invokeOperation: refresh"), bill.getActions());
    }

    @Test
    void onABillViewWhoseBillSucceededTheDefaultHandlingRuns() {
        BillView bill = new BillView(new FormShowParameter());
        bill.getModel().setPKValue(3751L);
        OperationResult result = new OperationResult();
        result.setSuccess(false);
        result.getSuccessPkIds().add(3751L);
        // The bill on this view is among the success ids, so no confirm form opens.
        operation(bill).afterOperationClose(result);
        assertEquals(List.of(), bill.getShownForms());
    }

    @Test
    void noConfirmWhenTheFailedBillsShareNoVoucher() {
        ListView list = new ListView(new FormShowParameter(), 3741L);
        OperationResult result = new OperationResult();
        result.setSuccess(false);
        // Bill 3741 has no tracker rows, so no voucher is shared and nothing is shown.
        operation(list).afterOperationClose(result);
        assertEquals(List.of(), list.getShownForms());
    }
}
