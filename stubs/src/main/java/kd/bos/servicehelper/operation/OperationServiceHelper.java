// Stand-in for the host platform's class: runs an operation on stored objects; only "delete" is run here. A pk
// with no stored object gives an error entry and an unsuccessful result; a rolled back transaction restores the
// removed objects.
package kd.bos.servicehelper.operation;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.exception.KDBizException;
import kd.bos.orm.DataStore;

public class OperationServiceHelper {
    public static OperationResult executeOperate(String operateKey, String entity, Object[] pks, OperateOption option) {
        if (!"delete".equals(operateKey)) {
            throw new KDBizException("The stand-in runs only delete, not " + operateKey);
        }
        OperationResult result = new OperationResult();
        for (Object pk : pks) {
            List<DynamicObject> removed = DataStore.remove(entity, pk);
            if (!removed.isEmpty()) {
                removed.forEach(o -> TX.onRollback(() -> DataStore.put(o)));
                result.getSuccessPkIds().add(pk);
            } else {
                OperateErrorInfo error = new OperateErrorInfo();
                error.setPkValue(pk);
                error.setLevel(ErrorLevel.Error);
                error.setMessage("数据不存在：" + pk);
                result.addErrorInfo(error);
            }
        }
        return result;
    }
}
