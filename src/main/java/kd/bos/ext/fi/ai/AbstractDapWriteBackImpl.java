/*
 * Keeps a per-bill voucher status column in step with voucher create, submit and delete. The
 * caller passes an operation and a map keyed by bill id, and `writeBack` turns each key into an
 * UPDATE row for the bill entity's table. Subclasses supply four values through abstract hooks:
 * the route, the column name, and the values written on create or submit and on delete. Rows are
 * sent in batches of at most 10000 through one static helper.
 */
package kd.bos.ext.fi.ai;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public abstract class AbstractDapWriteBackImpl implements IDapWriteBackBatch, IDapValidator {

    private static final Log log = LogFactory.getLog(AbstractDapWriteBackImpl.class);

    @Override
    public void writeBack(VoucherOperation operation, String billEntityNumber, Map<Long, Voucher> billToVch) {
        // The entity's alias is used as the table name in the UPDATE, so the entity number must
        // resolve to metadata whose alias is a real table on the route from `getDBRoute`.
        MainEntityType mt = EntityMetadataCache.getDataEntityType(billEntityNumber);
        Set<Long> keySet = billToVch.keySet();
        log.info("AbstractDapWriteBackImpl#keySet:" + keySet);
        // Create and Submit both write the enable status and Delete writes the disable status. Any
        // other operation, including null, leaves the table untouched.
        if (VoucherOperation.Create == operation || VoucherOperation.Submit == operation) {
            log.info("AbstractDapWriteBackImpl#开始执行生成凭证反写:" + operation);
            Object status = getVchEnableStatus();
            // Example: 25000 keys produce two batches of 10000 inside the loop and a last batch of
            // 5000 after it. The map values are never read; only the bill ids matter.
            List<Object[]> params = new ArrayList<>(billToVch.size());
            for (Long billId : keySet) {
                Object[] param = { status, billId };
                params.add(param);
                if (params.size() >= 10000) {
                    log.info("AbstractDapWriteBackImpl#开始执行生成凭证反写SQL");
                    log.info("AbstractDapWriteBackImpl#mt.getAlias()" + mt.getAlias());
                    log.info("AbstractDapWriteBackImpl#mt.getVchStatusField()" + getVchStatusField());
                    batchExecuteSql(getDBRoute(), "update " + mt.getAlias() + " set "
                            + getVchStatusField()
                            + " = ?  where fid = ?", params);
                    log.info("AbstractDapWriteBackImpl#结束执行生成凭证反写SQL");
                    // Clearing after each batch stops rows from being sent twice and keeps the
                    // list from growing past 10000.
                    params.clear();
                }
            }
            //如果还有部分数据没更新
            log.info("AbstractDapWriteBackImpl#最后#开始执行生成凭证反写SQL");
            log.info("AbstractDapWriteBackImpl#最后#mt.getAlias()" + mt.getAlias());
            log.info("AbstractDapWriteBackImpl#最后#mt.getVchStatusField()" + getVchStatusField());
            // The size check skips the last call when the count is an exact multiple of 10000 or
            // when the map is empty.
            if (params.size() > 0)
                batchExecuteSql(getDBRoute(), "update " + mt.getAlias() + " set "
                        + getVchStatusField()
                        + " = ?  where fid = ?", params);
            log.info("AbstractDapWriteBackImpl#最后#结束执行生成凭证反写SQL");
        } else if (VoucherOperation.Delete == operation) {
            log.info("AbstractDapWriteBackImpl#开始执行删除凭证反写:" + operation);
            // Mirrors the create branch with the disable status, so the batching and the final
            // flush behave the same way.
            Object status = getVchDisableStatus();
            List<Object[]> params = new ArrayList<>(billToVch.size());
            for (Long billId : keySet) {
                Object[] param = { status, billId };
                params.add(param);
                if (params.size() >= 10000) {
                    log.info("AbstractDapWriteBackImpl#开始执行删除凭证反写SQL");
                    log.info("AbstractDapWriteBackImpl#mt.getAlias()" + mt.getAlias());
                    log.info("AbstractDapWriteBackImpl#mt.getVchStatusField()" + getVchStatusField());
                    batchExecuteSql(getDBRoute(), "update " + mt.getAlias() + " set "
                            + getVchStatusField()
                            + " = ?  where fid = ?", params);
                    params.clear();
                    log.info("AbstractDapWriteBackImpl#结束执行删除凭证反写SQL");
                }
            }
            //如果还有部分数据没更新
            log.info("AbstractDapWriteBackImpl#最后#开始执行删除凭证反写SQL");
            log.info("AbstractDapWriteBackImpl#最后#mt.getAlias()" + mt.getAlias());
            log.info("AbstractDapWriteBackImpl#最后#mt.getVchStatusField()" + getVchStatusField());
            if (params.size() > 0)
                batchExecuteSql(getDBRoute(), "update " + mt.getAlias() + " set "
                        + getVchStatusField()
                        + " = ?  where fid = ?", params);
            log.info("AbstractDapWriteBackImpl#最后#结束执行删除凭证反写SQL");
        }
    }

    private static void batchExecuteSql(DBRoute db, String sql, List<Object[]> params) {
        DB.executeBatch(db, sql, params);
    }

    /**
     * Returns null for every input. Subclasses can override this to report messages per bill.
     */
    @Override
    public Map<Long, String> validate(VoucherOperation operation, String billEntityNumber, Map<Long, Voucher> billToVch) {
        return null;
    }

    /**
     * The route on which the bill table is updated.
     */
    protected abstract DBRoute getDBRoute();

    /**
     * Column name placed as written into the SET clause.
     */
    protected abstract String getVchStatusField();

    /**
     * Value bound as the first parameter on Create or Submit.
     */
    protected abstract Object getVchEnableStatus();

    /**
     * Value bound as the first parameter on Delete.
     */
    protected abstract Object getVchDisableStatus();


}
