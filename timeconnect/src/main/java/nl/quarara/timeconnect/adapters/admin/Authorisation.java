/*
 * Builds a screen for granting, changing and revoking the rights of a user or user group on the
 * values of an environment's preselect column. The constructor assembles a panel with environment,
 * user and date fields and defaults them to the logged-in user. show renders that panel with a
 * table of the current user's authorisations. Each Action names a method of this class that runs
 * when it is clicked: addNewAuthorisation opens a value picker whose Ok runs addAuthorisation,
 * changeAuthorisation hands a primary key to setDates, and revoke deletes the selected rows. The
 * fields user, table, valueTable, valueWindow and usrWindow carry state between these calls, so a
 * handler only works after the method that sets them has run.
 */
package nl.quarara.timeconnect.adapters.admin;

import java.util.Date;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.DateSelectionField;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.ReferenceField;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.esp.util.ODBCounter;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.timeconnect.admin.boadapters.ColumnValueBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.PreselectBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UserBOAdapter;
import nl.quarara.timeconnect.boadapters.AuthorisationBOAdapter;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.boadapters.PreselectValuesBOAdapter;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECAuthorisation;
import nl.quarara.timeconnect.db.ECAuthorisationManagerFactory;
import nl.quarara.timeconnect.db.ECAuthorisationPK;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserManagerFactory;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.model.BOABase;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.session.SessionHelper;
import nl.quarara.timeconnect.ui.common.AutoCloseAdapter;
import nl.quarara.timeconnect.ui.common.EnvironmentODBRefField;
import nl.quarara.timeconnect.ui.common.TCDateRangeValidator;

/**
 * Authorisation
 * 
 * Maintenance of authorisations on preselection values
 *
 */
public class Authorisation extends AutoCloseAdapter
{
	private static final long serialVersionUID = 2069331620820414619L;
	/**
     * Key in dataobject
     */
    private static final String AUTHORISATION = "AUTHORISATION";
    
    /**
     * Possible user or authorisation group
     */
    private ReferenceField fieldUser = new ReferenceField("user_or_group");
    /**
     * Value
     */
    private ReferenceField fieldValue = new ReferenceField("columnvalue");
    /**
     * Start date
     */
    private DateSelectionField start = new DateSelectionField("startdate");
    /**
     * Until date
     */
    private DateSelectionField until = new DateSelectionField("enddate");
    /**
     * Change start date
     */
    private DateSelectionField changeStart = new DateSelectionField("startdate");
    /**
     * Change until date
     */
    private DateSelectionField changeUntil = new DateSelectionField("enddate");
    
    /**
     * Panel to add authorisation
     */
    private HeaderPanel panel = new HeaderPanel();
    /**
     * Select user action
     */
    private Action selectUser = new Action("asearch").setAdapter(Authorisation.class.getName()).setMethod("selectUser");
    /**
     * Add authorisation
     */
    private Action addAuthorisation = new Action("add").setAdapter(Authorisation.class.getName()).setMethod("addNewAuthorisation") ;
    /**
     * Close
     */
    private Action close = new Action("close").setAdapter(Authorisation.class.getName()).setMethod("bye");
    /**
     * Revoke
     */
    private Action revoke = new Action("revoke").setAdapter(Authorisation.class.getName()).setMethod("revoke");
    /**
     * Edit
     */
    private Action edit = new Action("change").setAdapter(Authorisation.class.getName()).setMethod("changeAuthorisation");
    
    /**
     * Table header actions
     */
    private Action[] headerActions = {addAuthorisation};
    
    /**
     * Row actions
     */
    private Action[] rowActions = {edit,revoke};
    
    /**
     * Environment
     */
    private EnvironmentODBRefField environment = null;
    
    /**
     * User window
     */
    private Window usrWindow = null;
    
    /**
     * Window holding the column value picker; addNewAuthorisation creates it and addAuthorisation
     * closes it.
     */
    private Window valueWindow = null;
    
