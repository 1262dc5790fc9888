/*
 * Maintenance screens for environments, driven by actions that call this adapter's methods by
 * name. The show method lists all environments in a searchable table. The add method creates a
 * blank environment, stores its number in the session and redirects to the change form. From that
 * form, ok saves through applyChange and cancel goes to removeNew, which deletes the blank
 * environment if it was never confirmed. Every handler finds its target through getEnvironment,
 * which tries action context, action objects, the session and the table selection in turn. The
 * table field is set by show and later read by getEnvironment, so show must have run before any
 * other handler.
 */
package nl.quarara.timeconnect.adapters.admin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.ContextAction;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.timeconnect.admin.boadapters.EnvironmentBOAdapter;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.db.ECEnvironment;
import nl.quarara.timeconnect.db.ECEnvironmentManagerFactory;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.session.SessionHelper;
import nl.quarara.timeconnect.ui.common.AutoCloseAdapter;

/**
 * This adapter maintains the environments.
 */

public class Environment extends AutoCloseAdapter
{

  /** serialVersionUID */
  private static final long                serialVersionUID   = 1374988642960340657L;

  /**
   * Session key holding the number of an environment created by add; applyChange or removeNew
   * clears it, so cancel deletes only an environment that was never confirmed.
   */
  private static final String              ISNEW              = "isNew";

  /**
   * Used both as a session attribute key for the environment number and as the key under which the
   * ok action carries the edited ECEnvironment.
   */
  private static final String              ENVIRONMENT        = "enffff";
  // objects

  private EnvironmentBOAdapter             boa                = new EnvironmentBOAdapter();

  // actions
  private Action                           change             = new Action("change").setAdapter(Environment.class.getName()).setMethod("change");
  /**
   * Header actions and row actions are passed separately to TableHelper.createMenu, so add appears
   * in the table header and change/delete on each row.
   */
  private Action                           delete             = new Action("delete").setAdapter(Environment.class.getName()).setMethod("delete");
  private Action                           add                = new Action("add").setAdapter(Environment.class.getName()).setMethod("add");
  private Action[]                         headerActions      = { add };
  private Action[]                         rowActions         = { change, delete };

  /**
   * Invokes the method named bye on this adapter.
   */
  private Action                           close              = new Action("close").setAdapter(Environment.class.getName()).setMethod("bye");

  // table stuff
  private CollectionTable                  table              = null;

  // screenfields

  private Field                            environment        = new Field("environment", "number", null);

  /**
   * Max lengths cap input: description 40, library 10, company 5, bookyear 4 and combining
   * character 1.
   */
  private Field                            description        = new Field("description", "text", null).setMaxLength(40);

  private Field                            library            = new Field("library", "text", null).setMaxLength(10);

  private Field                            company            = new Field("company", "text", null).setMaxLength(5);

  private Field                            bookyear           = new Field("bookyear", "text", null).setMaxLength(4);

  /**
   * Options are added in the constructor; the selected option value ("nl" or "en") is stored as
   * the environment's locale.
   */
  private ComboBox                         locale             = new ComboBox("editing");

  private Field                            combiningcharacter = new Field("combiningcharacter", "text", null).setMaxLength(1);

  /**
   * NAMES are the search fields; LABELS serve as table column names and search labels.
   */
  private static final String[]            NAMES              = { "environment", "description" };

  private static final String[]            LABELS             = { "environment", "description" };

  /**
   * @param _dataObject incoming dataobject
   * @throws Exception
   */

  public Environment(final DataObject _dataObject) throws Exception
  {
    super(_dataObject);

    locale.addOption("dutch", "nl");
    locale.addOption("english", "en");

  }

  /**
   * Perform action after constructor;
   */

  @Override
  public void pre(final String action, final DataObject _dataObject) throws Exception
  {
    // Clears the application identifying string and sets the action icons before each action runs.
    _dataObject.setApplicationIdentifyingString("");
    add.setIcon("add.png");
    delete.setIcon("delete.png");
    change.setIcon("pencil.png");
  }

  /**
   * Start page of this adapter.
   * @param object a screen
   * @return screen
   * @throws Exception
   */

  public DataObject show(final DataObject object) throws Exception
  {
    clearScreen(true, false, true);

    object.addUIObject(new Header("environments", "screen_name", null));

    // Kept in a field because getEnvironment falls back to the table's selected rows.
    table = createEnvironmentTable(object);

    object.addUIObject(table);

    FloatBar buttons = new FloatBar();

    buttons.addAction(add);
    buttons.addAction(delete);
    buttons.addAction(close);

    object.addUIObject(buttons);

    return object;
  }

  /**
   * Add an environment.
   * @param object
   * @return
   */

