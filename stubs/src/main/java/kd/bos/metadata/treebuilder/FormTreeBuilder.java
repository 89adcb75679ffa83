// Stand-in for the host platform's class: the field tree of an entity type: the main entity's properties, then
// a node for each other entity with its properties.
package kd.bos.metadata.treebuilder;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.tree.TreeNode;

public class FormTreeBuilder {
    public TreeNode buildDynamicPropertyTree(MainEntityType mainType, PropTreeBuildOption option) {
        TreeNode root = new TreeNode(mainType.getName(), mainType.getDisplayName().toString());
        for (EntityType entity : mainType.getAllEntities().values()) {
            TreeNode node = root;
            if (entity != mainType) {
                node = new TreeNode(entity.getName(), entity.getDisplayName().toString());
                root.getChildren().add(node);
            }
            for (IDataEntityProperty prop : entity.getProperties()) {
                node.getChildren().add(new TreeNode(prop.getName(), String.valueOf(prop.getDisplayName())));
            }
        }
        return root;
    }
}
