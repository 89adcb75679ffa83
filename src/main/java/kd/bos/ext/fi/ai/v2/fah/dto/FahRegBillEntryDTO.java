/*
 * A serializable row of three plain strings for a registration's entry list: an audit status value
 * and the names of a business date field and an event status field.
 */
package kd.bos.ext.fi.ai.v2.fah.dto;

import java.io.Serializable;

public class FahRegBillEntryDTO implements Serializable {

    /**
     * 源单审核状态值
     */
    private String srcBillStatusVal;
    /**
     * 源单业务日期字段
     */
    private String srcBillDateFieldNum;
    /**
     * 事件处理状态字段
     */
    private String evtStatusFieldNum;

    /**
     * Leaves all three fields null for setters or a deserializer to fill.
     */
    public FahRegBillEntryDTO() {
    }

    /**
     * Arguments go in field order: status value, then date field, then event status field.
     */
    public FahRegBillEntryDTO(String srcBillStatusVal, String srcBillDateFieldNum, String evtStatusFieldNum) {
        this.srcBillStatusVal = srcBillStatusVal;
        this.srcBillDateFieldNum = srcBillDateFieldNum;
        this.evtStatusFieldNum = evtStatusFieldNum;
    }

    public String getSrcBillStatusVal() {
        return srcBillStatusVal;
    }

    public void setSrcBillStatusVal(String srcBillStatusVal) {
        this.srcBillStatusVal = srcBillStatusVal;
    }

    public String getSrcBillDateFieldNum() {
        return srcBillDateFieldNum;
    }

    public void setSrcBillDateFieldNum(String srcBillDateFieldNum) {
        this.srcBillDateFieldNum = srcBillDateFieldNum;
    }

    public String getEvtStatusFieldNum() {
        return evtStatusFieldNum;
    }

    public void setEvtStatusFieldNum(String evtStatusFieldNum) {
        this.evtStatusFieldNum = evtStatusFieldNum;
    }
}
