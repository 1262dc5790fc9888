/*
 * Runs the login screen and, while the database settings are not valid, a database settings form
 * in its place. The constructor and main first check the settings; if they are invalid, main shows
 * the settings form, and save tests an AS400 connection before writing the new values. Otherwise
 * main tries an automatic login from a "user" cookie and falls back to the inherited login flow.
 * isValidUser checks the user, the license, the password, the active date and the manager
 * workflow, then stores the user, period and environment in the session. The forgotten-password
 * window and the settings form are kept in instance fields across requests, so their actions
 * depend on the earlier call that built them.
 */
package nl.quarara.timeconnect.adapters;

import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

import javax.servlet.http.Cookie;

import nl.quarara.esp.adapter.AbstractLoginAdapter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.dataobject.HttpDataObject;
import nl.quarara.esp.layout.ESPGridLayout;
import nl.quarara.esp.layout.ESPGridLayoutConstraints;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.servlet.ESPUserContext;
import nl.quarara.esp.session.ActiveUsers;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Label;
import nl.quarara.esp.uiobjects.LoginPanel;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.jsql.UserSettings;
import nl.quarara.timeconnect.DBPropertiesHelper;
import nl.quarara.timeconnect.TcDBConfigProperties;
import nl.quarara.timeconnect.admin.boadapters.RoleBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UserBOAdapter;
import nl.quarara.timeconnect.boadapters.LicenseAS400BOAdapter;
import nl.quarara.timeconnect.db.ECRole;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.model.PeriodFactory;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.session.ApplicationLifeCycleListener;
import nl.quarara.timeconnect.session.SessionHelper;
import nl.quarara.timeconnect.ui.common.EmailAddressValidator;
import nl.quarara.timeconnect.workflow.boadapters.MailBOAdapter;
import nl.quarara.timeconnect.workflow.boadapters.WorkFlowBOAdapter;
import nl.quarara.util.AS400ConnectionManager;
import nl.quarara.util.AS400Enhanced;

public class Login extends AbstractLoginAdapter
{
	private static final long serialVersionUID = 5581263643185261734L;
	private Period period = null;

	public final static String EXPIRE_WARNING = "EXPIRE_WARNING";

	/**
	 * The object must be an HttpDataObject, because its request is used to set the context name.
	 * The login panel header and the week period are set only when the settings are valid, so
	 * period stays null otherwise.
	 */
	public Login(DataObject object) throws Exception
	{
		super(object);

		showTaskBar(false);
		ApplicationLifeCycleListener.setContextName(((HttpDataObject) object).getRequest());

		if (ApplicationLifeCycleListener.settingsValid(false))
		{
			LoginPanel loginPanel = getLoginPanel();
			loginPanel.setHeader("loginpage");
			period = PeriodFactory.getPeriod(PeriodFactory.WEEKPERIOD);
		}
	}

	@Override
	public DataObject main(DataObject object) throws Exception
	{
		// With invalid settings, no login is attempted and the database settings form is shown
		// instead.
		if (!ApplicationLifeCycleListener.settingsValid(false))
		{
			return initShowProperties(object);
		}

		Cookie cookie = dataObject.getCookieFromClient("user");
		if (cookie != null)
		{
			String userFromCookie = cookie.getValue();
			if (userFromCookie != null)
			{
				// The remembered login from the cookie is put in the user field, so it also shows
				// if the automatic login does not go ahead.
				getUserField().setValue(userFromCookie);

				checkPassword = true;

				// The boolean result is not used here; whether the login completes depends on the
				// message code left on the login panel.
				isValidUser(userFromCookie);

				if (getLoginPanel().getMessage().getLanguageCode().equals("msg-login-welcome"))
				{
					completeLogin(userFromCookie);
					logonCompleted();
					return object;
				}
			}
		}
		// Sets the flag back to true before the normal login, because isValidUser clears it when a
		// logon token is present and the field keeps its value between calls.
		checkPassword = true;
		killOtherProcesses();
		return super.main(object);
	}

	/**
	 * Finishes a session for the user that isValidUser stored in the session. It sets the settings
	 * store under the "tc" key and that login, registers the user in ActiveUsers, and clears any
	 * preselected column value.
	 */
	protected void completeLogin(String user) throws Exception
	{
		ECUser ecUser = SessionHelper.getApplicationECUser(dataObject);

		SessionHelper.setRowAdded(false, dataObject);

		ESPSessionContext.setSettingStore(new UserSettings("tc", ecUser.getLogin(), ""));
		ActiveUsers.addUser(ecUser.getLogin(), ecUser.getName(), dataObject);

		SessionHelper.setPreselectedECColumnValue(null); // empty preselected Project name if exists
	}

