// Stand-in for the host platform's class: the editor of a field.
package kd.bos.form.field;

import kd.bos.form.control.Control;

public class FieldEdit extends Control {
    public FieldEdit() {
        this(null);
    }

    public FieldEdit(String key) {
        super(key);
    }
}
