// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

/**
 * Stand-in for the UI host: a question with yes and no. The answer reaches the action's method as
 * DataObject.getDialogAnswer(): "true" for yes, "false" for no.
 */
public class Dialog extends Window
{
    private static final long serialVersionUID = 1L;

    public static final String ANSWER = "esp_dialog_answer";

    private final Message message;
    private final Action action;

    public Dialog(Message message, Header header, Action action)
    {
        this.message = message;
        this.action = action;
        if (header != null)
            addUIObject(header);
        addUIObject(message);
        Action yes = new Action("yes", null, "yes", action.getAdapter(), action.getMethod());
        yes.putObject(ANSWER, "true");
        Action no = new Action("no", null, "no", action.getAdapter(), action.getMethod());
        no.putObject(ANSWER, "false");
        FloatBar bar = new FloatBar();
        bar.addAction(yes);
        bar.addAction(no);
        addUIObject(bar);
    }

    public Message getMessage()
    {
        return message;
    }

    public Action getAction()
    {
        return action;
    }
}
