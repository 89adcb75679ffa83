// Stand-in for the host platform's class: an entity type by name, or the type of a Java class.
package kd.bos.dataentity.metadata.clr;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityType;

public class DataEntityType implements IDataEntityType {
    private final String name;
    private final Class<?> javaType;
    private LocaleString displayName;

    public DataEntityType(String name) {
        this(name, null);
    }

    public DataEntityType(String name, Class<?> javaType) {
        this.name = name;
        this.javaType = javaType;
        this.displayName = new LocaleString(name);
    }

    @Override
    public String getName() {
        return name;
    }

    public Class<?> getJavaType() {
        return javaType;
    }

    @Override
    public LocaleString getDisplayName() {
        return displayName;
    }

    public void setDisplayName(LocaleString displayName) {
        this.displayName = displayName;
    }
}
