/*
 * Stores bill-to-voucher links grouped by bill type and lets callers walk them as flat rows.
 * RelationDataIterator goes through the map's entries, skips empty lists, and turns each Long
 * array into a row of bill id, voucher id and the entry's key. The two iterator methods differ
 * only in the function applied to that row: one wraps it in a BillToVoucherRelation and the other
 * returns the bare Object array.
 */
package kd.bos.ext.fi.ai.v2.fah.dto;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class BillToVchRelationDto implements Iterable<BillToVchRelationDto.BillToVoucherRelation>, Serializable {

    //源单idx
    public static final int IDX_SRC_BILL_ID = 0;
    //凭证idx
    public static final int IDX_VOUCHER_ID = 1;
    //单据类型idx
    public static final int IDX_SRC_BILL_Type = 2;

    /**
     * Each Long array needs the bill id and the voucher id at slots 0 and 1, and later slots are
     * never read. The order of rows across keys follows the HashMap and is not fixed.
     */
    protected Map<String, List<Long[]>> datas = new HashMap<>(8);

    public Map<String, List<Long[]>> getDatas() {
        return datas;
    }

    public void setDatas(Map<String, List<Long[]>> datas) {
        this.datas = datas;
    }

    /**
     * Left out of fastjson and Jackson output, so only datas is written. Each call starts a new
     * pass over the live map, which must not change while the pass runs.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public Iterator<BillToVoucherRelation> iterator() {
        return new RelationDataIterator<>(datas.entrySet().iterator(), v -> new BillToVoucherRelation(v));
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public Iterator<Object[]> getRawDataIterator(){
        return new RelationDataIterator<>(datas.entrySet().iterator(), v -> v);
    }



    public static class RelationDataIterator<E> implements Iterator<E> {

        private final Iterator<Map.Entry<String, List<Long[]>>> srcIterator;
        /**
         * if this is the end of billToVoucherRelation's data
         */
        private boolean EOF;
        private Iterator<Long[]> currentBillDataIterator;
        /**
         * current BillType which {@link #currentBillDataIterator} belong to
         */
        private String currentBillType;

        protected Function<Object[],E> dataConvertFunc;

        public RelationDataIterator(Iterator<Map.Entry<String, List<Long[]>>> src,Function<Object[],E> dataConvertFunc) {
            this.srcIterator = src;
            this.EOF = src != null && !this.srcIterator.hasNext();
            this.dataConvertFunc = dataConvertFunc;
        }

        @Override
        public boolean hasNext() {
            if(EOF) return false;
            if(currentBillDataIterator != null && currentBillDataIterator.hasNext()){
                return true;
            }else{
                // Moves on to the next entry with a non-empty list and updates currentBillType
                // with it. For example, with A -> [] and B -> [[5, 9]], entry A is passed over and
                // the next row is 5, 9, B.
                for(;;){
                    if(srcIterator.hasNext()){
                        Map.Entry<String, List<Long[]>> entry = srcIterator.next();
                        currentBillType = entry.getKey();
                        currentBillDataIterator = entry.getValue().iterator();
                        if(currentBillDataIterator.hasNext()) break;
                    }else{
                        return false;
                    }
                }
                return true;
            }
        }

        @Override
        public E next() {
            // hasNext does the advancing, so after the last row this returns null instead of
            // throwing NoSuchElementException.
            if(hasNext()){
                Long[] currentData = currentBillDataIterator.next();
                Object[] rowData = new Object[]{currentData[IDX_SRC_BILL_ID],currentData[IDX_VOUCHER_ID],currentBillType};
                return dataConvertFunc.apply(rowData);
            }
            return null;
        }
    }

    public static class BillToVoucherRelation{
        final Object[] srcData;
        public BillToVoucherRelation(Object[] srcData){this.srcData = srcData;}

        public Long getVoucherId(){
            return (Long)srcData[IDX_VOUCHER_ID];
        }

        public Long getBillId(){
            return (Long)srcData[IDX_SRC_BILL_ID];
        }

        public String getBillType(){
            return (String)srcData[IDX_SRC_BILL_Type];
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)return true;
            if (!(o instanceof BillToVoucherRelation))return false;
            BillToVoucherRelation relation = (BillToVoucherRelation) o;
            // All three slots count, so the same ids under two bill types are different relations.
            return Arrays.equals(srcData, relation.srcData);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(srcData);
        }
    }

}
