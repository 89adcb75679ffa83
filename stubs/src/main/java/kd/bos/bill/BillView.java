// Stand-in for the host platform's bill view; its model holds the bill's pk.
package kd.bos.bill;

import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;

public class BillView extends FormView implements IBillView {
    public BillView(FormShowParameter formShowParameter) {
        super(formShowParameter);
    }
}
