/*
 * Drives an admin screen that shows the column values linked to one group and lets the user add or
 * remove them. showColumnValuesInGroup runs first. It takes the group from a request attribute and
 * fills the fields group, groupHelper, grpCode, columnDefinitionId, env and environment, which
 * every other handler reuses. The add action opens showColumnValuesNotInGroup, a query-backed
 * table of the column definition's values. From there the user adds the selected values, or all
 * values after a confirmation dialog. delete removes the selected in-group rows. Each change goes
 * through ColumnValueGroupBOAdapter, and its result either adds messages to the DataObject or
 * redirects back to a list.
 */
package nl.quarara.timeconnect.adapters.admin;

import java.util.Collection;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.Dialog;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.ReferenceField;
import nl.quarara.esp.util.ODBCounter;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.adapters.TCProcessAwareAdapter;
import nl.quarara.timeconnect.admin.boadapters.ColumnValueBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.ColumnValueGroupBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.helpers.ECColumnValueGroupHelper;
import nl.quarara.timeconnect.admin.boadapters.helpers.ECGroupHelper;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueGroup;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECGroup;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.ui.common.EnvironmentODBRefField;

public class ColumnValueGroup extends TCProcessAwareAdapter
{
  private static final long serialVersionUID = -5098033605815263429L;
  public static final String PAGE = ColumnValueGroup.class.getName();
  public static final String START_ACTION = "showColumnValuesInGroup";
  /**
   * Attribute key under which addValues stores the key of the last selected value.
   * createColumnValuesTable reads it back to position the not-in-group table.
   */
  private static final String COLVALADDED = "columnCode";

  /**
   * group and groupHelper are set only when the request attribute holds an ECGroupHelper.
   * showColumnValuesInGroup dereferences both afterwards, so entering without one fails unless
   * this instance already holds a group from an earlier call.
   */
  private ECGroupHelper groupHelper;
  private ECGroup group;
  /**
   * In-group table, kept so that delete can resolve the selected rows.
   */
  private CollectionTable table;
  /**
   * Not-in-group table, set by showColumnValuesNotInGroup and kept so that addValues can resolve
   * the selected rows.
   */
  private ODBTable tableNIG;

  private ReferenceField code = new ReferenceField("code");
  private ReferenceField columnDefinition = new ReferenceField("columndefinition");
  /**
   * Column definition of the group. Together with grpCode and env it identifies the group in every
   * business-adapter call.
   */
  private int columnDefinitionId;

  private String grpCode;

  private int env;

  private EnvironmentODBRefField environment = null;

  /**
   * Properties read from the ECColumnValueGroupHelper rows of the in-group table. trimmedCode
   * appears under the code label with column width 0.
   */
  private static final String[] NAMES = new String[]
  { "trimmedCode", "columnValueDescription", "columnValueStart", "columnValueUntil" };
  /**
   * Properties read from the ECColumnValue rows of the not-in-group table, in the same order as
   * LABELS.
   */
  private static final String[] NAMES2 = new String[]
  { "code", "description", "start", "until" };

  /**
   * Labels shared by both tables. Their values equal NAMES2, so createColumnValuesTable can pass
   * them as search names as well.
   */
  private static final String[] LABELS = new String[]
  { "code", "description", "start", "until" };

  private Action bye = new Action("close").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("bye");

  private Action add = new Action("add").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("showColumnValuesNotInGroup");
  private Action delete = new Action("delete").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("delete");

  private Action[] headerActions =
  { add };
  private Action[] rowActions =
  { delete };

  /**
   * Header action of the not-in-group table. It only asks for confirmation, and the dialog's
   * answer is sent to addAllValues.
   */
  private Action addAllValues = new Action("addAll").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("confirmAddAllValues");
  private Action addValues = new Action("add").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("addValues");

  private Action[] headerActionsNIG =
  { addAllValues };
  private Action[] rowActionsNIG =
  { addValues };

  public ColumnValueGroup(DataObject _dataObject) throws Exception
  {
    super(_dataObject);
    initialize();
  }

