/*
 * A two-step admin page that creates and removes associations between the column values or groups
 * of the two column definitions of a relation column definition. show fixes the environment and
 * hands off to showInternal, which draws the "from" side: a V/G type choice followed by either a
 * column value table or a group member table. preShow2 or the group "associate" button then leads
 * to show2, which draws the "to" side and its candidate table. add, delete, addAll and removeAll
 * call AssociationBOAdapter for the chosen combination and redirect back to show2. The askCode,
 * listColumnValues, setColumnValue and addCode popups tie many selected source values to one typed
 * code. The adapter instance keeps the selections (types, group codes, definition ids, combo
 * boxes, rcd) between requests, and post clears the target side on the way back.
 */
package nl.quarara.timeconnect.adapters.admin;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.InternationalisationHelper;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.layout.ESPGridLayout;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.ContextAction;
import nl.quarara.esp.uiobjects.ContextMenu;
import nl.quarara.esp.uiobjects.Dialog;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.Option;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.ReferenceField;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.esp.uiobjects.TableRowMethod;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.esp.util.ODBCounter;
import nl.quarara.esp.util.Transformer;
import nl.quarara.timeconnect.adapters.TCProcessAwareAdapter;
import nl.quarara.timeconnect.admin.boadapters.AssociationBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.ColumnValueBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.ColumnValueGroupBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.GroupBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.RelationColumnValueHelper;
import nl.quarara.timeconnect.admin.boadapters.helpers.ECColumnValueAssocationHelper;
import nl.quarara.timeconnect.admin.boadapters.helpers.ECColumnValueGroupHelper;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.boadapters.SetBOAdapter;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECGroup;
import nl.quarara.timeconnect.db.ECRelationColumnDefinition;
import nl.quarara.timeconnect.db.ECSet;
import nl.quarara.timeconnect.db.ECSetManagerFactory;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.session.SessionHelper;
import nl.quarara.timeconnect.ui.common.EnvironmentODBRefField;

/**
 * Page adapter whose fields hold the state of the from/to wizard between requests, so each handler
 * relies on what earlier handlers stored.
 */
public class Association extends TCProcessAwareAdapter {
	private static final long serialVersionUID = 4161069822229092691L;
	/**
	 * Passed to getProcessAdapterPageName so that every action built here posts back to this same
	 * adapter.
	 */
	public static final String PAGE = Association.class.getName();
	/**
	 * Method name used both as an action target and in the comparison in post.
	 */
	public static final String SHOWINTERNAL = "showInternal";
	public static final String SHOW2 = "show2";
	/**
	 * Set only in show, from the read-only environment field, and passed to every BO call and
	 * query on this page.
	 */
	protected int env; // selected environment for this page
	/**
	 * Reset to the relation definition's first set on each showInternal. In group mode it is then
	 * looked up through htGrp, which gives back the same number because only groups with this
	 * definition are listed.
	 */
	protected int columnDefinitionId1;
	protected int columnDefinitionId2;
	/**
	 * Kept between renders so the chosen group survives a redraw. When it is null,
	 * createGroupOptions1 selects the first group it lists.
	 */
	private String groupCode1; // if relationcolumn definition uses groups
	private String groupCode2; // if relationcolumn definition uses groups
	protected ComboBox box1;
	protected ComboBox box2;
	public String type1; // V = columnvalue, G= group
	public String type2; // V = columnvalue, G= group
	/**
	 * Type from the last render. When the current type differs, box1 and groupCode1 are dropped so
	 * a group code from another mode is not reused.
	 */
	private String prevType1;
	private String prevType2;
	/**
	 * Maps a group code to its column definition. Each createGroupOptions method rebuilds it, so
	 * after show2 it holds only the target-side groups.
	 */
	private Hashtable<String, Integer> htGrp;
	/**
	 * Cached across requests and rebuilt only when null. show nulls it so that a new environment
	 * gets a fresh query.
	 */
	private CommonTable table1v = null; // table with columnvalues
	/**
	 * Built together with table1v and added again on each render.
	 */
	private CommonTable.SearchPanel searchPanelv = null;
	private CommonTable table1; // table with columnvalues, affected columnvalue
								// and/or group
	private CommonTable table2; // table with columnvalues, relevant associated
								// columnvalues and/or group
	protected ReferenceField columnValue = new ReferenceField(""); // column
																	// value
																	// which
																	// associates
																	// to others
	protected ReferenceField set = new ReferenceField("set");
	/**
	 * Mask comes from the internationalisation helper and is used for the set date shown next to
	 * the set number.
	 */
	private SimpleDateFormat format = new SimpleDateFormat(
			InternationalisationHelper.getDateFormatMask());
	protected ComboBox values1 = new ComboBox(""); // lefthandside typ
													// columnvalue(V) or
													// group (G)
	protected ComboBox values2 = new ComboBox(""); // righthandside typ
													// columnvalue(V) or
													// group (G)
	private String alertMessage;
	/**
	 * Re-read from the process attribute on each showInternal. show2 and every action use it, so
	 * showInternal must have run first.
	 */
	protected ECRelationColumnDefinition rcd;
	protected EnvironmentODBRefField environment = null;
	// name of the redundant field codeRelate is used to indicate if there is
	// already an association
	private static final String[] NAMES = { "trimmedCode", "columnValueDescription" };
	private static final String[] LABELS = { "code", "description" };
	private static final String[] NAMES1V = { "code", "description" };
	/**
	 * The third column "association" shows codeRelate, which is non-null when the row is already
	 * associated with the source.
	 */
	private static final String[] LABELS2 = { "code", "description",
			"association" };
	private static final String[] NAMES2 = { "code", "description",
			"codeRelate" };
	/**
	 * Static, but reassigned by initialize for every new instance. Its third entry turns
	 * codeRelate into a boolean.
	 */
	private static Transformer[] TRANSFORMERS;
	/**
	 * Marks the third column as boolean, matching what ColumnValueAssociationTransformer returns.
	 */
	private static final String[] TYPES = { null, null, "boolean" };
	private static final short[] SIZES = { 100, 900 };
	/**
	 * The association column gets width zero, while the two text columns keep the SIZES widths.
	 */
	private static final short[] SIZES2 = { 100, 900, 0 };

