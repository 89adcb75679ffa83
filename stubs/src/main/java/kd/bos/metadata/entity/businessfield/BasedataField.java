// Stand-in for the host platform's class: a base data field. buildRuntime() does what the host does at run
// time: creates the field's dynamic property, lets the field set it, and creates its server editor.
package kd.bos.metadata.entity.businessfield;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.RefProp;
import kd.bos.form.field.FieldEdit;
import kd.bos.metadata.entity.commonfield.Field;

public class BasedataField extends Field<FieldEdit> {
    private final List<RefProp> refProps = new ArrayList<>();
    private FieldEdit serverEditor;

    public String getBaseEntityId() {
        return null;
    }

    public List<RefProp> getRefProps() {
        return refProps;
    }

    protected FieldEdit createServerEditor() {
        return new FieldEdit(getKey());
    }

    protected BasedataProp createDynamicProperty() {
        return new BasedataProp();
    }

    protected void setDynamicProperty(BasedataProp prop) {
        prop.setName(getKey());
        prop.setBaseEntityId(getBaseEntityId());
    }

    public BasedataProp buildRuntime() {
        BasedataProp prop = createDynamicProperty();
        setDynamicProperty(prop);
        serverEditor = createServerEditor();
        return prop;
    }

    public FieldEdit getServerEditor() {
        return serverEditor;
    }
}
