/*
 * Lets a bill's plug-in push a voucher operation's outcome back onto many bills in one call.
 */
package kd.bos.ext.fi.ai;

import java.util.Map;

/**
 * 凭证状态批量反写到源单，billToVch 以单据id为键
 */
public interface IDapWriteBackBatch {

    void writeBack(VoucherOperation operation, String billEntityNumber, Map<Long, Voucher> billToVch);
}