    /**
     * Table
     */
    private ODBTable table = null;
    /**
     * Current user
     */
    private ECUser user = null;
    
    /**
     * Button bar on the page
     */
    private FloatBar bar = new FloatBar();
    
    /**
     * Table with column values to authorise
     */
    private ODBTable valueTable;
    
    /**
     * Constructor
     * @param _dataObject DataObject 
     * @throws Exception
     */
    public Authorisation(DataObject _dataObject) throws Exception
    {
        super(_dataObject);
        addAuthorisation.setIcon("add.png");
        edit.setIcon("pencil.png");
        
        // Set values for input dates
        start.setValue(new Date());
        // Placeholder only; at the end of the constructor it is replaced by the user's active-till
        // date.
        until.setValue(new Date());
        
        // Setup validators for input dates
        start.addValidator(new TCDateRangeValidator());
        // All four date fields get a range validator, both the add pair and the change pair.
        until.addValidator(new TCDateRangeValidator());
        changeStart.addValidator(new TCDateRangeValidator());
        changeUntil.addValidator(new TCDateRangeValidator());

        // Button bar for the main screen that show renders below the table.
        bar.addAction(addAuthorisation);
        bar.addAction(revoke);
        bar.addAction(close);
        
        // The lookup on the user field runs selectUser, which opens a user and group picker.
        fieldUser.setAction(selectUser);
        fieldUser.setMandatory(true);
        fieldUser.setSelectableOnly(true);
        // With validation on, the mandatory user field and the date validators are checked before
        // addNewAuthorisation runs.
        addAuthorisation.setValidationEnabled(true);
        addAuthorisation.setDefault(true);
        fieldUser.setLength(10);
        fieldValue.setLength(29);
        fieldUser.setDescriptionLength("40");
        fieldValue.setDescriptionLength("40");
        
        // Changing the environment redirects to setEnvironment, which picks a user in the new
        // environment.
        environment = new EnvironmentODBRefField(_dataObject, new RedirectAction(this.getClass().getName(), "setEnvironment"),this);
        
        // fieldValue is left out of this panel because it is only shown in the change screen.
        panel.addUIObject(environment);
        panel.addUIObject(fieldUser);
        panel.addUIObject(start);
        panel.addUIObject(until);
        
        fieldUser.setMandatory(true);
        
        // Get current application user
        ECUserPK usrPk = SessionHelper.getApplicationUser(_dataObject);
        // The session user is read from the database; if this lookup throws, the screen cannot be
        // built.
        user = ECUserManagerFactory.getInstance().findByPrimaryKey(usrPk);
        
        // Set current user as start value
        fieldUser.setValue(String.valueOf(user.getUsernumber()));
        
        fieldUser.setDescription(user.getName());
        // The end date of a new authorisation defaults to the date until which the user is active.
        until.setValue(user.getActiveTill());
    }
    
