// Stand-in for the host platform's interface: a form's view, as the plug-ins call it.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

/**
 * Declares only the view calls used here; the host's interface has many more methods.
 */
public interface IFormView {
    String getPageId();

    IDataModel getModel();

    FormShowParameter getFormShowParameter();

    PageCache getPageCache();

    IFormView getParentView();

    Control getControl(String key);

    <T> T getService(Class<T> type);

    void showTipNotification(String message);

    void showSuccessNotification(String message);

    void showSuccessNotification(String message, int duration);

    void showErrorNotification(String message);

    void showOperationResult(OperationResult result);

    void showOperationResult(OperationResult result, String title);

    void showForm(FormShowParameter parameter);

    void setVisible(Boolean visible, String... keys);

    void sendFormAction(IFormView view);

    OperationResult invokeOperation(String operateKey);

    void close();
}
