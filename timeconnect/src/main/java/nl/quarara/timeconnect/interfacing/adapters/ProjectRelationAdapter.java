/*
 * Shows, for one environment and one column value taken from session attributes, the list of
 * relations between column definitions that involve that value's definition. initialize reads the
 * session, builds the read-only header panel, the float bar actions and a filtered ODBTable. It
 * then keeps them in fields that show reuses until initialialShow clears the initialized flag.
 * show either renders this screen, redirects to this adapter's bye method when the table is empty,
 * or ends the external process with a user message when there are neither relations nor groups.
 * associate resolves the chosen relation, stores it in the session and redirects to the
 * association page.
 */
package nl.quarara.timeconnect.interfacing.adapters;

import java.util.HashMap;
import java.util.Map;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.ReferenceField;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.timeconnect.adapters.TCProcessAwareAdapter;
import nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionBOAdapter;
import nl.quarara.timeconnect.boadapters.CurrentColumnDefinitionsBOAdapter;
import nl.quarara.timeconnect.boadapters.RelationDataReader;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECRelationColumnDefinition;
import nl.quarara.timeconnect.db.ECRelationColumnDefinitionManagerFactory;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.model.PeriodFactory;
import nl.quarara.timeconnect.properties.TimeConnectProperties;

public class ProjectRelationAdapter extends TCProcessAwareAdapter {
	private static final long serialVersionUID = 8782355121966110309L;
	public static final String PAGE = ProjectRelationAdapter.class.getName();
	public static final String INITSHOW = "initialShow";

	private HeaderPanel headerPanel;
	private FloatBar floatBar;
	private Action associate;
	private Action groups;
	private ODBTable table;

	private String environmentId;
	private String environmentDesc;
	private String externalName;
	private String colvalCode;
	private String colvalDesc;
	private String colval;

	private int env;
	private int coldef;

	private boolean initialized;
	private boolean noGroupsFound;
	private boolean noRelationsFound;

	public ProjectRelationAdapter(ESPProcess process, DataObject data) throws Exception {
		super(process, data);
	}

	/**
	 * Resets the flag so that show rebuilds every field from the current session attributes
	 * instead of reusing the table built on an earlier visit.
	 */
	public DataObject initialShow(DataObject data) throws Exception {
		initialized = false;
		return show(data);
	}

	/**
	 * Initialization runs only once per initialShow, so later calls show the table as it was
	 * loaded then.
	 */
	public DataObject show(DataObject data) throws Exception {
		if (!initialized) {
			initialize(data);
		}
		// With no relations but with groups, the user is sent on via this adapter's bye method;
		// with neither, the process ends with an error.
		if (noRelationsFound) {
			if (noGroupsFound) {
				ExternalProcess.destroy(data);
				throw new UserMessageException(LanguageHelper.getString("no_TC_group_or_relation_found"));
			}
			data.addUIObject(new RedirectAction(getProcessAdapterPageName(PAGE), "bye"));
		} else {
			clearScreen(true, false);

			data.addUIObject(new Header("relations", "screen_name", null));
			data.addUIObject(headerPanel);
			data.addUIObject(table);
			data.addUIObject(floatBar);
		}
		// Written on every show, in both the redirect and the display case.
		data.setSessionAttribute("NO_RELATIONS_FOUND", new Boolean(noRelationsFound));
		return data;
	}

	private void initialize(DataObject data) throws Exception {
		// These attributes must already be in the session: a missing NO_GROUPS_FOUND fails on
		// unboxing, and an environment id that is not an integer fails in parseInt.
		environmentId = (String) data.getSessionAttribute("PROJECTS_ENVIRONMENT_ID");
		environmentDesc = (String) data.getSessionAttribute("PROJECTS_ENVIRONMENT_DESC");
		externalName = (String) data.getSessionAttribute("EXTERNAL_NAME");
		colvalCode = (String) data.getSessionAttribute("COLVAL_CODE");
		colvalDesc = (String) data.getSessionAttribute("COLVAL_DESC");
		noGroupsFound = ((Boolean) data.getSessionAttribute("NO_GROUPS_FOUND")).booleanValue();

		env = Integer.parseInt(environmentId);

		// The definition found for the external name in this environment supplies the number used
		// in the table filter and the label of the value field.
		ECColumnDefinition ecColDef = new ColumnDefinitionBOAdapter().getColumnDefinition(env, externalName);

		coldef = ecColDef.getColumndefinition();

		colval = colvalCode;

		ReferenceField fldEnv = new ReferenceField("environment"); //title 
		fldEnv.setValue(environmentId); // key 
		// The width is the trimmed code length, but never below 3. For example, code "AB" gives 3
		// and "PROJ01" gives 6. colvalCode must not be null here.
		fldEnv.setLength(Math.max(3, colval.trim().length())); //length for non-numeric fields 
		fldEnv.setDescription(environmentDesc); // description of default value 
		fldEnv.setDescriptionLength(40); //description length 
		fldEnv.setReadonly(true); // if true,  the first and second element and the description of the field will be set on readonly.

		ReferenceField fldColVal = new ReferenceField();
		fldColVal.setValue(colval.trim());
		fldColVal.setLength(Math.max(3, colval.trim().length()));
		fldColVal.setDescription(colvalDesc);
		fldColVal.setDescriptionLength(40);
		fldColVal.setReadonly(true);
		fldColVal.setLabel(ecColDef.getName());

		headerPanel = new HeaderPanel();
		headerPanel.addUIObject(fldEnv);
		headerPanel.addUIObject(fldColVal);

		// The same action serves as the float bar button, the table's row action and its context
		// menu entry.
		associate = new Action("associations").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("associate");
		groups = new Action("groups").setAdapter(getProcessAdapterPageName(ProjectGroupAdapter.PAGE)).setMethod("show");
		groups.setHidden(noGroupsFound);

		floatBar = new FloatBar();
		floatBar.addAction(associate);
		floatBar.addAction(groups);
		floatBar.addAction(new Action("close").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("bye"));

		createTable();

		// Read after the reload in createTable, so it reflects the rows actually loaded.
		noRelationsFound = (table.getRows().size() == 0);

		initialized = true;
	}

