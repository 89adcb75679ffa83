/*
 * Resolves a counterparty text, usually the opposing unit of a bank transaction, to a customer,
 * supplier, organization or user record and returns it as a BaseDataBean. matchByName is the entry
 * point. For bei_transdetail_cas it loads the transaction's company, oppunit and opposing bank
 * account, then checks a cache keyed through MatchingHelper. It then tries customer, supplier,
 * organization and user in that order, and within each step an opposing-account lookup comes
 * before a name lookup. Names are compared exactly first and may fall back to a cleaned comparison
 * without whitespace and symbols. matchIsCustomerOrSupplier reuses the customer/supplier step for
 * expressions, where isFunc accepts the first of several hits instead of requiring a unique one.
 */
package kd.bos.ext.fi.func;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.botp.runtime.CRExpressionContext;
import kd.bos.entity.formula.ExpressionContext;
import kd.bos.ext.fi.botp.helper.CasHelper;
import kd.bos.ext.fi.plugin.ArApConvert.util.EmptyUtils;
import kd.bos.ext.fi.util.MatchingHelper;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;

/**
 * <p>基础资料匹配</p>
 * */
public class BasedataMatcher {
    private static final Log LOGGER = LogFactory.getLog(BasedataMatcher.class);
    private static final String BASE_SELECTOR = "id";
    /**
     * Fields read from bei_transdetail_cas; the deal methods read company.id and oppbanknumber
     * from rows loaded with this list.
     */
    private static final String DETAIL_SELECTOR = "company.id,oppunit,oppbanknumber";
    private static final String BEI_TRANS_DETAIL_CAS = "bei_transdetail_cas";
    private static final String EMPTY_REGEX = "\\s+";
    /**
     * Applied after EMPTY_REGEX to drop every character that is not a letter, digit or CJK
     * ideograph, so "ABC Co., Ltd." cleans to "ABCCoLtd".
     */
    private static final String SYMBOL_REGEX = "[^\\p{L}\\p{N}\\u4e00-\\u9fff]";

    public BasedataMatcher() {
    }


    /**
     * <p>名称包含清洗</p>
     * */
    public BaseDataBean matchByName(Long orgId,String matchingText,String entity,Object pk){
        // A cached result is returned when present. Otherwise the first non-null match wins, and
        // when nothing matches an empty BaseDataBean is returned, so the result is never null.
        LOGGER.info("matchByName:orgId:{},matchingText:{},entity:{},pk:{}",orgId,matchingText,entity,pk);
        String[] oppTypeArry = new String[]{"bd_customer","bd_supplier"};
        DynamicObject detail = null;
        // The transaction row is loaded only for bei_transdetail_cas with a pk. For other entities
        // detail stays null, and every step falls back to matching by name.
        if (BEI_TRANS_DETAIL_CAS.equals(entity) && pk != null) {
            QFilter detailFilter = new QFilter("id", "=", pk);
            detail = QueryServiceHelper.queryOne(BEI_TRANS_DETAIL_CAS, DETAIL_SELECTOR, detailFilter.toArray());
        }
        // The key is built from the detail, text, entity and org, so the same text under another
        // org or transaction gets its own entry.
        String cacheKey = MatchingHelper.getMatchingRedisKey(detail, matchingText, entity, orgId);
        LOGGER.info("matchByName：cacheKey：{}，matchingText：{}",cacheKey, matchingText);

        BaseDataBean cacheBean = MatchingHelper.getMatchDataFromCache(cacheKey);
        if(cacheBean!= null){
            LOGGER.info("matchByName：match cache return");
            return cacheBean;
        }
        // Customers are tried before suppliers. isFunc is false here, so an ambiguous match yields
        // null and the next type is tried.
        for(String oppType:oppTypeArry){
            BaseDataBean baseDataBean = this.dealCustomerOrSupplier(oppType, detail, matchingText, entity, orgId, false);
            if(baseDataBean!=null){
                MatchingHelper.putCache(cacheKey, baseDataBean);
                return baseDataBean;
            }
        }
        // The type array is passed so that an organization found by name can be mapped to a
        // customer or supplier whose internal company it is.
        BaseDataBean orgBean = this.dealBosOrg(oppTypeArry,detail, matchingText,entity, orgId);
        if(orgBean!=null){
            MatchingHelper.putCache(cacheKey, orgBean);
            return orgBean;
        }
        BaseDataBean userBean = this.dealBosUser(detail,matchingText,entity, orgId,false);
        if(userBean!=null){
            MatchingHelper.putCache(cacheKey, userBean);
            return userBean;
        }

        // The empty bean is also passed to putCache, so misses are cached the same way as hits.
        BaseDataBean result = new BaseDataBean();
        MatchingHelper.putCache(cacheKey, result);
        return result;
    }

