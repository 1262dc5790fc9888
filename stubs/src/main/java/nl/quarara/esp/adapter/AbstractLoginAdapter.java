// Stand-in for the UI host.
package nl.quarara.esp.adapter;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.LoginPanel;
import nl.quarara.esp.uiobjects.RedirectAction;

/**
 * Stand-in for the UI host: the login page. It shows the login panel; when its login button is
 * used, it asks the subclass whether user and password are valid, completes the login and goes to
 * the start page of the configuration.
 */
public abstract class AbstractLoginAdapter extends Adapter
{
    private static final long serialVersionUID = 1L;

    /** The name of the login button. */
    public static final String LOGIN_ACTION = "login";

    private final LoginPanel loginPanel = new LoginPanel();
    private final Field userField = new Field("user", "text", "user");
    private final Field passwordField = new Field("password", "password", "password");
    private final CheckBox saveUserCheckBox = new CheckBox("save_user");
    private final CheckBox savePasswordCheckBox = new CheckBox("save_password");
    private boolean customized;

    public AbstractLoginAdapter(DataObject dataObject)
    {
        super(dataObject);
        saveUserCheckBox.setName("saveUser");
        savePasswordCheckBox.setName("savePassword");
        loginPanel.add(userField);
        loginPanel.add(passwordField);
        loginPanel.add(saveUserCheckBox);
        loginPanel.add(savePasswordCheckBox);
        FloatBar bar = new FloatBar("float-bar");
        bar.addAction(new Action("login", null, LOGIN_ACTION, getClass().getName(), "main").setDefault(true));
        loginPanel.add(bar);
    }

    public LoginPanel getLoginPanel()
    {
        return loginPanel;
    }

    public Field getUserField()
    {
        return userField;
    }

    public Field getPasswordField()
    {
        return passwordField;
    }

    public CheckBox getSaveUserCheckBox()
    {
        return saveUserCheckBox;
    }

    public CheckBox getSavePasswordCheckBox()
    {
        return savePasswordCheckBox;
    }

    protected abstract boolean isValidUser(String user) throws Exception;

    protected boolean isValidUserPasswordCombination(String user, String password) throws Exception
    {
        return true;
    }

    protected void customize(LoginPanel loginPanel) throws Exception
    {
    }

    protected void completeLogin(String user) throws Exception
    {
    }

    public String getDefaultAction()
    {
        return "main";
    }

    /**
     * Shows the login panel; after the login button, checks the user and password and goes on to
     * the start page.
     */
    public DataObject main(DataObject object) throws Exception
    {
        if (!customized)
        {
            customize(loginPanel);
            customized = true;
        }
        clearScreen();
        object.addUIObject(loginPanel);
        if (object.getExecutedActionObject() != null && LOGIN_ACTION.equals(object.getExecutedActionObject().getName())
            && getClass().getName().equals(object.getExecutedActionObject().getAdapter()))
        {
            loginPanel.setMessage("msg-login-welcome");
            String user = userField.getValue() == null ? "" : userField.getValue().trim();
            String password = passwordField.getValue() == null ? "" : passwordField.getValue();
            if (isValidUser(user) && isValidUserPasswordCombination(user, password))
            {
                completeLogin(user);
                logonCompleted();
                object.addUIObject(new RedirectAction(object.getConfiguration().getStartPage(), null));
            }
        }
        return object;
    }
}
