/*
 * Base-data property for an account field, adding two flags and two field keys. The flags default
 * to false and the keys to null until their setters run. The class only stores these values; any
 * behaviour that uses them lives with whatever reads the property.
 */
package kd.bos.ext.fi.entity.property;

import kd.bos.entity.property.BasedataProp;

/**
 * 科目属性：是否显示全名、是否多版本，以及期间字段和科目表字段的标识
 */
public class AccountProp extends BasedataProp {

    private boolean displayFullname;

    private boolean multiVersion;

    private String periodField;

    private String acctTableField;

    public boolean isDisplayFullname() {
        return displayFullname;
    }

    public void setDisplayFullname(boolean displayFullname) {
        this.displayFullname = displayFullname;
    }

    public boolean isMultiVersion() {
        return multiVersion;
    }

    public void setMultiVersion(boolean multiVersion) {
        this.multiVersion = multiVersion;
    }

    public String getPeriodField() {
        return periodField;
    }

    public void setPeriodField(String periodField) {
        this.periodField = periodField;
    }

    public String getAcctTableField() {
        return acctTableField;
    }

    public void setAcctTableField(String acctTableField) {
        this.acctTableField = acctTableField;
    }
}