	/**
	 * When false, isValidUser skips the password comparison; main sets it back to true before each
	 * use.
	 */
	private boolean checkPassword = true;

	/**
	 * Check if user is in AS400 DB and return additional info.
	 * Set UserGroup, Period, Environment context items
	 *
	 * @param user
	 * @throws Exception
	 */
	protected boolean isValidUser(String user) throws Exception
	{
		// An empty login fails at once with "user_empty", before any database lookup or license
		// check.
		if (user.length() == 0)
		{
			getLoginPanel().setMessage("user_empty");
			return false;
		}

		// A non-blank "logonToken" in the request turns off the password comparison for this
		// validation.
		if(dataObject.getString("logonToken") != null && dataObject.getString("logonToken").trim().length() > 0) checkPassword = false;

		boolean ok = true;
		ECUser ecUser = null;
		/* check for user && password */
		Collection candidates = new UserBOAdapter().getUsersWithLogin(user.trim());
		// Both no match and more than one user with the login give the same
		// "wrong_passwrd_or_login" message, and nothing is written to the session.
		if (!candidates.iterator().hasNext() || candidates.size() > 1)
		{
			ok = false;
			getLoginPanel().setMessage("wrong_passwrd_or_login");
		}
		else
		{
			ecUser = (ECUser) candidates.iterator().next();
			if (ecUser != null)
			{
				// Clears any earlier expiry warning, so a warning only stays in the session if
				// this license check sets it again.
				dataObject.setSessionAttribute(EXPIRE_WARNING, null);

				LicenseAS400BOAdapter.Result licAS400result = new LicenseAS400BOAdapter().validateLicense();
				// A license warning is kept in the session and the login goes on; a license that
				// is not OK stops the login with the license message.
				if (licAS400result.isWarning())
					dataObject.setSessionAttribute(EXPIRE_WARNING, licAS400result.getFirstMessage());
				else if (licAS400result.isNOTOk())
				{
					getLoginPanel().setMessage(licAS400result.getFirstMessage());
					return false;
				}

				ECRole userRole = ecUser.getRoleFor();
				// A user with no role gets user type 0.
				SessionHelper.setUserType(userRole != null ? userRole.getType() : 0, dataObject);
				// Compares the trimmed password field with the unscrambled stored password, and
				// only while checkPassword is true.
				if (checkPassword && !getPasswordField().getValue().trim().equals(UserBOAdapter.unscramble(ecUser.getPassword())))
				{
					ok = false;
					getLoginPanel().setMessage("wrong_passwrd_or_login");
				}
				else if (ecUser.getActiveTill() != null && !(new Date().before(calcActiveTill(ecUser.getActiveTill(), TimeConnectProperties.getInstance(ecUser.getEnvironment()).getAdditionalUserActiveDays() ) ) ) )
				{
					// Reached when activeTill is set and the current time is not before activeTill
					// plus the environment's additional active days. For example, activeTill on
					// March 1 with 5 extra days gives March 6, so a login on or after March 6 is
					// refused.
					ok = false;
					getLoginPanel().setMessage("account_not_active");
				}
				else
				{
					// The environment and user number form the key that the session keeps as the
					// application user; completeLogin later reads that user back through
					// SessionHelper.
					ECUserPK usrPk = new ECUserPK();
					usrPk.setEnvironment(ecUser.getEnvironment());
					usrPk.setUsernumber(ecUser.getUsernumber());

					SessionHelper.setApplicationUser(usrPk, dataObject);
					SessionHelper.setPeriod(period, dataObject);
					SessionHelper.setEnvironment(ecUser.getEnvironment(), dataObject);

					int type = 0;
					ECRole role = ecUser.getRoleFor();
					if (role != null)
						type = role.getType();
					// Only managers and project leaders get the workflow check with today's date;
					// if the result is not OK, the login is refused with its first message.
					if (RoleBOAdapter.isManagerOrProjectLeader(type))
					{
						WorkFlowBOAdapter wfBOA = new WorkFlowBOAdapter();
						WorkFlowBOAdapter.Result result = wfBOA.managerReturned(usrPk, new Date());
						if (result.isNOTOk())
						{
							ok = false;
							getLoginPanel().setMessage(result.getFirstMessage());
						}
					}
				}
			}
		}
		// Returns true only when no check above failed; each failure has already set a panel
		// message.
		return ok;
	}



