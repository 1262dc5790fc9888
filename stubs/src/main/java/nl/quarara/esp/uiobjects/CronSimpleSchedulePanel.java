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

    public String getCronString()
    {
        return cron.getValue();
    }

    public void setCronString(DataObject dataObject, String cronString)
    {
        cron.setValue(cronString);
    }
}