	private Action bye = new Action("close").setAdapter(
			getProcessAdapterPageName(PAGE)).setMethod("bye"); // close window
	private Action add = new Action("add").setAdapter(
			getProcessAdapterPageName(PAGE)).setMethod("add"); // action to add
																// association
	private Action askCode = new Action("associate").setAdapter(
			getProcessAdapterPageName(PAGE)).setMethod("askCode"); // asks for
																	// associated
																	// columnvalue
	protected Action addAll = new Action("addAll").setAdapter(
			getProcessAdapterPageName(PAGE)).setMethod("confirmAddAll"); // all
																			// possible
																			// associations
	protected Action removeAll = new Action("removeAll").setAdapter(
			getProcessAdapterPageName(PAGE)).setMethod("confirmRemoveAll"); // remove
																				// all
																				// associations
	protected Action back2 = new Action("back").setAdapter(
			getProcessAdapterPageName(PAGE)).setMethod(SHOWINTERNAL);
	private Action delete = new Action("delete").setAdapter(
			getProcessAdapterPageName(PAGE)).setMethod("delete"); // remove
																	// association
	private Action[] headerActions;
	private Action[] rowActions;
	/**
	 * Has no name; table2 uses it as its row action, so clicking a row calls addOnRow.
	 */
	private Action addOnRow = new Action().setAdapter(
			getProcessAdapterPageName(PAGE)).setMethod("addOnRow");
	private ReferenceField codeRel; // code for relatedcolumnvalue added to a
									// set of main columnvalues
	private HashSet<String> codesFor; // set of roots(main) to be associated to
										// given related
	private Window addCVWindow; // popup-window asking for columnvalue to be
								// added when no references
	private Window listCVWindow; // popup-window when searching for
									// columnvalues
	
	public Association(DataObject _dataObject) throws Exception {
		// Both constructors finish with initialize, which fills the type combos and the shared
		// action arrays.
		super(_dataObject);
		initialize();
	}

	public Association(ESPProcess process, DataObject _dataObject)
			throws Exception {
		super(process, _dataObject);
		initialize();
	}

	/**
	 * Fills the V/G type combos for both sides and groups the shared Action instances. Because
	 * they are shared, setEnabled in show2 affects every menu that holds them.
	 */
	private void initialize() throws Exception {
		// Created here rather than statically because the transformer is an inner class and needs
		// an enclosing instance.
		TRANSFORMERS = new Transformer[] { null, null,
				new ColumnValueAssociationTransformer() };
		values1.addOption(new Option("columns", "V"));
		values1.addOption(new Option("groups", "G"));
		values2.addOption(new Option("columns", "V"));
		values2.addOption(new Option("groups", "G"));
		add.setIcon("add.png");
		delete.setIcon("delete.png");
		back2.setIcon("arrow_left.png");
		headerActions = new Action[] { addAll, removeAll };
		rowActions = new Action[] { add, delete };

	}

	@Override
	public String getShortDescription() {
		return "associations";
	}

	/**
	 * Entry point. It fixes the environment and then builds the first screen.
	 */
	public DataObject show(DataObject object) throws Exception {
		table1v = null; // otherwise no table when switch between environments
		environment = new EnvironmentODBRefField(object, null, this);
		environment.setReadonly(true); // no environment selection possible
		env = environment.getEnvironment();
		return showInternal(object);
	}

	/**
	 * Draws the "from" screen. Its OK buttons post back here, so changing the type or group
	 * redraws the screen with the new choice.
	 */
	public DataObject showInternal(DataObject object) throws Exception {
		clearScreen(true, false, true);
		object.addUIObject(new Header("associationsFrom", "screen_name", null));
		HeaderPanel panel = new HeaderPanel();
		panel.addUIObject(environment);
		rcd = (ECRelationColumnDefinition) getProcess().getAttribute(
				"selectedRelationColumnDefinition");
		// Starts from the relation definition's set number. The current set lookup below can
		// replace it.
		set.setValue(Integer.toString(rcd.getSetNumber()));
		set.setLength(3);
		set.setDescriptionLength("40");
		set.setReadonly(true);
		SetBOAdapter setBOA = new SetBOAdapter();
		SetBOAdapter.Result setResult = setBOA.getCurrentSet(SessionHelper
				.getPeriod(object), env);
		// When a current set exists for the session period and the environment, its number and
		// formatted date replace the default. Otherwise the set number stays and no description is
		// set.
		if (setResult.isOk()) {
			ECSet eCSet = ECSetManagerFactory.getInstance().findByPrimaryKey(
					setResult.pk);
			set.setValue(String.valueOf(eCSet.getNumber()));
			set.setDescription(format.format(eCSet.getDate()));
		}
		panel.addUIObject(set);
		object.addUIObject(panel);
		// define/select type
		FieldGroup fg = new FieldGroup();
		ESPGridLayout layout = new ESPGridLayout();
		fg.add(layout);
		// Posting back to showInternal is what makes a changed combo selection take effect.
		Action ok = new Action("OK").setAdapter(
				getProcessAdapterPageName(PAGE)).setMethod(SHOWINTERNAL);
		ok.setIcon("tick.png");
		values1.setReadonly(false); // type to associate
		values1.add(ok);
		layout.add(values1, 1, 1);
		type1 = values1.getSelectedOptionValue(); // get type, values(V) or
													// group(G)
		if (!type1.equals(prevType1)) {
			box1 = null;
			groupCode1 = null; // for groups
			columnDefinitionId1 = 0;
			prevType1 = type1;
		}
		columnDefinitionId1 = rcd.getECColumnDefSet1(); // columnvalue or group
														// defined
		if (type1.equals("V")) {
			box1 = new ComboBox("");
			Option op = new Option(rcd.getColumnDefinitionSet1()
					.getColumndefinitionset().getName(), Integer
					.toString(columnDefinitionId1));
			box1.addOption(op);
			box1.setSelectedOption(op);
			box1.setReadonly(true);
		} else if (type1.equals("G")) {
			// box1 still holds the previous render's selection. It is read before being replaced
			// so the user's group choice is kept.
			if (box1 != null) {
				// remember group
				groupCode1 = box1.getSelectedOptionValue();
			}
			box1 = new ComboBox("");
			createGroupOptions1();
			// If the remembered code is not listed for this definition, the id from rcd stays in
			// place.
			if (groupCode1 != null && htGrp.containsKey(groupCode1)) {
				columnDefinitionId1 = htGrp.get(groupCode1)
						.intValue();
			}
			box1.add(ok);
			box1.setReadonly(false);
		}
		layout.add(box1, 1, 2);
		object.addUIObject(fg);
		FloatBar buttons = new FloatBar();
		// Reads values1 again. This matches type1, which was taken from it above.
		if (values1.getSelectedOptionValue().equals("V")) {
			createColumnValuesTable(object);
			buttons.addAction(askCode);
			// Clearing it makes askCode collect the current selection and build a new popup.
			addCVWindow = null; // make new window when next time new column
								// value is asked
		} else if (values1.getSelectedOptionValue().equals("G")) {
			// Lists the members of groupCode1, which createGroupOptions1 has just set.
			createColumnValueGroupTable(object);
			object.addUIObject(table1);
			// Group mode has no single source row to pick, so it goes straight to show2 without
			// preShow2.
			Action next = new Action("associate").setAdapter(
					getProcessAdapterPageName(PAGE)).setMethod(SHOW2);
			buttons.addAction(next);
		}
		// Returns to the relation column definition page.
		Action back = new Action("back").setAdapter(
				getProcessAdapterPageName(RelationColumnDefinition.PAGE))
				.setMethod("show");
		back.setIcon("arrow_left.png");
		buttons.addAction(back);
		buttons.addAction(bye);
		object.addUIObject(buttons);
		return object;
	}

