package kd.bos.ext.fi.ai.builder.plugin.fieldenum;

/**
 * 值依赖字段类型
 */
public enum ValDependFieldType {
    /**
     * 固定值
     */
    Fix
}
