/*
 * Drives the admin screens for relations between two column definitions within a set of one
 * environment. show puts environment and set fields in a header, plus a table of the set's
 * relations whose menu and buttons call back into this adapter by method name. The environment,
 * the current set and the combo choices live in instance fields, so show must resolve eCSet before
 * newRelationColumnDefinition, add or the relation table can work. newRelationColumnDefinition
 * redraws itself on each combo change and add stores the remembered ids. confirmDelete keeps the
 * chosen rows for delete, and relations builds the table that pdf and csv export.
 */
package nl.quarara.timeconnect.adapters.admin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.InternationalisationHelper;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.layout.ESPGridLayout;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.Dialog;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.Option;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.ReferenceField;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.timeconnect.adapters.TCProcessAwareAdapter;
import nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionSetBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.RelationColumnDefinitionBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.helpers.ECColumnValuesHelper;
import nl.quarara.timeconnect.admin.boadapters.helpers.ECRelationColumnDefinitionHelper;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.boadapters.SetBOAdapter;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnDefinitionSet;
import nl.quarara.timeconnect.db.ECRelationColumnDefinition;
import nl.quarara.timeconnect.db.ECSet;
import nl.quarara.timeconnect.db.ECSetManagerFactory;
import nl.quarara.timeconnect.graph.StartNode;
import nl.quarara.timeconnect.graph.StartNodeHelper;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.session.SessionHelper;
import nl.quarara.timeconnect.ui.common.EnvironmentODBRefField;

public class RelationColumnDefinition extends TCProcessAwareAdapter
{
	private static final long serialVersionUID = 4248129101859723626L;

	public static final String PAGE        = RelationColumnDefinition.class.getName();
	public static final String START_ACTION = "show";

	/**
	 * env is read again from the environment field on every show; savedEnv is the environment the
	 * current set was last looked up for, so the set is looked up again only when the environment
	 * changes.
	 */
	private int                       env;
	private int                       savedEnv;
	/**
	 * The set whose relations are listed; null hides the relation table, disables add, delete and
	 * rebuild, and empties the set field.
	 */
	private ECSet                     eCSet;

	private ReferenceField            set                = new ReferenceField("set");
	/**
	 * Renders a set's date as the set field's description, using the locale date mask.
	 */
	private SimpleDateFormat          format             = new SimpleDateFormat(InternationalisationHelper.getDateFormatMask());
	private CollectionTable           rcdTable;

	/**
	 * box1 and box2 are the combos from the previous render of the new-relation screen;
	 * newRelationColumnDefinition reads their choice before replacing them.
	 */
	private ComboBox                  box1;
	private ComboBox                  box2;
	/**
	 * Ids of the chosen from and to column definitions that add passes on; 0 means not chosen yet,
	 * which makes the option builders pick the first candidate.
	 */
	private int                       columnDefinitionId1;
	private int                       columnDefinitionId2;

	private Action rebuild = new Action("rebuild")
	                             .setAdapter(getProcessAdapterPageName(PAGE))
	                             .setMethod("rebuild");

	private EnvironmentODBRefField    environment        = null;
	private Action                    bye                = new Action("close")
	                                                         .setAdapter(getProcessAdapterPageName(PAGE))
	                                                         .setMethod("bye");
	private Action                    back               = new Action("back")
	                                                         .setAdapter(getProcessAdapterPageName(PAGE))
	                                                         .setMethod("show");
	private Action                    add                = new Action("add")
	                                                         .setAdapter(getProcessAdapterPageName(PAGE))
	                                                         .setMethod("newRelationColumnDefinition");
	private Action                    assv               = new Action("change")
	                                                         .setAdapter(getProcessAdapterPageName(PAGE))
	                                                         .setMethod("setSelectedRelationColumnDefinition");
	private Action                    delete             = new Action("delete")
	                                                         .setAdapter(getProcessAdapterPageName(PAGE))
	                                                         .setMethod("confirmDelete");
	private Action                    relations          = new Action("list_relations")
															 .setAdapter(getProcessAdapterPageName(PAGE))
	                                                         .setMethod("relations")
	                                                         .setIcon("report.png");
	
