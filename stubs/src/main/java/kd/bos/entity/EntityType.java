// Stand-in for the host platform's class: an entity (a bill head or an entry) and its properties.
package kd.bos.entity;

import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.clr.DataEntityType;

public class EntityType extends DataEntityType {
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

    public EntityType(String name) {
        super(name);
    }

    public DataEntityPropertyCollection getProperties() {
        return properties;
    }
}
