/*
 * Records a voucher-deletion run in the FAH task tables, so its outcome can be read the same way
 * as other engine requests. The constructor fills billIds_event and billIdAndNumberMap through
 * FahVoucherDao. genRequestTask sets requestId, and genRequestTaskBatch and genErrorTaskInfo write
 * that id, so it is called first. genErrorTaskInfo stores the failure count and failure rows, and
 * removeErrorBillIds_event removes failed ids from both id lists.
 */
package kd.bos.ext.fi.ai.v2.fah;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.ext.fi.ai.v2.fah.dao.FahVoucherDao;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.bos.util.CollectionUtils;

public class FahDeleteVoucherRequestTask {

	private static Log logger = LogFactory.getLog(FahDeleteVoucherRequestTask.class);

	/**
	 * Set once by genRequestTask (or through the setter) and written into the batch, update and
	 * failure rows.
	 */
	private Long requestId;

	/**
	 * Id of the single batch header row, newly generated on each genRequestTaskBatch call.
	 */
	private Long taskBatchId;

	private String billType;

	/**
	 * Never null after construction; removeErrorBillIds_event shrinks it in place.
	 */
	private List<Long> billIds;

	// 凭证id和单据id的映射(dap)
	private Map<Long, List<Long>> voucherAndBillIdMap_dap = new HashMap<>();
	// 凭证id和事件id的映射
	private Map<Long, List<Long>> voucherAndBillIdMap_event = new HashMap<>();
	// event records needed to be deleted
	private List<Long> billIds_event = new ArrayList<>();
	// key:单据id value：单据的单据编码
	private Map<Long, String> billIdAndNumberMap = new HashMap<>();

	private static final String sql_t_fah_request_task =
			"insert into t_fah_request_task(fid, fTaskNo, fTaskType, fQueryStartDate, fQueryEndDate, fRequestBillCnt, fCreateTime, fCreatorid) values(?,?,?,?,?,?,?,?)";

	private static final String sql_t_fah_request_task_bill =
			"insert into t_fah_request_task_bill (fpkid,fid,fbasedataid) values(?,?,?)";

	private static final String sql_t_fah_task_batch =
			"insert into t_fah_task_batch(fid,frequestid,fseqno,fbilltype,freccnt,fstatus) values(?,?,?,?,?,?)";

	private static final String sql_t_fah_task_batch_en =
			"insert into t_fah_task_batch_en(fid,fentryid,fseqno,fsrcbillid) values(?,?,?,?)";

	public static final String FAH_REQUEST_TASK = "fah_request_task";
	public static final String T_FAH_REQUEST_TASK = "t_fah_request_task";

	/**
	 * Template object used only to obtain a code rule and a task number for fTaskNo.
	 */
	private static final DynamicObject dummy_request_task_object =
			BusinessDataServiceHelper.newDynamicObject(FAH_REQUEST_TASK);

	/**
	 * Every insert and update in this class runs on the "ai" route.
	 */
	private final static DBRoute dbRoute = DBRoute.of("ai");

	/**
	 * A null list becomes an empty one. The voucher-linked event ids are loaded first, because the
	 * bill-number query is passed the list that step fills.
	 */
	public FahDeleteVoucherRequestTask(String billType, List<Long> billIds) {
		this.billType = billType;
		this.billIds = billIds;
		if (null == billIds) {
			this.billIds = new ArrayList<>();
		}
		// 获取有凭证关联的事件id
		FahVoucherDao.queryHasVoucherBillId(billType, this.billIds, billIds_event);
		// billType=ai_event的单据编码
		FahVoucherDao.queryBillNumber(billType, billIds_event, billIdAndNumberMap);
	}

	/**
	 * Repeated calls return the existing id without writing again. Both inserts share one
	 * transaction; the task type is "8", the query start and end dates are both the current time,
	 * and the bill type is stored as fbasedataid.
	 */
	public Long genRequestTask() {
		if (null != requestId)
			return requestId;
		requestId = DB.genLongId(T_FAH_REQUEST_TASK);
		try (TXHandle txHandle = TX.required()) {
			DB.execute(//
					dbRoute, //
					sql_t_fah_request_task, new Object[] { //
							requestId, //
							CodeRuleServiceHelper.getNumber(//
									CodeRuleServiceHelper.getCodeRule(FAH_REQUEST_TASK, dummy_request_task_object, null), //
									dummy_request_task_object), //
							"8", //
							new Date(), //
							new Date(), //
							billIds.size(), //
							new Date(), //
							UserServiceHelper.getCurrentUserId()//
					});
			DB.execute( //
					dbRoute, //
					sql_t_fah_request_task_bill, new Object[] { //
							DB.genLongId("t_fah_request_task_bill"), //
							requestId, //
							billType //
					});
		}
		return requestId;
	}