    /**
     * Show window to select the column values for new authorisations
     * @param object DataObject
     * @return DataObject
     * @throws Exception
     */
    public DataObject addNewAuthorisation(DataObject object) throws Exception
    {
        valueWindow = new Window();
        valueWindow.setLabel("add_authorisation");
        // The environment is read at click time, so the picker lists values of the environment
        // currently selected.
        int env = environment.getEnvironment();
        PreselectValuesBOAdapter valuesBoa = new PreselectValuesBOAdapter();
        // The preselect column definition of the environment decides which column's values are
        // offered.
        ECColumnDefinition preselectDef = valuesBoa.getPreselectColumnDefinition(env);
        ODBQuery query = (new ColumnValueBOAdapter()).new ODBColumnValue(env,preselectDef.getColumndefinition());
        // Rows are keyed on environment, column definition and code, and the page length comes
        // from the environment's properties.
        valueTable = new ODBTable(ECColumnValue.class,query,new String[] {"environment","columndefinition","code"},TimeConnectProperties.getInstance(env).getDefaultTableLength());
        valueTable.setName("AuthorisationAddNewAuthorisation");
        // The query doubles as the row counter, so it must implement ODBCounter or this cast
        // fails.
        valueTable.setCounter((ODBCounter)query);
        valueTable.setColumnNames(new String[] {"code","description"});
        valueTable.setColumnSizes(new short[] {100,500});
        // Multiple selection lets selectAll, deselectAll and addAuthorisation work on several rows
        // at once.
        valueTable.setMultipleSelect(true);
        Action selectAll = new Action("selectAll").setAdapter(Authorisation.class.getName()).setMethod("selectAll");
        Action deselectAll = new Action("deselectAll").setAdapter(Authorisation.class.getName()).setMethod("deselectAll");
        TableHelper.createMenu(valueTable, new Action[] {selectAll,deselectAll}, null);
        // The same Ok action serves both as the row action and as the bar button, and it runs
        // addAuthorisation.
        Action ok = new Action("Ok").setAdapter(Authorisation.class.getName()).setMethod("addAuthorisation");
        ok.setIcon("tick.png");
        valueTable.setRowAction(ok);
        valueTable.reloadPage();
        valueWindow.add(valueTable.createSearch(new String[] {"code","description"}));
        valueWindow.add(valueTable);
        FloatBar bar = new FloatBar();
        bar.addAction(ok);
        bar.addAction(selectAll);
        bar.addAction(deselectAll);
        Panel panel = new Panel();
        panel.addUIObject(bar);
        valueWindow.add(panel);
        // Adding the window to the response shows it, and valueTable stays in a field so the later
        // handlers can read the selection.
        object.addUIObject(valueWindow);
        return object;
    }

    /**
     * Select al rows in the table
     * @param object DataObject
     * @return DataObject
     */
    public DataObject selectAll(DataObject object)  
    {
        // Both helpers rely on valueTable having been built by addNewAuthorisation; true selects
        // every row and false clears the selection.
        return TableHelper.selectAllRows(valueTable, object,true);
    }
    
    /**
     * Deselect al rows in the table
     * @param object DataObject
     * @return DataObject
     */
    public DataObject deselectAll(DataObject object)  
    {
        return TableHelper.selectAllRows(valueTable, object,false);
    }
    
    
    /**
     * Add an authorisation
     * @return DataObject
     * @throws Exception
     */
    public DataObject addAuthorisation(DataObject object) throws Exception
    {
        // With nothing selected the loop does nothing, but the window is still closed and show is
        // reloaded.
        Object[] objects = TableHelper.getSelectedItems(valueTable,object);
        PreselectValuesBOAdapter valuesBoa = new PreselectValuesBOAdapter();
        ECColumnDefinition preselectDef = valuesBoa.getPreselectColumnDefinition(environment.getEnvironment());
        for (int i = 0; i < objects.length; i++) {
            ECColumnValue value = (ECColumnValue) objects[i] ;
         
            String preSelect = value.getCode(); 
            
            // For numeric column definitions the code is passed through rightAlign29 before it is
            // stored as the preselect value.
            if (preselectDef.getType().equals(ConstTimeConnect.NUM_COLDEF))
            {
                preSelect = BOABase.rightAlign29(preSelect);
            }
            
            PreselectBOAdapter boa = new PreselectBOAdapter();

            PreselectBOAdapter.Result result = 
                boa.authorise(
                                environment.getEnvironment(),
                                Integer.parseInt(fieldUser.getValue()), 
                                preselectDef.getColumndefinition(), 
                                preSelect, 
                                start.getValueAsDate(), 
                                until.getValueAsDate());

            // A failure only adds messages, so the loop goes on with the remaining values; two
            // failures out of five still leave three granted.
            if (result.isNOTOk())
            {
                DefaultResult.addMessagesToDataObject(object, result);
            }
        }
        // Closing the picker and redirecting to show rebuilds the authorisation table with the new
        // rows.
        valueWindow.closeWindow(object);
        object.addUIObject(new RedirectAction(Authorisation.class.getName(), "show"));
        return object;
    }
    
