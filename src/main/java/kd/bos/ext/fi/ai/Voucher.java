/*
 * Mutable holder for one voucher, passed per bill to the validator and write-back plug-ins.
 */
package kd.bos.ext.fi.ai;

/**
 * 凭证：id、凭证号和回写时的操作
 */
public class Voucher {

    /**
     * Boxed and unset by default, so a freshly built Voucher has a null id until setId is called.
     */
    private Long id;

    private String voucherNo;

    private String reoper;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }

    public String getReoper() {
        return reoper;
    }

    public void setReoper(String reoper) {
        this.reoper = reoper;
    }
}
