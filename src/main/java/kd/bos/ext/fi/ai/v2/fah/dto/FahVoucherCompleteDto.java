/*
 * Collects the bills of any type that are tied to a set of bills of one type through shared
 * vouchers. check asks FahVoucherDao for the vouchers of the given bills, then for the bills
 * behind those vouchers, and records each bill not yet known in missBillMap. queryDataRecursion
 * repeats that hop from the newly found bills. currBillMap and voucherIds are shared across hops
 * and keep a bill or voucher from being expanded twice. check must run before missBillMap is read.
 */
package kd.bos.ext.fi.ai.v2.fah.dto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.ext.fi.ai.v2.fah.dao.FahVoucherDao;

public class FahVoucherCompleteDto {

    private final Set<Long> deleteIds;

    private final String billType;

    private Map<String,List<Long>> missBillMap = new HashMap<String, List<Long>>();

    public FahVoucherCompleteDto(Set<Long> deleteIds,String billType){
        this.deleteIds = deleteIds;
        this.billType = billType;
    }

    /**
     * Returns true when no voucher is found or when every bill behind the vouchers is already in
     * deleteIds. Example: deleteIds is {1} of type A, and voucher 10 links A [1, 2] and B [7].
     * After removal, missBillMap is A [2], B [7] and the result is false.
     */
    public Boolean check() {
        List<Long> voucherIds = FahVoucherDao.queryVoucherId(billType, deleteIds);
        if (voucherIds.isEmpty()) {
            return true;
        }
        Map<String, List<Long>> billMap = FahVoucherDao.queryBillIds(voucherIds);
        Map<String,List<Long>> incrementBillMap = new HashMap<String, List<Long>>();
        Map<String,List<Long>> currBillMap = new HashMap<String, List<Long>>();
        currBillMap.put(billType,new ArrayList<Long>(deleteIds));
        for (Map.Entry<String, List<Long>> entries : billMap.entrySet()) {
            String key = entries.getKey();
            List<Long> value = entries.getValue();
            if(currBillMap.containsKey(key)){
                // Edits the list returned by queryBillIds in place, and that same list object is
                // then stored in incrementBillMap.
                value.removeAll(currBillMap.get(key));
            }
            if(!value.isEmpty()){
                missBillMap.computeIfAbsent(key, v -> new ArrayList<>()).addAll(value);
                incrementBillMap.put(key,value);
                currBillMap.computeIfAbsent(key, v -> new ArrayList<>()).addAll(value);
            }
        }
        if (!incrementBillMap.isEmpty()){
            // At most five further hops: the depth counts down 5, 4, 3, 2, 1, and the call with 0
            // returns at once.
            queryDataRecursion(incrementBillMap,currBillMap,voucherIds,5);
        }
        return missBillMap.isEmpty();
    }

    private void queryDataRecursion(Map<String,List<Long>> incrementBillMap,Map<String,List<Long>> currBillMap,List<Long> voucherIds,int maxSize){
        if (maxSize<=0){return;}
        Map<String,List<Long>> incrementBillMapCopy = new HashMap<String, List<Long>>();
        for (Map.Entry<String,List<Long>> entries:incrementBillMap.entrySet()){
            String key = entries.getKey();
            List<Long> value = entries.getValue();
            List<Long> newVchIds = FahVoucherDao.queryVoucherId(key, new HashSet<Long>(value));
            // voucherIds grows with each hop, so only vouchers not yet expanded lead to another
            // bill query.
            newVchIds.removeAll(voucherIds);
            if (!newVchIds.isEmpty()) {
                Map<String, List<Long>> billMapData = FahVoucherDao.queryBillIds(newVchIds);
                for (Map.Entry<String, List<Long>> billMap : billMapData.entrySet()) {
                    String billKey = billMap.getKey();
                    List<Long> billValue = billMap.getValue();
                    if(currBillMap.containsKey(billKey)){
                        billValue.removeAll(currBillMap.get(billKey));
                    }
                    if(!billValue.isEmpty()){
                        missBillMap.computeIfAbsent(billKey, v -> new ArrayList<>()).addAll(billValue);
                        incrementBillMapCopy.computeIfAbsent(billKey, v -> new ArrayList<>()).addAll(billValue);
                        currBillMap.computeIfAbsent(billKey, v -> new ArrayList<>()).addAll(billValue);
                    }
                }
                voucherIds.addAll(newVchIds);
            }
        }
        if (!incrementBillMapCopy.isEmpty()){
           maxSize--;
           queryDataRecursion(incrementBillMapCopy,currBillMap,voucherIds,maxSize);
        }
    }

    /**
     * Removes repeated ids for each bill type in place, keeps first-seen order, and returns the
     * map itself.
     */
    public Map<String, List<Long>> getMissBillMap() {
        Set<String> billTypes = missBillMap.keySet();
        for (String missBillType : billTypes){
            List<Long> ids = missBillMap.get(missBillType);
            List<Long> distinctIds =ids.stream().distinct().collect(Collectors.toList());
            missBillMap.put(missBillType,distinctIds);
        }
        return missBillMap;
    }

    /**
     * Uses missBillMap as it stands, so duplicates are removed only if getMissBillMap ran first.
     */
    public List<Long> getCompleteIds(){
        return FahVoucherDao.queryCompleteBillIds(missBillMap, billType);
    }

    public void setMissBillMap(Map<String, List<Long>> missBillMap) {
        this.missBillMap = missBillMap;
    }
}