    /**
     * Show panel to add authorisation
     * @param object DataObject
     * @return DataObject
     * @throws Exception
     */
    public DataObject show(DataObject object) throws Exception
    {
        // Clear screen
        clearScreen(true,false,true);
        
        object.addUIObject(new Header("authorisation","screen_name",null));

        // This undoes the read-only state that changeAuthorisation sets on the environment and
        // user fields.
        environment.setReadonly(false);
        fieldUser.setReadonly(false);
        
        object.addUIObject(panel);
        
        // The table is rebuilt on every show, so it follows the current environment and the
        // current user.
        getPreselectValuesTable();

        table.reloadPage();
        object.addUIObject(table);
        
        object.addUIObject(bar);
        return object;
    }

	/**
	 * Create the table with authorisations of the current user
	 * @throws Exception
	 */
	private void getPreselectValuesTable() throws Exception 
	{
		int env = environment.getEnvironment();
		PreselectValuesBOAdapter valuesBoa = new PreselectValuesBOAdapter();
		ECColumnDefinition preselectDef = valuesBoa.getPreselectColumnDefinition(env);
		// Rows are filtered on environment, the number of the field user and the preselect column
		// definition.
		ODBQuery query = (new AuthorisationBOAdapter()).new ODBAuthorisationQuery(env,user.getUsernumber(),preselectDef.getColumndefinition());
		// These four key columns are the same fields that changeAuthorisation copies into
		// ECAuthorisationPK.
		table = new ODBTable(ECAuthorisation.class,query,new String[] {"environment","usrGrpid","columndefinition","columnvaluecode"},TimeConnectProperties.getInstance(env).getDefaultTableLength());
		table.setTextCodeSingleObject("user");
		table.setTextCodeMultipleObjects("users");
		table.setName(this.getClass().getName());
		table.setCounter((ODBCounter)query);
		// Add appears in the table header, while edit and revoke appear on each row.
		TableHelper.createMenu(table, headerActions, rowActions);
		// Column names and labels are matched by position, so usrGrpid is shown as user_or_group.
		table.setColumnNames(new String[] {"usrGrpid","columnvaluecode","columnvalueDescription","start","until"});
		table.setColumnLabels(new String[] {"user_or_group","columnvalue","description","startdate","enddate"});
		table.setColumnSizes(new short[] {100,100,300,80,80});
		table.setSortable(true);
		table.setMultipleSelectable();

		table.reload();
	}

    /**
     * Call to change authorisation
     * @return DataObject
     */
    public DataObject changeAuthorisation(DataObject object) throws Exception
    {
        // Clear screen
        clearScreen(true,false,true);
        
        // Get authorisation from object
        ECAuthorisation auth = (ECAuthorisation) TableHelper.getSelectedItem(object);
        
        // Create primary key
        ECAuthorisationPK pk = new ECAuthorisationPK();
        // A key is built from the row so the record can be read fresh and then handed to setDates.
        pk.setColumndefinition(auth.getColumndefinition());
        pk.setColumnvaluecode(auth.getColumnvaluecode());
        pk.setEnvironment(auth.getEnvironment());
        pk.setUsrGrpid(auth.getUsrGrpid());
        
        // Set values
        fieldUser.setValue(Integer.toString(auth.getUsrGrpid()));
        fieldValue.setValue(auth.getColumnvaluecode());
        fieldValue.setDescription(auth.getColumnvalueDescription());
        
        // Find authorisation by primary key
        auth = null;
        // A FinderException becomes a message and leaves auth null, which leads to the redirect to
        // show further down.
        try
        {
        auth = ECAuthorisationManagerFactory.getInstance().findByPrimaryKey(pk);
        }
        catch (FinderException e)
        {
            object.addUIObject(new Message(e.getMessage()));
        }
        
        object.addUIObject(new Header("change_authorisation","screen_name",null));
        
        if (auth != null)
        {
            FieldGroup fg = new FieldGroup();
            
            // These fields should not be changeable
            environment.setReadonly(true);
            fieldUser.setReadonly(true);
            fieldValue.setReadonly(true);

            // Add fields to group
            fg.add(environment);
            fg.add(fieldUser);
            fg.add(fieldValue);
            
            object.addUIObject(fg);
            
            // Create a new fieldgroup for changabel fields
            fg = new FieldGroup();
        
            // Set values in screen fields
            changeStart.setValue(auth.getStart());
            changeUntil.setValue(auth.getUntil());

            // Add changeable fields to new fieldgroup
            fg.add(changeStart);
            fg.add(changeUntil);
        
            // Create menubar
            FloatBar bar = new FloatBar();
        
            Action ok = new Action("ok").setAdapter(Authorisation.class.getName()).setMethod("setDates");
            ok.setIcon("tick.png");
            // Cancel goes back to show without saving anything.
            Action cancel = new Action("cancel").setAdapter(Authorisation.class.getName()).setMethod("show");
            cancel.setIcon("cancel.png");
            
            Action bye = new Action("close").setAdapter(Authorisation.class.getName()).setMethod("bye");

            // Add menuitems
            bar.addAction(ok);
            bar.addAction(cancel);
            bar.addAction(bye);
                
            ok.setDefault(true);
            
            // Add bar to fieldgroup
            fg.add(bar);
        
            object.addUIObject(fg);
            
            // The key rides on the Ok action, and setDates reads it back through
            // getExecutedActionObject.
            ok.putObject(AUTHORISATION, pk);
        }
        else
        {
            object.addUIObject(new RedirectAction(Authorisation.class.getName(),"show"));
        }
        return object;
    }
    