  public ColumnValueGroup(ESPProcess processParent, DataObject _dataObject) throws Exception
  {
    super(processParent, _dataObject);
    initialize();
  }

  /**
   * Opening this adapter without a method leads to the in-group list.
   */
  @Override
  public String getDefaultAction()
  {
    return START_ACTION;
  }

  @Override
  public String getShortDescription()
  {
    return "column_values_in_group";
  }

  /**
   * Icons are set once per instance, because the action fields are reused across every screen this
   * adapter draws.
   */
  private void initialize()
  {
    add.setIcon("add.png");
    delete.setIcon("delete.png");
    addValues.setIcon("add.png");
  }

  public DataObject showColumnValuesInGroup(DataObject object) throws Exception
  {
    clearScreen(true, false, true);

    object.addUIObject(new Header("column_values_in_group", "screen_name", null));

    // The group arrives as an ECGroupHelper under this attribute key. Any other value, or none,
    // leaves groupHelper and group unchanged.
    Object select = object.getAttribute("jBJCTSTjSQL");
    if (select instanceof ECGroupHelper)
    {
      ECGroupHelper helper = (ECGroupHelper) select;
      if (helper != null)
      {
        this.groupHelper = helper;
        this.group = this.groupHelper.getECGroup();
      }
    }

    HeaderPanel panel = new HeaderPanel();

    environment = new EnvironmentODBRefField(object, new RedirectAction(getProcessAdapterPageName(PAGE), "showColumnValuesInGroup"), this);
    environment.setReadonly(true);
    env = environment.getEnvironment();

    panel.addUIObject(environment);

    // group
    grpCode = group.getCode();
    code.setValue(group.getCode());
    code.setDescription(group.getDescription());
    code.setDescriptionLength("40");
    code.setReadonly(true);
    panel.addUIObject(code);

    // columndefinition
    columnDefinitionId = group.getColumndefinition();
    columnDefinition.setValue(Integer.toString(group.getColumndefinition()));
    // The description comes from the helper rather than the group, which holds only the
    // definition's id.
    columnDefinition.setDescription(groupHelper.getColumnDefinitionDescription());
    columnDefinition.setDescriptionLength("40");
    columnDefinition.setReadonly(true);
    panel.addUIObject(columnDefinition);

    object.addUIObject(panel);
    // The table is built after the header fields, because its query uses columnDefinitionId,
    // grpCode and env set above.
    table = createColumnValuesInGroupTable(object);
    object.addUIObject(table);
    FloatBar buttons = new FloatBar();

    // Back returns to the Group screen's show method.
    Action back = new Action("back").setAdapter(getProcessAdapterPageName(Group.PAGE)).setMethod("show");
    back.setIcon("arrow_left.png");

    buttons.addAction(add);
    buttons.addAction(delete);
    buttons.addAction(back);
    buttons.addAction(bye);

    object.addUIObject(buttons);

    return object;
  }

  public DataObject delete(DataObject object) throws Exception
  {
    // Collects the code of every selected row and removes them all in one delete call. With
    // nothing selected, an empty array is passed on.
    Object[] colvalues = TableHelper.getSelectedItems(table, object);
    String[] codes = new String[colvalues.length];
    for (int i = 0; i < colvalues.length; i++)
    {
      ECColumnValueGroupHelper cvgHelper = (ECColumnValueGroupHelper) colvalues[i];
      ECColumnValueGroup cvg = cvgHelper.getECColumnValueGroup();
      codes[i] = cvg.getCode();
    }

    // perform the action
    ColumnValueGroupBOAdapter cvgBO = new ColumnValueGroupBOAdapter();
    ColumnValueGroupBOAdapter.Result result = cvgBO.delete(columnDefinitionId, codes, grpCode, env);
    if (result.isNOTOk())
    {
      DefaultResult.addMessagesToDataObject(object, result);
    }
    else
    {
      // Redirecting to START_ACTION rebuilds the in-group list without the removed values.
      object.addUIObject(new RedirectAction(getProcessAdapterPageName(PAGE), START_ACTION));
    }
    return object;
  }

