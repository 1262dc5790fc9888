/*
 * Admin screen that lists the units for the environment chosen in the header field, marks selected
 * units present or not present in that environment, and edits one unit's settings for up to three
 * free dimensions. show builds the unit table and has to run first, because it sets the reader
 * that createUnitTable and isPresent use. edit loads one unit's environment record and the current
 * set, and save then copies the edited rows back onto that record. The usage and descr arrays are
 * shared: FreeDimensionCursor fills them from the record, addCollection reads them to build rows,
 * and save overwrites them from the rows before setting all three dimensions on the record.
 */
package nl.quarara.timeconnect.adapters.admin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.language.TranslationHelperImpl;
import nl.quarara.esp.uiobjects.AbstractTable;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.ContextAction;
import nl.quarara.esp.uiobjects.ContextMenu;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.OutputField;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.TableHeader;
import nl.quarara.esp.uiobjects.TableHeaderField;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.esp.uiobjects.TableRowMethod;
import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.esp.util.AbstractCursorManager;
import nl.quarara.esp.util.ObjectDataReader;
import nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.ECUnitReader;
import nl.quarara.timeconnect.admin.boadapters.UnitBOAdapter;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.boadapters.SetBOAdapter;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnDefinitionSet;
import nl.quarara.timeconnect.db.ECSet;
import nl.quarara.timeconnect.db.ECSetManagerFactory;
import nl.quarara.timeconnect.db.ECUnit;
import nl.quarara.timeconnect.db.ECUnitEnvironment;
import nl.quarara.timeconnect.db.ECUnitEnvironmentManagerFactory;
import nl.quarara.timeconnect.db.ECUnitEnvironmentPK;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.session.SessionHelper;
import nl.quarara.timeconnect.ui.common.AutoCloseAdapter;
import nl.quarara.timeconnect.ui.common.EnvironmentODBRefField;

public class UnitEnvironment extends AutoCloseAdapter
{
	private static final long serialVersionUID = -2235705813753711577L;
	/**
	 * Column key under which the reader exposes a unit's presence flag; isPresent expects a
	 * Boolean there.
	 */
	private static final String PRESENT = "present";
	/**
	 * Environment picker whose change redirects to show, which rebuilds the reader and table for
	 * the new environment; edit makes it read-only and show makes it editable again.
	 */
	private EnvironmentODBRefField environment;
	private CollectionTable table;
	private FreeDimensionTable freeDimTable;
	private Action present = new Action("present", this, "present");
	private Action notPresent = new Action("not_present", this, "notPresent");
	private Action freeDim = new Action("freeDimensions", this, "edit");
	/**
	 * The same instances also go on the float bar, so UnitTableRowMethod can recognise them by
	 * name when it builds each row's context menu.
	 */
	private Action[] rowActions = { present, notPresent, freeDim}; 
	/**
	 * Row-click action, so clicking a row toggles presence without going through the menu.
	 */
	private Action presentOrNotPresent = new Action("presentOrNotPresent",this, "presentOrNotPresent"); 
	private ECUnitReader reader = null;
	/**
	 * Current set of the session period, assigned in edit before FreeDimensionTable is created,
	 * because the FreeDimensionCursor constructor calls it.
	 */
	private ECSet set = null;
	
	/**
	 * Column order of the unit table; the first entry is also the initial sort column.
	 */
	private static final String[] NAMES = {"description", "type", "present"};

	/**
	 * Set on each edit call and read by the cursor and row classes to lock dimension 1 on and make
	 * every description read-only for expense units.
	 */
	private boolean unitIsExpense;
	/**
	 * Indexed by dimension number minus one, so slots 0 to 2.
	 */
	private boolean[] usage = new boolean[3];
	private String[] descr = new String[3];
	
	public UnitEnvironment(DataObject _dataObject) throws Exception
	{
		super(_dataObject);
		environment = new EnvironmentODBRefField(_dataObject, 
				new RedirectAction(getClass().getName(), "show"), this);
	}
	
	@Override
  public String getShortDescription() {
    return "connecting_units";
  }
	
	public DataObject show(DataObject object) throws Exception
	{		
		clearScreen(true, false, true);
		object.addUIObject(new Header("connect_units", "screen_name", null));		
		
		// Has to come before createUnitTable, which casts this reader to feed the table, and
		// before any isPresent call.
		reader = new UnitBOAdapter().getReader(environment.getEnvironment());
		
		HeaderPanel pnl = new HeaderPanel();
		// Re-enables switching environment, which edit turns off while a unit is being edited.
		environment.setReadonly(false);
		pnl.addUIObject(environment);
		object.addUIObject(pnl);
		
		table = createUnitTable();
		object.addUIObject(table);		
		
		FloatBar buttons = new FloatBar();
		Action close = new Action("close", this, "bye");
		close.setDefault(true);	
		buttons.addAction(present);
		buttons.addAction(notPresent);
		buttons.addAction(freeDim);
		buttons.addAction(close);
		object.addUIObject(buttons);
		
		return object;
	}
	