	/**
	 * Reached from the "choose" row action of table1v. In value mode it copies the selected row
	 * into columnValue as the source, then redirects to show2.
	 */
	public DataObject preShow2(DataObject object) throws Exception {
		if (values1.getSelectedOptionValue().equals("V")) {
			ECColumnValue cv = (ECColumnValue) TableHelper
					.getSelectedItem(object);
			columnValue.setValue(cv.getCode()); // main columnvalue
			columnValue.setDescription(cv.getDescription());

		}
		object.addUIObject(new RedirectAction(
				getProcessAdapterPageName(PAGE), SHOW2));
		return object;
	}

	/**
	 * Draws the "to" screen. The source side is shown read-only above, and the target side works
	 * like showInternal, with a type combo and a group combo.
	 */
	public DataObject show2(DataObject object) throws Exception {
		clearScreen(true, false, true);
		object.addUIObject(new Header("associationsTo", "screen_name", null));
		ESPGridLayout layout = new ESPGridLayout();
		values1.setReadonly(true);
		box1.setReadonly(true);
		columnValue.setReadonly(true);
		columnValue.setLength(29);
		columnValue.setDescriptionLength("30");
		layout.removeAllChildUIObjects();
		layout.add(values1, 1, 1);
		layout.add(box1, 1, 2);
		// A source column value exists only in value mode. In group mode the source is groupCode1.
		if (type1.equals("V")) {
			layout.add(columnValue, 1, 3);
		}
		HeaderPanel panel = new HeaderPanel();
		panel.addUIObject(layout);
		panel.setLabel("from");
		object.addUIObject(panel);
		FieldGroup fg = new FieldGroup();
		Action ok = new Action("OK").setAdapter(
				getProcessAdapterPageName(PAGE)).setMethod(SHOW2);
		ok.setIcon("tick.png");
		values2.add(ok);
		// These flags decide which buttons are enabled. In value mode it is all-or-none; in group
		// mode it is the single group pair.
		boolean ass = false;
		boolean allAss = false;
		type2 = values2.getSelectedOptionValue();
		// Switching the target type drops the old target box and group.
		if (!type2.equals(prevType2)) {
			box2 = null;
			groupCode2 = null;
			prevType2 = type2;
		}
		layout = new ESPGridLayout();
		// Reset to the second set on each render. The group branch may then look it up again
		// through htGrp.
		columnDefinitionId2 = rcd.getECColumnDefSet2();
		if (type2.equals("V")) {
			box2 = new ComboBox();
			Option op = new Option(rcd.getColumnDefinitionSet2()
					.getColumndefinitionset().getName(), Integer
					.toString(columnDefinitionId2));
			box2.addOption(op);
			box2.setSelectedOption(op);
			box2.setReadonly(true);
			layout.add(values2, 1, 1);
			layout.add(box2, 1, 2);
			// Asks whether every target value is already tied to the source. If so, a read-only
			// "all values associated" field is shown.
			allAss = isAllAssociated();
			if (allAss) {
				Field all = new Field();
				all.setValue(object.translate("all_values_associated", object.getLocale()));
				all.setReadonly(true);
				all.setLength(29);
				layout.add(all, 1, 3);
			}
		} else if (type2.equals("G")) {
			// Keeps the user's previous target group before box2 is rebuilt.
			if (box2 != null) {
				groupCode2 = box2.getSelectedOptionValue();
			}
			box2 = new ComboBox("");
			createGroupOptions2();
			if (groupCode2 != null && htGrp.containsKey(groupCode2)) {
				columnDefinitionId2 = htGrp.get(groupCode2)
						.intValue();
			}
			box2.add(ok);
			layout.add(values2, 1, 1);
			layout.add(box2, 1, 2);
			CheckBox cb = new CheckBox();
			// The read-only check box shows whether the source is already tied to the chosen
			// target group.
			ass = associated(); // check for main role selected, column value or
								// group
			cb.setValue(ass);
			cb.setReadonly(true);
			cb.setLabel("associated");
			layout.add(cb, 1, 3);
		}
		fg.add(layout);
		fg.setLabel("to");
		object.addUIObject(fg);
		FloatBar buttons = new FloatBar();
		if (type2.equals("V")) {
			// Only one of the two is enabled at a time. For example, when all values are
			// associated, addAll is off and removeAll is on.
			addAll.setEnabled(!allAss);
			removeAll.setEnabled(allAss);
			createColumnValuesAssociationTable(object);
			object.addUIObject(table2);
			// Add and delete are re-enabled here because group mode may have disabled these shared
			// instances.
			buttons.addAction(add.setEnabled(true));
			buttons.addAction(addAll);
			buttons.addAction(removeAll);
			buttons.addAction(delete.setEnabled(true));
		} else if (type2.equals("G")) {
			// For a group target, add is enabled only when the pair is not yet associated and
			// delete only when it is.
			add.setEnabled(!ass);
			delete.setEnabled(ass);
			createColumnValueGroupTableAssociation(object);
			object.addUIObject(table2);
			buttons.addAction(add);
			buttons.addAction(delete);
		}
		// Shows a message kept by an earlier action once, then clears it.
		if (alertMessage != null) {
			object.addUIObject(new Message(alertMessage));
			alertMessage = null;
		}
		buttons.addAction(back2);// go back to previous screen
		buttons.addAction(bye);
		object.addUIObject(buttons);
		return object;

	}

