/*
 * Marks source bill entries whose values should not be recalculated when a bill is converted into
 * ap_finapbill, ap_busbill, ar_finarbill or ar_busbill. initVariable records the target and source
 * entity names. afterBuildQueryParemeter then uses the source name, through getSelector, to add to
 * the source query the fields that the checks need. afterGetSourceData tests each fetched row
 * against a rule picked by the target and source pair, collects the matching entry ids, and stores
 * them as a JSON string in the conversion option variable noRecalculateSrcEntryIds. Both later
 * events depend on the names set in initVariable.
 */
package kd.bos.ext.fi.plugin.ArApConvert;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.botp.plugin.AbstractConvertPlugIn;
import kd.bos.entity.botp.plugin.args.AfterBuildQueryParemeterEventArgs;
import kd.bos.entity.botp.plugin.args.AfterGetSourceDataEventArgs;
import kd.bos.entity.botp.plugin.args.InitVariableEventArgs;

public class BillNoRecalculateConvertPlugin extends AbstractConvertPlugIn {
    /**
     * Entity name of the conversion target, set once in initVariable; it decides which group of
     * rules afterGetSourceData applies.
     */
    private String targetEntityNumber;

    /**
     * Entity name of the conversion source; it decides both the fields getSelector asks for and
     * the per-row rule afterGetSourceData uses.
     */
    private String srcEntityNumber;

    @Override
    public void initVariable(InitVariableEventArgs e) {
        // Both names must be set here before the later events run. While they are null, every
        // equals check below is false, so no field is added and no entry is collected.
        this.targetEntityNumber = getTgtMainType().getName();
        this.srcEntityNumber = getSrcMainType().getName();
    }

    /**
     * Adds the source fields needed to decide which entries skip recalculation.
     * @param e AfterBuildQueryParemeterEventArgs
     */
    @Override
    public void afterBuildQueryParemeter(AfterBuildQueryParemeterEventArgs e) {
        // Only the fields for the current source are added, so the query reads no columns that the
        // chosen rule will not use.
        List<String> selectorSrcField = getSelector();
        for (String srcField : selectorSrcField) {
            e.addSrcField(srcField);
        }
    }