	public DataObject presentOrNotPresent(DataObject object) throws Exception {
		ECUnit unit = (ECUnit) TableHelper.getSelectedItem(object);
		
		// The called method does not act on this row alone but on every item TableHelper reports
		// as selected in the table.
		if (isPresent(unit)) {
			return notPresent(object);
		} else {
			return present(object);
		}
	}
	
	public DataObject present(DataObject object) throws Exception
	{			
		Object[] units = TableHelper.getSelectedItems(table, object);
		boolean ok = true;
		
		UnitBOAdapter unitBOAdapter = new UnitBOAdapter();
		
		// Stops at the first failed unit; units handled before it keep their change, and only that
		// failure's messages are added.
		for(int i = 0; i<units.length && ok; i++)
		{			
			ECUnit unit = (ECUnit) units[i];
			UnitBOAdapter.Result result = unitBOAdapter.makeAvailableInEnvironment(unit.getNr(), environment.getEnvironment());
			ok &= result.isOk();
			if(!ok)
			{
				DefaultResult.addMessagesToDataObject(object, result);
			}
		}
		
		// Redirecting to show rebuilds the table so presence and menu states reflect the change;
		// on failure the screen stays with the error messages.
		if(ok)
		{
			object.addUIObject(new RedirectAction(getClass().getName(),
					"show"));
		}
		return object;
	}
	
	
	public DataObject notPresent(DataObject object) throws Exception
	{
		Object[] units = TableHelper.getSelectedItems(table, object);
		boolean ok = true;
		
		UnitBOAdapter unitBOAdapter = new UnitBOAdapter();
		
		// Same stop-at-first-failure loop as present.
		for(int i = 0; i<units.length && ok; i++)
		{			
			ECUnit unit = (ECUnit) units[i];
			UnitBOAdapter.Result result = unitBOAdapter.makeNOTAvailableInEnvironment(unit.getNr(),environment.getEnvironment());
			ok &= result.isOk();
			
			if(!ok)
			{
				DefaultResult.addMessagesToDataObject(object, result);
			}
		}
		
		if(ok)
		{
			object.addUIObject(new RedirectAction(getClass().getName(),
					"show"));
		}
		return object;
	}	
	
	
	public DataObject edit(DataObject object) throws Exception
	{		
		Object[] units = TableHelper.getSelectedItems(table, object);
		
		// Free dimensions are edited for exactly one unit; zero or several selected items return
		// the current screen with an error message.
		if(units.length == 0)
		{
			object.addUIObject(new Message("nothing_selected", "error"));
			return object;
		} 
		else if(units.length > 1)
		{
			object.addUIObject(new Message("multiple_selection_is_not_allowed", "error"));
			return object;
		} 
		else 
		{
			ECUnit unit = (ECUnit) units[0];
			ECUnitEnvironmentPK unitEnvPK = new ECUnitEnvironmentPK();
			unitEnvPK.setEnvironment(environment.getEnvironment());
			unitEnvPK.setUnitnumber(unit.getNr());		
			ECUnitEnvironment unitEnv = null;
			
			// Any exception from the lookup is turned into the user message unit_not_available.
			try {
				unitEnv = ECUnitEnvironmentManagerFactory.getInstance().findByPrimaryKey(unitEnvPK);
			} catch (Exception e) {
				throw new UserErrorMessage("unit_not_available");
			}
			
			// The set for the session's period is stored in a field because FreeDimensionCursor,
			// created below, reads its column definitions.
			SetBOAdapter.Result result = new SetBOAdapter().getCurrentSet(SessionHelper.getPeriod(object), environment.getEnvironment());
			set = ECSetManagerFactory.getInstance().findByPrimaryKey(result.pk);			
			Collection<?> coldefs = set.getECColumnDefinitionSetCollection(null);
			coldefs.clear();
			
			unitIsExpense = UnitBOAdapter.isExpensesUnit(unit.getNr());
			
			// An expense unit with no dimension in use and all three descriptions blank gets
			// dimension 1 switched on with description dimension on the loaded record, so its
			// editor opens with that default.
			if (unitIsExpense && 
					 !unitEnv.getUseFreeDimension1() && !unitEnv.getUseFreeDimension2() && !unitEnv.getUseFreeDimension3() && 
					 unitEnv.getDescrFreeDimension1().trim().length()==0 && unitEnv.getDescrFreeDimension2().trim().length()==0 && unitEnv.getDescrFreeDimension3().trim().length()==0)
			{
				
				unitEnv.setUseFreeDimension1(true);
				unitEnv.setDescrFreeDimension1("dimension");
			}
			
			
			//Render screen
			clearScreen(true, false, true);
			object.addUIObject(new Header("freeDimensions_per_units", "screen_name", null));
			
			Field fldUnit = new Field("unit", "text", "unit", unit.getDescription());
			fldUnit.setReadonly(true);
			
			HeaderPanel pnl = new HeaderPanel();
			// Locked while this record is edited; show unlocks it.
			environment.setReadonly(true);
			pnl.addUIObject(environment);
			pnl.addUIObject(fldUnit);
			object.addUIObject(pnl);
				
			// The table's cursor fills usage and descr from unitEnv and decides which of the three
			// dimensions get a row.
			freeDimTable = new FreeDimensionTable(unitEnv);
			freeDimTable.setName("freeDimensions_per_units");
			freeDimTable.reloadPage();
			object.addUIObject(freeDimTable);	
			
			FloatBar buttons = new FloatBar();
			Action ok = new Action("OK", this, "save");
			ok.setDefault(true);	
			ok.setIcon("tick.png");
			Action back = new Action("back", this, "show");
			back.setIcon("arrow_left.png");
			buttons.addAction(ok);
			buttons.addAction(back);
			buttons.addAction(new Action("close", this, "bye"));
			object.addUIObject(buttons);
		}		
		
		return object;
	}
	
