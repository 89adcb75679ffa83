// Stand-in for the host platform's class: base of a list or bill operation; the host sets its view, entity and
// operate key, then calls beforeInvokeOperation and afterOperationClose, which do nothing here.
package kd.bos.entity.operate;

import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.IFormView;

public class DefaultEntityOperate {
    private IFormView view;
    private String entityId;
    private String operateKey;
    private ConfirmTypes confirmTypes;

    public void setContext(IFormView view, String entityId, String operateKey) {
        this.view = view;
        this.entityId = entityId;
        this.operateKey = operateKey;
    }

    public IFormView getView() {
        return view;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public ConfirmTypes getConfirmTypes() {
        return confirmTypes;
    }

    public void setConfirmTypes(ConfirmTypes confirmTypes) {
        this.confirmTypes = confirmTypes;
    }

    protected boolean beforeInvokeOperation(OperationResult result) {
        return true;
    }

    protected void afterOperationClose(OperationResult result) {
    }
}
