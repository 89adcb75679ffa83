/*
 * Defines a base-data field for accounts in entity metadata. It always targets a fixed base
 * entity, and it supplies AccountEdit as its server editor and AccountProp as its runtime
 * property. When the property is built, the field's display and version flags are copied onto it.
 * The stored ids of the period and account-table fields are resolved to field keys. It also makes
 * sure "fullname" is among the reference properties.
 */
package kd.bos.ext.fi.metadata.field;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.RefProp;
import kd.bos.ext.fi.entity.property.AccountProp;
import kd.bos.ext.fi.metadata.edit.AccountEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.script.annotations.KSMethod;
import kd.bos.util.StringUtils;

public class AccountField extends BasedataField {

	private static final long serialVersionUID = -2191731569670364665L;
	private boolean displayFullname;
	private boolean multiVersion;
	/**
	 * Holds a field id, not a key; setDynamicProperty turns it into the field's key.
	 */
	private String refPeriodFieldId;
	private String refAcctTableFieldId;

	public String getBaseEntityId() {
		// Returns a fixed id, so the target base entity cannot be configured per field.
		return "e9ad1c00000001ac";
	}

	@Override
	protected FieldEdit createServerEditor() {
		return new AccountEdit();
	}

	@Override
	protected AccountProp createDynamicProperty() {
		return new AccountProp();
	}

	@Override
	protected void setDynamicProperty(BasedataProp prop) {

		// The base settings are applied first, then the account-specific ones are layered on top.
		super.setDynamicProperty(prop);

		// This assumes prop is the AccountProp that createDynamicProperty makes; any other
		// BasedataProp would throw ClassCastException.
		AccountProp acctProp = (AccountProp) prop;
		acctProp.setDisplayFullname(this.isDisplayFullname());
		acctProp.setMultiVersion(this.isMultiVersion());

		// If an id is set but does not resolve to a field, the property's period field is left
		// unset without any error.
		if (StringUtils.isNotEmpty(this.refPeriodFieldId)) {
			Field<?> field = getRefField(this.getRefPeriodFieldId());
			if (field != null) {
				acctProp.setPeriodField(field.getKey());
			}
		}

		if (StringUtils.isNotEmpty(this.refAcctTableFieldId)) {
			Field<?> field = getRefField(this.getRefAcctTableFieldId());
			if (field != null) {
				acctProp.setAcctTableField(field.getKey());
			}
		}
	}

	/**
	 * An empty id returns null without consulting entityMetadata.
	 */
	private Field<?> getRefField(String refFieldId) {
		if (StringUtils.isNotEmpty(refFieldId)) {
			return this.entityMetadata.getFieldById(refFieldId);
		}
		return null;
	}
	
	@Override
	@CollectionPropertyAttribute(collectionItemPropertyType = RefProp.class)
	public List<RefProp> getRefProps() {

		// The names go into a set so that "fullname" is added only when absent. For example,
		// [number, name] becomes [number, name, fullname], while a list already holding fullname
		// is returned unchanged.
		List<RefProp> refProps = super.getRefProps();
		Set<String> props = new HashSet<>(refProps.size());
		for (RefProp refProp : refProps) {
			props.add(refProp.getName());
		}
		if (!props.contains("fullname")) {
			RefProp refProp = new RefProp();
			refProp.setName("fullname");
			refProps.add(refProp);
		}
		return refProps;
	}

	@KSMethod
	@SimplePropertyAttribute(name = "DisplayFullname")
	public boolean isDisplayFullname() {
		return displayFullname;
	}

	public void setDisplayFullname(boolean displayFullname) {
		this.displayFullname = displayFullname;
	}

	@KSMethod
	@SimplePropertyAttribute(name = "MultiVersion")
	public boolean isMultiVersion() {
		return multiVersion;
	}

	public void setMultiVersion(boolean multiVersion) {
		this.multiVersion = multiVersion;
	}

	@KSMethod
	@SimplePropertyAttribute(name = "RefPeriodFieldId")
	public String getRefPeriodFieldId() {
		return refPeriodFieldId;
	}

	public void setRefPeriodFieldId(String refPeriodFieldId) {
		this.refPeriodFieldId = refPeriodFieldId;
	}

	@SimplePropertyAttribute(name = "RefAcctTableFieldId")
	public String getRefAcctTableFieldId() {
		return refAcctTableFieldId;
	}

	public void setRefAcctTableFieldId(String refAcctTableFieldId) {
		this.refAcctTableFieldId = refAcctTableFieldId;
	}
}
