// Stand-in for the host platform's class: the before-submit event fired again after a confirmation.
package kd.bos.workflow.taskcenter.plugin.validate;

public class BeforeSubmitCustomEventArgsClosedCallBack extends BeforeSubmitCustomEventArgs {
    public BeforeSubmitCustomEventArgsClosedCallBack(Object source, String key, String eventName, String eventArgs) {
        super(source, key, eventName, eventArgs);
    }

    public void setDoSubmitTask(boolean doSubmitTask) {
    }
}
