/*
 * Tests how BasedataMatcher resolves a counterparty to a base data record, returned as a
 * BaseDataBean holding an entity type and an id. Helpers seed named records, some with bank
 * entries, and the tests call matchByName with an org id, the name, the bill entity and, for bank
 * details, the detail's id. Further tests cover a name-cleaning switch read from
 * cas_extend_config, dealBotpCustomerOrSupplier for BOTP, and matchIsCustomerOrSupplier, which
 * judges a row through its expression context.
 */
package kd.bos.ext.fi.func;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.botp.runtime.CRExpressionContext;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

class BasedataMatcherTest {

    private static final String DETAIL = "bei_transdetail_cas";
    private static final String BILL = "ar_finarbill";
    /**
     * Under JUnit's default per-method lifecycle, each test method gets a new matcher.
     */
    private final BasedataMatcher matcher = new BasedataMatcher();

    /**
     * Seeds an enabled record in status C with the given name. The varargs are extra key/value
     * pairs set in order, so they must come in pairs.
     */
    private static DynamicObject add(String entity, long id, String name, Object... more) {
        DynamicObject object = DataStore.add(entity, "id", id, "name", name, "enable", "1", "status", "C");
        for (int i = 0; i < more.length; i += 2) {
            object.set((String) more[i], more[i + 1]);
        }
        return object;
    }

    /**
     * Appends one bank entry with account number and holder name to entry_bank and returns the
     * same object, so it can wrap add.
     */
    private static DynamicObject withBank(DynamicObject object, String account, String accountName) {
        object.getDynamicObjectCollection("entry_bank").add(DataStore.newObject("entry_bank", "bankaccount", account, "accountname", accountName));
        return object;
    }

    /**
     * Type and id are compared as one "type:id" string, so an empty bean is checked as
     * "null:null".
     */
    private static void assertBean(String entityType, Object id, BaseDataBean bean) {
        assertEquals(entityType + ":" + id, bean.getEntityType() + ":" + bean.getId());
    }

    @Test
    void matchesByNameAndServesTheSecondCallFromTheCache() {
        add("bd_customer", 97001L, "W5M Customer");

        BaseDataBean first = matcher.matchByName(970L, "W5M Customer", BILL, null);

        assertBean("bd_customer", 97001L, first);
        // The record is deleted before the second lookup for org 970 and the same name, yet the
        // very same bean comes back, so that lookup is answered from the cache.
        DataStore.remove("bd_customer", 97001L);
        assertSame(first, matcher.matchByName(970L, "W5M Customer", BILL, null));
    }

    @Test
    void triesCustomerSupplierOrgThenUserAndGivesAnEmptyBeanWithoutMatch() {
        add("bd_customer", 97011L, "W5M Both");
        add("bd_supplier", 97012L, "W5M Both");
        add("bd_supplier", 97013L, "W5M Supplier");
        add("bos_org", 97014L, "W5M Org of customer");
        add("bd_customer", 97015L, "W5M Internal customer", "internal_company", 97014L);
        add("bos_org", 97016L, "W5M Org of supplier");
        add("bd_supplier", 97017L, "W5M Internal supplier", "internal_company", 97016L);
        add("bos_org", 97018L, "W5M Plain org");
        add("bos_user", 97019L, "W5M User");

        // "W5M Both" names both a customer and a supplier, and the customer 97011 is chosen.
        assertBean("bd_customer", 97011L, matcher.matchByName(971L, "W5M Both", BILL, null));
        assertBean("bd_supplier", 97013L, matcher.matchByName(971L, "W5M Supplier", BILL, null));
        // The org named here is the internal company of customer 97015, so the match resolves to
        // that customer rather than to the org; the next line does the same for a supplier.
        assertBean("bd_customer", 97015L, matcher.matchByName(971L, "W5M Org of customer", BILL, null));
        assertBean("bd_supplier", 97017L, matcher.matchByName(971L, "W5M Org of supplier", BILL, null));
        // An org that no customer or supplier points at is returned as itself, and a user is found
        // only when nothing before matches.
        assertBean("bos_org", 97018L, matcher.matchByName(971L, "W5M Plain org", BILL, null));
        assertBean("bos_user", 97019L, matcher.matchByName(971L, "W5M User", BILL, null));
        // Without any match the result is an empty bean, not null.
        assertBean("null", null, matcher.matchByName(971L, "W5M Nobody", BILL, null));
    }

