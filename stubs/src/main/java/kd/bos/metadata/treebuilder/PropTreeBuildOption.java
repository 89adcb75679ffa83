// Stand-in for the host platform's class: options of a field tree.
package kd.bos.metadata.treebuilder;

public class PropTreeBuildOption {
}
