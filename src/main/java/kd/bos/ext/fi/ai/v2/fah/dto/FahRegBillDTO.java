/*
 * A serializable holder for how a source bill type is registered: identifying and field-name
 * strings on the header, plus a list of FahRegBillEntryDTO rows. Apart from addEntryDTO, each
 * member just reads or writes one field.
 */
package kd.bos.ext.fi.ai.v2.fah.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FahRegBillDTO implements Serializable {

    private Long id;
    /**
     * 是否启用
     */
    private String enable;
    /**
     * 业务单据标识
     */
    private String srcBillType;
    /**
     * 源单应用标识
     */
    private String srcAppId;
    /**
     * 源单组织字段
     */
    private String srcBillOrgField;
    /**
     * 源单审核状态字段
     */
    private String srcBillStatusField;

    /**
     * 业务事件回写插件
     */
    private String writeBackPlugin;

    /**
     * May be null until setEntry or addEntryDTO fills it. getEntry returns this same list, so
     * changes made through it show up here.
     */
    private List<FahRegBillEntryDTO> entry;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getSrcBillType() {
        return srcBillType;
    }

    public void setSrcBillType(String srcBillType) {
        this.srcBillType = srcBillType;
    }

    public String getSrcAppId() {
        return srcAppId;
    }

    public void setSrcAppId(String srcAppId) {
        this.srcAppId = srcAppId;
    }

    public String getSrcBillOrgField() {
        return srcBillOrgField;
    }

    public void setSrcBillOrgField(String srcBillOrgField) {
        this.srcBillOrgField = srcBillOrgField;
    }

    public String getSrcBillStatusField() {
        return srcBillStatusField;
    }

    public void setSrcBillStatusField(String srcBillStatusField) {
        this.srcBillStatusField = srcBillStatusField;
    }

    public String getWriteBackPlugin() {
        return writeBackPlugin;
    }

    public void setWriteBackPlugin(String writeBackPlugin) {
        this.writeBackPlugin = writeBackPlugin;
    }

    public List<FahRegBillEntryDTO> getEntry() {
        return entry;
    }

    public void setEntry(List<FahRegBillEntryDTO> entry) {
        this.entry = entry;
    }

    /**
     * Creates the list lazily, with a small capacity, on first use, so a DTO that is never given
     * entries keeps entry null. Duplicates and nulls are appended as given.
     */
    public void addEntryDTO(FahRegBillEntryDTO entryDTO) {
        if (this.entry == null) {
            this.entry = new ArrayList<>(2);
        }
        this.entry.add(entryDTO);
    }
}
