package kd.bos.ext.fi.ai.builder.plugin.fieldenum;

/**
 * 单据字段设置顺序
 */
public enum VchTplFieldSort {
}