    /**
     * When a transaction row is loaded, the opposing bank account drives the match, scoped to the
     * transaction's company. Otherwise only the name is matched within orgId.
     */
    public BaseDataBean dealCustomerOrSupplier(String oppType, DynamicObject detail,String matchingText,String entity,Long orgId,boolean isFunc){
        if(StringUtils.equals(entity,BEI_TRANS_DETAIL_CAS) && CasHelper.isNotEmpty(detail)){
            String oppBankNumber = detail.getString("oppbanknumber");
            long companyId = detail.getLong("company.id");
            return matchingByOppBankNumber(oppType, companyId, oppBankNumber, matchingText, orgId, isFunc);
        }
        return matchingNameIncludeClean(matchingText, oppType, orgId, isFunc);
    }

    /**
     * Same as dealCustomerOrSupplier but with values passed in directly. companyId serves both as
     * the scope of the account query and as the org for the name fallback, and isFunc is always
     * false.
     */
    public BaseDataBean dealBotpCustomerOrSupplier(String oppType, String oppBankNumber,String matchingText,Long companyId){
        if(CasHelper.isNotEmpty(oppBankNumber)){
            return matchingByOppBankNumber(oppType, companyId, oppBankNumber, matchingText, companyId, false);
        }
        return matchingNameIncludeClean(matchingText, oppType, companyId, false);

    }

    /**
     * 1. orgId精准查询name
     * 2. companyid,accountnumber查询，单个返回，多个判断name
     */
    private BaseDataBean matchingByOppBankNumber(String oppType, long companyId, String oppBankNumber,
                                                 String matchingText,Long orgId,boolean isFunc){
        // Only records that are enabled and in status C are considered.
        QFilter baseFilter = new QFilter("enable", "=", "1");
        baseFilter.and("status", "=", "C");
        if(CasHelper.isNotEmpty(oppBankNumber)){
            DynamicObjectCollection customerOrSupplier = BaseDataServiceHelper.queryBaseData(oppType, companyId,
                    new QFilter("entry_bank.bankaccount", "=", oppBankNumber).and(baseFilter),"id,entry_bank.accountname");
            // A single account hit is taken directly, and several hits are taken first-wins only
            // when isFunc is true. Otherwise several hits are narrowed by the bank entry's account
            // name. No hit, or no account number, falls through to name matching at the end.
            if(CasHelper.isNotEmpty(customerOrSupplier) && (customerOrSupplier.size()==1 || (customerOrSupplier.size()>1&&isFunc))){
                return new BaseDataBean(oppType, customerOrSupplier.get(0).get("id"));
            }else if(CasHelper.isNotEmpty(customerOrSupplier) && customerOrSupplier.size()>1){
                // Several account hits with no text leave nothing to narrow by, so null is
                // returned without trying names.
                if(CasHelper.isNotEmpty(matchingText)){
                    // An exact account-name match is tried first. If it is empty or not unique,
                    // the cleaned comparison below runs; for example "ABC Co.,Ltd" equals "abc co
                    // ltd" once both are cleaned and case is ignored.
                    List<DynamicObject> filterNameData = customerOrSupplier.stream().filter(s -> matchingText.equals(s.getString("entry_bank.accountname"))).collect(Collectors.toList());
                    if(CasHelper.isNotEmpty(filterNameData) && (filterNameData.size()==1 || (filterNameData.size()>1&&isFunc))){
                        return new BaseDataBean(oppType, filterNameData.get(0).get("id"));
                    }else{
                        //清除名称特殊字符再比较
                        String cleanedString = matchingText.replaceAll(EMPTY_REGEX,"").replaceAll(SYMBOL_REGEX,"");
                        LOGGER.info("kd.bos.ext.fi.func.BasedataMatcher#cleanedString:{}",cleanedString);
                        List<DynamicObject> nameMatchList = customerOrSupplier.stream().filter(s->{
                            return CasHelper.isNotEmpty(s.getString("entry_bank.accountname")) && cleanedString.equalsIgnoreCase(s.getString("entry_bank.accountname").replaceAll(EMPTY_REGEX,"").replaceAll(SYMBOL_REGEX, ""));}).collect(Collectors.toList());
                        // A cleaned match must still be unique unless isFunc is set. Otherwise the
                        // result is null, and the name-only lookup is not attempted on this path.
                        if(CasHelper.isNotEmpty(nameMatchList) && (nameMatchList.size()==1 || (nameMatchList.size()>1&&isFunc))){
                            return new BaseDataBean(oppType, nameMatchList.get(0).get("id"));
                        }
                        return null;
                    }
                }else{
                    return null;
                }
            }
        }
        // Reached when there is no account number or the account query found nothing.
        return matchingNameIncludeClean(matchingText, oppType, orgId, isFunc);
    }

