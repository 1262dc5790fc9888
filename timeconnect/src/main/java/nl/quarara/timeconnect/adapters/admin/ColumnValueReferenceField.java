/*
 * A reference field for one column value, configured from a column definition. If the definition
 * has a value set, the field becomes a lookup over code/description pairs for that definition.
 * Otherwise it is a plain input with the description and action hidden. On validation, the entered
 * code is checked against the stored column values, and a change listener fills in the matching
 * description. For numeric ("N") definitions, the value is right-aligned with rightAlign29 before
 * the listener's lookup and in the formatted id.
 */
package nl.quarara.timeconnect.adapters.admin;

import nl.quarara.esp.event.EventListener;
import nl.quarara.esp.uiobjects.FormattedField;
import nl.quarara.esp.uiobjects.ODBQueryReferenceField;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.timeconnect.admin.boadapters.ColumnValueBOAdapter;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnValue;

/**
 * Referencefield for ECColumnValues.
 */
public class ColumnValueReferenceField extends ODBQueryReferenceField implements FormattedField
{
  private static final long                 serialVersionUID        = 506710925661105716L;

  /**
   * Set once in the constructor; its value set flag, type, column definition and environment drive
   * every later check and lookup.
   */
  private ECColumnDefinition                definition;

  /**
   * Order matters: index 0 is used as the value field and table key, and index 1 as the
   * description field.
   */
  private static final String[]             NAMES                   = { "code", "description" };

  private static final String[]             LABELS                  = { "code", "description" };

  private ColumnValueBOAdapter              columnValueBOAdapter;

  public ColumnValueReferenceField(final ECColumnDefinition pDefinition) throws Exception
  {
    this(pDefinition, 0);
  }

  public ColumnValueReferenceField(final ECColumnDefinition pDefinition, final int unit) throws Exception
  {
    // The label comes from the definition's description. The query object is built from the
    // definition's environment, column definition and the given unit, with results mapped to
    // ECColumnValue.
    super(pDefinition.getDescription(), "upper", new ColumnValueBOAdapter().new ODBColumnValue(pDefinition.getEnvironment(), pDefinition.getColumndefinition(), unit), ECColumnValue.class);
    this.definition = pDefinition;
    setLength(29);
    setMaxLength(definition.getLength());
    if ("N".equals(definition.getType()))
    {
      setType("number");
    }
    setMandatory(definition.getRequired());
    // The lookup adapter and the change listener are created only in this branch, so
    // columnValueBOAdapter stays null for fields without a value set; validate and the listener
    // use it only when the value set flag is true.
    if (definition.getValueSet())
    {
      setName(getClass().getName());
      setTableFields(NAMES);
      setTableHeaderLabels(LABELS);
      setValueField(NAMES[0]);
      setDescriptionField(NAMES[1]);
      setDescriptionLength("40");
      setTableKeys(new String[] { NAMES[0] });
      // The code column gets width 0 and the description column 400, so the table mainly shows
      // descriptions.
      setTableHeaderSizes(new short[] { 0, 400 });
      setSearchFields(NAMES);
      setSearchFieldLabels(LABELS);
      columnValueBOAdapter = new ColumnValueBOAdapter();
      addOnChangeListener(new MyListener());
    }
    else
    {
      showDescription(false);
      showAction(false);
    }
  }

  /** {@inheritDoc} */
  @Override
  public void validate() throws Exception
  {
    super.validate();
    if (definition.getValueSet())
    {
      // An empty or blank value is not looked up, so it passes this check; whether it is required
      // is left to the mandatory flag.
      if (getValue().trim().length() != 0)
      {
        try
        {
          columnValueBOAdapter.getColumnValue(getValue().trim(), definition.getColumndefinition(), definition.getEnvironment());
        }
        catch (FinderException fex)
        {
          // The field is tagged invalid before the error is raised, so the UI can mark it as well
          // as show the message.
          setInvalidTag();
          throw new UserErrorMessage("key_not_found");
        }
      }
    }
  }

  /**
   * Get the properly formatted String
   */
  @Override
  public String getFormattedId() throws Exception
  {
    // Non-numeric definitions return the raw value; for type "N" the value is right-aligned,
    // matching the form used in the listener's lookup.
    String value = getValue();
    if ("N".equals(definition.getType()))
     {
      value = ColumnValueBOAdapter.rightAlign29(value);
    }
    return value;
  }

  /**
   * Runs on each change of the field's value and keeps the shown description in step with the
   * entered code.
   */
  private class MyListener implements EventListener
  {
    private static final long serialVersionUID = -7751842071683387546L;

    /** {@inheritDoc} */
    @SuppressWarnings("synthetic-access")
    @Override
    public void event(final UIObject object, final String eventType) throws Exception
    {
      // A blank value clears the description and skips the lookup.
      if (getValue().trim().length() == 0)
      {
        setDescription("");
        return;
      }
      String value = getValue().trim();
      if ("N".equals(definition.getType()))
      {
        value = ColumnValueBOAdapter.rightAlign29(value);
      }

      try
      {
        ECColumnValue columnValue = columnValueBOAdapter.getColumnValue(value, definition.getColumndefinition(), definition.getEnvironment());
        setDescription(columnValue.getDescription());
      }
      catch (FinderException fex)
      {
        // An unknown code clears the description instead of raising an error; rejecting it is left
        // to validate.
        setDescription("");
      }

    }
  }

}
