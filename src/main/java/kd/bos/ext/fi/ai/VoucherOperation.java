/*
 * Lists the voucher operations, each with a string code from "1" to "7" and a multilingual display
 * name. The two static lookups map a localized name to a code, or a code to a constant, and return
 * null when nothing matches.
 */
package kd.bos.ext.fi.ai;

import kd.bos.multilang.MultiLangEnumBridge;

/**
 * 凭证操作
 */
public enum VoucherOperation {
    /**
     * Create,Delete,Submit,AdjustBillno,TransBookdate,BackTransBookdate,AddSubmit
     */
    Create("1", new MultiLangEnumBridge("生成凭证","VoucherOperation_0","bos-ext-fi")),
    Delete("2", new MultiLangEnumBridge("删除凭证","VoucherOperation_1","bos-ext-fi")),
    Submit("3", new MultiLangEnumBridge("提交凭证","VoucherOperation_2","bos-ext-fi")),
    AdjustBillno("4", new MultiLangEnumBridge("调整编码","VoucherOperation_3","bos-ext-fi")),
    TransBookdate("5", new MultiLangEnumBridge("转入下月","VoucherOperation_4","bos-ext-fi")),
    BackTransBookdate("6", new MultiLangEnumBridge("取消转入下月","VoucherOperation_5","bos-ext-fi")),
    AddSubmit("7", new MultiLangEnumBridge("新增提交","VoucherOperation_6","bos-ext-fi")),
    ;
    String value;
    MultiLangEnumBridge name;

    VoucherOperation(String value, MultiLangEnumBridge name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        // The text is loaded on each call, so it follows the current language.
        return this.name.loadKDString();
    }

    /**
     * Compares against the localized names, so a name only matches in the language currently
     * loaded. A null name throws NullPointerException.
     */
    public static String getValue(String name) {
        for (VoucherOperation s : VoucherOperation.values()) {
            if (name.equals(s.getName())) {
                return s.getValue();
            }
        }
        return null;
    }

    /**
     * Does a linear scan over the codes. For example, "2" gives Delete and "8" gives null; a null
     * value throws NullPointerException.
     */
    public static VoucherOperation getEnum(String value) {
        for (VoucherOperation s : VoucherOperation.values()) {
            if (value.equals(s.getValue())) {
                return s;
            }
        }
        return null;
    }
}