    /**
     * name 清洗
     */
    private BaseDataBean matchingNameIncludeClean(String matchingText,String oppType,Long orgId,boolean isFunc){
        QFilter baseFilter = new QFilter("enable", "=", "1");
        baseFilter.and("status", "=", "C");
        if(CasHelper.isNotEmpty(matchingText)){
            DynamicObjectCollection customerOrSupplier =BaseDataServiceHelper.queryBaseData(oppType, orgId,new QFilter("name", "=", matchingText).and(baseFilter),BASE_SELECTOR);
            // An exact name query within orgId runs first, and a single hit, or any hit when
            // isFunc is set, is taken. Several exact hits without isFunc skip both branches and
            // end in null at the bottom; only zero hits lead to the cleaned comparison.
            if(customerOrSupplier!=null && !customerOrSupplier.isEmpty() && (customerOrSupplier.size()==1 || isFunc)){
                return new BaseDataBean(oppType, customerOrSupplier.get(0).get("id"));
            }else if(CasHelper.isEmpty(customerOrSupplier)){
                //判断开关
                QFilter qFilter = new QFilter("number", "=", "fi.cas.clean.name");
                // Cleaned matching is switched on by a cas_extend_config row numbered
                // fi.cas.clean.name that is enabled with configvalue true. Without that row, a
                // failed exact lookup returns null.
                qFilter.and("enable","=","1");
                qFilter.and("configvalue", "=", "true");
                DynamicObject config = BusinessDataServiceHelper.loadSingleFromCache("cas_extend_config", BASE_SELECTOR, qFilter.toArray());
                if(config!=null){
                    //清理字符串
                    String cleanedString = matchingText.replaceAll(EMPTY_REGEX,"").replaceAll(SYMBOL_REGEX,"");
                    LOGGER.info("config#kd.bos.ext.fi.func.BasedataMatcher#cleanedString:{}",cleanedString);
                    // The cleaned comparison loads every enabled, status-C record of the type
                    // visible to orgId and compares names in memory, so its cost grows with the
                    // amount of base data.
                    Map<Object, DynamicObject> oppTypeMap = BaseDataServiceHelper.queryBaseDataFromCache(oppType,orgId,baseFilter,"id,name");
                    if(oppTypeMap!=null && oppTypeMap.size()>0){
                        List<DynamicObject> nameMatchList = oppTypeMap.values().stream().filter(s->{
                            return CasHelper.isNotEmpty(s.getString("name")) && cleanedString.equalsIgnoreCase(s.getString("name").replaceAll(EMPTY_REGEX,"").replaceAll(SYMBOL_REGEX, ""));}).collect(Collectors.toList());
                        // As on the bank path, the cleaned match must be unique unless isFunc is
                        // set.
                        if(CasHelper.isNotEmpty(nameMatchList) && (nameMatchList.size()==1 || (nameMatchList.size()>1&&isFunc))){
                            return new BaseDataBean(oppType, nameMatchList.get(0).get("id"));
                        }
                        return null;
                    }
                }else{
                    return null;
                }
            }
        }
        return null;
    }