    /**
     * Set new dates for preslections
     * @return DataObject
     * @param object DataObject
     * @throws Exception
     */
    public DataObject setDates(DataObject object) throws Exception
    {
        // Clear screen without user selectionfields 
        clearScreen(false,false);
        
        Action action = object.getExecutedActionObject();
        
        // If the action carries no key, nothing is changed and the handler only redirects to show.
        ECAuthorisationPK pk = (ECAuthorisationPK) action.getObject(AUTHORISATION); 
        
        if (pk != null)
        {
            PreselectBOAdapter boa = new PreselectBOAdapter();
            // The new dates come from the change fields, not from the add panel's start and until.
            PreselectBOAdapter.Result result =  boa.changeDates(pk,changeStart.getValueAsDate(),changeUntil.getValueAsDate());
            
            if (result.isNOTOk())
            {
                DefaultResult.addMessagesToDataObject(object, result);
            }
            // Reload table
            table.reloadPage();
        }
        object.addUIObject(new RedirectAction(Authorisation.class.getName(),"show"));
        return object;
    }
    
	/**
	 * Method called after the environment is changed
	 * @param object DataObject
	 * @return DataObject
	 * @throws Exception
	 */
	public DataObject setEnvironment(DataObject object) throws Exception
	{
		// The query asks for a single user of the new environment and sets no ordering, so the
		// pick is simply the first one returned.
		ExecutableQuery qryU = QueryFactory.create(ECUser.class,"environment=?_env");
		qryU.setParameter("_env",environment.getEnvironment());
		qryU.setMaxObjects(1);
		ECUser usr = (ECUser)qryU.getFirstObject();
		// The found user becomes the current user, so show lists that user's authorisations in the
		// new environment.
		if (usr != null)
		{
			fieldUser.setValue(String.valueOf(usr.getUsernumber()));
			fieldUser.setDescription(usr.getName());
			fieldUser.setReadonly(false);
			user = usr;
		}
		else
		{
			// With no user in the environment, the user field is locked and the table is made
			// unselectable, while the field user keeps its previous value.
			table.setSelectable(false);
			object.addUIObject(new Message("_no_user_in_environment"));
			fieldUser.setReadonly(true);
		}
	    object.addUIObject(new RedirectAction(Authorisation.class.getName(),"show"));
		return object;
	}

    
    
