// Stand-in for the host platform's list view, with the rows the host's part selected.
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;

public class ListView extends FormView implements IListView {
    private final List<ListSelectedRow> selectedRows = new ArrayList<>();

    public ListView(FormShowParameter formShowParameter, Object... selectedPks) {
        super(formShowParameter);
        for (Object pk : selectedPks) {
            selectedRows.add(new ListSelectedRow(pk));
        }
    }

    @Override
    public List<ListSelectedRow> getSelectedRows() {
        return selectedRows;
    }

    @Override
    public void refreshWithSelected() {
        // Only records the call; the host's list view reloads its rows.
        show("refreshWithSelected");
    }
}