	/**
	 * Each row is written into the usage and descr slot of its own dimension. When fewer than three
	 * dimensions are shown, the remaining slots keep the values the cursor loaded.
	 */
	public DataObject save(DataObject object) throws Exception
	{			
		ArrayList<?> rows = freeDimTable.getRows();
		
		FreeDimensionRow row = null;
		
		for(int i  = 0; i<rows.size(); i++)
		{
			row = ((FreeDimensionRow)rows.get(i));
			// rowNr runs from 1 to 3 and maps straight to the array slot; for example, a table
			// showing only dimensions 1 and 3 writes slots 0 and 2.
			usage[row.rowNr - 1] = row.getUsage();
			descr[row.rowNr - 1] = row.getDescription();
		}

		// This is the record the table was built from in edit; all three dimensions are set on it,
		// whether shown or not.
		ECUnitEnvironment unitEnv = freeDimTable.unitEnv;
		unitEnv.setUseFreeDimension1(usage[0]);
		unitEnv.setUseFreeDimension2(usage[1]);
		unitEnv.setUseFreeDimension3(usage[2]);
		unitEnv.setDescrFreeDimension1(descr[0]);
		unitEnv.setDescrFreeDimension2(descr[1]);
		unitEnv.setDescrFreeDimension3(descr[2]);		
		
		// Returns to the unit list after the values are set on the record.
		RedirectAction action = new RedirectAction(getClass().getName(),"show");
		object.addUIObject(action);

		    	
		return object;
	}
	
	private CollectionTable createUnitTable() throws Exception 
	{
		Collection<?> units = new UnitBOAdapter().getUnits();
		
		// Page length comes from the environment's properties; the reader from show supplies
		// column values such as the present flag.
		CollectionTable table = new CollectionTable((ObjectDataReader) reader, (Collection) units, TimeConnectProperties.getInstance(environment.getEnvironment()).getDefaultTableLength());
		table.setName(getClass().getName());
		table.setTextCodeSingleObject("unit");
		table.setTextCodeMultipleObjects("units");
		table.setSortable(true); 
		table.setColumnNames(NAMES);
		
		// Row menus are rebuilt per row by UnitTableRowMethod so their actions match each unit's
		// presence.
		TableHelper.createMenu(table, null, rowActions, new UnitTableRowMethod()); 
		table.setRowAction(presentOrNotPresent);
		table.setMultipleSelect(true);
		table.orderByColumn(NAMES[0]); 
		table.setWidth(1000);
		table.addDownloadCSVContextAction("units");
		table.addDownloadPDFContextAction("units");
		table.setSortable(true);
		table.reloadPage();

		return table;
	}
	
	private boolean isPresent(ECUnit unit) throws Exception {
		// The reader returns an Object, so the present column has to hold a Boolean or the cast
		// throws.
		return (Boolean) reader.getValue(unit, PRESENT);
	}
	
