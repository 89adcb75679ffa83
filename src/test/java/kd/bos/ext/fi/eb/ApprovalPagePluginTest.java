/*
 * Tests ApprovalPagePlugin on an approval page of entity eb_approvebill. It marks the page and
 * hides a panel. On a submit it cancels and shows a modal eb_confirm listing the bill's reports. A
 * confirming reply re-fires the submit as a do-submit callback event. On close it shows a panel on
 * the parent. Pages of other entities are left alone.
 */
package kd.bos.ext.fi.eb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.orm.DataStore;
import kd.bos.workflow.taskcenter.plugin.validate.BeforeSubmitCustomEventArgs;
import kd.bos.workflow.taskcenter.plugin.validate.BeforeSubmitCustomEventArgsClosedCallBack;

class ApprovalPagePluginTest {

    /** Added after the plug-in: records each custom event as the plug-in left it. */
    private static final class Recorder extends AbstractFormPlugin {
        /**
         * Each entry is the event's class name and its cancel flag.
         */
        final List<String> seen = new ArrayList<>();
        CustomEventArgs last;

        @Override
        public void customEvent(CustomEventArgs e) {
            last = e;
            // Every custom event fired here is a BeforeSubmitCustomEventArgs or a subclass of it,
            // so the cast holds.
            seen.add(e.getClass().getSimpleName() + " " + ((BeforeSubmitCustomEventArgs) e).isCancel());
        }
    }

    /**
     * Fired through the view's plug-in proxy, so the plug-in acts before the recorder sees the
     * event.
     */
    private static BeforeSubmitCustomEventArgs submit(FormView view) {
        BeforeSubmitCustomEventArgs args = new BeforeSubmitCustomEventArgs(view, null, null, null);
        view.getService(FormViewPluginProxy.class).fireCustomEvent(args);
        return args;
    }

    @Test
    void confirmsTheReportsBeforeLettingTheSubmitPass() {
        // Bill 2301 has two entries pointing at reports R1/Rep1 and R2/Rep2.
        DynamicObject bill = DataStore.add("eb_approvebill", "id", 2301L);
        for (int i = 1; i <= 2; i++) {
            DynamicObject report = DataStore.newObject("eb_templatemodel", "id", 2310L + i, "number", "R" + i, "name", "Rep" + i);
            bill.getDynamicObjectCollection("entryentity").add(DataStore.newObject("eb_entry", "tempid", report));
        }
        FormView parent = new FormView(new FormShowParameter());
        FormView view = new FormView(new FormShowParameter());
        view.setParentView(parent);
        ApprovalPagePlugin plugin = new ApprovalPagePlugin();
        Recorder recorder = new Recorder();
        view.addPlugin(plugin);
        view.addPlugin(recorder);
        // The cache gives the entity number and the id of the bill to load.
        view.getPageCache().put("entitynumber", "eb_approvebill");
        view.getPageCache().put("EPM_APPROVEBILL_KEY", "2301");

        plugin.initialize();
        plugin.afterCreateNewData(new EventObject(view));
        assertEquals("true", view.getPageCache().get("isNewApprovePage"));
        // afterCreateNewData hides flexpanelap6.
        assertEquals(List.of("setVisible: false [flexpanelap6]"), view.getActions());

        assertTrue(submit(view).isCancel());
        FormShowParameter confirm = view.getShownForms().get(0);
        assertEquals("eb_confirm", confirm.getFormId());
        assertEquals(ShowType.Modal, confirm.getOpenStyle().getShowType());
        // Each confirm line is a report's number and name.
        assertEquals(List.of("R1 Rep1", "R2 Rep2"), confirm.getCustomParams().get("errorMsg"));

        String actionId = confirm.getCloseCallBack().getActionId();
        // A null reply fires nothing new, so the recorder has seen only the original, cancelled
        // submit.
        plugin.closedCallBack(new ClosedCallBackEvent(view, actionId, null));
        assertEquals(List.of("BeforeSubmitCustomEventArgs true"), recorder.seen);

        // An "ok" reply fires an uncancelled callback event with doSubmitTask set.
        plugin.closedCallBack(new ClosedCallBackEvent(view, actionId, "ok"));
        assertEquals("BeforeSubmitCustomEventArgsClosedCallBack false", recorder.seen.get(1));
        assertTrue(((BeforeSubmitCustomEventArgsClosedCallBack) recorder.last).isDoSubmitTask());

        // The closeApproveBill callback closes the view. beforeClosed then sends an action to the
        // parent, which makes flexpanelap1 visible.
        plugin.closedCallBack(new ClosedCallBackEvent(view, "closeApproveBill", null));
        plugin.beforeClosed(new BeforeClosedEvent(view));
        assertEquals(List.of("close", "sendFormAction: " + parent.getPageId()), view.getActions().subList(2, 4));
        assertEquals(List.of("setVisible: true [flexpanelap1]"), parent.getActions());
    }

    @Test
    void takesTheEntityNumberFromTheCacheElseTheParameterAndLeavesOtherPagesAlone() {
        FormShowParameter param = new FormShowParameter();
        // Used as the entity number only when the page cache has none.
        param.setCustomParam("entityNumber", "eb_approvebill");
        ApprovalPagePlugin plugin = new ApprovalPagePlugin();
        FormView marked = new FormView(param);
        marked.addPlugin(plugin);
        plugin.initialize();
        assertEquals("true", marked.getPageCache().get("isNewApprovePage"));

        FormView other = new FormView(param);
        // The cached eb_report wins over the parameter's eb_approvebill. The page is not marked,
        // submits pass, and no actions or forms appear on either view.
        other.getPageCache().put("entitynumber", "eb_report");
        FormView parent = new FormView(new FormShowParameter());
        other.setParentView(parent);
        other.addPlugin(plugin);
        plugin.initialize();
        plugin.afterCreateNewData(new EventObject(other));
        assertFalse(submit(other).isCancel());
        plugin.beforeClosed(new BeforeClosedEvent(other));
        assertNull(other.getPageCache().get("isNewApprovePage"));
        assertTrue(other.getActions().isEmpty());
        assertTrue(parent.getActions().isEmpty());
        assertTrue(other.getShownForms().isEmpty());
    }
}