	/**
	 * Passed to TableHelper.createMenu as the relation table's header and row menus.
	 */
	private Action[] headerActions;
	private Action[] rowActions;
	/**
	 * Rows picked in confirmDelete, kept until the dialog answer reaches delete.
	 */
	private Object[] rcds;
	/**
	 * Kept so pdf and csv export the table built by the latest relations call.
	 */
	private CollectionTable relationTable;

	public RelationColumnDefinition(DataObject dataObject) throws Exception
	{
		super(dataObject);
		initialize(dataObject);
	}
	
	public RelationColumnDefinition(ESPProcess process, DataObject dataObject) throws Exception
	{
		super(process, dataObject);
		initialize(dataObject);
	}

    /**
     * Builds the environment field with a redirect back to show, sets the icons and groups the
     * actions into header and row menus; both constructors call it, because show reads environment
     * and the table builder reads the menu arrays.
     */
    private void initialize(DataObject dataObject) throws Exception {
		environment = new EnvironmentODBRefField(dataObject, new RedirectAction(getProcessAdapterPageName(PAGE), START_ACTION), this);
		add.setIcon("add.png");
		delete.setIcon("delete.png");
		assv.setIcon("pencil.png");
		back.setIcon("arrow_left.png");
        
		headerActions = new Action[] {add, rebuild};
		rowActions = new Action[] {assv, relations, delete};
    }
	
	@Override
    public String getShortDescription() {
	    return "relations";
    }

	/**
	 * Builds the main screen: the environment and set header, the relation table when a set is
	 * known, and the button bar.
	 */
	public DataObject show(DataObject dataObject) throws Exception
	{
		clearScreen(true, false, true);
		dataObject.addUIObject(new Header("relations_of_set", "screen_name", null));
		HeaderPanel panel = new HeaderPanel();

		env = environment.getEnvironment();

		environment.setReadonly(false);
		panel.addUIObject(environment);

		set.setLength(3);
		set.setDescriptionLength("40");
		Action select = new Action("asearch", "text", "SELECT", this.getProcessAdapterPageName(PAGE), "listSets");
		set.setAction(select);
		set.setMandatory(true);
		set.setReadonly(false);


		// Example: env changes from 1 to 2, so savedEnv becomes 2, eCSet is cleared and the
		// current set for the session period is looked up; if that lookup fails, eCSet stays null
		// and the block below empties the set field. When env is unchanged, a set picked through
		// setSet survives.
		if (env != savedEnv) {
			savedEnv = env;
			eCSet = null;
			SetBOAdapter setBOA = new SetBOAdapter();
			SetBOAdapter.Result setResult = setBOA.getCurrentSet(SessionHelper.getPeriod(dataObject), env);
			if (setResult.isOk()) {
				eCSet = ECSetManagerFactory.getInstance().findByPrimaryKey(setResult.pk);
				set.setValue(String.valueOf(eCSet.getNumber()));
				set.setDescription(format.format(eCSet.getDate()));
			}
		}
		panel.addUIObject(set);
		dataObject.addUIObject(panel);

		// Everything is disabled first and enabled again only for an admin with a known set, so a
		// non-admin never gets add, delete or rebuild.
		add.setEnabled(false);
		delete.setEnabled(false);
		rebuild.setEnabled(false);

		if (eCSet == null) {
			set.setDescription("");
			set.setValue();
		}
		else {
			if (SessionHelper.isAdmin(dataObject)) {
				add.setEnabled(true);
				delete.setEnabled(true);
				rebuild.setEnabled(true);
			}
			rcdTable = createRelationColumnDefinitionTable();
			dataObject.addUIObject(rcdTable);
		}

		FloatBar buttons = new FloatBar();
		// A separate close action made per render as the default button; it calls bye just as the
		// bye field does.
		Action close = new Action("close").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("bye");                                                      
		close.setDefault(true);
		close.setIcon("arrow_left.png");
		
		buttons.addAction(add);
		buttons.addAction(delete);
		buttons.addAction(rebuild);
		buttons.addAction(close);
		dataObject.addUIObject(buttons);

		return dataObject;
	}
	
	/**
	 * Marks the relation graph dirty before getInstance so that call builds it again; the page
	 * data is returned unchanged.
	 */
	public DataObject rebuild(DataObject dataObject) throws Exception{
        StartNode.setDirty();
        
        // Rebuilds the relation graph
        StartNode.getInstance();

        return dataObject;
    }
	