    /**
     * Collects the source entry ids that need no recalculation and stores them as an option variable.
     * @param e AfterGetSourceDataEventArgs
     */
    @Override
    public void afterGetSourceData(AfterGetSourceDataEventArgs e) {
        super.afterGetSourceData(e);
        // With no source rows there is nothing to test, and returning here also leaves the option
        // variable unwritten.
        List<DynamicObject> srcRows = e.getSourceRows();
        if(ObjectUtils.isEmpty(srcRows)){
            return;
        }
        // A set, so an entry id that appears on more than one row is stored once. It is sized by
        // the row count because each row adds at most one id.
        Set<Long> noRecalculateSrcEntryIds = new HashSet<>(srcRows.size());
        // Values are read through getFldProperties, which maps each selector key to the property
        // name used on the row. A target or source that no block names leaves the set empty.
        if ("ap_finapbill".equals(this.targetEntityNumber)) {
            if ("im_purinbill".equals(this.srcEntityNumber)) {
                for (DynamicObject srcRow : srcRows) {
                    Long entryId = srcRow.getLong(e.getFldProperties().get("billentry.id").getName());
                    BigDecimal verifyqty = srcRow.getBigDecimal(e.getFldProperties().get("billentry.verifyqty").getName());
                    // compareTo is used instead of equals so that a zero at any scale, such as
                    // 0.00, counts as zero. An entry whose verifyqty is zero is kept out of
                    // recalculation.
                    if (verifyqty.compareTo(BigDecimal.ZERO) == 0) {
                        noRecalculateSrcEntryIds.add(entryId);
                    }
                }
            }
            // The sources conm_purcontract and pm_purorderbill share one rule: a zero
            // joinpayablepriceqty marks the entry.
            if ("conm_purcontract".equals(this.srcEntityNumber) || "pm_purorderbill".equals(this.srcEntityNumber)) {
                for (DynamicObject srcRow : srcRows) {
                    Long entryId = srcRow.getLong(e.getFldProperties().get("billentry.id").getName());
                    BigDecimal joinpayablepriceqty = srcRow.getBigDecimal(e.getFldProperties().get("billentry.joinpayablepriceqty").getName());
                    if (joinpayablepriceqty.compareTo(BigDecimal.ZERO) == 0) {
                        noRecalculateSrcEntryIds.add(entryId);
                    }
                }
            }
            if ("ap_busbill".equals(this.srcEntityNumber)) {
                for (DynamicObject srcRow : srcRows) {
                    // For this source, entries sit under entry rather than billentry, so both the
                    // id key and the field keys use that prefix.
                    Long entryId = srcRow.getLong(e.getFldProperties().get("entry.id").getName());
                    BigDecimal e_invoicedqty = srcRow.getBigDecimal(e.getFldProperties().get("entry.e_invoicedqty").getName());
                    BigDecimal e_invoicednotaxamt = srcRow.getBigDecimal(e.getFldProperties().get("entry.e_invoicednotaxamt").getName());
                    BigDecimal e_unwoffqty = srcRow.getBigDecimal(e.getFldProperties().get("entry.e_unwoffqty").getName());
                    BigDecimal e_quantity = srcRow.getBigDecimal(e.getFldProperties().get("entry.e_quantity").getName());
                    BigDecimal e_unwoffnotaxamt = srcRow.getBigDecimal(e.getFldProperties().get("entry.e_unwoffnotaxamt").getName());
                    BigDecimal e_amount = srcRow.getBigDecimal(e.getFldProperties().get("entry.e_amount").getName());
                    // All four conditions must hold. With e_invoicedqty 0, e_invoicednotaxamt 0,
                    // e_unwoffqty 10 equal to e_quantity 10, and e_unwoffnotaxamt 500 equal to
                    // e_amount 500, the entry is added. If e_unwoffqty were 8 against e_quantity
                    // 10, the entry would stay out.
                    if (e_invoicedqty.compareTo(BigDecimal.ZERO) == 0 && e_invoicednotaxamt.compareTo(BigDecimal.ZERO) == 0
                            && e_unwoffqty.compareTo(e_quantity) == 0 && e_unwoffnotaxamt.compareTo(e_amount) == 0) {
                        noRecalculateSrcEntryIds.add(entryId);
                    }
                }
            }
            if ("er_publicreimbursebill".equals(this.srcEntityNumber)) {
                for (DynamicObject srcRow : srcRows) {
                    // Entries for this source come from expenseentryentity, so the id key differs
                    // from the other sources too.
                    Long entryId = srcRow.getLong(e.getFldProperties().get("expenseentryentity.id").getName());
                    BigDecimal iscreateappaycount = srcRow.getBigDecimal(e.getFldProperties().get("expenseentryentity.iscreateappaycount").getName());
                    if (iscreateappaycount.compareTo(BigDecimal.ZERO) == 0) {
                        noRecalculateSrcEntryIds.add(entryId);
                    }
                }
            }
        }

        // For these two kinds of source, the rules repeat the ap_finapbill block. The ap_busbill
        // and er_publicreimbursebill source rules are not applied for this target.
        if ("ap_busbill".equals(this.targetEntityNumber)) {
            if ("conm_purcontract".equals(this.srcEntityNumber) || "pm_purorderbill".equals(this.srcEntityNumber)) {
                for (DynamicObject srcRow : srcRows) {
                    Long entryId = srcRow.getLong(e.getFldProperties().get("billentry.id").getName());
                    BigDecimal joinpayablepriceqty = srcRow.getBigDecimal(e.getFldProperties().get("billentry.joinpayablepriceqty").getName());
                    if (joinpayablepriceqty.compareTo(BigDecimal.ZERO) == 0) {
                        noRecalculateSrcEntryIds.add(entryId);
                    }
                }
            }
            if ("im_purinbill".equals(this.srcEntityNumber)) {
                for (DynamicObject srcRow : srcRows) {
                    Long entryId = srcRow.getLong(e.getFldProperties().get("billentry.id").getName());
                    BigDecimal verifyqty = srcRow.getBigDecimal(e.getFldProperties().get("billentry.verifyqty").getName());
                    if (verifyqty.compareTo(BigDecimal.ZERO) == 0) {
                        noRecalculateSrcEntryIds.add(entryId);
                    }
                }
            }
        }

        // Receivable targets use their own fields: arjoinqty for order-type sources and the
        // remaining-quantity rule for im_saloutbill.
        if ("ar_finarbill".equals(this.targetEntityNumber)) {
            if ("conm_salcontract".equals(this.srcEntityNumber) || "sm_salorder".equals(this.srcEntityNumber)) {
                for (DynamicObject srcRow : srcRows) {
                    Long entryId = srcRow.getLong(e.getFldProperties().get("billentry.id").getName());
                    BigDecimal arjoinqty = srcRow.getBigDecimal(e.getFldProperties().get("billentry.arjoinqty").getName());
                    if (arjoinqty.compareTo(BigDecimal.ZERO) == 0) {
                        noRecalculateSrcEntryIds.add(entryId);
                    }
                }
            }
            if ("im_saloutbill".equals(this.srcEntityNumber)) {
                for (DynamicObject srcRow : srcRows) {
                    Long entryId = srcRow.getLong(e.getFldProperties().get("billentry.id").getName());
                    BigDecimal remainjoinpriceqty = srcRow.getBigDecimal(e.getFldProperties().get("billentry.remainjoinpriceqty").getName());
                    BigDecimal returnqty = srcRow.getBigDecimal(e.getFldProperties().get("billentry.returnqty").getName());
                    BigDecimal qty = srcRow.getBigDecimal(e.getFldProperties().get("billentry.qty").getName());
                    // Example: remainjoinpriceqty 12, returnqty 2 and qty 10 give 12 - 2 = 10,
                    // which equals qty, so the entry is added. With remainjoinpriceqty 8 the
                    // difference is 6 and the entry is not added.
                    if (remainjoinpriceqty.subtract(returnqty).compareTo(qty) == 0) {
                        noRecalculateSrcEntryIds.add(entryId);
                    }
                }
            }
            if ("ar_busbill".equals(this.srcEntityNumber)) {
                for (DynamicObject srcRow : srcRows) {
                    Long entryId = srcRow.getLong(e.getFldProperties().get("entry.id").getName());
                    BigDecimal e_invoicedqty = srcRow.getBigDecimal(e.getFldProperties().get("entry.e_invoicedqty").getName());
                    BigDecimal e_invoicednotaxamt = srcRow.getBigDecimal(e.getFldProperties().get("entry.e_invoicednotaxamt").getName());
                    BigDecimal e_relateinvqty = srcRow.getBigDecimal(e.getFldProperties().get("entry.e_relateinvqty").getName());
                    BigDecimal relateinvamt = srcRow.getBigDecimal(e.getFldProperties().get("entry.e_relateinvamt").getName());
                    BigDecimal e_unwoffqty = srcRow.getBigDecimal(e.getFldProperties().get("entry.e_unwoffqty").getName());
                    BigDecimal e_quantity = srcRow.getBigDecimal(e.getFldProperties().get("entry.e_quantity").getName());
                    BigDecimal e_unwoffnotaxamt = srcRow.getBigDecimal(e.getFldProperties().get("entry.e_unwoffnotaxamt").getName());
                    BigDecimal e_amount = srcRow.getBigDecimal(e.getFldProperties().get("entry.e_amount").getName());
                    // This is the ap_busbill rule with two extra zero checks, e_relateinvqty and
                    // e_relateinvamt. Any non-zero related invoice quantity or amount therefore
                    // keeps the entry out.
                    if (e_invoicedqty.compareTo(BigDecimal.ZERO) == 0 && e_invoicednotaxamt.compareTo(BigDecimal.ZERO) == 0
                            && e_relateinvqty.compareTo(BigDecimal.ZERO) == 0 && relateinvamt.compareTo(BigDecimal.ZERO) == 0
                            && e_unwoffqty.compareTo(e_quantity) == 0 && e_unwoffnotaxamt.compareTo(e_amount) == 0) {
                        noRecalculateSrcEntryIds.add(entryId);
                    }
                }
            }
        }

        // This repeats the ar_finarbill rules for these sources. The ar_busbill source rule is not
        // applied for this target.
        if ("ar_busbill".equals(this.targetEntityNumber)) {
            if ("conm_salcontract".equals(this.srcEntityNumber) || "sm_salorder".equals(this.srcEntityNumber)) {
                for (DynamicObject srcRow : srcRows) {
                    Long entryId = srcRow.getLong(e.getFldProperties().get("billentry.id").getName());
                    BigDecimal arjoinqty = srcRow.getBigDecimal(e.getFldProperties().get("billentry.arjoinqty").getName());
                    if (arjoinqty.compareTo(BigDecimal.ZERO) == 0) {
                        noRecalculateSrcEntryIds.add(entryId);
                    }
                }
            }
            if ("im_saloutbill".equals(this.srcEntityNumber)) {
                for (DynamicObject srcRow : srcRows) {
                    Long entryId = srcRow.getLong(e.getFldProperties().get("billentry.id").getName());
                    BigDecimal remainjoinpriceqty = srcRow.getBigDecimal(e.getFldProperties().get("billentry.remainjoinpriceqty").getName());
                    BigDecimal returnqty = srcRow.getBigDecimal(e.getFldProperties().get("billentry.returnqty").getName());
                    BigDecimal qty = srcRow.getBigDecimal(e.getFldProperties().get("billentry.qty").getName());
                    if (remainjoinpriceqty.subtract(returnqty).compareTo(qty) == 0) {
                        noRecalculateSrcEntryIds.add(entryId);
                    }
                }
            }
        }

        // The variable is written only when at least one entry qualifies, so an empty result
        // leaves the option as it was. The set is stored as a JSON string rather than as the set
        // object itself.
        if (noRecalculateSrcEntryIds.size() > 0) {
            this.getOption().setVariableValue("noRecalculateSrcEntryIds", SerializationUtils.toJsonString(noRecalculateSrcEntryIds));
        }
    }

