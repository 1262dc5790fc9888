package nl.quarara.timeconnect.ui.common;

import nl.quarara.esp.uiobjects.ComboBox;

/**
 * Combo box whose items are sorted regardless of count.
 */
public class TcComboBox extends ComboBox
{
  private static final long serialVersionUID = 7111051978118765245L;

  public TcComboBox(String label)
  {
    super(label);
    // every combobox is sorted, no matter how many items it displays
    setSortThreshold(Integer.MAX_VALUE);
  }
}
