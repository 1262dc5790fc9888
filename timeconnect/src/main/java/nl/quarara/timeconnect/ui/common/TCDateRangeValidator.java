/*
 * Validator for date input that accepts text parsed by InternationalisationHelper only when it
 * lies between the end of 1939 and the start of 2040, otherwise throwing UserMessageException with
 * a message key.
 */
package nl.quarara.timeconnect.ui.common;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import nl.quarara.esp.helpers.InternationalisationHelper;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.vegas.input.Validator;

public class TCDateRangeValidator implements Validator , Serializable
{

  private static final long serialVersionUID = -4764193534807760578L;

  public TCDateRangeValidator ()
  {
    super();
  }


  public void validate (String value, String label)
    throws Exception
  {
    Date date = InternationalisationHelper.convertToDateWithProperties(value);
    Calendar cals = Calendar.getInstance();
    // Month 11 is December because Calendar months start at 0; both bounds keep the current time
    // of day.
    cals.set(1939, 11, 31); // range from 1940 ON
    Calendar cale = Calendar.getInstance();
    cale.set(2040, 0, 1);

    // Input the helper cannot turn into a date arrives here as null.
    if (date == null)
    {
      throw new UserMessageException("date_not_valid");
    }
    // after is strict, so a date equal to the lower bound passes.
    if (cals.getTime().after(date))
    {
      throw new UserMessageException("date_to_low");
    }
    if (cale.getTime().before(date))
    {
      throw new UserMessageException("date_to_far");
    }
  }

}
