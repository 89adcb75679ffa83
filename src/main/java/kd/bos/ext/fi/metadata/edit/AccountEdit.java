package kd.bos.ext.fi.metadata.edit;

import kd.bos.form.field.FieldEdit;

/**
 * 科目字段的编辑器
 */
public class AccountEdit extends FieldEdit {
}
