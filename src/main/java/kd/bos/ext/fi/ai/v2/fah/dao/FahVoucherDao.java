/*
 * Static helpers that read the event tracker table t_fah_evt_tracker on the "fi" route to link
 * source bills (fsrc_billtype, fsrc_billid) to voucher ids held in fgl_header_id, in both
 * directions. Many methods write into collections the caller creates and passes in, and they only
 * add to them, so the caller owns those collections and must clear them between uses. Most queries
 * keep only rows with fstatus '4', but queryBillIds and queryEventData read every status.
 * queryEventData and getVoucherInfo each run a second query that takes its keys from the first
 * query's results. insertErrorInfo is the only writer, and it stores failure rows in a transaction
 * of its own.
 */
package kd.bos.ext.fi.ai.v2.fah.dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.ext.fi.ai.Voucher;
import kd.bos.ext.fi.util.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.ExceptionUtils;

/**
 * 统一查询凭证相关dao
 */
public class FahVoucherDao {

    /**
     * Used only by insertErrorInfo, to log a batch insert that failed.
     */
    private static Log logger = LogFactory.getLog(FahVoucherDao.class);
    
    /**
     * Returns one fgl_header_id per matching tracker row, so a bill that has several status-'4'
     * rows adds several entries. A blank billType or an empty set gives a new empty list without
     * touching the database, and deleteIds must not be null.
     */
    public static List<Long> queryVoucherId(String billType, Set<Long> deleteIds) {
        List<Long> result = new ArrayList<>();
        if (StringUtils.isBlank(billType) || deleteIds.isEmpty()) {
            return result;
        }
        SqlBuilder sql = new SqlBuilder();
        // The literal " and " joins the bound bill-type condition to the IN list that appendIn
        // builds from the ids.
        sql.append("select fgl_header_id from t_fah_evt_tracker where fstatus = '4' and fsrc_billtype = ?", billType)
                .append(" and ", new Object[0])
                .appendIn("fsrc_billid", deleteIds.toArray());
        try (DataSet queryDataSet = DB.queryDataSet("kd.bos.ext.fi.ai.v2.fah.dao.FahVoucherDao", DBRoute.of("fi"), sql)) {
            Iterator<Row> iterator = queryDataSet.iterator();
            while (iterator.hasNext()) {
                Row row = iterator.next();
                Long fglHeaderId = row.getLong("fgl_header_id");
                result.add(fglHeaderId);
            }
        }
        return result;
    }

    /**
     * 查询所有有凭证的单据Id
     *
     * @param billType :单据类型
     */
    public static void queryHasVoucherBillId(String billType, List<Long> deleteIds, List<Long> hasVoucherBillIds) {
        // Uses the same filter as queryVoucherId but gathers fsrc_billid, so the caller's list
        // gains one entry per matching row and can hold duplicates or ids it already had.
        if (StringUtils.isBlank(billType) || deleteIds.isEmpty()) {
            return;
        }
        SqlBuilder sql = new SqlBuilder();
        sql.append("select fsrc_billid from t_fah_evt_tracker where fstatus = '4' and fsrc_billtype = ?", billType)
                .append(" and ", new Object[0])
                .appendIn("fsrc_billid", deleteIds.toArray());
        try (DataSet queryDataSet = DB.queryDataSet("kd.bos.ext.fi.ai.v2.fah.dao.FahVoucherDao", DBRoute.of("fi"), sql)) {
            Iterator<Row> iterator = queryDataSet.iterator();
            while (iterator.hasNext()) {
                Row row = iterator.next();
                Long fsrcBillid = row.getLong("fsrc_billid");
                hasVoucherBillIds.add(fsrcBillid);
            }
        }
    }

    /**
     * 根据单据类型、单据ID列表查询单据编号，填充到billIdAndNumberMap中，key为billId，value为单据编号
     */
    public static void queryBillNumber(String billType, List<Long> billIds, Map<Long, String> billIdAndNumberMap) {
        if (StringUtils.isBlank(billType) || billIds.isEmpty()) {
            return;
        }
        // ai_event bills keep their number in the field "number", while every other type asks the
        // entity metadata for its bill-number field, and the cast means billType must resolve to a
        // BillEntityType.
        String billNumber = null;
        if ("ai_event".equals(billType)) {
            billNumber = "number";
        } else {
            MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(billType);
            if (dataEntityType != null) {
                BillEntityType bnt = (BillEntityType) dataEntityType;
                billNumber = bnt.getBillNo();
            }
        }
        // With no number field found, the map stays as it was and nothing is queried.
        if (StringUtils.isBlank(billNumber)) {
            return;
        }
        // Selects the number field and id for every id in billIds, and put replaces any number the
        // caller's map already held for the same id.
        DynamicObjectCollection dataCol = QueryServiceHelper.query(billType, billNumber + ",id", new QFilter("id", "in", billIds).toArray());
        for (DynamicObject data : dataCol) {
            billIdAndNumberMap.put(data.getLong("id"), data.getString(billNumber));
        }
    }