	/**
	 * Wraps each relation of the current set and environment in a helper row and shows sequence
	 * plus name and description of both column definitions. The page length comes from the
	 * environment's properties. Multiple selection lets confirmDelete act on several rows.
	 */
	private CollectionTable createRelationColumnDefinitionTable() throws Exception{
		ArrayList<ECRelationColumnDefinitionHelper> relations = new ArrayList<ECRelationColumnDefinitionHelper>();
		Iterator<?> iter = new RelationColumnDefinitionBOAdapter().getRelationColumnDefinitionsInSet(eCSet.getNumber(), env).iterator();
		while (iter.hasNext()) {
			relations.add(new ECRelationColumnDefinitionHelper((ECRelationColumnDefinition) iter.next()));
		}
		CollectionTable table = new CollectionTable(ECRelationColumnDefinitionHelper.class, relations, TimeConnectProperties.getInstance(environment.getEnvironment()).getDefaultTableLength());
		table.setName("RelationColumnDefinition");
		table.setTextCodeSingleObject("relation");
		table.setTextCodeMultipleObjects("relations");
		table.setColumnNames(new String[] {"sequence", 
				                           "columnDefinition1Name", 
				                           "columnDefinition1Description", 
				                           "columnDefinition2Name", 
				                           "columnDefinition2Description"});
		table.setColumnLabels(new String[] {"sequence", 
				                            "name", 
				                            "description", 
				                            "name", 
				                            "description"});
		table.setColumnSizes(new short[] {100, 200, 250, 200, 250});
		table.addDownloadCSVContextAction("relations_of_set");
		table.addDownloadPDFContextAction("relations_of_set");
		TableHelper.createMenu(table, headerActions, rowActions);
		table.orderByColumn("sequence");
        table.setSortable(true);
        table.setMultipleSelectable();
        table.reloadPage();

        return table;
	}
	
	/**
	 * Stores the selected relation entity as a process attribute and redirects to Association's
	 * show, which runs in the same process and can read it from there.
	 */
	public DataObject setSelectedRelationColumnDefinition(DataObject dataObject) throws Exception{
		ECRelationColumnDefinitionHelper rcdHelper = (ECRelationColumnDefinitionHelper)TableHelper.getSelectedItem(dataObject);
		getProcess().setAttribute("selectedRelationColumnDefinition", rcdHelper.getECRelationColumnDefinition());
		 
		RedirectAction reaction = new RedirectAction(this.getProcessAdapterPageName(Association.PAGE), "show");
		dataObject.addUIObject(reaction);
		
		return dataObject;	                             
	}

	/**
	 * Serves both the add button and every OK on a combo, so each combo change redraws the screen.
	 * Before the combos are replaced, their previous choices are read into the id fields. The
	 * to-combo never offers the from-combo's choice.
	 */
	public DataObject newRelationColumnDefinition(DataObject dataObject) throws Exception {
		clearScreen(true, false, true);
		dataObject.addUIObject(new Header("newRelationColumnDefinition", "screen_name", null));
		HeaderPanel panel = new HeaderPanel();

		environment.setReadonly(true);
		panel.addUIObject(environment);

		set.setReadonly(true);
		panel.addUIObject(set);

		dataObject.addUIObject(panel);

		FieldGroup fg = new FieldGroup();
		Action ok = new Action("OK")
        		.setAdapter(getProcessAdapterPageName(PAGE))
        		.setMethod("newRelationColumnDefinition");

		// On the first visit box1 is null, so the id stays as post left it (0) and the option
		// builder picks the first candidate; a value that is not a number keeps the previous id.
		if (box1 != null) {
			try {
				columnDefinitionId1 = Integer.parseInt(box1.getSelectedOptionValue());
			}
			catch (NumberFormatException e) {
			}
		}
		box1 = new ComboBox("from");
		createColumnDefinitionOptions1();
		box1.add(ok);
		box1.setReadonly(false);
		fg.add(box1);

		if (box2 != null) {
			try {
				columnDefinitionId2 = Integer.parseInt(box2.getSelectedOptionValue());
			}
			catch (NumberFormatException e) {
			}
		}
		box2 = new ComboBox("to");
		createColumnDefinitionOptions2();
		box2.add(ok);
		fg.add(box2);

		dataObject.addUIObject(fg);

		
		// ok is reused for the footer button, which calls add instead of redrawing this screen.
		FloatBar buttons = new FloatBar();
        ok = new Action("OK")
        		.setAdapter(getProcessAdapterPageName(PAGE))
        		.setMethod("add");
        ok.setDefault(true);
        ok.setIcon("tick.png");
        
        buttons.addAction(ok);
		buttons.addAction(back);
		buttons.addAction(bye);
		dataObject.addUIObject(buttons);
		
		return dataObject;
	}
	