	/**
	 * The source key is the column value code in value mode or groupCode1 in group mode. The BO
	 * then checks it against all values of the second definition.
	 */
	private boolean isAllAssociated() throws Exception {
		String cv = null;
		if (type1.equals("V")) {
			cv = columnValue.getValue();
		} else if (type1.equals("G")) {
			cv = groupCode1;
		}
		AssociationBOAdapter assBO = new AssociationBOAdapter();
		return assBO.isAllAssociated(cv, rcd.getSetNumber(),
				columnDefinitionId1, columnDefinitionId2, env);
	}

	/**
	 * Checks the single pair of source and groupCode2 within the set and environment.
	 */
	private boolean associated() throws Exception {
		String cv = null;
		if (type1.equals("V")) {
			cv = columnValue.getValue();
		} else if (type1.equals("G")) {
			cv = groupCode1;
		}
		AssociationBOAdapter assBO = new AssociationBOAdapter();
		return assBO.isAssociated(cv, groupCode2, rcd.getSetNumber(),
				columnDefinitionId1, columnDefinitionId2, env);
	}

	/**
	 * Row-click handler for table2. It adds the clicked row only when the row has no codeRelate
	 * yet; otherwise it returns null without adding.
	 */
	public DataObject addOnRow(DataObject object) throws Exception {
		RelationColumnValueHelper colVal = (RelationColumnValueHelper) TableHelper
				.getSelectedItem(object);
		if (colVal.getCodeRelate() == null) { // if no relation yet anything
												// added on rows
			return add(object);
		}
		return null;
	}

	/**
	 * On the first call it collects the codes selected in table1v and builds the popup that asks
	 * for one target code. Later calls, for example the redirect from setColumnValue, find the
	 * window already present and just return, which keeps the chosen value in codeRel.
	 */
	public DataObject askCode(DataObject object) throws Exception {
		if (addCVWindow == null) {
			codesFor = new HashSet<String>();
			Object[] colvalues = TableHelper.getSelectedItems(table1v, object);
			for (int i = 0; i < colvalues.length; i++) {
				ECColumnValue cv = getColval(colvalues, i);
				codesFor.add(cv.getCode()); // roots to be associated to related
			}
			// With no row selected, the user gets a "nothing_selected" message and no popup is
			// built.
			if (codesFor.isEmpty()) {
				throw new UserMessageException("nothing_selected");
			}
			addCVWindow = new Window(getProcessAdapterPageName(PAGE),
					SHOWINTERNAL);
			addCVWindow.setLabel("new_Column_Value");
			FieldGroup fg = new FieldGroup();
			// Labelled with the name of the second column definition set, because the typed code
			// is a value of that set.
			codeRel = new ReferenceField(rcd.getColumnDefinitionSet2()
					.getColumndefinitionset().getName());
			codeRel.setMandatory(true);
			codeRel.setHelpId("columnvalue");
			codeRel.setDescriptionLength("30");
			// The search button opens listColumnValues so the user can pick the code from a list.
			codeRel.setAction(new Action("asearch").setAdapter(
					getProcessAdapterPageName(PAGE)).setMethod(
					"listColumnValues"));
			fg.add(codeRel);
			addCVWindow.add(fg);
			// Validation is enabled so that the mandatory codeRel must be filled before addCode
			// runs.
			Action ok = new Action("OK").setAdapter(
					getProcessAdapterPageName(PAGE)).setMethod("addCode")
					.setDefault(true).setValidationEnabled(true);
			ok.setIcon("tick.png");
			addCVWindow.add(ok);
			object.addUIObject(addCVWindow);
		}
		return object;
	}

	/**
	 * Ties each collected source code to the typed target value. It stops at the first BO failure
	 * and leaves the messages on the page. On success it redirects to showInternal, whose value
	 * branch clears addCVWindow for the next use.
	 */
	public DataObject addCode(DataObject object) throws Exception {
		boolean error = false;
		AssociationBOAdapter assBO = new AssociationBOAdapter();
		for (Iterator<String> iterator = codesFor.iterator(); iterator
				.hasNext();) {
			String code = iterator.next();
			// columnDefinitionId2 is assigned from rcd inside the call because show2, which
			// normally sets it, may not have run on this path.
			AssociationBOAdapter.Result result = assBO.create(type1, code, "V", codeRel.getValue()
					.trim(), rcd.getSetNumber(), columnDefinitionId1,
					columnDefinitionId2 = rcd.getECColumnDefSet2(), env);
			if (result.isNOTOk()) { // error was at BO-level
				DefaultResult.addMessagesToDataObject(object, result);
				error = true;
				break;
			}
		}
		if (!error) {
			object.addUIObject(new Message("association_added"));
			object.addUIObject(new RedirectAction(
					getProcessAdapterPageName(PAGE), SHOWINTERNAL));
		}
		return object;
	}

