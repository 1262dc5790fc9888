// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

import nl.quarara.vegas.meta.FieldMeta;

/**
 * Stand-in for the UI host: a text input. Its label is a text code; its name (the metadata name
 * when one is given, else the label) is the name under which the host reads its value from a
 * request.
 */
public class Field extends InputComponent
{
    private static final long serialVersionUID = 1L;

    protected String fieldType;

    public Field()
    {
        this(null, null, null, null, 0);
    }

    public Field(FieldMeta fieldMeta)
    {
        this(fieldMeta.getTextKey() != null ? fieldMeta.getTextKey() : fieldMeta.getName(), fieldMeta.getType(), fieldMeta.getName(), null, fieldMeta.getLength());
        this.mandatory = fieldMeta.isMandatory();
        this.readonly = fieldMeta.isReadOnly();
        this.maxLength = fieldMeta.getLength();
        this.value = fieldMeta.getDefaultValue();
    }

    public Field(String labelText)
    {
        this(labelText, null, null, null, 0);
    }

    public Field(String labelText, String fieldMetaType)
    {
        this(labelText, fieldMetaType, null, null, 0);
    }

    public Field(String labelText, String fieldMetaType, String fieldMetaName)
    {
        this(labelText, fieldMetaType, fieldMetaName, null, 0);
    }

    public Field(String labelText, String fieldMetaType, String fieldMetaName, String type)
    {
        this(labelText, fieldMetaType, fieldMetaName, type, 0);
    }

    public Field(String labelText, String fieldMetaType, String fieldMetaName, String type, int length)
    {
        this.label = labelText;
        this.name = fieldMetaName != null && fieldMetaName.length() > 0 ? fieldMetaName : labelText;
        this.type = fieldMetaType != null ? fieldMetaType : "text";
        this.fieldType = type;
        this.length = length;
        // An input nobody filled in holds the empty text, as a page's empty input sends it.
        this.value = "";
    }

    public Field setValue(String value)
    {
        this.value = value;
        return this;
    }

    public Field setLength(int length)
    {
        super.setLength(length);
        return this;
    }

    public Field setMaxLength(int maxLength)
    {
        super.setMaxLength(maxLength);
        return this;
    }

    /** Fits the field to its value; the host sizes fields itself. */
    public void pack()
    {
    }
}
