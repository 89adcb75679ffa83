package kd.bos.ext.fi.fa.business.util;

public class BillUtil {

    /**
     * 字段名以逗号连接，如 comma("id", "value") 为 "id,value"
     */
    public static String comma(String... names) {
        return String.join(",", names);
    }
}