	/**
	 * Popup that lists the values of the second column definition in the environment. Its window
	 * target is askCode.
	 */
	public DataObject listColumnValues(DataObject object) throws Exception {
		listCVWindow = new Window(getProcessAdapterPageName(PAGE), "askCode");
		ODBQuery query = (new ColumnValueBOAdapter()).new ODBColumnValue(env,
				rcd.getECColumnDefSet2().intValue());
		ODBTable table = new ODBTable(ECColumnValue.class, query, new String[] {
				"environment", "columndefinition",
				"code" }, TimeConnectProperties
				.getInstance(environment.getEnvironment())
				.getDefaultTableLength());
		table.setCounter((ODBCounter) query);
		table.setColumnNames(LABELS);
		Action next = new Action("choose").setAdapter(
				getProcessAdapterPageName(PAGE)).setMethod("setColumnValue");
		TableHelper.createMenu(table, null, new Action[] { next });
		CommonTable.SearchPanel searchPanel = table.createSearch(LABELS,
				LABELS, true, true, true);
		listCVWindow.add(searchPanel);
		table.setColumnSizes(SIZES);
		table.setSortable(true);
		table.reloadPage();
		// With more than 22 rows on the page, the window moves to the top and the table gets a
		// fixed height of 600.
		if (table.getRows().size() > 22) {
			listCVWindow.setTop("50px");
			table.setHeight(600);
		}
		listCVWindow.add(table);
		object.addUIObject(listCVWindow);
		return object;
	}

	/**
	 * Copies the chosen code (trimmed) and its description into codeRel, closes the list and
	 * redirects to askCode, which reuses the open popup.
	 */
	public DataObject setColumnValue(DataObject object) throws Exception {
		ECColumnValue value = (ECColumnValue) TableHelper
				.getSelectedItem(object);
		codeRel.setValue(value.getCode().trim());
		codeRel.setDescription(value.getDescription());
		listCVWindow.closeWindow(object);
		object
				.addUIObject(new RedirectAction(
						getProcessAdapterPageName(PAGE), "askCode"));
		return object;
	}

	/**
	 * Creates associations for the current type combination. In the two value-target cases each
	 * selected row of table2 is created separately and the loop continues past failures. For
	 * example, if the second of three rows fails, the first and third are still created, the
	 * messages stay and no redirect happens. Non-error messages go to alertMessage for show2.
	 */
	public DataObject add(DataObject object) throws Exception {
		boolean redirect = true;
		AssociationBOAdapter assBO = new AssociationBOAdapter();
		if (type1.equals("V") && type2.equals("V")) {
			Object[] colvalues = TableHelper.getSelectedItems(table2, object);
			for (int i = 0; i < colvalues.length; i++) {
				ECColumnValue cv = getColval(colvalues, i);
				AssociationBOAdapter.Result result = assBO.create(type1, columnValue.getValue(),
						type2, cv.getCode(), rcd.getSetNumber(),
						columnDefinitionId1, columnDefinitionId2, env);
				if (result.isNOTOk()) { // error was at BO-level
					DefaultResult.addMessagesToDataObject(object, result);
					redirect = false;
				} else if (result.areThereMessages()) {
					alertMessage = result.getFirstMessage(); // show last
																// message
																// entered
				}
			}
		} else if (type1.equals("G") && type2.equals("V")) {
			Object[] colvalues = TableHelper.getSelectedItems(table2, object);
			for (int i = 0; i < colvalues.length; i++) {
				ECColumnValue cv = getColval(colvalues, i);
				AssociationBOAdapter.Result result = assBO.create(type1, groupCode1, type2, cv
						.getCode(), rcd.getSetNumber(), columnDefinitionId1,
						columnDefinitionId2, env);
				if (result.isNOTOk()) { // error was at BO-level
					DefaultResult.addMessagesToDataObject(object, result);
					redirect = false;
				} else if (result.areThereMessages()) {
					alertMessage = result.getFirstMessage(); // show last
																// message
																// entered
				}
			}
		} else if (type1.equals("V") && type2.equals("G")) {
			// A group target has no table selection, so exactly one association is created with
			// groupCode2.
			AssociationBOAdapter.Result result = assBO.create(type1, columnValue.getValue(), type2,
					groupCode2, rcd.getSetNumber(), columnDefinitionId1,
					columnDefinitionId2, env);
			if (result.isNOTOk()) { // error was at BO-level
				DefaultResult.addMessagesToDataObject(object, result);
				redirect = false;
			} else if (result.areThereMessages()) {
				alertMessage = result.getFirstMessage(); // show last message
															// entered
			}
		} else if (type1.equals("G") && type2.equals("G")) {
			AssociationBOAdapter.Result result = assBO.create(type1, groupCode1, type2, groupCode2,
					rcd.getSetNumber(), columnDefinitionId1,
					columnDefinitionId2, env);
			if (result.isNOTOk()) { // error was at BO-level
				DefaultResult.addMessagesToDataObject(object, result);
				redirect = false;
			} else if (result.areThereMessages()) {
				alertMessage = result.getFirstMessage(); // show last message
															// entered
			}
		}
		// Redirects only when no create failed, so BO error messages stay visible on the current
		// page.
		if (redirect) {
			object.addUIObject(new RedirectAction(
					getProcessAdapterPageName(PAGE), SHOW2));
		}
		return object;
	}