    @Test
    void matchesABankDetailByItsCounterpartyAccount() {
        withBank(add("bd_customer", 97021L, "W5M Account holder"), "W5M-ACC1", "W5M Holder");
        withBank(add("bd_customer", 97022L, "W5M Shared one"), "W5M-ACC2", "W5M One");
        withBank(add("bd_customer", 97023L, "W5M Shared two"), "W5M-ACC2", "W5M Two");
        BillEntityType accountBanks = new BillEntityType("bd_accountbanks");
        accountBanks.setDBRouteKey("fi");
        EntityMetadataCache.register(accountBanks);
        add("bos_org", 97024L, "W5M Account org");
        // Two org bank accounts of company 97024; the insert below assigns account 97025 to use
        // org 97024 only and account 97026 to both 97024 and 97027.
        DataStore.add("bd_accountbanks", "id", 97025L, "bankaccountnumber", "W5M-ORG1", "company", 97024L);
        DataStore.add("bd_accountbanks", "id", 97026L, "bankaccountnumber", "W5M-ORG2", "company", 97024L);
        DB.execute(DBRoute.of("fi"), "insert into t_bd_accountbanks_u (fdataid, fuseorgid) values (?, ?), (?, ?), (?, ?)",
                new Object[]{97025L, 97024L, 97026L, 97024L, 97026L, 97027L});
        DynamicObject user = add("bos_user", 97028L, "W5M Employee");
        DataStore.add("er_payeer", "id", 97029L, "isemployee", "1", "enable", "1", "payeraccount", "W5M-EMP", "payer", user);
        String[] accounts = {"W5M-ACC1", "W5M-ACC2", "W5M-ORG1", "W5M-ORG2", "W5M-EMP"};
        for (int i = 0; i < accounts.length; i++) {
            // Details 97030 to 97034 carry one account each, in the order of the array, and all
            // name "W5M Two" as counterparty.
            DataStore.add(DETAIL, "id", 97030L + i, "company", 972L, "oppunit", "W5M Two", "oppbanknumber", accounts[i]);
        }

        // The name passed matches nothing, so customer 97021 is found through account W5M-ACC1.
        assertBean("bd_customer", 97021L, matcher.matchByName(972L, "W5M Unknown", DETAIL, 97030L));
        // Two customers share W5M-ACC2; the name "W5M Two", which is also the holder name on
        // 97023's bank entry, singles out 97023.
        assertBean("bd_customer", 97023L, matcher.matchByName(972L, "W5M Two", DETAIL, 97031L));
        // Account W5M-ORG1 is assigned only to org 97024, which is returned.
        assertBean("bos_org", 97024L, matcher.matchByName(972L, "W5M Unknown", DETAIL, 97032L));
        // Account W5M-ORG2 is assigned to two use orgs, 97024 and 97027, and the result is the
        // empty bean.
        assertBean("null", null, matcher.matchByName(972L, "W5M Unknown", DETAIL, 97033L));
        // The account belongs to an enabled employee payee whose payer is user 97028.
        assertBean("bos_user", 97028L, matcher.matchByName(972L, "W5M Unknown", DETAIL, 97034L));
    }

    @Test
    void fallsBackToCleanedNamesOnlyWhenTheSwitchIsOn() {
        add("bd_customer", 97041L, "W5M Clean Co");

        // With the switch absent, a name that differs only in case and punctuation finds nothing.
        assertBean("null", null, matcher.matchByName(974L, "w5m-clean, co.", BILL, null));
        // An enabled config row with value "true" turns cleaned-name matching on; the finally
        // block removes it so later tests see the switch off.
        DataStore.add("cas_extend_config", "id", 97042L, "number", "fi.cas.clean.name", "enable", "1", "configvalue", "true");
        try {
            assertBean("bd_customer", 97041L, matcher.matchByName(974L, "W5M clean-co!", BILL, null));
        } finally {
            DataStore.remove("cas_extend_config", 97042L);
        }
    }

    @Test
    void dealsWithBotpCounterpartiesAndTellsWhetherARowsCounterpartyIsOfTheType() {
        withBank(add("bd_customer", 97051L, "W5M Botp customer"), "W5M-BOTP", "W5M Botp");
        add("bd_supplier", 97052L, "W5M Botp supplier");
        DynamicObject detail = DataStore.add(DETAIL, "id", 97053L, "company", 975L, "oppunit", "W5M Nobody", "oppbanknumber", "W5M-BOTP");
        DynamicObject bill = DataStore.add("cdm_receivablebill", "id", 97054L, "company", 975L, "delivername", "W5M Botp supplier");

        // The customer is found by account W5M-BOTP even though the name "W5M Other" matches
        // nothing; the next call passes no account and matches the supplier by name.
        assertBean("bd_customer", 97051L, matcher.dealBotpCustomerOrSupplier("bd_customer", "W5M-BOTP", "W5M Other", 975L));
        assertBean("bd_supplier", 97052L, matcher.dealBotpCustomerOrSupplier("bd_supplier", null, "W5M Botp supplier", 975L));
        // The detail's account belongs to a customer; the receivable bill's delivername names a
        // supplier, and the same bill is not judged a customer.
        assertEquals(true, matcher.matchIsCustomerOrSupplier(new CRExpressionContext(detail), "bd_customer"));
        assertEquals(true, matcher.matchIsCustomerOrSupplier(new CRExpressionContext(bill), "bd_supplier"));
        assertEquals(false, matcher.matchIsCustomerOrSupplier(new CRExpressionContext(bill), "bd_customer"));
        // A bill row with no counterparty data, and a new detail object with nothing set, both
        // give false.
        assertEquals(false, matcher.matchIsCustomerOrSupplier(new CRExpressionContext(DataStore.add(BILL, "id", 97055L)), "bd_customer"));
        assertEquals(false, matcher.matchIsCustomerOrSupplier(new CRExpressionContext(DataStore.newObject(DETAIL)), "bd_customer"));
    }

    @Test
    void aQueriedRowWithoutPkIsLookedUpByItsIdAsABankDetailThenAsAReceivableBill() {
        add("bd_supplier", 97061L, "W9 Deliverer");
        DataStore.add("cdm_receivablebill", "id", 97062L, "company", 976L, "delivername", "W9 Deliverer");
        // Only "id" is selected, so the matcher has to look the record up by that id. 97062 is not
        // a bank detail, so it is found as a receivable bill whose delivername matches supplier
        // 97061.
        DynamicObject row = QueryServiceHelper.queryOne("cdm_receivablebill", "id", new QFilter("id", "=", 97062L).toArray());

        assertEquals(true, matcher.matchIsCustomerOrSupplier(new CRExpressionContext(row), "bd_supplier"));
    }
}
