/*
 * Tests the setting plug-in for that function. Opening it fills the three org combos from fields
 * of the chosen entity. Clicking material opens a field selector whose reply sets the material.
 * getSetting writes the call text, and checkSetting asks for the material before the org.
 */
package kd.bos.ext.fi.cal.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.ComboEdit;
import kd.bos.metadata.treebuilder.FormTreeBuilder;

class GetInventoryCategoryByMaterialPluginTest {

    /**
     * Adds a basedata property pointing at baseEntityId to the entity and returns it.
     */
    private static BasedataProp basedata(EntityType entity, String name, String label, String baseEntityId) {
        BasedataProp prop = new BasedataProp();
        prop.setName(name);
        prop.setDisplayName(new LocaleString(label));
        prop.setBaseEntityId(baseEntityId);
        entity.getProperties().add(prop);
        return prop;
    }

    /**
     * Records the function id and entity number, builds a view with three combos and a material
     * control, then runs initialize and afterCreateNewData in that order.
     */
    private static FormView open(GetInventoryCategoryByMaterialPlugin plugin, String entityNumber) {
        plugin.setContext("FUNCID", entityNumber);
        FormView view = new FormView(new FormShowParameter());
        List.of("org", "org1", "org2").forEach(key -> view.addControl(new ComboEdit(key)));
        view.addControl(new Control("material"));
        view.addPlugin(plugin);
        plugin.initialize();
        plugin.afterCreateNewData(new EventObject(view));
        return view;
    }

    private static List<String> items(FormView view, String key) {
        return ((ComboEdit) view.getControl(key)).getComboItems().stream()
                .map(item -> item.getCaption() + "=" + item.getValue()).collect(Collectors.toList());
    }

    @Test
    void offersTheOrgFieldsPicksTheMaterialAndGivesTheCallText() {
        // The bill has org, dept and plain billno on its header, and material and costcenter on
        // entry "Detail".
        MainEntityType type = new MainEntityType("t26_bill");
        EntityType entry = new EntityType("t26_entry");
        entry.setDisplayName(new LocaleString("Detail"));
        type.addEntity(entry);
        basedata(type, "org", "Org", "bos_org");
        basedata(type, "dept", "Dept", "bos_adminorg");
        FieldProp billno = new FieldProp();
        billno.setName("billno");
        type.getProperties().add(billno);
        basedata(entry, "material", "Material", "bd_material");
        basedata(entry, "costcenter", "Cost centre", "bos_costcenter").setParent(entry);
        EntityMetadataCache.register(type);
        GetInventoryCategoryByMaterialPlugin plugin = new GetInventoryCategoryByMaterialPlugin();

        FormView view = open(plugin, "t26_bill");
        for (String key : List.of("org", "org1", "org2")) {
            // Every combo lists org, dept and costcenter, with the entry field prefixed by the
            // entry name. Neither billno nor material is offered.
            assertEquals(List.of("Org=org", "Dept=dept", "Detail.Cost centre=costcenter"), items(view, key));
        }

        plugin.click(new EventObject(view.getControl("material")));
        FormShowParameter selector = view.getShownForms().get(0);
        assertEquals("botp_selectfield", selector.getFormId());
        // The selector receives the entity's dynamic property tree as JSON under "treenodes".
        assertEquals(SerializationUtils.toJsonString(new FormTreeBuilder().buildDynamicPropertyTree(type, null)),
                selector.getCustomParams().get("treenodes"));

        // Replying with the selector's own action id stores "material". org1 is left unset and
        // appears as null in the text.
        plugin.closedCallBack(new ClosedCallBackEvent(view, selector.getCloseCallBack().getActionId(), "material"));
        view.getModel().setValue("org", "org");
        view.getModel().setValue("org2", "costcenter");
        assertEquals("FUNCID(material, org, null, costcenter)", plugin.getSetting());
    }

    @Test
    void asksForTheMaterialThenTheOrgAndKeepsTheMaterialOnANullReply() {
        GetInventoryCategoryByMaterialPlugin plugin = new GetInventoryCategoryByMaterialPlugin();
        // An unregistered entity leaves the combos empty.
        FormView view = open(plugin, "t26_unregistered");
        assertTrue(items(view, "org").isEmpty());
        StringBuilder msg = new StringBuilder();
        assertFalse(plugin.checkSetting(msg));
        // With no material chosen, the check fails with the material prompt.
        assertEquals("请选择物料。", msg.toString());

        // The first reply sets the material to "fmaterial". The null reply that follows leaves it
        // as it is.
        plugin.closedCallBack(new ClosedCallBackEvent(view, "material", "fmaterial"));
        plugin.closedCallBack(new ClosedCallBackEvent(view, "material", null));
        // A blank org counts as unset, so the check now fails with the org prompt.
        view.getModel().setValue("org", " ");
        msg.setLength(0);
        assertFalse(plugin.checkSetting(msg));
        assertEquals("请选择核算组织。", msg.toString());

        view.getModel().setValue("org", "forg");
        assertTrue(plugin.checkSetting(new StringBuilder()));
    }
}