	/**
	 * Table rows can be association helpers, plain column values or relation helpers. For the last
	 * kind, the full value is loaded by code, column definition and environment. Any other kind
	 * gives null.
	 */
	private ECColumnValue getColval(Object[] colvalues, int i) throws Exception {
		ECColumnValue cv = null;
		if (colvalues[i] instanceof ECColumnValueAssocationHelper) {
			ECColumnValueAssocationHelper cvaHelper = (ECColumnValueAssocationHelper) colvalues[i];
			cv = cvaHelper.getECColumnValue();
		} else if (colvalues[i] instanceof ECColumnValue) {
			cv = (ECColumnValue) colvalues[i];
		} else if (colvalues[i] instanceof RelationColumnValueHelper) {
			RelationColumnValueHelper rc = (RelationColumnValueHelper) colvalues[i];
			ECColumnValuePK pk = new ECColumnValuePK();
			pk.setCode(rc.getCode());
			pk.setColumndefinition(rc.getColumndefinition());
			pk.setEnvironment(rc.getEnvironment());
			cv = ECColumnValueManagerFactory.getInstance().findByPrimaryKey(
					pk);
		}
		return cv;
	}

	/**
	 * Asks for confirmation. The answer is posted to addAll.
	 */
	public DataObject confirmAddAll(DataObject object) throws Exception {
		String message = translate("addAll") + ": "
				+ translate("are_you_sure?");
		Dialog confirm = new Dialog(new Message(message, "confirm"),
				new Header("confirmation", null, null), new Action(
						"confirmAnswer").setAdapter(
						getProcessAdapterPageName(PAGE)).setMethod("addAll"));

		object.addUIObject(confirm);
		return object;
	}

	/**
	 * Continues only when the dialog answer is the string "true". Any other answer just redirects
	 * to show2.
	 */
	public DataObject addAll(DataObject object) throws Exception {
		String answer = object.getDialogAnswer();
		if (!"true".equals(answer)) {
			object.addUIObject(new RedirectAction(
					getProcessAdapterPageName(PAGE), SHOW2));
			return object;
		}
		String cv = null;
		if (type1.equals("V")) {
			cv = columnValue.getValue();
		} else if (type1.equals("G")) {
			cv = groupCode1;
		}
		AssociationBOAdapter assBO = new AssociationBOAdapter();
		// Passes the target type so the BO can create every missing association from the source in
		// one call.
		AssociationBOAdapter.Result result = assBO.addAll(type1, cv, type2, rcd.getSetNumber(),
				columnDefinitionId1, columnDefinitionId2, env);
		// On failure the messages are shown and there is no redirect. Both other branches redirect
		// to show2.
		if (result.isNOTOk()) {
			DefaultResult.addMessagesToDataObject(object, result);
		} else if (result.areThereMessages()) {

			alertMessage = result.getFirstMessage(); // show last message
														// entered
			object.addUIObject(new RedirectAction(
					getProcessAdapterPageName(PAGE), SHOW2));
		} else {
			object.addUIObject(new RedirectAction(
					getProcessAdapterPageName(PAGE), SHOW2));
		}
		return object;
	}

	/**
	 * Asks for confirmation. The answer is posted to removeAll.
	 */
	public DataObject confirmRemoveAll(DataObject object) throws Exception {
		String message = translate("removeAll") + ": "
				+ translate("are_you_sure?");
		Dialog confirm = new Dialog(new Message(message, "confirm"),
				new Header("confirmation", null, null), new Action(
						"confirmAnswer").setAdapter(
						getProcessAdapterPageName(PAGE)).setMethod("removeAll"));

		object.addUIObject(confirm);
		return object;
	}

	public DataObject removeAll(DataObject object) throws Exception {
		String answer = object.getDialogAnswer();
		if (!"true".equals(answer)) {
			object.addUIObject(new RedirectAction(
					getProcessAdapterPageName(PAGE), SHOW2));
			return object;
		}
		String cv = null;
		if (type1.equals("V")) {
			cv = columnValue.getValue();
		} else if (type1.equals("G")) {
			cv = groupCode1;
		}
		AssociationBOAdapter assBO = new AssociationBOAdapter();
		// Unlike addAll, the target type is not passed; the BO gets the source, the set and both
		// definition ids.
		AssociationBOAdapter.Result result = assBO.removeAll(cv, rcd.getSetNumber(),
				columnDefinitionId1, columnDefinitionId2, env);
		if (result.isNOTOk()) {
			DefaultResult.addMessagesToDataObject(object, result);
		} else if (result.areThereMessages()) {

			alertMessage = result.getFirstMessage(); // show last message
														// entered
			object.addUIObject(new RedirectAction(
					getProcessAdapterPageName(PAGE), SHOW2));
		} else {
			object.addUIObject(new RedirectAction(
					getProcessAdapterPageName(PAGE), SHOW2));
		}
		return object;
	}

	/**
	 * Mirrors add: per selected row in value-target mode and a single call for a group target,
	 * with the same rules for messages and redirects.
	 */
	public DataObject delete(DataObject object) throws Exception {
		boolean redirect = true;
		AssociationBOAdapter assBO = new AssociationBOAdapter();
		if (type1.equals("V") && type2.equals("V")) {
			Object[] colvalues = TableHelper.getSelectedItems(table2, object);
			for (int i = 0; i < colvalues.length; i++) {
				ECColumnValue cv = getColval(colvalues, i);
				AssociationBOAdapter.Result result = assBO.delete(columnValue.getValue(), cv
						.getCode(), rcd.getSetNumber(), columnDefinitionId1,
						columnDefinitionId2, env);
				if (result.isNOTOk()) { // error was at BO-level
					DefaultResult.addMessagesToDataObject(object, result);
					redirect = false;
				} else if (result.areThereMessages()) {
					alertMessage = result.getFirstMessage(); // show last
																// message
																// entered
				}
			}
		} else if (type1.equals("G") && type2.equals("V")) {
			Object[] colvalues = TableHelper.getSelectedItems(table2, object);
			for (int i = 0; i < colvalues.length; i++) {
				ECColumnValue cv = getColval(colvalues, i);
				AssociationBOAdapter.Result result = assBO.delete(groupCode1, cv.getCode(), rcd
						.getSetNumber(), columnDefinitionId1,
						columnDefinitionId2, env);
				if (result.isNOTOk()) { // error was at BO-level
					DefaultResult.addMessagesToDataObject(object, result);
					redirect = false;
				} else if (result.areThereMessages()) {
					alertMessage = result.getFirstMessage(); // show last
																// message
																// entered
				}
			}
		} else if (type1.equals("V") && type2.equals("G")) {
			AssociationBOAdapter.Result result = assBO.delete(columnValue.getValue(), groupCode2,
					rcd.getSetNumber(), columnDefinitionId1,
					columnDefinitionId2, env);
			if (result.isNOTOk()) { // error was at BO-level
				DefaultResult.addMessagesToDataObject(object, result);
				redirect = false;
			} else if (result.areThereMessages()) {
				alertMessage = result.getFirstMessage(); // show last message
															// entered
			}
		} else if (type1.equals("G") && type2.equals("G")) {
			AssociationBOAdapter.Result result = assBO.delete(groupCode1, groupCode2, rcd
					.getSetNumber(), columnDefinitionId1, columnDefinitionId2,
					env);
			if (result.isNOTOk()) { // error was at BO-level
				DefaultResult.addMessagesToDataObject(object, result);
				redirect = false;
			} else if (result.areThereMessages()) {
				alertMessage = result.getFirstMessage(); // show last message
															// entered
			}
		}
		if (redirect) {
			object.addUIObject(new RedirectAction(
					getProcessAdapterPageName(PAGE), SHOW2));
		}
		return object;
	}

