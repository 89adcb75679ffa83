// Stand-in for the host platform's class: base of operation validators; the host sets the data entities, the
// option and the operate key, calls validate() and reads the errors kept.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperateErrorInfo;

public abstract class AbstractValidator {
    protected ExtendedDataEntity[] dataEntities;
    private OperateOption option;
    private String operateKey;
    private final List<OperateErrorInfo> errors = new ArrayList<>();

    public void setContext(ExtendedDataEntity[] dataEntities, OperateOption option, String operateKey) {
        this.dataEntities = dataEntities;
        this.option = option;
        this.operateKey = operateKey;
    }

    public OperateOption getOption() {
        return option;
    }

    public String getOperateKey() {
        return operateKey;
    }

    protected void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        OperateErrorInfo error = new OperateErrorInfo();
        error.setPkValue(dataEntity.getDataEntity().getPkValue());
        error.setMessage(message);
        error.setLevel(ErrorLevel.Error);
        errors.add(error);
    }

    public List<OperateErrorInfo> getErrors() {
        return errors;
    }

    public abstract void validate();
}