	/**
	 * Adds the given number of days to a copy of the date through Calendar, so month and year
	 * rollover are handled, and a negative count moves the date back.
	 */
	private Date calcActiveTill(Date currActiveTill, int days) {
		 Calendar cal = Calendar.getInstance();
		 Date   activeTill = (Date) currActiveTill;
		 cal.setTime(activeTill);
		 cal.add(Calendar.DATE, days);
		 return cal.getTime();
	}
	/**
	 * Returns true for any input; in this class the password is compared in isValidUser.
	 */
	protected boolean isValidUserPasswordCombination(String user, String password) throws Exception
	{
		return true;
	}

	/**
	 * Marks the login and password fields mandatory, and adds a forgotten-password action to the
	 * panel's float bar when the settings are valid and email login is enabled for environment 0.
	 */
	protected void customize(LoginPanel loginPanel) throws Exception
	{
		loginPanel.setVersionInfo("2021.01");
		getUserField().setMandatory(true);
		getPasswordField().setMandatory(true);

		// Properties for environment 0 are only read for the email option once the settings are
		// valid, thanks to the short-circuit &&.
		if (ApplicationLifeCycleListener.settingsValid(false) && TimeConnectProperties.getInstance(0).getEmailLogin())
		{
			Action sendLogin = new Action("forgottenPassword", "text", "SendLogin", Login.class.getName(), "sendLostPasswordForm");
			// Assumes the login panel holds a "float-bar" UI object; the cast and addAction need
			// it to be present.
			FloatBar fb = (FloatBar) loginPanel.getFirstUIObject("float-bar", null, true);
			fb.addAction(sendLogin);
		}

		CheckBox saveUser = getSaveUserCheckBox();
		CheckBox savePassword = getSavePasswordCheckBox();
		saveUser.setHidden(!TimeConnectProperties.getInstance(0).saveEnabled());
		savePassword.setHidden(!TimeConnectProperties.getInstance(0).saveEnabled());
		// When saving is disabled, each hidden checkbox is unticked, and the field it remembers is
		// reset by the no-argument setValue, so a stored value is not prefilled.
		if (saveUser.isHidden())
		{
			saveUser.setValue(false);
			getUserField().setValue();
		}
		if (savePassword.isHidden())
		{
			savePassword.setValue(false);
			getPasswordField().setValue();
		}
	}

	/*******************************************************************
	 * method in case no project was found from the preselect
	 *******************************************************************/
	public DataObject noPreselect(DataObject object) throws Exception
	{
		// Sets the message and then runs main again, so the cookie login and the normal login flow
		// still apply.
		getLoginPanel().setMessage("preselect_is_not_valid");
		return main(object);
	}

	/**************************************************************************
	 * Settings
	 ***************************************************************************/
	private Field email = new Field("email", "text");
	/**
	 * Created by sendLostPasswordForm and closed by sendLostPassword, so that form must have been
	 * shown on this adapter first.
	 */
	private Window emailWindow;
	/**
	 * This group and the float bar below make up the database settings form; they are filled in
	 * initShowProperties and shown by showProperties.
	 */
	private FieldGroup fg = new FieldGroup();
	private Field system = new Field("Label.System");
	private Field loginName = new Field("login", "text");
	private Field password = new Field("password", "password");
	private Field library = new Field("Label.Library", "upper");
	private FloatBar fb = new FloatBar();

	/**
	 * Copies the properties files and reloads the database properties, then prefills system,
	 * login, password and library from them. The login is upper case and limited to 10 characters,
	 * like the library.
	 */
	public DataObject initShowProperties(DataObject object) throws Exception
	{
		ApplicationLifeCycleListener.copyPropertiesFiles();

		DBPropertiesHelper.getProperties();
		system.setLength(10);
		system.setMandatory(true);
		system.setValue(DBPropertiesHelper.getSystem());
		fg.add(system);
		loginName.setType("upper");
		loginName.setLength(10);
		loginName.setMaxLength(10);
		loginName.setValue(DBPropertiesHelper.getDatabaseUser());
		fg.add(loginName);
		password.setLength(10);
		password.setValue(DBPropertiesHelper.getDatabasePassword());
		fg.add(password);
		library.setLength(10);
		library.setMaxLength(10);
		library.setMandatory(true);
		library.setValue(DBPropertiesHelper.getLibrary());
		fg.add(library);

		// With validation enabled on the OK action, the mandatory system and library fields must
		// be filled before save runs.
		Action save = new Action("Button.OK", this, "save");
		save.setDefault(true);
		save.setValidationEnabled(true);
		fb.addAction(save);

		return showProperties(object);
	}

