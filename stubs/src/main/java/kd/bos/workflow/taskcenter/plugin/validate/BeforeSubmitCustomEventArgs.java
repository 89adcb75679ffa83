// Stand-in for the host platform's class: fired before a task is submitted; a plug-in may cancel the submit.
package kd.bos.workflow.taskcenter.plugin.validate;

import kd.bos.form.events.CustomEventArgs;

public class BeforeSubmitCustomEventArgs extends CustomEventArgs {
    private boolean cancel;

    public BeforeSubmitCustomEventArgs(Object source, String key, String eventName, String eventArgs) {
        super(source, key, eventName, eventArgs);
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