    /**
     * Select user
     * @param object DataObject
     * @return DataObject
     * @throws Exception
     */
    public DataObject selectUser(DataObject object) throws Exception
    {
        usrWindow = new Window(Authorisation.class.getName(),"show");
        usrWindow.setLabel(fieldUser.getLabel());
        int env = environment.getEnvironment();
        // The picker lists both users and user groups of the current environment.
        ODBQuery query = (new UserBOAdapter()).new ODBUserGroupQuery(env);
        ODBTable userTable = new ODBTable(ECUser.class,query,new String[] {"environment","usernumber"},TimeConnectProperties.getInstance(env).getDefaultTableLength());
        userTable.setName("AuthorisationSelectUser");
        userTable.setCounter((ODBCounter)query);
        userTable.setColumnNames(new String[] {"type","name","login","usernumber"});
        userTable.setColumnLabels(new String[] {"","name","login","usernr"});
        userTable.setColumnSizes(new short[] {20,300,200,100});
        userTable.setSortable(true);
        // Rows cannot be selected; picking happens through the row action, which runs setUser.
        userTable.setSelectable(false);
        userTable.orderByColumn("login");
        userTable.setRowAction(new Action(" ").setAdapter(Authorisation.class.getName()).setMethod("setUser"));
        // Search fields and their labels are matched by position, and the type column has an empty
        // label.
        usrWindow.add(userTable.createSearch(new String[] {"type","name","login","usernumber"},new String[] {"","name","login","usernumber"}));
        
        userTable.reloadPage();
        
        usrWindow.add(userTable);
        
        object.addUIObject(usrWindow);
        
        return object;
    }
    
    /**
     * Set user/usergroup
     * @param object DataObject
     * @return DataObject
     * @throws Exception
     */
    public DataObject setUser(DataObject object) throws Exception
    {
        Action action = object.getExecutedActionObject();
        
        // The chosen row object is read from the executed action under a fixed key.
        ECUser usr = (ECUser) action.getObject("jBJCTSTjSQL"); 
        
        // Without a row object nothing changes and the picker stays open.
        if (usr != null)
        {
            fieldUser.setValue(String.valueOf(usr.getUsernumber()));
            fieldUser.setDescription(usr.getName());
            // The end date is reset to the chosen user's active-till date, just as the constructor
            // does.
            until.setValue(usr.getActiveTill());
            usrWindow.closeWindow(object);
            // show, reached through the redirect, rebuilds the table from the user assigned below.
            table.reload();
            object.addUIObject(new RedirectAction(Authorisation.class.getName(),"show"));
            user = usr;
        }
        return object;
    }
    
    /**
     * Revoke authorisations
     * @param object DataObject
     * @return DataObject
     * @throws Exception
     */
    public DataObject revoke(DataObject object) throws Exception
    {
        // Each selected authorisation is revoked in its own call, so one failure does not block
        // the others.
        Object[] auths = TableHelper.getSelectedItems(table,object);
        PreselectBOAdapter boa = new PreselectBOAdapter();
        boolean all = true;
        for (int i = 0; i < auths.length; i++) {
            ECAuthorisation auth = (ECAuthorisation) auths[i];
            PreselectBOAdapter.Result result = 
                boa.revoke(
                    auth.getEnvironment(),
                    auth.getUsrGrpid(),
                    auth.getColumndefinition(),
                    auth.getColumnvaluecode());
            // all stays true only while every call succeeds; with an empty selection the loop
            // never runs and _all_revoked is still shown.
            all = all && result.isOk();
            if (result.isNOTOk())
            {
                DefaultResult.addMessagesToDataObject(object, result);
            }
            else
            {
                // Only rows that were revoked successfully are removed from the table.
                table.removeObject(auth);
            }
        }
        table.reloadPage();
        
        if (all)
        {
            object.addUIObject(new Message("_all_revoked"));
        }
        return object;
    }

    /**
     * Get function code  
     * @return String
     */
    @Override
    public String getShortDescription() 
    {
        // The same code as the header label used in show.
        return "authorisation";
    }
}
