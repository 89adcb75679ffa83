// Stand-in for the host platform's class: a custom event fired on a form's plug-ins.
package kd.bos.form.events;

import java.util.EventObject;

public class CustomEventArgs extends EventObject {
    public CustomEventArgs(Object source, String key, String eventName, String eventArgs) {
        super(source);
    }
}