	/**
	 * Builds each row's context menu from the global actions: present is enabled only for a unit
	 * not yet present, not_present and freeDimensions only for a present one, and other actions
	 * are reused unchanged.
	 */
	private class UnitTableRowMethod implements TableRowMethod, Serializable
  {
	  private static final long serialVersionUID = 5663462091674830197L;

	  @Override
	  public void postprocesCreatedRow(TableRow row, ContextAction[] globalActions) throws Exception 
	  {
		  ECUnit unit = (ECUnit) row.getObject();
		  ContextMenu menu = new ContextMenu();
		  boolean value = isPresent(unit);
			
			for (int i = 0; i < globalActions.length; i++)
			{
				// Null slots in the global action array are skipped.
				if (globalActions[i] == null)
					continue;
				ContextAction rowAction;
				String name = globalActions[i].getName();
				// Actions are matched by name and copied into a new ContextAction, so enabling or
				// disabling one row's item leaves the shared action untouched.
				if (name.equals(present.getName()))
				{
					rowAction = new ContextAction(name);
					rowAction.setAdapter(globalActions[i].getPageid());
					rowAction.setMethod(globalActions[i].getMethod());
					rowAction.setEnabled(!value);
				} 
				else if (name.equals(notPresent.getName()))
				{
					rowAction = new ContextAction(name);
					rowAction.setAdapter(globalActions[i].getPageid());
					rowAction.setMethod(globalActions[i].getMethod());
					rowAction.setEnabled(value);
				} 
				else if (name.equals(freeDim.getName()))
				{
					rowAction = new ContextAction(name);
					rowAction.setAdapter(globalActions[i].getPageid());
					rowAction.setMethod(globalActions[i].getMethod());
					rowAction.setEnabled(value);
				}
				else
				{
					rowAction = globalActions[i];
				}
				
				menu.addContextMenuItem(rowAction);
			}
			
			row.setContextMenu(menu);
    }
  }

	
	/**
	 * Editable table of up to three free-dimension rows for one unit, backed by
	 * FreeDimensionCursor; it keeps the record so save can write back to it.
	 */
	private class FreeDimensionTable extends AbstractTable 
	{
		private static final long serialVersionUID = 3120213958358563260L;
		private ECUnitEnvironment unitEnv;
		
		public FreeDimensionTable(ECUnitEnvironment unitEnv) throws Exception 
	  {
		  super(new FreeDimensionCursor(unitEnv));
		  this.unitEnv = unitEnv;
	  }
		
		@Override
	  protected TableHeader getTableHeader() throws Exception 
	  {
	    TableHeader header = new TableHeader();
	    // Widths 200, 100 and 350 follow the order of the three cells each FreeDimensionRow adds:
	    // label, usage check box and description.
	    header.add(new TableHeaderField(TranslationHelperImpl.getInstance().translate("dimension"), 200));
	    header.add(new TableHeaderField(TranslationHelperImpl.getInstance().translate("dimensionUsage"), 100));
	    header.add(new TableHeaderField(TranslationHelperImpl.getInstance().translate("description"), 350));
	    return header;
	  }
		
		@Override
	  protected TableRow createTableRow(Object object) throws Exception 
	  {
	    return new FreeDimensionRow((FreeDimension)object);
	  }
	}
	
	/**
	 * Single-page cursor that yields one FreeDimension for each dimension found both in the
	 * environment's column definitions and in the current set.
	 */
	private class FreeDimensionCursor extends AbstractCursorManager
	{
		private static final long serialVersionUID = -3950830887698375560L;
		private boolean[] show1 = new boolean[3];
		
		public FreeDimensionCursor(ECUnitEnvironment unitEnv) throws Exception 
	  {
		  super(3);
		  
			// Environment column definitions are looked up by external name, and the set's own
			// collection tells which of them belong to the current set.
			Collection<?> colDef1 = new ColumnDefinitionBOAdapter().getColumnDefinitions(unitEnv.getEnvironment());
			Collection<?> colDef2 = set.getECColumnDefinitionSetCollection(null);
			
			show1[0] = setContains("VRIJERUB1", colDef1, colDef2);
			show1[1] = setContains("VRIJERUB2", colDef1, colDef2);
			show1[2] = setContains("VRIJERUB3", colDef1, colDef2);
			// Loads the record's values into the outer arrays, overwriting whatever an earlier
			// edit left there; save later reads back from the same arrays.
			descr[0] = unitEnv.getDescrFreeDimension1();
			descr[1] = unitEnv.getDescrFreeDimension2();
			descr[2] = unitEnv.getDescrFreeDimension3();
			usage[0] = unitEnv.getUseFreeDimension1();
			usage[1] = unitEnv.getUseFreeDimension2();
			usage[2] = unitEnv.getUseFreeDimension3();
	  }
		