    /**
     * Tries the bank account first and then the name. Organizations are filtered only on enable,
     * with no status condition.
     */
    public BaseDataBean dealBosOrg(String[] oppTypeArry,DynamicObject detail,String matchingText,String entity,Long orgId){
        QFilter baseFilter = new QFilter("enable", "=", "1");
        if(StringUtils.equals(entity,BEI_TRANS_DETAIL_CAS) && CasHelper.isNotEmpty(detail)){
            String oppBankNumber = detail.getString("oppbanknumber");
            if(CasHelper.isNotEmpty(oppBankNumber)){
                QFilter accFilter = new QFilter("bankaccountnumber", "=", oppBankNumber);
                DynamicObjectCollection accountBanks = QueryServiceHelper.query("bd_accountbanks", "id,company.id", accFilter.toArray());
                // The account number must match exactly one bd_accountbanks row. Several rows
                // return null outright, while zero rows fall through to name matching.
                if (EmptyUtils.isNotEmpty(accountBanks) && accountBanks.size() == 1) {
                    DynamicObject accountBank = accountBanks.get(0);
                    Set<Long> orgIds = getUserAuthorityOrgs(accountBank.getLong("id"));
                    // The account must have exactly one use-org; otherwise null is returned and
                    // the name fallback is skipped.
                    if(orgIds.size()!=1){
                        return null;
                    }
                    Long companyId = accountBank.getLong("company.id");
                    QFilter orgFilter = new QFilter("id", "=", companyId);
                    orgFilter.and(baseFilter);
                    // The account's company is accepted only if it exists as an enabled bos_org;
                    // if it does not, control falls through to name matching.
                    DynamicObject org = BusinessDataServiceHelper.loadSingleFromCache("bos_org", BASE_SELECTOR, orgFilter.toArray());
                    if (EmptyUtils.isNotEmpty(org)) {
                        return new BaseDataBean("bos_org",companyId);
                    }
                } else if (EmptyUtils.isNotEmpty(accountBanks) && accountBanks.size() > 1) {
                    //多个组织不做匹配
                    return null;
                }
            }
        }
        if(CasHelper.isNotEmpty(matchingText)){
            DynamicObjectCollection orgInfo = BaseDataServiceHelper.queryBaseData("bos_org", orgId,new QFilter("name", "=", matchingText).and(baseFilter),BASE_SELECTOR);

            // A uniquely named organization is first mapped to a status-C customer or supplier
            // whose internal_company is that organization, and the first such record wins. The
            // organization itself is returned only if no such record exists.
            if (CasHelper.isNotEmpty(orgInfo) && orgInfo.size()==1){
                if(oppTypeArry!=null){
                    for(String oppType:oppTypeArry){
                        QFilter qFilter = new QFilter("internal_company", "=", orgInfo.get(0).getLong("id"));
                        qFilter.and("status", "=", "C");
                        DynamicObjectCollection customerOrSupplier =BaseDataServiceHelper.queryBaseData(oppType, orgId,qFilter.and(baseFilter),BASE_SELECTOR);
                        if(customerOrSupplier!=null && customerOrSupplier.size()>0){
                            return new BaseDataBean(oppType, customerOrSupplier.get(0).get("id"));
                        }
                    }
                }
                return new BaseDataBean("bos_org", orgInfo.get(0).get("id"));
            }
        }
        return null;
    }

    /**
     * 员工
     */
    public BaseDataBean dealBosUser(DynamicObject detail,String matchingText,String entity,Long orgId,boolean isFunc){
        // Employees are found through er_payeer payee records flagged isemployee that carry the
        // opposing account, and the result is the payee's payer user.
        if(StringUtils.equals(entity,BEI_TRANS_DETAIL_CAS) && CasHelper.isNotEmpty(detail)){
            String oppBankNumber = detail.getString("oppbanknumber");
            if(CasHelper.isNotEmpty(oppBankNumber)){
                QFilter payeerFilter = new QFilter("isemployee", "=", "1");
                payeerFilter.and("enable", "=", "1");
                payeerFilter.and("payeraccount", "=", oppBankNumber);
                Map<Object, DynamicObject> payeerMap = BusinessDataServiceHelper.loadFromCache("er_payeer", "id,payer,payeraccountname", payeerFilter.toArray());
                if(payeerMap!=null && !payeerMap.isEmpty()){
                    // A single payee, or any payee when isFunc is set, is taken; several payees
                    // are narrowed by a payeraccountname equal to the text.
                    if(payeerMap.size()==1 || isFunc){
                        DynamicObject payeer = payeerMap.values().iterator().next();
                        if(EmptyUtils.isNotEmpty(payeer)){
                            return new BaseDataBean("bos_user",payeer.getDynamicObject("payer").get("id"));
                        }
                    }else if(CasHelper.isNotEmpty(matchingText)){
                        // Collecting into a set means several payee rows for the same user count
                        // as one. If the set does not hold exactly one user, control falls through
                        // to the user-name lookup below. Several payees with no text return null.
                        Set<Long> payeeIds = payeerMap.values().stream().filter(s -> matchingText.equals(s.getString("payeraccountname"))).map(s -> s.getDynamicObject("payer").getLong("id")).collect(Collectors.toSet());
                        if (payeeIds.size() == 1){
                            return new BaseDataBean("bos_user",payeeIds.iterator().next());
                        }
                    }else{
                        return null;
                    }
                }
            }
        }
        if(CasHelper.isNotEmpty(matchingText)){
            QFilter baseFilter = new QFilter("enable", "=", "1");
            DynamicObjectCollection user = BaseDataServiceHelper.queryBaseData("bos_user", orgId,new QFilter("name", "=", matchingText).and(baseFilter),BASE_SELECTOR);
            // One hit, or the first of several when isFunc is set, is taken.
            if (CasHelper.isNotEmpty(user) && (user.size()==1 || (user.size()>1&&isFunc))){
                return new BaseDataBean("bos_user", user.get(0).get("id"));
            }
        }
        return null;
    }