  @SuppressWarnings(
  { "unchecked", "rawtypes" })
  private CollectionTable createColumnValuesInGroupTable(DataObject object) throws Exception
  {
    // Rows are ECColumnValueGroupHelper objects. The raw cast lets the wildcard collection fit the
    // CollectionTable constructor.
    Collection<?> columnValues = new ColumnValueGroupBOAdapter().getColumnValuesGroupHelpers(columnDefinitionId, grpCode, env);

    CollectionTable table = new CollectionTable(ECColumnValueGroupHelper.class, (Collection) columnValues, TimeConnectProperties.getInstance(this.environment.getEnvironment()).getDefaultTableLength());

    table.setName("column_values_in_group");
    table.setTextCodeSingleObject("columnvalue");
    table.setTextCodeMultipleObjects("columnvalues");

    TableHelper.createMenu(table, headerActions, rowActions);
    table.setRowAction(null);
    table.setColumnNames(NAMES);
    table.setColumnLabels(LABELS);
    table.setColumnSizes(new short[]
    { 0, 500, 80, 80 });

    // The search panel is added to the DataObject here, before the caller adds the table itself.
    CommonTable.SearchPanel searchPanel = table.createSearch(NAMES, LABELS, true, true, true);
    object.addUIObject(searchPanel);
    table.orderByColumn("code");
    table.setSortable(true);
    table.setMultipleSelectable();
    table.reloadPage();

    return table;
  }

  public DataObject showColumnValuesNotInGroup(DataObject object) throws Exception
  {
    clearScreen(true, false, true);
    object.addUIObject(new Header("column_values_not_in_group", "screen_name", null));

    HeaderPanel panel = new HeaderPanel();
    // Reuses the environment, code and columnDefinition fields built by showColumnValuesInGroup,
    // so that method must already have run on this instance.
    panel.addUIObject(environment);
    panel.addUIObject(code);
    panel.addUIObject(columnDefinition);
    object.addUIObject(panel);

    // Holds the key that addValues stored, if any. When it is null, the table is not positioned.
    ECColumnValuePK colvalPK = (ECColumnValuePK) object.getAttribute(COLVALADDED);
    tableNIG = createColumnValuesTable(colvalPK, object);
    object.addUIObject(tableNIG);

    FloatBar buttons = new FloatBar();

    Action back = new Action("back").setAdapter(getProcessAdapterPageName(PAGE)).setMethod(START_ACTION);
    back.setIcon("arrow_left.png");

    addValues.setTooltipcode("add_selected_columnvalue(s)_to_group");
    addAllValues.setTooltipcode("add_all_columnvalues_to_group");

    buttons.addAction(addValues);
    buttons.addAction(addAllValues);
    buttons.addAction(back);
    buttons.addAction(bye);

    object.addUIObject(buttons);

    return object;
  }