  public DataObject add(final DataObject object)
  {

    // The new environment is created with an empty description; the user fills it in on the change
    // screen.
    EnvironmentBOAdapter.CreateResult result = boa.create("");

    if (result.isNOTOk())
    {
      object.addUIObject(new Message(result.getFirstMessage()));
    }
    else
    {
      // Three session attributes get the new number: newEnvironment, ENVIRONMENT and ISNEW.
      // getEnvironment reads ENVIRONMENT when the executed action's method is "add", and removeNew
      // reads ISNEW on cancel.
      object.setSessionAttribute("newEnvironment", new Integer(result.environment));
      RedirectAction action = new RedirectAction(Environment.class.getName(), "change");

      object.setSessionAttribute(ENVIRONMENT, new Integer(result.environment));
      object.addUIObject(action);
      object.setSessionAttribute(ISNEW, new Integer(result.environment));
    }

    return object;
  }

  /**
   * Change environment.
   * @param object
   * @return
   * @throws Exception
   */

  public DataObject change(final DataObject object) throws Exception
  {
    clearScreen(true, false, true);

    object.addUIObject(new Header("environment", "screen_name", null));

    FloatBar buttons = new FloatBar();

    // Ok validates the form before applyChange runs; cancel calls removeNew so an unconfirmed new
    // environment is discarded.
    Action ok = new Action("ok", Environment.class, "applyChange").setIcon("add.png");
    ok.setValidationEnabled(true);
    Action cancel = new Action("cancel", Environment.class, "removeNew").setIcon("cancel.png");

    environment.setReadonly(true);
    environment.setLength(10);
    description.setMandatory(true);
    description.setLength(40);
    combiningcharacter.setLength(1);
    combiningcharacter.setMaxLength(1);

    buttons.addAction(ok);
    buttons.addAction(cancel);

    // If no environment is found, the fields are instance fields and keep whatever values they
    // last held.
    ECEnvironment env = getEnvironment(object);

    if (env != null)
    {
      // Attaching the environment to ok lets applyChange resolve it through the non-context branch
      // of getEnvironment.
      ok.putObject(ENVIRONMENT, env);
      environment.setValue(Integer.toString(env.getEnvironment()));
      description.setValue(env.getDescription());
      library.setValue(env.getLibrary());
      // Company and bookyear are ints shown as text; applyChange parses them back.
      company.setValue(Integer.toString(env.getCompany()));
      bookyear.setValue(Integer.toString(env.getBookyear()));
      locale.setSelectedOptionValue(env.getLocale());
      combiningcharacter.setValue(env.getCombiningcharacter());
    }

    FieldGroup gp = new FieldGroup();
    gp.add(environment);
    gp.add(description);
    gp.add(library);
    gp.add(company);
    gp.add(bookyear);
    gp.add(locale);
    gp.add(combiningcharacter);

    gp.add(buttons);
    ok.setDefault(true);

    object.addUIObject(gp);

    return object;
  }

  /**
   * Got here from change screen: cancel: remove added blank environment.
   * @param object
   * @return
   * @throws Exception
   */

  public DataObject removeNew(final DataObject object) throws Exception
  {
    RedirectAction action = new RedirectAction(Environment.class.getName(), "show");

    // ISNEW is cleared before the delete, so a second cancel will not try to delete the same
    // environment again.
    Integer key = (Integer) object.getSessionAttribute(ISNEW);
    if (key != null)
    {
      object.setSessionAttribute(ISNEW, null);
      ECEnvironment env = ECEnvironmentManagerFactory.getInstance().findByPrimaryKey(key.intValue());
      env.delete();
    }

    object.addUIObject(action);
    return object;
  }

  /**
   * Save environment changes.
   * @param object
   * @return
   * @throws Exception
   */

  public DataObject applyChange(final DataObject object) throws Exception
  {
    // Cleared first: once the user confirms, the environment is kept even if the save below
    // reports errors.
    object.setSessionAttribute(ISNEW, null);
    boolean ok = true;

    ECEnvironment env = getEnvironment(object);

    if (env == null)
    {
      object.addUIObject(new Message("environment_not_found"));
      ok = false;
    }
    else
    {

      int key = env.getEnvironment();
      // Unparsable company or bookyear input becomes 0; for example, "abc" or an empty field is
      // saved as 0.
      int comp = 0;
      try
      {
        comp = Integer.parseInt(company.getValue().trim());
      }
      catch (NumberFormatException e)
      { /* swallow */}
      int year = 0;
      try
      {
        year = Integer.parseInt(bookyear.getValue().trim());
      }
      catch (NumberFormatException e)
      { /* swallow */}

      // Text fields are trimmed before saving; the locale is passed as the selected option value.
      EnvironmentBOAdapter.Result result = boa.change(key, description.getValue().trim(), library.getValue().trim(), comp, year, locale.getValue(), combiningcharacter.getValue().trim());

      // below code is to immediately change locale for session if language for preselected column value is also
      // changed ...
      if (result.isOk() && (SessionHelper.getPreselectedECColumnValuePK(object) != null) && (SessionHelper.getPreselectedECColumnValuePK(object).getEnvironment() == env.getEnvironment()))
      {
        // Applies only when the session's preselected column value belongs to this environment;
        // choosing "en" then sets the session locale to new Locale("en", "").
        SessionHelper.setLocale(new Locale(locale.getValue(), ""), object);
      }

      if (!result.isOk())
      {
        object.addUIObject(new Message(result.getFirstMessage()));
        ok = false;
      }
    }

    // Only on success does the screen return to show and the ENVIRONMENT session attribute get
    // cleared; on failure the change form stays with the message.
    if (ok)
    {
      RedirectAction action = new RedirectAction(Environment.class.getName(), "show");
      object.setSessionAttribute(ENVIRONMENT, null);
      object.addUIObject(action);
    }
    return object;

  }