    /**
     * Reads the use-org ids of one bank account from t_bd_accountbanks_u, routed through the
     * database route of bd_accountbanks. An account with no rows there yields an empty set.
     */
    private static Set<Long> getUserAuthorityOrgs(Long accountBankId) {
        String sql = "select fuseorgid from t_bd_accountbanks_u where fdataid= ?";
        BillEntityType dt = (BillEntityType) EntityMetadataCache.getDataEntityType("bd_accountbanks");
        ResultSetHandler<Set<Long>> action = rs->{
            Set<Long> list = new HashSet<>(10);
            while (rs.next()) {
                list.add(rs.getLong("fuseorgid"));
            }
            return list;
        };
        return DB.query(DBRoute.of(dt.getDBRouteKey()), sql, new Object[]{accountBankId}, action);
    }

    /**
     * Finds the bill behind the expression's active row and reads its company and counterparty
     * name. It returns whether dealCustomerOrSupplier finds a record of the requested type with
     * isFunc true.
     */
    public boolean matchIsCustomerOrSupplier(ExpressionContext bosExpContext,String customerOrSupplier){
        Object pkValue = ((CRExpressionContext) bosExpContext).getActiveRow().getPkValue();
        DynamicObject detail;
        String name;
        // A row without a pk value is looked up by its id field, first as bei_transdetail_cas and
        // then as cdm_receivablebill. An id of 0 returns false.
        if (pkValue == null) {
            long id = ((CRExpressionContext) bosExpContext).getActiveRow().getLong("id");
            if (id == 0L) {
                return false;
            }
            name = BEI_TRANS_DETAIL_CAS;
            String selectProperties = DETAIL_SELECTOR;
            QFilter idQfilter = new QFilter("id", "=", id);
            detail = QueryServiceHelper.queryOne(name,selectProperties , new QFilter[]{idQfilter});
            if(CasHelper.isEmpty(detail)){
                name = "cdm_receivablebill";
                selectProperties = "company.id,delivername";
                detail = QueryServiceHelper.queryOne(name,selectProperties , new QFilter[]{idQfilter});
            }
        } else {
            // With a pk value, the row's own entity name decides which fields are read, and any
            // entity other than the two handled here returns false.
            name = ((CRExpressionContext) bosExpContext).getActiveRow().getDataEntityType().getName();
            String selectProperties;
            if (StringUtils.equals(name, BEI_TRANS_DETAIL_CAS)){
                selectProperties = DETAIL_SELECTOR;
            } else if (StringUtils.equals(name, "cdm_receivablebill")) {
                selectProperties = "company.id,delivername";
            } else{
                return false;
            }
            QFilter idQfilter = new QFilter("id", "=", pkValue);
            detail = QueryServiceHelper.queryOne(name,selectProperties , new QFilter[]{idQfilter});
        }
        if(CasHelper.isEmpty(detail)){
            return false;
        }
        Long companyId = detail.getLong("company.id");
        String oppunitName;
        // Transactions supply the counterparty name from oppunit, and receivable bills from
        // delivername.
        if (StringUtils.equals(name, BEI_TRANS_DETAIL_CAS)){
            oppunitName = detail.getString("oppunit");
        }else {
            oppunitName = detail.getString("delivername");
        }
        // For cdm_receivablebill the entity name does not trigger the bank-account path, so only
        // name matching within the bill's company applies.
        BaseDataBean baseDataBean = this.dealCustomerOrSupplier(customerOrSupplier, detail, oppunitName, name, companyId, true);
        return baseDataBean!=null;
    }

}
