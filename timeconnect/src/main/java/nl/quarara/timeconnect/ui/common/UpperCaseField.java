/*
 * Text field that upper-cases its value on read: every constructor passes straight to Field, and
 * only getValue is overridden, so whatever Field holds stays as entered.
 */
package nl.quarara.timeconnect.ui.common;

import nl.quarara.esp.uiobjects.Field;
import nl.quarara.vegas.meta.FieldMeta;

public class UpperCaseField extends Field
{
  private static final long serialVersionUID = 6164162307350248147L;

  public UpperCaseField(FieldMeta fieldMeta)
  {
    super(fieldMeta);
  }


  public UpperCaseField()
  {
  }


  public UpperCaseField(String labelText)
  {
    super(labelText);
  }


  public UpperCaseField(String labelText, String fieldMetaType)
  {
    super(labelText, fieldMetaType);
  }


  public UpperCaseField(String labelText, String fieldMetaType, String fieldMetaName)
  {
    super(labelText, fieldMetaType, fieldMetaName);
  }


  public UpperCaseField(String labelText, String fieldMetaType, String fieldMetaName, String type)
  {
    super(labelText, fieldMetaType, fieldMetaName, type);
  }


  public UpperCaseField(String labelText, String fieldMetaType, String fieldMetaName, String type, int length)
  {
    super(labelText, fieldMetaType, fieldMetaName, type, length);
  }

  public String getValue()
  {
    // toUpperCase() without an argument follows the default locale's rules, e.g. "abc" gives
    // "ABC".
    return super.getValue().toUpperCase();
  }
}
