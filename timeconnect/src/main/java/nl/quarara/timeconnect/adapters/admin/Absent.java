/*
 * Lets an administrator list user absence periods, record a new one and mark selected ones as
 * returned. showScreen builds a searchable absence table for the current user's environment.
 * absentPeriodWindow builds a form whose OK action calls savePeriod, which passes the chosen user
 * and dates to UserBOAdapter.userAbsent. returned calls userReturned for each selected table row.
 * The instance fields carry state between requests: savePeriod reads the user field built by
 * absentPeriodWindow, and returned reads the table built by showScreen.
 */
package nl.quarara.timeconnect.adapters.admin;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.DateSelectionField;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.ODBQueryReferenceField;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.validators.impl.NumberValidator;
import nl.quarara.timeconnect.admin.boadapters.UserBOAdapter;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.db.ECWorkflowAbsent;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.session.SessionHelper;
import nl.quarara.timeconnect.ui.common.AbsentTableFactory;
import nl.quarara.timeconnect.ui.common.AutoCloseAdapter;
import nl.quarara.timeconnect.ui.common.EnvironmentODBRefField;
import nl.quarara.timeconnect.ui.common.TCDateRangeValidator;

public class Absent extends AutoCloseAdapter
{
	private static final long serialVersionUID = -9114978732219984182L;

	/**
	 * These same column names serve as both the search fields and the filter fields of the search
	 * panel.
	 */
	private static final String[] NAMES =
			{
					"usernumber", "start", "until" };
	private static final String[] LABELS =
			{
					"usernumber", "start", "until" };

	private ODBTable table;

	private DateSelectionField start = new DateSelectionField("start");
	private DateSelectionField until = new DateSelectionField("until");

	private ODBQueryReferenceField user = null;
	private EnvironmentODBRefField environment = null;

	private Action returned = new Action("returned", this, "returned");
	private Action add = new Action("add", this, "absentPeriodWindow");
	private Action[] headerActions =
			{
			add };

	private Action[] rowActions =
			{
			returned };

	public Absent(DataObject _dataObject) throws Exception
	{
		super(_dataObject);
		// The environment selector is given a redirect to absentPeriodWindow, so a change of
		// environment leads back to the form.
		environment = new EnvironmentODBRefField(_dataObject, new RedirectAction(this.getClass().getName(), "absentPeriodWindow"), this);
		add.setIcon("add.png");
	}

	@Override
	public void pre(String action, DataObject _dataObject) throws Exception
	{
		// Runs before each action and ties the request to the logged-in user's environment.
		_dataObject.setApplicationIdentifyingString(SessionHelper.getUserEnvironmentIdentifier(_dataObject));
	}

	@SuppressWarnings("unchecked")
	public DataObject showScreen(DataObject object) throws Exception
	{
		clearScreen(true, false, true);
		object.addUIObject(new Header("absent", "screen_name", null));
		// The table is rebuilt on every showScreen call and kept in a field, because returned
		// needs it to resolve selected rows.
		table = new AbsentTableFactory().createTable(SessionHelper.getApplicationUser(object).getEnvironment());
		table.setTextCodeSingleObject("user");
		table.setTextCodeMultipleObjects("users");
		table.setName(this.getClass().getName());
		TableHelper.createMenu(table, headerActions, rowActions);
		CommonTable.SearchPanel searchPanel = table.createSearchWithFilterPanel(NAMES, LABELS, NAMES, LABELS, true);
		object.addUIObject(searchPanel);
		object.addUIObject(table);
		FloatBar fb = new FloatBar();
		// Users whose role equals USER_TYPE get only the close action, not returned or add.
		if (SessionHelper.getApplicationECUser(object).getRole() != ConstTimeConnect.USER_TYPE)
		{
			fb.addAction(returned);
			fb.addAction(add);
		}
		fb.addAction(new Action("close", this, "bye"));
		object.addUIObject(fb);
		return object;
	}