    /**
     * Groups source bill ids by bill type for the given vouchers, with no status filter. For
     * example, rows (A, X, v1), (B, X, v1) and (C, Y, v2) for vouchers [v1, v2] give {X: [A, B],
     * Y: [C]}.
     */
    public static Map<String, List<Long>> queryBillIds(List<Long> voucherIds) {
        //单据类型、单据id
        Map<String, List<Long>> result = new HashMap<>();
        if (voucherIds.isEmpty()) {
            return result;
        }
        SqlBuilder sql = new SqlBuilder();
        sql.append("select fsrc_billid,fsrc_billtype from t_fah_evt_tracker where ", new Object[0])
                .appendIn("fgl_header_id", voucherIds.toArray());
        try (DataSet queryDataSet = DB.queryDataSet("kd.bos.ext.fi.ai.v2.fah.dao.FahVoucherDao", DBRoute.of("fi"), sql)) {
            Iterator<Row> iterator = queryDataSet.iterator();
            while (iterator.hasNext()) {
                Row row = iterator.next();
                String fsrcBilltype = row.getString("fsrc_billtype");
                Long fsrcBillid = row.getLong("fsrc_billid");
                result.computeIfAbsent(fsrcBilltype, v -> new ArrayList<>()).add(fsrcBillid);
            }
        }
        return result;
    }

    /**
     * Adds to four caller lists from the same tracker rows: the entry header id, the fgl_header_id
     * (which is the voucher id itself) and the row id fid. Rows for index i in the three lists
     * belong together.
     */
    public static void queryEventData(List<Long> voucherIds, List<Long> eventIds, List<Long> xlaIds, List<Long> interfaceTableIds, List<Long> trackerId) {
        if (voucherIds.isEmpty()) {
            return;
        }
        SqlBuilder sql = new SqlBuilder();
        sql.append("select fxla_header_id,fgl_header_id,fid from t_fah_evt_tracker where ", new Object[0])
                .appendIn("fgl_header_id", voucherIds.toArray());
        try (DataSet queryDataSet = DB.queryDataSet("kd.bos.ext.fi.ai.v2.fah.dao.FahVoucherDao", DBRoute.of("fi"), sql)) {
            Iterator<Row> iterator = queryDataSet.iterator();
            while (iterator.hasNext()) {
                Row row = iterator.next();
                Long fxlaHeaderId = row.getLong("fxla_header_id");
                xlaIds.add(fxlaHeaderId);
                Long fglHeaderId = row.getLong("fgl_header_id");
                interfaceTableIds.add(fglHeaderId);
                Long id = row.getLong("fid");
                trackerId.add(id);
            }
        }
        // This tests the caller's list, so any ids it held before the call are also sent to the
        // t_fah_ae_headers query, and eventIds gets one fsrceventid per header row found.
        if (xlaIds.isEmpty()) {
            return;
        }

        SqlBuilder sqlevent = new SqlBuilder();
        sqlevent.append("select fsrceventid from t_fah_ae_headers where ", new Object[0])
                .appendIn("fid", xlaIds.toArray());
        try (DataSet queryDataSet = DB.queryDataSet("kd.bos.ext.fi.ai.v2.fah.dao.FahVoucherDao", DBRoute.of("fi"), sqlevent)) {
            Iterator<Row> iterator = queryDataSet.iterator();
            while (iterator.hasNext()) {
                Row row = iterator.next();
                Long fsrceventid = row.getLong("fsrceventid");
                eventIds.add(fsrceventid);
            }
        }
    }