	/**
	 * Runs after an action. The target-side state is cleared only when the action id is
	 * showInternal and the executed action's method is show2.
	 */
	@Override
	public void post(String actionId, DataObject object) {
		Action action = object.getExecutedActionObject();
		if (action == null) {
			return;
		}
		if (SHOWINTERNAL.equals(actionId) && SHOW2.equals(action.getMethod())) { // back
																					// from
																					// show2
			groupCode2 = null; // reset the target group
			// Zeroing the target id and box makes show2 rebuild the target side from the first
			// group next time.
			columnDefinitionId2 = 0;
			box2 = null;
		}
	}

	/**
	 * Builds the source value table once and then reuses it. Its query is fixed to the env and
	 * columnDefinitionId1 values current at creation, which is why show clears the cache.
	 */
	private void createColumnValuesTable(DataObject object) throws Exception {
		if (table1v == null) {
			ODBQuery query = (new ColumnValueBOAdapter()).new ODBColumnValue(
					env, columnDefinitionId1);
			table1v = new ODBTable(ECColumnValue.class, query, new String[] {
					"environment", "columndefinition",
					"code" }, TimeConnectProperties.getInstance(
					environment.getEnvironment()).getDefaultTableLength());
			table1v.setColumnNames(LABELS);
			table1v.setName("association1v");
			table1v.setTextCodeSingleObject("columnvalue");
			table1v.setTextCodeMultipleObjects("columnvalues");
			((ODBTable) table1v).setCounter((ODBCounter) query);
			Action next = new Action("choose").setAdapter(
					getProcessAdapterPageName(PAGE)).setMethod("preShow2");
			Action[] actions;
			// Only the value branch of showInternal calls this method, so the menu gets both
			// "choose" and "associate".
			if (values1.getSelectedOptionValue().equals("V")) {
				actions = new Action[] { next, askCode };
			} else {
				actions = new Action[] { next };
			}
			TableHelper.createMenu(table1v, null, actions);
			searchPanelv = table1v.createSearch(NAMES1V, LABELS, NAMES1V, true,
					true, true);
			table1v.setColumnSizes(SIZES);
			table1v.setSortable(true);
			// Multiple selection lets askCode tie several source values to one target code at
			// once.
			table1v.setMultipleSelectable();
			table1v.reloadPage();
		}
		object.addUIObject(searchPanelv);
		object.addUIObject(table1v);
		// Clears earlier selections on every render so askCode only sees what the user picks now.
		table1v.undoSelections();
	}

	/**
	 * Rebuilt on each show2. The query lists target values with codeRelate filled for those
	 * already tied to the source. The row menu and a row click use the shared add and delete
	 * actions.
	 */
	private void createColumnValuesAssociationTable(DataObject object)
			throws Exception {
		String cv = null;
		if (type1.equals("V")) {
			cv = columnValue.getValue();
		} else if (type1.equals("G")) {
			cv = groupCode1;
		}
		ODBQuery query = (new AssociationBOAdapter()).getColumnValuesODB(cv,
				rcd.getSetNumber(), columnDefinitionId1, columnDefinitionId2,
				env);

		table2 = new ODBTable(new AssociationColValDatahelper(), query,
				new String[] { "code" }, TimeConnectProperties.getInstance(
						environment.getEnvironment()).getDefaultTableLength());
		table2.setName("association2v");
		table2.setTextCodeSingleObject("columnvalue");
		table2.setTextCodeMultipleObjects("columnvalues");
		((ODBTable) table2).setCounter((ODBCounter) query);
		table2.setColumnNames(NAMES2);
		table2.setColumnLabels(LABELS2);
		table2.setColumnSizes(SIZES2);
		table2.setDisplayTransformers(TRANSFORMERS);
		table2.setColumnTypes(TYPES);
		table2.addDownloadCSVContextAction("as");
		table2.addDownloadPDFContextAction("as");
		// The row method passed here makes each row's add and delete follow that row's association
		// state.
		TableHelper.createMenu(table2, headerActions, rowActions,
				new ColumnValueAssociationTableRowMethod());
		table2.setRowAction(addOnRow);
		CommonTable.SearchPanel searchPanel = table2.createSearch(NAMES2,
				LABELS2, NAMES2, true, true, true);
		object.addUIObject(searchPanel);
		((ODBTable) table2).orderByColumn("codeRelate");
		table2.setSortable(true);
		table2.setSelectable(true);
		table2.setMultipleSelect(true);
		table2.reloadPage();
	}