		/**
		 * True when a column definition with this external name exists in colDef1 and its column
		 * definition value also occurs in colDef2; empty collections or an unknown name give
		 * false.
		 */
		private boolean setContains(String key, Collection<?> colDef1, Collection<?> colDef2)  throws Exception
		{
			ECColumnDefinition colDef = null;
			ECColumnDefinitionSet colDefSet = null;
			
			for (Iterator<?> iter1 = colDef1.iterator(); iter1.hasNext();) 
			{
				colDef = (ECColumnDefinition) iter1.next();
							
					if (key.equals(colDef.getExternalName())) 
					{
						for (Iterator<?> iter2 = colDef2.iterator(); iter2.hasNext();) 
						{
							colDefSet = (ECColumnDefinitionSet)iter2.next();
							
							if(colDef.getColumndefinition() == colDefSet.getColumndefinition())
								return true;
						}
					}
			}
			
			return false;
		}

		@Override
    protected boolean hasSameKey(Object a, Object b) 
    {
	    return true;
    }

		/**
		 * No paging in either direction: addCollection returns all rows, at most three, as one
		 * page.
		 */
		@Override
		public boolean hasNextPage() {
			return false;
		}

		@Override
		public boolean hasPreviousPage() {
			return false;
		}

		@Override
    protected Collection<FreeDimension> addCollection(Object obj) throws Exception 
    {
			// Hidden dimensions produce no row; for example, with only VRIJERUB1 and VRIJERUB3 in
			// the set the list holds rows 1 and 3. For an expense unit, rows 2 and 3 start with an
			// empty description.
			ArrayList<FreeDimension> list = new ArrayList<FreeDimension>();
			if(show1[0])
				list.add(new FreeDimension(1, usage[0], descr[0]));
			
			if(show1[1])	
				list.add(new FreeDimension(2, usage[1], unitIsExpense ? "" : descr[1]));
			
			if(show1[2])	
				list.add(new FreeDimension(3, usage[2], unitIsExpense ? "" : descr[2]));
			
			return list;
    }

		@Override
    protected Collection<?> addCollectionBefore(Object obj) throws Exception 
    {
	    // No rows come before the single page.
	    return null;
    }
	}
	
	/**
	 * Value holder passed from the cursor to createTableRow: dimension number 1 to 3, its usage
	 * flag and its description.
	 */
	private class FreeDimension extends TableRow
	{
		private static final long serialVersionUID = 6503307970286979358L;
		private int rowNr;
		private boolean usage;
		private String description;
		
		public FreeDimension(int rowNr, boolean usage, String description) throws Exception {
			this.rowNr = rowNr;
			this.usage = usage;
			this.description = description;
    }
	}
	
	private class FreeDimensionRow extends TableRow
	{
		private static final long serialVersionUID = -1590541447038859179L;

		private OutputField fldDimension;
		private CheckBox fldUsage;
		private Field fldDescription;
		private int rowNr;

		
		public FreeDimensionRow(FreeDimension dim) throws Exception
		{

			rowNr = dim.rowNr;
			String desc = TranslationHelperImpl.getInstance().translate("description");
			// Capitalises only the first letter of the translation, so dESCRIPTION becomes
			// Description; this is the fixed description of dimension 1 for expense units.
			desc = desc.substring(0,1).toUpperCase() + desc.substring(1).toLowerCase();
			
			fldDimension = new OutputField(TranslationHelperImpl.getInstance().translate("freeDimension")+" "+rowNr);
			fldDimension.setDiscardLabel(true);			
			
			// For an expense unit, dimension 1 starts checked whatever the record says and cannot
			// be unchecked.
			fldUsage = new CheckBox((rowNr == 1 && unitIsExpense) || dim.usage);
			fldUsage.setDiscardLabel(true);
			fldUsage.setReadonly(rowNr == 1 && unitIsExpense);
			
			fldDescription = new Field();
			fldDescription.setDiscardLabel(true);
			// Descriptions are limited to 35 characters and are read-only on every row of an
			// expense unit.
			fldDescription.setMaxLength(35);
			fldDescription.setReadonly(unitIsExpense);
			fldDescription.setValue((rowNr == 1 && unitIsExpense) ? desc :dim.description);
			
			//Add fields to row
			add(fldDimension);
			add(fldUsage);
			add(fldDescription);			
		}
		
		public boolean getUsage() throws Exception
		{
			// save calls this and getDescription to read the edited values back.
			return fldUsage.getValueAsBoolean();
		}
		
		public String getDescription() throws Exception
		{
			return fldDescription.getValue();
		}
	}
}