	/**
	 * Offers only column definitions with a value set. When no id is remembered the first such one
	 * becomes the choice; if the remembered id is no longer listed, no option is selected and the
	 * id is kept.
	 */
	private void createColumnDefinitionOptions1() throws Exception {
		Iterator<?> iter = new ColumnDefinitionSetBOAdapter().getColumnDefinitionsInSet(eCSet.getNumber(), env).iterator();
		while (iter.hasNext()) {
			ECColumnDefinitionSet cds = (ECColumnDefinitionSet) iter.next();
            ECColumnDefinition cd = cds.getColumndefinitionset();
            if (cd.getValueSet()) {
                int cdi = cd.getColumndefinition();
                Option op = new Option(cd.getName(), Integer.toString(cdi));
                box1.addOption(op);
                if (columnDefinitionId1 == 0) columnDefinitionId1 = cdi;
                if (cdi == columnDefinitionId1)
                    box1.setSelectedOption(op);
            }
		}
	}
	
	/**
	 * Skips the from-choice and resets a to-id equal to it. Example: both ids are 5, so the to-id
	 * becomes 0, option 5 is left out and the first remaining candidate, say 7, becomes the to-id.
	 */
	private void createColumnDefinitionOptions2() throws Exception {
		Iterator<?> iter = new ColumnDefinitionSetBOAdapter().getColumnDefinitionsInSet(eCSet.getNumber(), env).iterator();
		if (columnDefinitionId1 == columnDefinitionId2) columnDefinitionId2 = 0;
		
		while (iter.hasNext()) {
			ECColumnDefinitionSet cds = (ECColumnDefinitionSet) iter.next();
            ECColumnDefinition cd = cds.getColumndefinitionset();
            int cdi = cd.getColumndefinition();
            if (cdi != columnDefinitionId1 && cd.getValueSet()) {
                Option op = new Option(cd.getName(), Integer.toString(cdi));
                box2.addOption(op);
                if (columnDefinitionId2 == 0) columnDefinitionId2 = cdi;
                if (cdi == columnDefinitionId2)
                    box2.setSelectedOption(op);
            }
        }
	}
	
	/**
	 * When the action id is show and the executed action's method is newRelationColumnDefinition,
	 * forgets the combos and both ids so the next new-relation screen starts from the defaults;
	 * other cases pass straight to super.
	 */
	@Override
    public void post(String actionId, DataObject dataObject) throws Exception {
	    Action action = dataObject.getExecutedActionObject();
        // Without an executed action it returns without calling super.post.
        if (action == null) return;

        if ("show".equals(actionId) && "newRelationColumnDefinition".equals(action.getMethod())) {
		    columnDefinitionId2 = 0;
			box1 = null;
			box2 = null;
            columnDefinitionId1 = 0;
            columnDefinitionId2 = 0;
		}

        super.post(actionId, dataObject);
    }

	/**
	 * Creates the relation from the remembered ids in the current set; eCSet must be set. On
	 * failure the result messages stay on this screen; on success it redirects to show, which
	 * reloads the list.
	 */
	public DataObject add(DataObject dataObject) throws Exception {
		RelationColumnDefinitionBOAdapter rcdBO = new RelationColumnDefinitionBOAdapter();
		RelationColumnDefinitionBOAdapter.Result result = rcdBO.create(eCSet.getNumber(), columnDefinitionId1, columnDefinitionId2, env);

		if (result.isNOTOk()) {
			DefaultResult.addMessagesToDataObject(dataObject, result);
		}
		else {
            dataObject.addUIObject(new RedirectAction(this.getProcessAdapterPageName(PAGE), START_ACTION));
		}

		return dataObject;
	}

