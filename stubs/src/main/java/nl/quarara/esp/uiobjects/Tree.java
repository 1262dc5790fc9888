// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

/** Stand-in for the UI host: a tree of nodes, each an action or a text. */
public class Tree extends UIObject
{
    private static final long serialVersionUID = 1L;

    private boolean draggingAllowed;

    public Tree(String label)
    {
        this.label = label;
    }

    public void addTreeNode(TreeNode node)
    {
        addUIObject(node);
    }

    public void setDraggingAllowed(boolean draggingAllowed)
    {
        this.draggingAllowed = draggingAllowed;
    }
}
