// Stand-in for the host platform's interface: a list's view.
package kd.bos.list;

import java.util.List;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.IFormView;

public interface IListView extends IFormView {
    List<ListSelectedRow> getSelectedRows();

    void refreshWithSelected();
}