	private void createTable() throws Exception {

		Period period = PeriodFactory.getPeriod(PeriodFactory.WEEKPERIOD);

		// Definitions current in this week's period are used to find the main-project and
		// subproject definition numbers.
		CurrentColumnDefinitionsBOAdapter.Result result = new CurrentColumnDefinitionsBOAdapter().getCurrentColumnDefinitions(env, period, true);
		ECColumnDefinition[] definitions = result.getDefs();

		int colDefHfdProj = ColumnDefinitionBOAdapter.getColumnDefinition("HFDPROJECT", definitions).getColumndefinition();
		int colDefSubProj = ColumnDefinitionBOAdapter.getColumnDefinition("SUBPROJECT", definitions).getColumndefinition();

		// This keeps relations in which either side is the chosen definition. If HFDPROJECT were 4
		// and SUBPROJECT 5, it would add "AND NOT (eCColumnDefSet1==4 AND eCColumnDefSet2==5)".
		// That removes only pairs in that order.
		String filter = "environment ==_env AND (eCColumnDefSet1 ==_coldef OR eCColumnDefSet2 ==_coldef)";
		// Exclude relations between main project and subproject
		filter += " AND NOT (eCColumnDefSet1==" + colDefHfdProj + " AND eCColumnDefSet2==" + colDefSubProj + ")";

		Map<String, Object> parameters = new HashMap<String, Object>();
		// The filter's named parameters are given as strings.
		parameters.put("_env", "" + env);
		parameters.put("_coldef", "" + coldef);

		table = new ODBTable(ECRelationColumnDefinitionManagerFactory.getInstance(), new RelationDataReader(), TimeConnectProperties.getInstance(env).getDefaultTableLength());
		table.setName("ProjectRelationAdapter");
		table.setColumnNames(new String[] { "sequence", "columnDefinition1Name", "columnDefinition1Description", "columnDefinition2Name", "columnDefinition2Description" });
		table.setColumnLabels(new String[] { "sequence", "name", "description", "name", "description" });
		table.setColumnSizes(new short[] { 70, 150, 200, 150, 200 });
		table.setRowAction(associate);
		table.setSingleSelect(true);
		table.orderByColumn("sequence");
		table.orderBySelectionField();
		// The order is fixed by sequence; the user cannot re-sort.
		table.setSortable(false);
		table.setFilter(filter, parameters);
		// Loads the rows now so that initialize can test whether the table is empty.
		table.reload();

		TableHelper.createMenu(table, null, new Action[] { associate });
	}

	/**
	 * A relation is taken, in order, from the clicked row, then the selected menu item, then the
	 * table's first selected row.
	 */
	public DataObject associate(DataObject data) throws Exception {
		ECRelationColumnDefinition relation = (ECRelationColumnDefinition) CommonTable.getClickedTableRowObject(data);
		if (relation == null) {
			relation = (ECRelationColumnDefinition) TableHelper.getSelectedItem(data);
		}
		if (relation == null) {
			relation = (ECRelationColumnDefinition) table.getFirstSelectedObject();
		}
		if (relation == null) {
			throw new UserMessageException("nothing_selected");
		}
		// The association page reads the chosen relation from this session key.
		data.setSessionAttribute("RELATION", relation);

		data.addUIObject(new RedirectAction(getProcessAdapterPageName(ProjectAssociationAdapter.PAGE), "initialShow"));

		return data;
	}
}