	/**
	 * Keeps the selected rows for delete; with none it returns without a dialog. The question
	 * names only the first row's descriptions even when several rows are selected.
	 */
	public DataObject confirmDelete(DataObject dataObject) throws Exception {
		rcds = TableHelper.getSelectedItems(rcdTable, dataObject);
		if (rcds.length == 0) {
			return dataObject;
		}
		
		String message = dataObject.translate("delete", dataObject.getLocale()) + ": " +
		                 ((ECRelationColumnDefinitionHelper) rcds[0]).getColumnDefinition1Description() + "-" +
		     	         ((ECRelationColumnDefinitionHelper) rcds[0]).getColumnDefinition2Description() + ", " +
		                 dataObject.translate("are_you_sure?", dataObject.getLocale());
		Dialog confirm = new Dialog(new Message(message, "confirm"),
		 	new Header("confirmation", null, null),
		 	new Action("confirmAnswer")
		 		.setAdapter(getProcessAdapterPageName(PAGE))
		 		.setMethod("delete"));
		dataObject.addUIObject(confirm);
		
		return dataObject;
	}
		
	/**
	 * Deletes only on the answer "true". Each row is deleted on its own, and a failing row adds
	 * its messages without stopping the loop. Every answer ends in a redirect to show.
	 */
	public DataObject delete(DataObject dataObject) throws Exception {
		String answer = dataObject.getDialogAnswer();

		if ("true".equals(answer)) {
			for (int i = 0; i < rcds.length; i++) {
				ECRelationColumnDefinitionHelper rcdHelper = (ECRelationColumnDefinitionHelper) rcds[i];
				ECRelationColumnDefinition rcd = rcdHelper.getECRelationColumnDefinition();
				RelationColumnDefinitionBOAdapter rcdBO = new RelationColumnDefinitionBOAdapter();
		 		RelationColumnDefinitionBOAdapter.Result result = rcdBO.delete(rcd.getSequence(), rcd.getSetNumber(), rcd.getEnvironment());
				if (result.isNOTOk()) {
					DefaultResult.addMessagesToDataObject(dataObject, result);
				}
			}
		}
        dataObject.addUIObject(new RedirectAction(this.getProcessAdapterPageName(PAGE), START_ACTION));
		
		return dataObject;
	}

	/**
	 * Opens a window with the environment's sets, whose row action calls setSet.
	 */
	public DataObject listSets(DataObject dataObject) throws Exception {
		Window window = new Window(getProcessAdapterPageName(PAGE), START_ACTION);
		window.setLabel("sets");
		window.add(createSetsTable());
		dataObject.addUIObject(window);
		return dataObject;
	}

	/**
	 * Lists the sets of the current environment ordered by date, each row ending in an OK action.
	 */
	private CollectionTable createSetsTable() throws Exception {
        Collection<ECRelationColumnDefinitionHelper> sets = new SetBOAdapter().getSets(env);
		CollectionTable table = new CollectionTable(ECSet.class, sets, TimeConnectProperties.getInstance(environment.getEnvironment()).getDefaultTableLength());
		table.setColumnNames(new String[] {"date", "number"});
		table.setColumnLabels(new String[] {"starting_date", "code"});
		table.setColumnSizes(new short[] {200, 50});
		Action ok = new Action("OK").setAdapter(this.getProcessAdapterPageName(PAGE))
                                    .setMethod("setSet");
		ok.setIcon("tick.png");
		table.setRowAction(ok);
		table.orderByColumn("date");
        table.setSortable(true);
        table.reloadPage();

        return table;
	}
	
	/**
	 * Takes the set carried by the chosen row's action. A null leaves everything as it was and
	 * skips the redirect; otherwise show keeps this set because env still equals savedEnv.
	 */
	public DataObject setSet(DataObject dataObject) throws Exception {
		Action action = dataObject.getExecutedActionObject();
		eCSet = (ECSet) action.getObject("jBJCTSTjSQL");
		if (eCSet != null) {
			set.setValue(String.valueOf(eCSet.getNumber()));
			set.setDescription(format.format(eCSet.getDate()));
			
			dataObject.addUIObject(new RedirectAction(this.getProcessAdapterPageName(PAGE), START_ACTION));
		}

		return dataObject;
	}
	
