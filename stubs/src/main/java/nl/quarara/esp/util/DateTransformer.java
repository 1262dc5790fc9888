// Stand-in for the UI host.
package nl.quarara.esp.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import nl.quarara.esp.helpers.InternationalisationHelper;

/** Stand-in for the UI host: shows a date in the host's date mask. */
public class DateTransformer implements Transformer
{
    private static final long serialVersionUID = 1L;

    public Object transform(Object object)
    {
        if (!(object instanceof Date))
            return object;
        return new SimpleDateFormat(InternationalisationHelper.getDateFormatMask()).format((Date) object);
    }
}
