// Stand-in for the host platform's class: the action id under which a closed form calls back.
package kd.bos.form;

public class CloseCallBack {
    private final String actionId;

    public CloseCallBack(String className, String actionId) {
        this.actionId = actionId;
    }

    public CloseCallBack(Object plugin, String actionId) {
        this.actionId = actionId;
    }

    public String getActionId() {
        return actionId;
    }
}