	/**
	 * Shows the selected relation's from and to names, then a table of related column values built
	 * by StartNodeHelper, sized by the relation's own environment. When the helper reports no
	 * labels, the search panel and table are left out but relationTable is still replaced.
	 */
	public DataObject relations(DataObject dataObject) throws Exception {
		clearScreen(true, false, true);
		dataObject.addUIObject(new Header("list_relations", "screen_name", null));
		ECRelationColumnDefinitionHelper rcdHelper = (ECRelationColumnDefinitionHelper)TableHelper.getSelectedItem(dataObject);
		addFieldGroup(dataObject, rcdHelper.getECRelationColumnDefinition());
		
		int env = rcdHelper.getECRelationColumnDefinition().getEnvironment();

		StartNodeHelper helper = new StartNodeHelper();

		relationTable = new CollectionTable(
            ECColumnValuesHelper.class, 
            helper.getRelations(rcdHelper.getECRelationColumnDefinition()),
            TimeConnectProperties.getInstance(env).getDefaultTableLength());

		String labels[] = helper.getLabels();
		if (labels.length > 0) {
			relationTable.setName("list_relations");

			TableHelper.createMenu(relationTable, null, null);

			relationTable.setColumnLabels(labels);
			String names[] = helper.getNames();
			relationTable.setColumnNames(names);
			relationTable.setColumnSizes(helper.getSizes());
			relationTable.setColumnNoWraps(helper.getNoWraps());
			relationTable.orderByColumn(names[0]);
			relationTable.setSortable(true);
			relationTable.addDownloadCSVContextAction("csv");
			relationTable.addDownloadPDFContextAction("pdf");
			// The same names serve as search fields and result columns.
			CommonTable.SearchPanel searchPanel = relationTable.createSearch(names, labels, names, true, true, true);

			if (helper.getDefaultSearchField() != null) {
				searchPanel.setDefaultSearchField(helper.getDefaultSearchField());
			}

			dataObject.addUIObject(searchPanel);

			relationTable.reloadPage();
			dataObject.addUIObject(relationTable);
		}

		FloatBar buttons = new FloatBar();
		buttons.addAction(back);
		buttons.addAction(bye);
		dataObject.addUIObject(buttons);
		return dataObject;
	}	
	
	/**
	 * Puts the read-only environment and set fields and a grid with the from and to column
	 * definition names on the page.
	 */
	private void addFieldGroup(DataObject dataObject, ECRelationColumnDefinition rcd) throws Exception {
		HeaderPanel panel = new HeaderPanel();

		environment.setReadonly(true);
		panel.addUIObject(environment);

		set.setReadonly(true);
		panel.addUIObject(set);

		dataObject.addUIObject(panel);

		FieldGroup fg = new FieldGroup();
		ESPGridLayout layout = new ESPGridLayout();
		
        Field field = new Field("from").setValue(rcd.getColumnDefinitionSet1().getColumndefinitionset().getName());
		field.setReadonly(true);
		layout.add(field, 1, 1);

		field = new Field("to").setValue(rcd.getColumnDefinitionSet2().getColumndefinitionset().getName());
		field.setReadonly(true);
		layout.add(field, 1, 2);
		
		fg.add(layout);

		dataObject.addUIObject(fg);
	}	
	
	/**
	 * Exports the table from the latest relations call, so relations must have run first; the file
	 * name is the translated title plus .pdf.
	 */
	public DataObject pdf(DataObject dataObject) throws Exception {
		String title = dataObject.translate("list_relations", dataObject.getLocale());
		byte[] pdf = relationTable.getPDF(title);
		BinaryObject bo = new BinaryObject(pdf, "text/plain", dataObject);
		bo.setName(title + ".pdf");
		bo.setDescription(title);
		return bo;
	}

	/**
	 * Exports the same table as the pdf action, with the translated title plus .csv as its name.
	 */
	public DataObject csv(DataObject dataObject) throws Exception {
		String title = dataObject.translate("list_relations", dataObject.getLocale());
		byte[] pdf = relationTable.getCSV(true, false, true, true);
		BinaryObject bo = new BinaryObject(pdf, "text/plain", dataObject);
		bo.setName(title + ".csv");
		bo.setDescription(title);
		return bo;
	}
}
