/*
 * Shows a form where the logged-in user can edit their login name and type a new password twice,
 * then saves both through UserBOAdapter. The constructor builds the header, the field group and
 * the OK and close actions once, and decides whether the login is read-only. show reloads the
 * user's current login from the database and blanks both password fields. ok compares the two
 * entries and keeps the stored password when both are blank. It then either adds the business
 * messages from the result or redirects to bye.
 */
package nl.quarara.timeconnect.adapters;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.timeconnect.admin.boadapters.UserBOAdapter;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserManagerFactory;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.session.SessionHelper;
import nl.quarara.timeconnect.ui.common.AutoCloseAdapter;

/**
 * ChangePassword
 */
public class ChangePassword extends AutoCloseAdapter {

    private static final long serialVersionUID = -5913262907814278132L;
    private Header header = new Header("chg_passwrd", "screen_name", "H");
    /**
     * Both actions route back to this class by name. close targets bye, the same method a
     * successful ok redirects to.
     */
    private Action ok = new Action("ok").setAdapter(ChangePassword.class.getName()).setMethod("ok");
    private Action close = new Action("close").setAdapter(ChangePassword.class.getName()).setMethod("bye");
    private FieldGroup group = new FieldGroup();
    private Field login = new Field("login", "text");
    private Field passwrdNew1 = new Field("new_passwd", "password");
    private Field passwrdNew2 = new Field("new_passwd_again", "password");

    public ChangePassword(DataObject _dataObject) throws Exception {
        super(_dataObject);

        // Empty password fields keep the current password
        SessionHelper.getUserType(_dataObject);
        // Only user type 2 may always change the login
        if (ConstTimeConnect.ADMIN_TYPE != SessionHelper.getUserType(_dataObject)) {
            // Users other than the admin type can edit their login unless the changeCredentials
            // property is "P". In that case the login field is read-only.
            if (TimeConnectProperties.getInstance(_dataObject).getChangeCredentials().equals("P")) {
                login.setReadonly(true);
            }
        }

        // Turns on field validation for the OK action.
        ok.setValidationEnabled(true);

        // The login and both password inputs are capped at 20 characters.
        login.setMaxLength(20);
        group.add(login);

        passwrdNew1.setMaxLength(20);
        group.add(passwrdNew1);

        passwrdNew2.setMaxLength(20);
        group.add(passwrdNew2);

        ok.setIcon("tick.png");
    } // ChangePassword

    @Override
    public void pre(String action, DataObject _dataObject) throws Exception {
        // Sets the data object's application identifying string to the session user's environment
        // identifier before the requested action is handled.
        _dataObject.setApplicationIdentifyingString(SessionHelper.getUserEnvironmentIdentifier(_dataObject));
    } // pre

    @Override
    public String getShortDescription() {
        return "chg_passwrd";
    } // getShortDescription

    /**
     * Toont alle data op aanroep door navigatie.
     *
     * @param _dataObject de DataObject.
     *
     * @return _dataObject.
     *
     * @throws Exception on Error.
     */
    public DataObject show(DataObject _dataObject) throws Exception {

        clearScreen(true, false, true);
        ECUserPK usrPk = SessionHelper.getApplicationUser(_dataObject);
        // The user record is reloaded on every show, so the login displayed is the stored value
        // and not an earlier unsaved edit.
        ECUser ecUser = ECUserManagerFactory.getInstance().findByPrimaryKey(usrPk);
        login.setValue(ecUser.getLogin());
        // The password fields always start empty. Leaving both empty and pressing OK keeps the
        // current password.
        passwrdNew1.setValue("");
        passwrdNew2.setValue("");

        _dataObject.addUIObject(header);
        _dataObject.addUIObject(group);

        FloatBar bar = new FloatBar();
        ok.setDefault(true);
        bar.addAction(ok);
        bar.addAction(close);
        _dataObject.addUIObject(bar);

        return _dataObject;
    } // show

    /**
     * Ok actie.
     *
     * @param _dataObject de DataObject.
     *
     * @return _dataObject.
     *
     * @throws Exception on error.
     */
    public DataObject ok(DataObject _dataObject) throws Exception {
        // Check of de passwords aan elkaar gelijk zijn.
        String newPassword1 = passwrdNew1.getValue() == null ? "" : passwrdNew1.getValue();
        // A null field value counts as an empty string, so two untouched fields compare as equal.
        String newPassword2 = passwrdNew2.getValue() == null ? "" : passwrdNew2.getValue();
        if (newPassword1.equals(newPassword2)) {
            ECUserPK usrPk = SessionHelper.getApplicationUser(_dataObject);
            ECUser ecUser = ECUserManagerFactory.getInstance().findByPrimaryKey(usrPk);

            // The two entries are compared before trimming, but the saved password is trimmed.
            // "abc " and "abc " match and store "abc", while "abc" and "abc " do not match.
            String newPassword = newPassword1.trim();
            if (newPassword.length() == 0) {
                // When both fields are blank, the stored password is unscrambled and passed on.
                // changePasswordAndLogin then changes only the login and leaves the password as it
                // was.
                newPassword = UserBOAdapter.unscramble(ecUser.getPassword()).trim();
            }

            // Wijzig de passwords.
            UserBOAdapter boa = new UserBOAdapter();

            // The current stored login identifies the account. The trimmed login field supplies
            // the new login, followed by the new password, the user number and the environment.
            final UserBOAdapter.Result result = boa.changePasswordAndLogin(ecUser.getLogin(),
                login.getValue().trim(),
                newPassword,
                ecUser.getUsernumber(),
                ecUser.getEnvironment());
            if (result.isNOTOk()) {
                DefaultResult.addMessagesToDataObject(_dataObject, result);
            } else {
                // On success the screen redirects to bye instead of showing the form again.
                final RedirectAction redirectAction = new RedirectAction(ChangePassword.class.getName(), "bye");
                _dataObject.addUIObject(redirectAction);
            }
        } else {
            // The two entries differ, so nothing is saved and only a message is shown.
            _dataObject.addUIObject(new Message("passwrd_not_equal"));
        }
        return _dataObject;
    } // ok
} // ChangePassword
