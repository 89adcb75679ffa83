// Stand-in for the host platform's class: base of workflow page plug-ins.
package kd.bos.workflow.design.plugin;

import kd.bos.form.plugin.AbstractFormPlugin;

public abstract class AbstractWorkflowPlugin extends AbstractFormPlugin {
}
