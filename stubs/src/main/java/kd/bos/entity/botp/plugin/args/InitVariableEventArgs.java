// Stand-in for the host platform's class: arguments of the conversion's initVariable event.
package kd.bos.entity.botp.plugin.args;

public class InitVariableEventArgs {
}