  @SuppressWarnings("unchecked")
  private ODBTable createColumnValuesTable(ECColumnValuePK colvalPK, DataObject object) throws Exception
  {
    ColumnValueBOAdapter cvBO = new ColumnValueBOAdapter();
    // The query is an inner class of ColumnValueBOAdapter, bound to env and columnDefinitionId.
    // The same object is passed as the row counter below, which relies on it also being an
    // ODBCounter.
    ODBQuery query = cvBO.new ODBColumnValue(env, columnDefinitionId);
    // environment, columndefinition and code together are the key columns identifying each
    // ECColumnValue row.
    ODBTable table = new ODBTable(ECColumnValue.class, query, new String[]
    { "environment", "columndefinition", "code" }, TimeConnectProperties.getInstance(this.environment.getEnvironment()).getDefaultTableLength());

    table.setName("column_values_not_in_group");
    table.setTextCodeSingleObject("columnvalue");
    table.setTextCodeMultipleObjects("columnvalues");

    table.setCounter((ODBCounter) query);

    table.setColumnNames(NAMES2);
    table.setColumnSizes(new short[]
    { 0, 500, 80, 80 });

    CommonTable.SearchPanel searchPanel = table.createSearch(LABELS, LABELS, LABELS, true, true, true);
    object.addUIObject(searchPanel);

    // Points the table at the first value whose code is greater than the stored one, within the
    // same environment and column definition. For example, with codes A, B and C and stored code
    // B, only C matches.
    if (colvalPK != null)
    {
      ExecutableQuery qry = QueryFactory.create(ECColumnValue.class, "environment=?_env AND columndefinition=?_coldef AND code>?_cod");
      qry.setParameter("_env", colvalPK.getEnvironment());
      qry.setParameter("_coldef", colvalPK.getColumndefinition());
      qry.setParameter("_cod", colvalPK.getCode());
      ECColumnValue value = (ECColumnValue) qry.getFirstObject();
      table.setObjectPointer(value);
    }
    TableHelper.createMenu(table, headerActionsNIG, rowActionsNIG);
    table.orderByColumn("code");
    table.setSortable(true);
    table.setMultipleSelectable();
    table.reloadPage();

    return table;
  }

  public DataObject addValues(DataObject object) throws Exception
  {
    // Each selected value overwrites COLVALADDED, so after the loop it holds the key of the last
    // row in the selection. All codes are then added in a single create call.
    Object[] newvalues = TableHelper.getSelectedItems(tableNIG, object);
    String[] codes = new String[newvalues.length];
    for (int i = 0; i < newvalues.length; i++)
    {
      ECColumnValue columnValue = (ECColumnValue) newvalues[i];
      ECColumnValuePK colPK = new ECColumnValuePK();

      String code = columnValue.getCode();
      colPK.setCode(code);
      colPK.setColumndefinition(columnValue.getColumndefinition());
      colPK.setEnvironment(columnValue.getEnvironment());
      object.setAttribute(COLVALADDED, colPK);

      codes[i] = code;
    }
    // perform the action
    ColumnValueGroupBOAdapter cvgBO = new ColumnValueGroupBOAdapter();
    ColumnValueGroupBOAdapter.Result result = cvgBO.create(columnDefinitionId, codes, grpCode, env);
    // On success the redirect goes back to the in-group screen; otherwise the messages are shown.
    if (result.isNOTOk())
    {
      DefaultResult.addMessagesToDataObject(object, result);
    }
    else
    {
      object.addUIObject(new RedirectAction(getProcessAdapterPageName(PAGE), START_ACTION));
    }
    return object;
  }

  public DataObject confirmAddAllValues(DataObject object) throws Exception
  {
    // Both texts are translated in the request's locale and joined with a comma.
    String message = object.translate("addAllValues", object.getLocale()) + ", " + object.translate("are_you_sure?", object.getLocale());
    Dialog confirm = new Dialog(new Message(message, "confirm"), new Header("confirmation", null, null), new Action("confirmAnswer").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("addAllValues"));
    dataObject.addUIObject(confirm);
    return object;
  }

  public DataObject addAllValues(DataObject object) throws Exception
  {
    // Only the answer string "true" adds all values. Any other answer, null included, returns to
    // the not-in-group list without changes.
    String answer = object.getDialogAnswer();
    if ("true".equals(answer))
    {
      ColumnValueGroupBOAdapter cvgBO = new ColumnValueGroupBOAdapter();
      // Adds every value of columnDefinitionId to the group in one call. On success the in-group
      // list is shown again.
      ColumnValueGroupBOAdapter.Result result = cvgBO.allInGroup(columnDefinitionId, grpCode, env);
      if (result.isNOTOk())
      {
        DefaultResult.addMessagesToDataObject(object, result);
      }
      else
      {
        object.addUIObject(new RedirectAction(getProcessAdapterPageName(PAGE), START_ACTION));
      }
    }
    else
    {
      object.addUIObject(new RedirectAction(getProcessAdapterPageName(PAGE), "showColumnValuesNotInGroup"));
    }
    return object;
  }
}