	public void genRequestTaskBatch() {
		// With no bill ids, neither a batch header nor detail rows are written.
		if (CollectionUtils.isEmpty(billIds)) {
			return;
		}
		long[] taskBatchEnIds = DB.genLongIds("t_fah_task_batch_en", billIds.size());// 插入明细表fid
		taskBatchId = DB.genLongId("t_fah_task_batch");// 主表id
		List<Object[]> taskBatchEnParamsList = new ArrayList<>(billIds.size());

		// Each detail row uses the pre-generated id at index before the increment and the
		// incremented value as its seqno: the first bill gets taskBatchEnIds[0] and seqno 1.
		int index = 0;
		for (Long billId : billIds) {
			taskBatchEnParamsList.add(//
					new Object[] { //
							taskBatchId, //
							taskBatchEnIds[index], //
							++index, //
							billId //
					});
		}
		try (TXHandle txHandle = TX.required()) {
			// One header row with seqno 1, the bill count as freccnt and status '0', written in
			// the same transaction as the detail rows.
			DB.execute( //
					dbRoute, //
					sql_t_fah_task_batch, new Object[] { //
							taskBatchId, //
							requestId, //
							1, //
							billType,//
							billIds.size(), //
							'0'//
					});
			DB.executeBatch( //
					dbRoute, //
					sql_t_fah_task_batch_en, //
					taskBatchEnParamsList);
		}
	}

	/**
	 * 将操作结果更新到任务主表t_fah_request_task并插入任务失败表t_fah_task_fail_bills
	 * 
	 * @param operationResult
	 */
	public void genErrorTaskInfo(List<OperateErrorInfo> operationResult) {
		String sql = "update t_fah_request_task set fexcuteendtime = ?,ffailbillcnt = ? where fid = ?";
		// The end time and failure count are written even for an empty list, which records zero
		// failures before the early return.
		DB.execute(dbRoute, sql, new Object[] { new Date(), operationResult.size(), requestId });
		if (operationResult.isEmpty())
			return;
		List<Object[]> params = new ArrayList<>(operationResult.size());
		long[] newIds = DB.genLongIds("t_fah_task_fail_bills", operationResult.size());
		int i = 0;
		for (OperateErrorInfo errorInfo : operationResult) {
			// Each failure row holds a new id, the request, the bill type, the primary key parsed
			// to long, the message, the code "12" and the bill number looked up by the primary key
			// as given (null when none was loaded).
			params.add(new Object[] { newIds[i++], requestId, billType, Long.parseLong(errorInfo.getPkValue().toString()),
					errorInfo.getMessage(), "12", billIdAndNumberMap.get(errorInfo.getPkValue()) });
		}
		FahVoucherDao.insertErrorInfo(params);
	}

	/**
	 * 获取可提交的事件id列表
	 * 
	 * @param operationResult
	 */
	public List<Long> removeErrorBillIds_event(List<OperateErrorInfo> operationResult) {
		// Failed ids are removed from both the event list and billIds. The live event list is
		// returned. Example: events [5,6] with an error on 6 return [5].
		if (!operationResult.isEmpty()) {
			List<Long> ids = operationResult.stream().map(m -> Long.parseLong(m.getPkValue().toString()))
					.collect(Collectors.toList());
			billIds_event.removeAll(ids);
			billIds.removeAll(ids);// 发到引擎的id
		}
		return this.billIds_event;// 获取的是billType为事件的id
	}

	public String getBillType() {
		return billType;
	}

	public void setBillType(String billType) {
		this.billType = billType;
	}

	public List<Long> getBillIds() {
		return billIds;
	}

	public void setBillIds(List<Long> billIds) {
		this.billIds = billIds;
	}

	public Long getRequestId() {
		return requestId;
	}

	public void setRequestId(Long requestId) {
		this.requestId = requestId;
	}

	public Map<Long, List<Long>> getVoucherAndBillIdMap_dap() {
		return voucherAndBillIdMap_dap;
	}

	public void setVoucherAndBillIdMap_dap(Map<Long, List<Long>> voucherAndBillIdMap_dap) {
		this.voucherAndBillIdMap_dap = voucherAndBillIdMap_dap;
	}

	public Map<Long, List<Long>> getVoucherAndBillIdMap_event() {
		return voucherAndBillIdMap_event;
	}

	public void setVoucherAndBillIdMap_event(Map<Long, List<Long>> voucherAndBillIdMap_event) {
		this.voucherAndBillIdMap_event = voucherAndBillIdMap_event;
	}

	public Map<Long, String> getBillIdAndNumberMap() {
		return billIdAndNumberMap;
	}

	public void setBillIdAndNumberMap(Map<Long, String> billIdAndNumberMap) {
		this.billIdAndNumberMap = billIdAndNumberMap;
	}

	public List<Long> getBillIds_event() {
		return billIds_event;
	}

	public void setBillIds_event(List<Long> billIds_event) {
		this.billIds_event = billIds_event;
	}

}
