// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

import java.io.Serializable;

/** Stand-in for the UI host: a node of a tree. */
public class TreeNode extends UIObject implements Serializable
{
    private static final long serialVersionUID = 1L;

    private Action action;
    private boolean expanded;
    private String icon;

    public TreeNode(Tree tree, TreeNode parentNode, String label)
    {
        this.label = label;
        if (parentNode != null)
            parentNode.add(this);
    }

    public TreeNode(Tree tree, TreeNode parentNode, Action action)
    {
        this(tree, parentNode, action.getLabel());
        this.action = action;
    }

    public Action getAction()
    {
        return action;
    }

    public void add(TreeNode node)
    {
        addUIObject(node);
    }

    public void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }
}