	/**
	 * Clears the screen and shows only the settings header, the field group and the OK bar.
	 */
	public DataObject showProperties(DataObject object) throws Exception
	{
		clearScreen(false, false, true);
		object.addUIObject(new Header("Title.DBConfig", "screen_name"));
		object.addUIObject(fg);
		object.addUIObject(fb);
		return object;
	}

	public DataObject save(DataObject object) throws Exception
	{
		/* check connection av. */
		/* probeer connectie te maken met system,login,password library */
		String message = null;
		try
		{
			// The connection is taken and returned at once; its only use is to prove that the
			// system, login and password work.
			AS400Enhanced as400 = AS400ConnectionManager.instance().getNonNullConnection(system.getValue().trim(), loginName.getValue().trim(), password.getValue().trim());
			AS400ConnectionManager.instance().returnConnection(as400, password.getValue().trim());
		}
		catch (UnknownHostException uhe)
		{
			// An unknown host gets a translated "unknow_host" text followed by the system name;
			// any other failure shows the exception message, or its toString when there is none.
			message = LanguageHelper.getString("nl.quarara.timeconnect.language", "unknow_host") + ": " + system.getValue().trim();
		}
		catch (Exception e)
		{
			message = e.getMessage() != null ? e.getMessage() : e.toString();
		}

		// On any connection failure the message is shown and no configuration value is changed.
		if (message != null)
		{
			object.addUIObject(new Message(message));
			return object;
		}

		String url = TcDBConfigProperties.getURL();
		// Replaces the host after "as400:" (6 characters) up to the next ';' or the end of the
		// URL. For example, "...as400:OLD;x=1" with system NEW becomes "...as400:NEW;x=1".
		int b = url.indexOf("as400:");
		if (b > -1)
		{
			int e = url.indexOf(';', b);
			if (e == -1)
			{
				e = url.length();
			}
			url = url.substring(0, b + 6) + system.getValue().trim() + url.substring(e);
		}
		// Replaces the value after "package library=" (16 characters) up to the next ';' or the
		// end of the URL, in the same way as the host above.
		b = url.indexOf("package library=");
		if (b > -1)
		{
			int e = url.indexOf(';', b);
			if (e == -1)
			{
				e = url.length();
			}
			url = url.substring(0, b + 16) + library.getValue().trim() + url.substring(e);
		}

		TcDBConfigProperties.setURL(url);
		TcDBConfigProperties.setUser(loginName.getValue().trim());
		TcDBConfigProperties.setPassword(password.getValue().trim());
		TcDBConfigProperties.setSchema(library.getValue().trim());

		// The settings check runs again, with true, after the new URL, user, password and schema
		// are set.
		ApplicationLifeCycleListener.settingsValid(true);

		// The saved message shows the classpath location of jsql_config.properties.
		object.addUIObject(new Message(object.translate("config_is_saved", object.getLocale()) + ": " + TcDBConfigProperties.class.getClassLoader().getResource("jsql_config.properties").getPath()));

		return object;
	}

	/**
	 * Builds the forgotten-password window, with a mandatory email field checked by
	 * EmailAddressValidator. Its action calls sendLostPassword on this class, and validation must
	 * pass before it runs.
	 */
	public DataObject sendLostPasswordForm(DataObject object) throws Exception
	{
		email.setDiscardLabel(true);
		email.setMandatory(true);
		email.addValidator(new EmailAddressValidator());

		ESPGridLayout grid = new ESPGridLayout();

		grid.add(new Label("requestPasswordText"), 0, 0, 1, 2, ESPGridLayoutConstraints.GRID_ANCHOR_WEST);
		grid.add(new Label("email"), 1, 0);
		grid.add(email, 1, 1);

		Action request = new Action("requestPassword").setAdapter(Login.class.getName()).setMethod("sendLostPassword");
		request.setValidationEnabled(true);
		request.setDefault(true);

		emailWindow = new Window();
		emailWindow.setLabel("forgottenPassword");
		emailWindow.add(grid);
		emailWindow.add(request);
		object.addUIObject(emailWindow);

		return object;
	}

	/**
	 * Mails the login data for the entered address. Any exception message replaces the
	 * "passWordSend" message. The window is closed in both cases, and main then rebuilds the login
	 * screen.
	 */
	public DataObject sendLostPassword(DataObject object) throws Exception
	{
		try
		{
			new MailBOAdapter().sendLoginData(email.getValue().trim());
			getLoginPanel().setMessage("passWordSend");
		}
		catch (Exception e)
		{
			getLoginPanel().setMessage(e.getMessage());
		}

		emailWindow.closeWindow(object);

		return main(object);
	}
}