    /**
     * Source fields to query, depending on the source bill type.
     * @return List
     */
    private List<String> getSelector() {
        // Each key added here must match a key that afterGetSourceData reads for the same source,
        // since that method looks up every value by its key. The capacity of 8 fits the largest
        // group, ar_busbill.
        List<String> selector = new ArrayList<>(8);
        if ("im_purinbill".equals(this.srcEntityNumber)) {
            selector.add("billentry.verifyqty");
        }
        if ("conm_purcontract".equals(this.srcEntityNumber) || "pm_purorderbill".equals(this.srcEntityNumber)) {
            selector.add("billentry.joinpayablepriceqty");
        }
        if ("conm_salcontract".equals(this.srcEntityNumber) || "sm_salorder".equals(this.srcEntityNumber)) {
            selector.add("billentry.arjoinqty");
        }
        // The im_saloutbill rule needs all three quantities, because it compares
        // remainjoinpriceqty minus returnqty against qty.
        if ("im_saloutbill".equals(this.srcEntityNumber)) {
            selector.add("billentry.remainjoinpriceqty");
            selector.add("billentry.returnqty");
            selector.add("billentry.qty");
        }
        if ("ap_busbill".equals(this.srcEntityNumber)) {
            selector.add("entry.e_invoicedqty");
            selector.add("entry.e_invoicednotaxamt");
            selector.add("entry.e_unwoffqty");
            selector.add("entry.e_quantity");
            selector.add("entry.e_unwoffnotaxamt");
            selector.add("entry.e_amount");
        }
        // ar_busbill adds e_relateinvqty and e_relateinvamt to the ap_busbill list, matching its
        // longer rule in afterGetSourceData.
        if ("ar_busbill".equals(this.srcEntityNumber)) {
            selector.add("entry.e_invoicedqty");
            selector.add("entry.e_invoicednotaxamt");
            selector.add("entry.e_relateinvqty");
            selector.add("entry.e_relateinvamt");
            selector.add("entry.e_unwoffqty");
            selector.add("entry.e_quantity");
            selector.add("entry.e_unwoffnotaxamt");
            selector.add("entry.e_amount");
        }
        // This single count field is the only value the er_publicreimbursebill rule tests.
        if ("er_publicreimbursebill".equals(this.srcEntityNumber)) {
            selector.add("expenseentryentity.iscreateappaycount");
        }
        // A source name that matches none of the checks returns an empty list, so nothing is added
        // to the query.
        return selector;
    }
}