	public DataObject absentPeriodWindow(DataObject object) throws Exception
	{
		clearScreen(true, false, true);
		object.addUIObject(new Header("absent", "screen_name", null));

		final UserBOAdapter boa = new UserBOAdapter();

		// A new field is created on each call, with its query limited to the environment currently
		// selected above it.
		user = new ODBQueryReferenceField("user", boa.getUserODBQuery(environment.getEnvironment()));

		final String[] fields = new String[] {
						"login",
						"name",
						"usernumber" };

		user.setTableFields(fields);
		user.setTableHeaderSizes(new short[] {
						100,
						700,
						200 });
		// Rows are keyed by usernumber plus environment, but only usernumber is kept as the value;
		// savePeriod adds the environment back.
		user.setTableKeys(new String[] {
						"usernumber",
						"environment" });
		user.setValueField("usernumber");
		user.setDescriptionField("name");
		user.setTableLength(TimeConnectProperties.getInstance(environment.getEnvironment()).getDefaultTableLength());
		user.setSearchFields(fields);
		user.setValue();
		// This check guards the Integer.parseInt in savePeriod.
		user.addValidator(new NumberValidator());
		user.setMandatory(true);

		start.setMandatory(true);
		start.setLength(10);

		until.setMandatory(true);
		until.setLength(10);
		until.setValue();
		// Both date fields carry the range validator, so either one can report an invalid period.
		start.addValidator(new TCDateRangeValidator());
		until.addValidator(new TCDateRangeValidator());

		final FieldGroup fg = new FieldGroup();

		fg.add(environment);
		fg.add(user);
		fg.add(start);
		fg.add(until);

		final FloatBar bar = new FloatBar();
		final Action ok = new Action("OK", this, "savePeriod");
		ok.setDefault(true);
		ok.setImportant(true);
		// With validation enabled, the mandatory and validator checks run before savePeriod is
		// called.
		ok.setValidationEnabled(true);
		ok.setIcon("tick.png");
		bar.addAction(ok);
		bar.addAction(new Action("cancel", this, "showScreen").setIcon("cancel.png"));
		bar.addAction(new Action("close", this, "bye"));

		fg.add(bar);

		object.addUIObject(fg);
		return object;
	}

	public DataObject savePeriod(DataObject object)
	{
		final UserBOAdapter boa = new UserBOAdapter();
		final ECUserPK userPK = new ECUserPK();
		userPK.setEnvironment(environment.getEnvironment());
		// For example, a selected value of "42" gives user number 42 in the chosen environment.
		userPK.setUsernumber(Integer.parseInt(user.getValue()));
		final UserBOAdapter.Result result = boa.userAbsent(userPK, start.getValueAsDate(), until.getValueAsDate());
		// On success the browser returns to the list; otherwise the messages from the result are
		// added to the response and no redirect is added.
		if (result.isOk())
		{
			final RedirectAction raction = new RedirectAction(this.getClass().getName(), "showScreen");
			object.addUIObject(raction);
		}
		else
		{
			DefaultResult.addMessagesToDataObject(object, result);
		}
		return object;
	}

	@Override
	public String getDefaultAction()
	{
		return "showScreen";
	}

	@Override
	public String getShortDescription()
	{
		return "absent";
	}

	public DataObject returned(final DataObject object) throws Exception
	{
		// table stays null until showScreen has run, and in that case the method only redirects.
		if (table != null)
		{
			final UserBOAdapter userBOAdapter = new UserBOAdapter();
			final Object[] absents = TableHelper.getSelectedItems(table, object);
			for (int i = 0; i < absents.length; i++)
			{
				ECWorkflowAbsent absent = (ECWorkflowAbsent) absents[i];
				ECUserPK pk = new ECUserPK();
				pk.setUsernumber(absent.getUsernumber());
				pk.setEnvironment(absent.getEnvironment());
				// A period is identified by the user key together with its start date.
				final UserBOAdapter.Result result = userBOAdapter.userReturned(pk, absent.getStart());
				// A failure does not stop the loop: each failing row adds its own messages, and
				// the other rows are still processed.
				if (result.isNOTOk())
				{
					DefaultResult.addMessagesToDataObject(object, result);
				}
			}
		}
		// The redirect is added in every case, so the list is rebuilt after the updates.
		object.addUIObject(new RedirectAction(this.getClass().getName(), "showScreen"));
		return object;
	}
}
