// Stand-in for the host platform's class: the before-submit event fired again after a confirmation; the host's
// part reads isDoSubmitTask() to submit the task.
package kd.bos.workflow.taskcenter.plugin.validate;

public class BeforeSubmitCustomEventArgsClosedCallBack extends BeforeSubmitCustomEventArgs {
    private boolean doSubmitTask;

    public BeforeSubmitCustomEventArgsClosedCallBack(Object source, String key, String eventName, String eventArgs) {
        super(source, key, eventName, eventArgs);
    }

    public boolean isDoSubmitTask() {
        return doSubmitTask;
    }

    public void setDoSubmitTask(boolean doSubmitTask) {
        this.doSubmitTask = doSubmitTask;
    }
}