    /**
     * Runs in two passes. The first finds the status-'4' vouchers of the given bills and records
     * every bill that has a nonzero freverseflag, once per such row. The second maps each of those
     * vouchers to all the source bills it covers.
     */
    public static void getVoucherInfo(String billType, List<Long> billIds, Map<Long, Set<Long>> vchIdAndBillIds, List<Long> hasReverseBills) {
        if (billIds.isEmpty()) {
            return;
        }
        List<Long> voucherIds = new ArrayList<>();
        SqlBuilder sqlbd = new SqlBuilder();
        sqlbd.append("select fsrc_billid,fgl_header_id,freverseflag from t_fah_evt_tracker where fstatus = '4' and fsrc_billtype = ?", billType)
                .append(" and ", new Object[0])
                .appendIn("fsrc_billid", billIds.toArray());
        try (DataSet queryDataSet = DB.queryDataSet("kd.bos.ext.fi.ai.operation.DeleteVoucherValidator", DBRoute.of("fi"), sqlbd)) {
            Iterator<Row> iterator = queryDataSet.iterator();
            while (iterator.hasNext()) {
                Row row = iterator.next();
                Long fsourcebillid = row.getLong("fsrc_billid");
                Long fvoucherid = row.getLong("fgl_header_id");
                voucherIds.add(fvoucherid);
                // getInteger is unboxed into an int here, so freverseflag must not be null.
                int freverseflag = row.getInteger("freverseflag");
                if (freverseflag != 0) {
                    hasReverseBills.add(fsourcebillid);
                }
            }
        }

        // If none of the bills has a voucher, the map stays as it was and the second query is
        // skipped.
        if (voucherIds.isEmpty()) {
            return;
        }
        SqlBuilder sbd = new SqlBuilder();
        // This query filters neither status nor bill type, so a voucher's set can hold bills
        // outside billIds and of other types. For example, billIds [1] with voucher v also shared
        // by bill 2 gives {v: {1, 2}}.
        sbd.append("select fsrc_billid,fgl_header_id from t_fah_evt_tracker where ", new Object[0])
                .appendIn("fgl_header_id", voucherIds.toArray());
        try (DataSet queryDataSet = DB.queryDataSet("kd.bos.ext.fi.ai.operation.DeleteVoucherValidator", DBRoute.of("fi"), sbd)) {
            Iterator<Row> iterator = queryDataSet.iterator();
            while (iterator.hasNext()) {
                Row row = iterator.next();
                Long fsourcebillid = row.getLong("fsrc_billid");
                Long fvoucherid = row.getLong("fgl_header_id");
                vchIdAndBillIds.computeIfAbsent(fvoucherid, v -> new HashSet<>()).add(fsourcebillid);
            }
        }
    }

    /**
     * Each Object[] must give seven values in column order: fid, frequestid, fbilltype,
     * fsrcbillid, fmsg, fmsg_code, fsrcbillno.
     */
    public static void insertErrorInfo(List<Object[]> params) {
        if (params.isEmpty()) {
            return;
        }
        String sql = "insert into t_fah_task_fail_bills(fid, frequestid, fbilltype, fsrcbillid, fmsg, fmsg_code,  fsrcbillno) values (?,?,?,?,?,?,?)";
        // requiresNew opens a transaction separate from the caller's, and a failed batch is only
        // logged and never rethrown, so the caller is not told about it.
        try (TXHandle txHandle = TX.requiresNew()) {
            try {
                DB.executeBatch(DBRoute.of("fi"), sql, params);
            } catch (Exception e) {
                logger.error("--FAH---FahDeleteVoucherRequestTask:{}", ExceptionUtils.getExceptionStackTraceMessage(e));
            }
        }
    }

