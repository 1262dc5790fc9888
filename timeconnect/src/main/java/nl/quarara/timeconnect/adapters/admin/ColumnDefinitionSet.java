/*
 * Drives an admin screen that lists the column definitions linked to one set and lets the user
 * link or unlink them. showColumnDefinitionsInSet has to run first on an instance. It reads the
 * set key from the session attribute SETPK and fills the shared fields env, setPk, setNumber,
 * environment and refSet, which the other handlers reuse. The add action opens
 * showColumnDefinitionsNotInSet, whose row action links one definition and redirects back to that
 * list. delete unlinks the rows selected in the stored in-set table. Each change goes through
 * ColumnDefinitionSetBOAdapter, and its result either adds messages to the DataObject or
 * redirects.
 */
package nl.quarara.timeconnect.adapters.admin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.InternationalisationHelper;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.ReferenceField;
import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.timeconnect.adapters.TCProcessAwareAdapter;
import nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionSetBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.helpers.ECColumnDefinitionSetReader;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnDefinitionSet;
import nl.quarara.timeconnect.db.ECSet;
import nl.quarara.timeconnect.db.ECSetManagerFactory;
import nl.quarara.timeconnect.db.ECSetPK;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.ui.common.EnvironmentODBRefField;

public class ColumnDefinitionSet extends TCProcessAwareAdapter
{
  private static final long serialVersionUID = 5036803675098927204L;
  public static final String PAGE = ColumnDefinitionSet.class.getName();
  /**
   * Method name of the entry handler, showColumnDefinitionsInSet.
   */
  public static final String START_ACTION = "showColumnDefinitionsInSet";

  /**
   * Environment number, read from the environment field by showColumnDefinitionsInSet and passed
   * to every business-adapter call so that reads and updates stay in that environment.
   */
  private int env;
  /**
   * Key of the set being edited, taken from the session. Both table builders read its number
   * again, so they depend on showColumnDefinitionsInSet having set it.
   */
  private ECSetPK setPk;
  /**
   * Set number used by add and delete as the set identifier.
   */
  private int setNumber;

  /**
   * Read-only field showing the set number, with the set's date as description. It is built once
   * in showColumnDefinitionsInSet and placed again on the not-in-set screen.
   */
  private ReferenceField refSet = new ReferenceField("set");
  /**
   * Formats the set date for refSet using the date mask from InternationalisationHelper.
   */
  private SimpleDateFormat format = new SimpleDateFormat(InternationalisationHelper.getDateFormatMask());

  /**
   * In-set table, kept so that delete can resolve which rows the request selected. The not-in-set
   * table is only a local.
   */
  private CollectionTable table;
  /**
   * Null until showColumnDefinitionsInSet builds it. The table builders and the not-in-set screen
   * dereference it, so they require that method to have run on this instance.
   */
  private EnvironmentODBRefField environment = null;

  /**
   * Close action placed on the not-in-set screen.
   */
  private Action bye = new Action("close").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("bye");

  /**
   * Header action of the in-set table, also used as a toolbar button. It opens the list of
   * definitions not yet in the set.
   */
  private Action add = new Action("add").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("showColumnDefinitionsNotInSet");
  private Action delete = new Action("delete").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("delete");

  private Action[] headerActions =
  { add };

  private Action[] rowActions =
  { delete };

  /**
   * Row action of the not-in-set table, which calls add to link the chosen row.
   */
  private Action addDef = new Action("add").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("add");

  /**
   * The not-in-set table gets no header actions, only the per-row add.
   */
  private Action[] headerActionsNIS = new Action[0];

  private Action[] rowActionsNIS =
  { addDef };

  public ColumnDefinitionSet(DataObject _dataObject) throws Exception
  {
    super(_dataObject);
  }

  public ColumnDefinitionSet(ESPProcess processParent, DataObject _dataObject) throws Exception
  {
    super(processParent, _dataObject);
  }

  @Override
  public String getShortDescription()
  {
    return "columnDefinitionSet";
  }

  public DataObject showColumnDefinitionsInSet(DataObject object) throws Exception
  {
    // The field is built with a redirect back to this handler and made read-only. env is read from
    // it immediately, so every later call from this screen uses the environment it shows.
    environment = new EnvironmentODBRefField(object, new RedirectAction(getProcessAdapterPageName(PAGE), "showColumnDefinitionsInSet"), this);
    environment.setReadonly(true);
    env = environment.getEnvironment();

    clearScreen(true, false, true);
    object.addUIObject(new Header("columns_of_set", "screen_name", null));

    HeaderPanel panel = new HeaderPanel();
    panel.addUIObject(environment);

    add.setIcon("add.png");
    delete.setIcon("delete.png");
    addDef.setIcon("add.png");

    // get the setnumber.
    setPk = (ECSetPK) object.getSessionAttribute("SETPK");
    setNumber = setPk.getNumber();

    refSet.setValue(Integer.toString(setNumber));

    // get the set
    ECSet set = ECSetManagerFactory.getInstance().findByPrimaryKey(setPk);
    refSet.setDescription(format.format(set.getDate()));
    panel.addUIObject(refSet);
    refSet.setReadonly(true);
    refSet.setLength(3);
    refSet.setDescriptionLength("50");
    object.addUIObject(panel);

    add.setIcon("add.png");
    delete.setIcon("delete.png");

    // Built after setPk and env are assigned, because the table query uses both.
    CollectionTable columnDefinitionTable = createColumnDefinitionInSetTable();
    object.addUIObject(columnDefinitionTable);

    FloatBar buttons = new FloatBar();
    // Cancel returns to the Set screen's show method and is this screen's default action.
    Action cancel = new Action("cancel").setAdapter(getProcessAdapterPageName(Set.PAGE)).setMethod("show");
    cancel.setDefault(true);
    cancel.setIcon("cancel.png");
    Action bye = new Action("close").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("bye");

    buttons.addAction(add);
    buttons.addAction(delete);
    buttons.addAction(cancel);
    buttons.addAction(bye);

    object.addUIObject(buttons);

    return object;
  }

