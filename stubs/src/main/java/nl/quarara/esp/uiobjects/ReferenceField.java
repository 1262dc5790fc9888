// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

/**
 * Stand-in for the UI host: an input holding the key of another object, with that object's
 * description shown next to it and an optional action to choose one.
 */
public class ReferenceField extends Field
{
    private static final long serialVersionUID = 1L;

    protected String description;
    protected String descriptionLength;
    protected boolean showDescription = true;
    protected boolean selectableOnly;

    public ReferenceField()
    {
        super(null, "reference");
    }

    public ReferenceField(String labelText)
    {
        super(labelText, "reference");
    }

    public ReferenceField(String labelText, String fieldMetaName)
    {
        super(labelText, "reference", fieldMetaName);
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setDescriptionLength(String descriptionLength)
    {
        this.descriptionLength = descriptionLength;
    }

    public void setDescriptionLength(int descriptionLength)
    {
        this.descriptionLength = String.valueOf(descriptionLength);
    }

    public void showDescription(boolean show)
    {
        this.showDescription = show;
    }

    public boolean isDescriptionShown()
    {
        return showDescription;
    }

    /** An action offered next to the input (e.g. to choose a value). */
    public void addAction(Action action)
    {
        setAction(action);
    }

    public void setSelectableOnly(boolean selectableOnly)
    {
        this.selectableOnly = selectableOnly;
    }
}
