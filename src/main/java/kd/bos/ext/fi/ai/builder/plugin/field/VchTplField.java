/*
 * Holds how one bill field maps onto a voucher template field: its key, its display name, a
 * value-dependency source and type, a default value and an ordering setting. Callers fill it
 * through setters. They can copy it with clone, which is a shallow copy.
 */
package kd.bos.ext.fi.ai.builder.plugin.field;

import kd.bos.ext.fi.ai.builder.plugin.fieldenum.ValDependFieldType;
import kd.bos.ext.fi.ai.builder.plugin.fieldenum.VchTplFieldSort;

/**
 * 单据凭证字段模型
 **/
public class VchTplField implements Cloneable {

	/**
	 * 凭证模板字段名称
	 */
	private String fieldName;

	/**
	 * 凭证模板字段标识
	 */
	private String tplFieldKey;

	/**
	 * 凭证模板字段显示名称
	 */
	private String tplFieldName;

	/**
	 * 值依赖字段
	 */
	private String valDepends;

	/**
	 * 默认值
	 */
	private Object defValue;

	/**
	 * 值依赖字段类型
	 */
	private ValDependFieldType valDependFieldType;

	/**
	 * 单据字段设置顺序
	 */
	private VchTplFieldSort vchTplFieldSort;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getTplFieldKey() {
		return tplFieldKey;
	}

	public void setTplFieldKey(String tplFieldKey) {
		this.tplFieldKey = tplFieldKey;
	}

	public String getTplFieldName() {
		return tplFieldName;
	}

	public void setTplFieldName(String tplFieldName) {
		this.tplFieldName = tplFieldName;
	}

	public String getValDepends() {
		return valDepends;
	}

	public void setValDepends(String valDepends) {
		this.valDepends = valDepends;
	}

	public Object getDefValue() {
		return defValue;
	}

	public void setDefValue(Object defValue) {
		this.defValue = defValue;
	}

	public ValDependFieldType getValDependFieldType() {
		// Returns Fix when no type is set, so this getter never returns null, even after
		// setValDependFieldType(null).
		return valDependFieldType == null ? ValDependFieldType.Fix : valDependFieldType;
	}

	public void setValDependFieldType(ValDependFieldType vchTplFieldType) {
		this.valDependFieldType = vchTplFieldType;
	}

	public VchTplFieldSort getVchTplFieldSort() {
		return vchTplFieldSort;
	}

	public void setVchTplFieldSort(VchTplFieldSort vchTplFieldSort) {
		this.vchTplFieldSort = vchTplFieldSort;
	}

	@Override
	public VchTplField clone() {
		try {
			return (VchTplField) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		// Reached only if cloning throws. The result is an empty instance with every field unset.
		return new VchTplField();
	}
}
