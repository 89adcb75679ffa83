/*
 * Shared entity identifier constants for the payment bill, transaction detail and receipt bill
 * entities.
 */
package kd.bos.ext.fi.constants;

public class EntityConstant {

    /** 付款单单据标识 **/
    public static final String CAS_PAYBILL = "cas_paybill";

    /** 走账交易明细实体 **/
    public static final String BEI_TRANS_DETAIL_CAS = "bei_transdetail_cas";

    public static final String ENTITY_COMMONRECEIVINGBILL = "cas_recbill";

}