  @SuppressWarnings(
  { "unchecked", "rawtypes" })
  private CollectionTable createColumnDefinitionInSetTable() throws Exception
  {
    // Copies the in-set definitions into an ArrayList and reads each row through
    // ECColumnDefinitionSetReader. The page length comes from the environment's properties.
    ArrayList columnDefinitions = new ArrayList(new ColumnDefinitionSetBOAdapter().getColumnDefinitionsInSet(setPk.getNumber(), env));
    table = new CollectionTable(new ECColumnDefinitionSetReader(), columnDefinitions, TimeConnectProperties.getInstance(this.environment.getEnvironment()).getDefaultTableLength());

    table.setName("columns_of_set");
    table.setColumnNames(new String[]
    { "transactionIndex", "columnDefinitionName", "columnDefinitionDescription" });
    table.setColumnLabels(new String[]
    { "index", "name", "description" });
    table.setColumnSizes(new short[]
    { 50, 200, 750 });
    // Row clicks are disabled with setRowAction(null), so rows are acted on only through
    // selection. Multi-select lets delete remove several rows in one request.
    TableHelper.createMenu(table, headerActions, rowActions);
    table.setRowAction(null);
    table.orderByColumn("transactionIndex");
    table.setSortable(true);
    table.setMultipleSelectable();
    table.reloadPage();

    return table;
  }

  public DataObject showColumnDefinitionsNotInSet(DataObject object) throws Exception
  {
    clearScreen(true, false, true);
    object.addUIObject(new Header("columns_not_in_set", "screen_name", null));

    HeaderPanel panel = new HeaderPanel();
    panel.addUIObject(environment);
    panel.addUIObject(refSet);
    object.addUIObject(panel);
    CollectionTable columnDefinitionTable = createColumnDefinitionNotInSetTable();
    object.addUIObject(columnDefinitionTable);

    FloatBar buttons = new FloatBar();
    Action back = new Action("back").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("showColumnDefinitionsInSet");
    back.setDefault(true);

    buttons.addAction(back);
    buttons.addAction(bye);

    object.addUIObject(buttons);

    return object;
  }

  @SuppressWarnings(
  { "unchecked", "rawtypes" })
  private CollectionTable createColumnDefinitionNotInSetTable() throws Exception
  {
    // Lists definitions not linked to this set in env as plain ECColumnDefinition rows. This table
    // is not stored, so add reads the selection from the request instead.
    Collection columnDefinitions = new ColumnDefinitionSetBOAdapter().getColumnDefinitionsNotInSet(setPk.getNumber(), env);
    CollectionTable table = new CollectionTable(ECColumnDefinition.class, columnDefinitions, TimeConnectProperties.getInstance(this.environment.getEnvironment()).getDefaultTableLength());
    table.setName("columns_not_in_set");
    table.setColumnNames(new String[]
    { "name", "description" });
    table.setColumnSizes(new short[]
    { 200, 400 });
    TableHelper.createMenu(table, headerActionsNIS, rowActionsNIS);
    table.orderByColumn("name");
    table.setSortable(true);
    table.reloadPage();

    return table;
  }

  public DataObject add(DataObject object) throws Exception
  {
    int columnDefinitionId;

    // Only a single selected item is used.
    ECColumnDefinition columnDefinition = (ECColumnDefinition) TableHelper.getSelectedItem(object);

    try
    {
      columnDefinitionId = columnDefinition.getColumndefinition();
    }
    catch (Exception e)
    {
      // Any exception from reading the id is turned into the user message
      // columnDefinition_not_found. This includes a NullPointerException when nothing is selected.
      throw new UserErrorMessage("columnDefinition_not_found");
    }

    ColumnDefinitionSetBOAdapter cdsBO = new ColumnDefinitionSetBOAdapter();
    // On success, the not-in-set list is redrawn so the user can keep adding. On failure, the
    // result's messages are shown and no redirect is added.
    ColumnDefinitionSetBOAdapter.Result result = cdsBO.create(columnDefinitionId, this.setNumber, env);
    if (result.isNOTOk())
    {
      DefaultResult.addMessagesToDataObject(object, result);
    }
    else
    {
      object.addUIObject(new RedirectAction(getProcessAdapterPageName(PAGE), "showColumnDefinitionsNotInSet"));
    }
    return object;
  }

  public DataObject delete(DataObject object) throws Exception
  {
    ColumnDefinitionSetBOAdapter cdsBO = new ColumnDefinitionSetBOAdapter();
    // Each selected row is unlinked by its own delete call. A failing row adds its messages and
    // the loop goes on with the rest, while each successful row adds a redirect to the in-set
    // list.
    Object[] coldefs = TableHelper.getSelectedItems(this.table, object);
    for (int i = 0; i < coldefs.length; i++)
    {
      ECColumnDefinitionSet cds = (ECColumnDefinitionSet) coldefs[i];

      ColumnDefinitionSetBOAdapter.Result result = cdsBO.delete(cds.getColumndefinition(), this.setNumber, env);
      if (result.isNOTOk())
      {
        DefaultResult.addMessagesToDataObject(object, result);
      }
      else
      {
        // fall back to normal screen
        object.addUIObject(new RedirectAction(getProcessAdapterPageName(PAGE), "showColumnDefinitionsInSet"));
      }
    }
    return object;
  }
}
