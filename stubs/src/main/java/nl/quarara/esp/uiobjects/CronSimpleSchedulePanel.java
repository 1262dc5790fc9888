// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

import nl.quarara.esp.dataobject.DataObject;

/** Stand-in for the UI host: an input for a schedule as a cron expression. */
public class CronSimpleSchedulePanel extends Panel
{
    private static final long serialVersionUID = 1L;

    private final Field cron = new Field("cron_expression", "text", "cronExpression");

    public CronSimpleSchedulePanel(DataObject dataObject)
    {
        add(cron);
    }

    /**
     * The schedule: element 0 is the text code of what is wrong with it (null when it is good),
     * element 1 the cron expression (seconds, minutes, hours, day of month, month, day of week and
     * an optional year).
     */
    public String[] getCronString()
    {
        String text = cron.getValue() == null ? "" : cron.getValue().trim();
        int parts = text.length() == 0 ? 0 : text.split("\\s+").length;
        if (parts < 6 || parts > 7)
            return new String[] { "cron_not_valid", null };
        return new String[] { null, text };
    }

    public void setCronString(DataObject dataObject, String cronString)
    {
        cron.setValue(cronString);
    }
}