  /**
   * Determine the environment the executed action refers to.
   * @param object
   * @return
   * @throws Exception
   */

  private ECEnvironment getEnvironment(final DataObject object) throws Exception
  {
    // Resolution order: the row object of a context action, else the action's ENVIRONMENT object,
    // then another action object (skipped for the delete action), then the session ENVIRONMENT
    // number when the method is "add", and finally the first selected table row. Returns null if
    // all of these fail.
    ECEnvironment env = null;

    Action action = object.getExecutedActionObject();

    if (action instanceof ContextAction)
    {
      Object contextObject = ((ContextAction) action).getContextedUIObject();

      if (contextObject instanceof TableRow)
      {
        TableRow row = (TableRow) contextObject;
        env = (ECEnvironment) row.getObject();
      }
    }
    else
    {
      env = (ECEnvironment) action.getObject(ENVIRONMENT);
    }

    if ((env == null) && !action.equals(delete))
    {
      env = (ECEnvironment) action.getObject("jBJCTSTjSQL");
    }

    if ((env == null) && action.getMethod().equals("add"))
    {
      // Requires the ENVIRONMENT session attribute set by add to hold an Integer.
      env = ECEnvironmentManagerFactory.getInstance().findByPrimaryKey(((Integer) object.getSessionAttribute(ENVIRONMENT)).intValue());
    }

    // Reads the table built by show; single selection is configured there, so only the first
    // selected row is used.
    ArrayList<?> list = table.getSelectedRows();
    if ((env == null) && (list.size() > 0))
    {
      env = (ECEnvironment) ((TableRow) list.get(0)).getObject();
    }
    return env;
  }

  /**
   * Delete an environment.
   * @param object
   * @return
   * @throws Exception
   */

  public DataObject delete(final DataObject object) throws Exception
  {
    // A missing environment yields "nothing_selected". A failed delete copies the result's
    // messages to the screen, and success redirects back to the list.
    ECEnvironment env = getEnvironment(object);

    if (env != null)
    {
      DefaultResult result = boa.delete(env.getEnvironment());
      if (result.isNOTOk())
      {
        DefaultResult.addMessagesToDataObject(object, result);
      }
      else
      {
        RedirectAction action = new RedirectAction(Environment.class.getName(), "show");
        object.addUIObject(action);
      }
    }
    else
    {
      object.addUIObject(new Message("nothing_selected"));
    }

    return object;
  }

  @Override
  public String getShortDescription()
  {
    return "environments";
  }

  /**
   * Create table with environments.
   * @param object
   * @return
   * @throws Exception
   */

  private CollectionTable createEnvironmentTable(final DataObject object) throws Exception
  {
    // All environments are loaded into the table, with the page length taken from the properties
    // for this request.
    Collection<?> environments = new EnvironmentBOAdapter().getEnvironments();

    CollectionTable table = new CollectionTable(ECEnvironment.class, environments, TimeConnectProperties.getInstance(object).getDefaultTableLength());

    table.setName(getClass().getName());
    table.setTextCodeSingleObject("environment");
    table.setTextCodeMultipleObjects("environments");

    TableHelper.createMenu(table, headerActions, rowActions);

    table.setColumnNames(LABELS);
    table.setColumnSizes(new short[] { 100, 900 });

    // The search panel is added to the screen before show adds the table itself.
    CommonTable.SearchPanel searchPanel = table.createSearch(NAMES, LABELS, true, true, true);
    searchPanel.setCSSClass("headerPanel");
    object.addUIObject(searchPanel);

    // Single, sortable selection ordered by environment number; reloadPage fills the first page
    // after these settings are applied.
    table.setSelectable(true);
    table.setMultipleSelect(false);
    table.setSortable(true);
    table.orderByColumn("environment");
    table.reloadPage();

    return table;

  }

}
