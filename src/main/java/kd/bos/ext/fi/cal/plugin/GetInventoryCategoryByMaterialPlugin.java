/*
 * Parameter-setting plugin for the inventory category function: it offers the source entity's
 * fields for the material and up to three organisation parameters, then turns the choices into a
 * formula call. When new data is created, each organisation combo box is filled with the entity's
 * base data fields that point at organisation, admin organisation or cost center entities.
 * Clicking the material field opens a field-selection form, and the close callback writes the
 * picked field back. checkSetting requires the material and the main organisation before
 * getSetting builds the call text.
 */
package kd.bos.ext.fi.cal.plugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.func.AbstractFuncParamPlugIn;
import kd.bos.metadata.treebuilder.FormTreeBuilder;
import kd.bos.metadata.treebuilder.PropTreeBuildOption;
import kd.bos.servicehelper.MetadataServiceHelper;

public class GetInventoryCategoryByMaterialPlugin extends AbstractFuncParamPlugIn {

    private static final String MATERIAL = "material";
    private static final String ORG = "org";
    private static final String ORG1 = "org1";
    private static final String ORG2 = "org2";

    @Override
    public void initialize() {
        super.initialize();
        // Registering the click lets click() open the field picker for the material control.
        this.addClickListeners(new String[] { MATERIAL });
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        fillBox(ORG);
        fillBox(ORG1);
        fillBox(ORG2);
    }

    /**
     * Fills the combo box keyed orgkey; if the source entity type cannot be found, the box is left
     * untouched.
     */
    private void fillBox(String orgkey) {
        MainEntityType srcMainET = MetadataServiceHelper.getDataEntityType(getEntityNumber());
        if (srcMainET == null) {
            return;
        }
        ComboEdit fieldEditor = (ComboEdit) this.getView().getControl(orgkey);
        // Only base data properties whose base entity is one of these three ids become choices.
        Set<String> entityIds = new HashSet<>();
        entityIds.add("bos_org");
        entityIds.add("bos_adminorg");
        entityIds.add("bos_costcenter");
        List<ComboItem> items = new ArrayList<>(4);
        Map<String, EntityType> allEntities = srcMainET.getAllEntities();
        // Walks the main entity and every sub-entity, so fields on entries are offered too.
        for (EntityType entityType : allEntities.values()) {
            DataEntityPropertyCollection properties = entityType.getProperties();
            for (IDataEntityProperty property : properties) {
                if (!(property instanceof BasedataProp)) {
                    continue;
                }
                BasedataProp prop = (BasedataProp) property;
                if (entityIds.contains(prop.getBaseEntityId())) {
                    IDataEntityType parent = prop.getParent();
                    // Fields on the main entity show their own name, while fields on a sub-entity
                    // are labelled "parent name.field name" so same-named fields on different
                    // entries can be told apart. The stored value is the property name in both
                    // cases.
                    if (parent == null || parent == srcMainET) {
                        ComboItem item = new ComboItem(prop.getDisplayName(), prop.getName());
                        items.add(item);
                    } else {
                        ComboItem item = new ComboItem(
                                new LocaleString(parent.getDisplayName() + "." + prop.getDisplayName()), prop.getName());
                        items.add(item);
                    }
                }
            }
        }

        fieldEditor.setComboItems(items);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        if (StringUtils.equalsIgnoreCase(source.getKey(), MATERIAL)) {
            MainEntityType mainType = MetadataServiceHelper.getDataEntityType(getEntityNumber());
            PropTreeBuildOption option = new PropTreeBuildOption();
            FormTreeBuilder treeBuilder = new FormTreeBuilder();
            // The tree of the source entity's properties is serialised to JSON and passed to the
            // botp_selectfield form as its "treenodes" custom parameter.
            TreeNode tree = treeBuilder.buildDynamicPropertyTree(mainType, option);
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("botp_selectfield");
            String nodesJson = SerializationUtils.toJsonString(tree);
            showParameter.getCustomParams().put("treenodes", nodesJson);
            // The MATERIAL action id tells closedCallBack that the returned value belongs to the
            // material field.
            showParameter.setCloseCallBack(new CloseCallBack(this, MATERIAL));
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            this.getView().showForm(showParameter);
        } 
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // A null return means the picker closed without a choice, so the model is left as it was.
        if (closedCallBackEvent.getReturnData() == null) {
            return;
        }
        if (StringUtils.equalsIgnoreCase(closedCallBackEvent.getActionId(), MATERIAL)) {
            this.getModel().setValue(MATERIAL, closedCallBackEvent.getReturnData());
        } 
    }

    /**
     * Stops at the first missing value and appends its localised message. Material is checked
     * before org, and org1 and org2 are optional.
     */
    @Override
    public Boolean checkSetting(StringBuilder msgBuilder) {
        String material = (String) this.getModel().getValue(MATERIAL);
        if (StringUtils.isBlank(material)) {
            msgBuilder.append(ResManager.loadKDString("请选择物料。",
                    "GetInventoryCategoryByMaterialPlugin_0", "fi-ai-common", new Object[0]));
            return false;
        }
        String org = (String) this.getModel().getValue(ORG);
        if (StringUtils.isBlank(org)) {
            msgBuilder.append(ResManager.loadKDString("请选择核算组织。",
                    "GetInventoryCategoryByMaterialPlugin_1", "fi-ai-common", new Object[0]));
            return false;
        }

        return true;
    }

    @Override
    public String getSetting() {
        String material = (String) this.getModel().getValue(MATERIAL);
        String org = (String) this.getModel().getValue(ORG);
        String org1 = (String) this.getModel().getValue(ORG1);
        String org2 = (String) this.getModel().getValue(ORG2);
        // Produces the function id followed by (material, org, org1, org2). String.format writes a
        // null optional organisation as the text null, so fields material and org with both
        // optional ones null give ...(material, org, null, null).
        return String.format("%s(%s, %s, %s, %s)", getFuncId(), material, org, org1, org2);
    }
}
