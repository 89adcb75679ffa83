// Stand-in for the host platform's interface: a bill's view.
package kd.bos.bill;

import kd.bos.form.IFormView;

public interface IBillView extends IFormView {
}