	/**
	 * Lists the groups of the set and environment that belong to columnDefinitionId1 and rebuilds
	 * htGrp. It selects groupCode1, or the first matching group when none is remembered.
	 */
	private void createGroupOptions1() throws Exception {
		Iterator<?> iter = (new GroupBOAdapter()).getGroups(
				rcd.getSetNumber(), env).iterator();
		htGrp = new Hashtable<String, Integer>();
		while (iter.hasNext()) {
			ECGroup group = (ECGroup) iter.next();
			if (group.getColumndefinition() == columnDefinitionId1) {
				String code = group.getCode();
				Option op = new Option(group.getDescription(), code);
				box1.addOption(op);
				htGrp
						.put(code, new Integer(group
								.getColumndefinition()));
				if (groupCode1 == null) {
					groupCode1 = code; // set first group
				}
				if (code.equals(groupCode1)) {
					box1.setSelectedOption(op);
				}
			}
		}
	}

	/**
	 * Same as createGroupOptions1, but for the target definition and groupCode2.
	 */
	private void createGroupOptions2() throws Exception {
		Iterator<?> iter = (new GroupBOAdapter()).getGroups(
				rcd.getSetNumber(), env).iterator();
		htGrp = new Hashtable<String, Integer>();
		while (iter.hasNext()) {
			ECGroup group = (ECGroup) iter.next();
			String code = group.getCode();
			if (group.getColumndefinition() == columnDefinitionId2) {
				Option op = new Option(group.getDescription(), code);
				box2.addOption(op);
				htGrp
						.put(code, new Integer(group
								.getColumndefinition()));
				if (groupCode2 == null) {
					groupCode2 = code; // set first group
				}
				if (code.equals(groupCode2)) {
					box2.setSelectedOption(op);
				}
			}
		}
	}

	/**
	 * Member table of the source group. Unlike table1v it is not cached and is rebuilt on every
	 * render.
	 */
	private void createColumnValueGroupTable(DataObject object)
			throws Exception {
		Collection<?> columnValues = (new ColumnValueGroupBOAdapter())
				.getColumnValuesGroupHelpers(columnDefinitionId1, groupCode1, env);
		table1 = new CollectionTable(ECColumnValueGroupHelper.class,
				(Collection) columnValues, TimeConnectProperties.getInstance(
						environment.getEnvironment()).getDefaultTableLength());
		table1.setName("association1g");
		table1.setTextCodeSingleObject("columnvalue");
		table1.setTextCodeMultipleObjects("columnvalues");
		table1.setColumnNames(NAMES);
		table1.setColumnLabels(LABELS);
		object.addUIObject(table1.createSearch(NAMES, LABELS));
		table1.setColumnSizes(SIZES);
		table1.addDownloadCSVContextAction("associationsFrom");
		table1.addDownloadPDFContextAction("associationsFrom");
		table1.setSortable(true);
		table1.reloadPage();
	}

	private void createColumnValueGroupTableAssociation(DataObject object)
			throws Exception {
		Collection<?> columnValues = (new ColumnValueGroupBOAdapter())
				.getColumnValuesGroupHelpers(columnDefinitionId2, groupCode2, env);

		table2 = new CollectionTable(ECColumnValueGroupHelper.class,
				(Collection) columnValues, TimeConnectProperties.getInstance(
						environment.getEnvironment()).getDefaultTableLength());
		table2.setName("association2g");
		table2.setTextCodeSingleObject("columnvalue");
		table2.setTextCodeMultipleObjects("columnvalues");
		// Add and delete are placed on the header here, so their enablement from show2 applies to
		// the whole target group.
		TableHelper.createMenu(table2, rowActions, null);
		table2.setColumnNames(NAMES);
		table2.setColumnLabels(LABELS);
		object.addUIObject(table2.createSearch(NAMES, LABELS, true, true, true));
		table2.setColumnSizes(SIZES);
		table2.addDownloadCSVContextAction("associationsTo");
		table2.addDownloadPDFContextAction("associationsTo");
		table2.setSortable(true);
		table2.reloadPage();
	}

	/**
	 * Turns the codeRelate column into a flag: any non-null value becomes true and null becomes
	 * false.
	 */
	private class ColumnValueAssociationTransformer implements Transformer {

		private static final long serialVersionUID = -7835683760120771644L;

		@Override
		public Object transform(Object object) {
			return object != null;
		}
	}

	/**
	 * This class is to disable or enable the context-menu if necessary
	 */
	private class ColumnValueAssociationTableRowMethod implements
			TableRowMethod, Serializable {
		private static final long serialVersionUID = -3913679530062124293L;

		/**
		 * Copies the add and delete actions per row and enables them from that row's state. Other
		 * actions pass through unchanged and null entries are skipped. For example, a row with
		 * codeRelate set gets add disabled and delete enabled.
		 */
		public void postprocesCreatedRow(TableRow row,
				ContextAction[] rowActions) throws Exception {
			RelationColumnValueHelper colVal = (RelationColumnValueHelper) row
					.getObject();
			ContextMenu menu = new ContextMenu();
			boolean associated = colVal.getCodeRelate() != null;
			for (int i = 0; i < rowActions.length; i++) {
				if (rowActions[i] == null) {
					continue;
				}
				String name = rowActions[i].getName();
				ContextAction rowAction = null;
				// Rows are matched by action name. A new ContextAction is made here so enabling it
				// for one row does not change the shared add action.
				if (name.equals(add.getName())) {
					rowAction = new ContextAction(name);
					rowAction.setAdapter(rowActions[i].getPageid());
					rowAction.setMethod(rowActions[i].getMethod());
					rowAction.setEnabled(!associated);
					rowAction.setIcon(rowActions[i].getIcon());
				} else if (name.equals(delete.getName())) {
					rowAction = new ContextAction(name);
					rowAction.setAdapter(rowActions[i].getPageid());
					rowAction.setMethod(rowActions[i].getMethod());
					rowAction.setEnabled(associated);
					rowAction.setIcon(rowActions[i].getIcon());
				} else {
					rowAction = rowActions[i];
				}
				menu.addContextMenuItem(rowAction);
			}
			row.setContextMenu(menu);
		}
	}
}
