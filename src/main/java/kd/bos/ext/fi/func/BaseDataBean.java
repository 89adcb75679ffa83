/*
 * Immutable result of a base-data match: an entity type and an id.
 */
package kd.bos.ext.fi.func;

/**
 * 匹配到的基础资料：实体类型和id，未匹配时两者为空
 */
public class BaseDataBean {

    private String entityType;

    private Object id;

    /**
     * With no setters, an instance made here keeps both values null for good.
     */
    public BaseDataBean() {
    }

    public BaseDataBean(String entityType, Object id) {
        this.entityType = entityType;
        this.id = id;
    }

    public String getEntityType() {
        return entityType;
    }

    public Object getId() {
        return id;
    }
}