    //查询完整的凭证单据集合
    public static List<Long> queryCompleteBillIds(Map<String, List<Long>> missBillMap, String billType) {
        //获取所有有缺少单据的凭证凭证id
        List<Long> result = new ArrayList<>();
        // The keys of missBillMap are ignored, and all its id lists are flattened into one list.
        // The method first finds every status-'4' voucher of those bills, whatever their type. It
        // then returns every billType bill that those vouchers contain.
        List<Long> voucherIds = new ArrayList<>();
        SqlBuilder sqlBuilder = new SqlBuilder();
        // result first holds the flattened input ids, and it is cleared after the first query so
        // that it can carry the answer.
        missBillMap.values().forEach(f -> result.addAll(f));
        sqlBuilder.append("select fgl_header_id from t_fah_evt_tracker where fstatus = '4'", new Object[0])
                .appendIn(" and fsrc_billid", result.toArray());
        try (DataSet queryDataSet = DB.queryDataSet("kd.bos.ext.fi.ai.operation.DeleteVoucherValidator", DBRoute.of("fi"), sqlBuilder)) {
            Iterator<Row> iterator = queryDataSet.iterator();
            while (iterator.hasNext()) {
                voucherIds.add(iterator.next().getLong("fgl_header_id"));
            }
        }
        // 需要查询全部单据都存在的凭证
        result.clear();
        // With no vouchers found, the returned list is empty.
        if (voucherIds.isEmpty()) {
            return result;
        }
        SqlBuilder sbd = new SqlBuilder();
        sbd.append("select fsrc_billid,fsrc_billtype from t_fah_evt_tracker where fstatus = '4'", new Object[0])
                .appendIn(" and fgl_header_id", voucherIds.toArray());
        try (DataSet queryDataSet = DB.queryDataSet("kd.bos.ext.fi.ai.operation.DeleteVoucherValidator", DBRoute.of("fi"), sbd)) {
            Iterator<Row> iterator = queryDataSet.iterator();
            while (iterator.hasNext()) {
                Row row = iterator.next();
                String fsrcBilltype = row.getString("fsrc_billtype");
                Long fsrcBillid = row.getLong("fsrc_billid");
                // Rows of other bill types are dropped, and a bill that shares several vouchers
                // appears once for each row. For example, vouchers v1 and v2 that both hold bill 5
                // yield [5, 5].
                if (billType.equals(fsrcBilltype)) {
                    result.add(fsrcBillid);
                }
            }
        }
        return result;
    }

    //单据类型 --> 多组(单据ID --> 凭证)，同一单据对应多个凭证时放入后续的组中
    public static Map<String, List<Map<Long, Voucher>>> getBilltypeAndVoucher_event(Map<Long, String> vchIdAndBillNo) {
        // For each bill type, each row's voucher goes into the first map in the list that does not
        // yet hold that bill id, or into a new map when every map already holds it. So each map
        // holds a bill at most once, and a bill with k vouchers appears in k maps. For example,
        // rows (1, v1), (1, v2), (2, v1) give [{1: v1, 2: v1}, {1: v2}].
        Map<String, List<Map<Long, Voucher>>> result = new HashMap<>();
        if (vchIdAndBillNo.isEmpty()) {
            return result;
        }
        SqlBuilder sbd = new SqlBuilder();
        sbd.append("select fsrc_billid,fsrc_billtype,fgl_header_id from t_fah_evt_tracker where fstatus = '4'", new Object[0])
                .appendIn(" and fgl_header_id", vchIdAndBillNo.keySet().toArray());
        try (DataSet queryDataSet = DB.queryDataSet("kd.bos.ext.fi.ai.operation.DeleteVoucherValidator", DBRoute.of("fi"), sbd)) {
            Iterator<Row> iterator = queryDataSet.iterator();
            while (iterator.hasNext()) {
                Row row = iterator.next();
                String fsrcBilltype = row.getString("fsrc_billtype");
                Long fsrcBillid = row.getLong("fsrc_billid");
                Long fglHeaderId = row.getLong("fgl_header_id");
                List<Map<Long, Voucher>> mapList = result.computeIfAbsent(fsrcBilltype, v -> new ArrayList<>());
                // A new Voucher is built for every row with reoper "audit" and the number stored
                // under its id in vchIdAndBillNo. Two bills on one voucher therefore get separate
                // objects with the same id.
                Voucher vch = new Voucher();
                vch.setId(fglHeaderId);
                vch.setReoper("audit");
                vch.setVoucherNo(vchIdAndBillNo.get(fglHeaderId));
                Boolean dataDone = false;
                // This first-fit scan is linear in the number of maps, which grows with the
                // largest number of vouchers any one bill of the type has.
                for (int i = 0; i < mapList.size(); i++) {
                    Map<Long, Voucher> longVoucherMap = mapList.get(i);
                    if (!longVoucherMap.containsKey(fsrcBillid)) {
                        longVoucherMap.put(fsrcBillid, vch);
                        dataDone = true;
                        break;
                    }
                }
                if (!dataDone) {
                    Map<Long, Voucher> appendMap = new HashMap<>(16);
                    appendMap.put(fsrcBillid, vch);
                    mapList.add(appendMap);
                }
            }
        }
        return result;
    }
}
