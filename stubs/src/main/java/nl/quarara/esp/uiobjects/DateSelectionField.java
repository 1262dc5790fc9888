// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

import java.text.SimpleDateFormat;
import java.util.Date;

import nl.quarara.esp.helpers.InternationalisationHelper;

/** Stand-in for the UI host: a date input; the value is text in the host's date mask. */
public class DateSelectionField extends Field
{
    private static final long serialVersionUID = 1L;

    public DateSelectionField(String labelText)
    {
        super(labelText, "date");
    }

    public void setValue(Date date)
    {
        this.value = date == null ? null : new SimpleDateFormat(InternationalisationHelper.getDateFormatMask()).format(date);
    }

    /** The value as a date, or null when it is empty. */
    public Date getValueAsDate()
    {
        return InternationalisationHelper.convertToDateWithProperties(value);
    }

    public void validate() throws Exception
    {
        super.validate();
        if (value != null && value.trim().length() > 0)
        {
            if (getValueAsDate() == null)
            {
                invalid = true;
                throw new UserErrorMessage("date_not_valid", getLabelCode());
            }
        }
    }
}
