/*
 * Lets a bill's write-back plug-in veto a voucher operation before it runs.
 */
package kd.bos.ext.fi.ai;

import java.util.Map;

/**
 * 凭证操作前的源单校验，返回以凭证id为键的错误信息，无错误时可返回null
 */
public interface IDapValidator {

    Map<Long, String> validate(VoucherOperation operation, String billEntityNumber, Map<Long, Voucher> billToVch);
}
