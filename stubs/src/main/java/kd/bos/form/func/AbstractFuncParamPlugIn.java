// Stand-in for the host platform's class: base of a formula function's settings form; the host sets the
// function id and the entity number.
package kd.bos.form.func;

import kd.bos.form.plugin.AbstractFormPlugin;

public abstract class AbstractFuncParamPlugIn extends AbstractFormPlugin {
    private String funcId;
    private String entityNumber;

    public void setContext(String funcId, String entityNumber) {
        this.funcId = funcId;
        this.entityNumber = entityNumber;
    }

    public String getFuncId() {
        return funcId;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public abstract Boolean checkSetting(StringBuilder msgBuilder);

    public abstract String getSetting();
}
