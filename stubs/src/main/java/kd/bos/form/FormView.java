// Stand-in for the host platform's form view. Each call that shows something to the user is printed as one
// line on standard output and kept in getActions(); forms shown are kept in getShownForms(). The constructor,
// addControl, addPlugin, setParentView and the two getters are stand-in-only: the host's part uses them.
package kd.bos.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.mvc.SessionManager;

public class FormView implements IFormView {
    private final String pageId = UUID.randomUUID().toString();
    private final DataModel model = new DataModel();
    private final FormShowParameter formShowParameter;
    private final PageCache pageCache = new PageCache();
    private final Map<String, Control> controls = new HashMap<>();
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final List<String> actions = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private IFormView parentView;

    public FormView(FormShowParameter formShowParameter) {
        this.formShowParameter = formShowParameter;
        SessionManager.getCurrent().addView(this);
    }

    public void addControl(Control control) {
        controls.put(control.getKey(), control);
    }

    public void addPlugin(AbstractFormPlugin plugin) {
        plugin.setView(this);
        plugins.add(plugin);
    }

    public void setParentView(IFormView parentView) {
        this.parentView = parentView;
    }

    public List<String> getActions() {
        return actions;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    protected void show(String action) {
        System.out.println(pageId + " " + action);
        actions.add(action);
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public DataModel getModel() {
        return model;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    @Override
    public PageCache getPageCache() {
        return pageCache;
    }

    @Override
    public IFormView getParentView() {
        return parentView;
    }

    @Override
    public Control getControl(String key) {
        return controls.get(key);
    }

    @Override
    public <T> T getService(Class<T> type) {
        // Only FormViewPluginProxy is served, built over this view's plug-ins; any other type
        // gives null, unlike the host, which offers more services.
        return type == FormViewPluginProxy.class ? type.cast(new FormViewPluginProxy(plugins)) : null;
    }

    @Override
    public void showTipNotification(String message) {
        show("tip: " + message);
    }

    @Override
    public void showSuccessNotification(String message) {
        show("success: " + message);
    }

    @Override
    public void showSuccessNotification(String message, int duration) {
        // The duration is ignored here; the host keeps the notification up for it.
        showSuccessNotification(message);
    }

    @Override
    public void showErrorNotification(String message) {
        show("error: " + message);
    }

    @Override
    public void showOperationResult(OperationResult result) {
        showOperationResult(result, "");
    }

    @Override
    public void showOperationResult(OperationResult result, String title) {
        show("operationResult: " + title + " success=" + result.isSuccess() + " " + result.getMessage());
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
        show("showForm: " + parameter.getFormId() + " " + parameter.getCustomParams());
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        show("setVisible: " + visible + " " + Arrays.toString(keys));
    }

    @Override
    public void sendFormAction(IFormView view) {
        show("sendFormAction: " + view.getPageId());
    }

    @Override
    public OperationResult invokeOperation(String operateKey) {
        // No operation runs: this stub only records the key and gives an empty result, while the
        // host executes the operation.
        show("invokeOperation: " + operateKey);
        return new OperationResult();
    }

    @Override
    public void close() {
        show("close");
    }
}
