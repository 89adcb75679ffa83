import java.util.ArrayList;
import java.util.List;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.ext.fi.ai.NewVoucherUtils;
import kd.bos.ext.fi.ai.v2.fah.FahDeleteVoucherRequestTask;
import kd.bos.ext.fi.func.GetAccount;
import kd.bos.orm.DataStore;
import kd.bos.servicehelper.DispatchServiceHelper;

/**
 * Does the host's part for two jobs on data it makes, through the stand-in of stubs/, and prints what came back.
 */
public class Example {

    public static void main(String[] args) {
        // GetAccount: an org with a default paying and a default receiving bank account.
        DataStore.add("bd_accountbanks", "id", 501L, "company", 100L, "acctstatus", "normal", "isdefaultpay", true);
        DataStore.add("bd_accountbanks", "id", 502L, "company", 100L, "acctstatus", "normal", "isdefaultrec", true);
        GetAccount getAccount = new GetAccount();
        System.out.println("GetAccount(100, PAY) = " + getAccount.getInstance(null).call(100L, "PAY"));
        System.out.println("GetAccount(100, REC) = " + getAccount.getInstance(null).call(100L, "REC"));

        // Deleting the vouchers of three payable bills: bill 1 on voucher 901 (dap tracker), bills 2 and 3 on
        // voucher 902 (event tracker); voucher 903 of bill 3 was never stored, so it cannot be deleted.
        BillEntityType billType = new BillEntityType("ap_finapbill");
        billType.setBillNo("billno");
        EntityMetadataCache.register(billType);
        for (long bill = 1; bill <= 3; bill++) {
            DataStore.add("ap_finapbill", "id", bill, "billno", "AP-00" + bill);
        }
        DataStore.add("gl_voucher", "id", 901L);
        DataStore.add("gl_voucher", "id", 902L);
        DispatchServiceHelper.register("BuildVoucherService", "getVoucherEntity", a -> "gl_voucher");
        DB.execute(DBRoute.of("fi"), "insert into t_ai_daptracker values (?,?,?)", new Object[]{901L, "ap_finapbill", 1L});
        long[][] trackers = {{1, 902, 2}, {2, 902, 3}, {3, 903, 3}};
        for (long[] t : trackers) {
            DB.execute(DBRoute.of("fi"), "insert into t_fah_evt_tracker (fid, fgl_header_id, fsrc_billid, fsrc_billtype, fstatus) values (?,?,?,?,'4')",
                    new Object[]{t[0], t[1], t[2], "ap_finapbill"});
        }

        FahDeleteVoucherRequestTask task = new FahDeleteVoucherRequestTask("ap_finapbill", new ArrayList<>(List.of(1L, 2L, 3L)));
        task.genRequestTask();
        task.genRequestTaskBatch();
        NewVoucherUtils.voucherDeleteDataCollect(task);
        List<OperateErrorInfo> errors = NewVoucherUtils.deleteVoucherOperation(task.getVoucherAndBillIdMap_dap(), task.getVoucherAndBillIdMap_event());
        task.genErrorTaskInfo(errors);
        System.out.println("event bills left to submit: " + task.removeErrorBillIds_event(errors));
        System.out.println("vouchers left: " + DataStore.find("gl_voucher", new kd.bos.orm.query.QFilter[0]));
        errors.forEach(e -> System.out.println("error on bill " + e.getPkValue() + ": " + e.getMessage()));
        DB.query(DBRoute.of("ai"), "select ffailbillcnt from t_fah_request_task where fid = ?", new Object[]{task.getRequestId()}, rs -> {
            rs.next();
            System.out.println("request task " + task.getRequestId() + " failed bills: " + rs.getInt(1));
            return null;
        });
    }
}
