// Stand-in for the host platform's class: fires events on a view's plug-ins.
package kd.bos.form.plugin;

import java.util.List;

import kd.bos.form.events.CustomEventArgs;

public class FormViewPluginProxy {
    private final List<AbstractFormPlugin> plugins;

    public FormViewPluginProxy(List<AbstractFormPlugin> plugins) {
        this.plugins = plugins;
    }

    public void fireCustomEvent(CustomEventArgs e) {
        plugins.forEach(plugin -> plugin.customEvent(e));
    }
}
