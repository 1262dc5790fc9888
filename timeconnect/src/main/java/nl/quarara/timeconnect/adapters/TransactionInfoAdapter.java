/*
 * Shows the transactions recorded for the session's preselected column value, with one filterable,
 * sortable total table per unit on tabs, and lets the user drill down through chosen aggregation
 * levels. The constructor reads the preselected value and the current column definitions and
 * builds the toolbar actions. After that, show() rebuilds the whole screen from the fields levels,
 * level, table and selectedUnit. Action methods change those fields and call show() again; setting
 * table to null makes show() rebuild it through createTable. showLevels and selectLevels read the
 * tabbed panel and tables0, so a tabbed view must have been built before they run.
 */
package nl.quarara.timeconnect.adapters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.layout.ESPGridLayout;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.AggregationWindow;
import nl.quarara.esp.uiobjects.AutoChartAction;
import nl.quarara.esp.uiobjects.CalculatedColumnAction;
import nl.quarara.esp.uiobjects.ChartAction;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.ComparedColumnAction;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.Label;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.ODBQueryInfo;
import nl.quarara.esp.uiobjects.ODBTotalTable;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.Tab;
import nl.quarara.esp.uiobjects.TabbedPanel;
import nl.quarara.esp.uiobjects.Tree;
import nl.quarara.esp.uiobjects.TreeNode;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.esp.util.ODBCursor;
import nl.quarara.esp.util.Transformer;
import nl.quarara.esp.util.UncachedODBCursor;
import nl.quarara.jeelog.Log;
import nl.quarara.timeconnect.adapters.admin.ColumnValueReferenceField;
import nl.quarara.timeconnect.admin.boadapters.RoleBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UnitBOAdapter;
import nl.quarara.timeconnect.boadapters.CurrentColumnDefinitionsBOAdapter;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECTransactionDataBean;
import nl.quarara.timeconnect.db.ECUnit;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.model.StatusEnum;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.queries.TransactionQuery;
import nl.quarara.timeconnect.queries.TransactionSumQuery;
import nl.quarara.timeconnect.session.SessionHelper;
import nl.quarara.timeconnect.ui.common.AutoCloseAdapter;
import nl.quarara.timeconnect.ui.common.BigDecimalTransformer;

public class TransactionInfoAdapter extends AutoCloseAdapter
{
	private static final long serialVersionUID = 75876910577675559L;
	public static final String PAGE = TransactionInfoAdapter.class.getName();
	/**
	 * Serves as the header key and the description, and is combined with the unit number to name
	 * each table.
	 */
	private static final String NAME = "TransactionInfo";
	/**
	 * Prepended to the second header's key and set as the prefix of every level table.
	 */
	private static final String PREFIX = "level";

	/**
	 * Shown when no levels are chosen or level equals levels.size(); header2 is shown otherwise.
	 */
	private Header header = new Header(NAME,"screen_name");
	private Header header2 = new Header(PREFIX + NAME,"screen_name");
	/**
	 * Toolbar of the tabbed view with the refresh, levels, select_levels and close actions.
	 */
	private FloatBar fbShow = new FloatBar();
	private int env;
	/**
	 * Stays null when the session has no preselected value, which makes show() print an error
	 * message instead of tables.
	 */
	private String preselect;

	/**
	 * Holds every current definition except the one marked as preselect, in their original order.
	 */
	private ECColumnDefinition[] columnDefinitions;
	private ECColumnDefinition preselectColumnDefinition;
	/**
	 * One tab and one table are built for each unit in this collection.
	 */
	private Collection<?> units;
	private TabbedPanel panel;
	/**
	 * Tables of the tabbed view, keyed by unit description like tabs, so two units with the same
	 * description share one entry.
	 */
	private HashMap<String,ODBTotalTable> tables0;
	/**
	 * The table currently shown; null tells show() to build it again through createTable.
	 */
	private ODBTotalTable table;
	private CommonTable.SearchPanel searchPanel;
	/**
	 * Rewritten for every unit in createTable, so after a build it holds the last unit's key
	 * columns; the aggregation window receives these.
	 */
	private String[] keyNames;
	private String[] keyLabels;

//	niveau
	private HashMap<String,ECUnit> tabs = new HashMap<String,ECUnit>();	// per tab bijhouden voor welke unit hij is

	/**
	 * Its getLevels and getDimensions decide which levels are drilled through and in what order.
	 */
	private AggregationWindow levelWindow;
	/**
	 * Toolbar for the first level, which has no back button; fbShowLevel is used on deeper levels.
	 */
	private FloatBar fbShowLevel0 = new FloatBar();
	private FloatBar fbShowLevel = new FloatBar();

	/**
	 * Toggled by the eject button in the level panel and reset to closed by resetLevels().
	 */
	private boolean levelIsOpen;		// level tree is wel/niet open voor presentatie
	/**
	 * Passed to TransactionSumQuery; levels itself being non-null is what puts the adapter in
	 * drill-down mode.
	 */
	private ArrayList<String> dimensions = null;
	private ArrayList<String> levels = null;
	/**
	 * Entry i is the row the user picked at level i; addLevelPanel and getSubHeader read only the
	 * first level entries.
	 */
	private ArrayList<Object> transactionDataBeans = new ArrayList<Object>();
	/**
	 * Stays between 0 and levels.size()-1, because nextLevel is offered only before the last
	 * level.
	 */
	private int level;	// op welk niveau.
	/**
	 * Built with each level table and added to the level toolbars so the chart uses the newest
	 * table.
	 */
	private Action autoChartAction;
	private ECUnit selectedUnit;			// welke unit geselecteerd
	/**
	 * Filter name of the selected unit's tabbed table, carried into the level table.
	 */
	private String filterName;



	/**
	 * Level tables display only these two columns, although their column arrays may also hold
	 * visit columns.
	 */
	private static final String[] SUMDISPLAY = new String[] {"preselectValue", "total"};
	/**
	 * Like keyNames, these keep the last unit's values after createTable and are handed to the
	 * aggregation window.
	 */
	private String[] columnNames;
	private String[] columnLabels;
	private Action close;
	
	public TransactionInfoAdapter(DataObject dataObject) throws Exception 
	{
		super(dataObject);
		ECColumnValuePK preselectPK = SessionHelper.getPreselectedECColumnValuePK(dataObject);
		// Without a preselected value, all other fields stay unset; show() handles this case
		// first.
		if(preselectPK==null) return;
		env = preselectPK.getEnvironment();
		preselect = preselectPK.getCode();
		Period period = SessionHelper.getPeriod(dataObject);

		CurrentColumnDefinitionsBOAdapter.Result result = new CurrentColumnDefinitionsBOAdapter().getCurrentColumnDefinitions(env, period, true);
		int j = 0;
		// Sized for every definition but the preselect one; for example, 5 definitions with one
		// marked preselect give 4 slots.
		columnDefinitions = new ECColumnDefinition[result.getDefs().length-1];
		for(int i = 0; i < result.getDefs().length; i++)
		{
			// The preselect definition is kept apart; j only advances for the others, so they stay
			// in order.
			if(result.getDefs()[i].getIsPreselect())
			{
				preselectColumnDefinition = result.getDefs()[i];
			}
			else
			{
				columnDefinitions[j++] = result.getDefs()[i];
			}
		}
		units = new UnitBOAdapter().getUnits();

		// These actions call the adapter methods of the same name through reflection on this
		// instance.
		fbShow.addAction(new Action("refresh",this,"refresh").setIcon("arrow_refresh.png"));
		fbShow.addAction(new Action("levels",this,"showLevels").setIcon("sum.png"));
		fbShow.addAction(new Action("select_levels",this,"selectLevels").setIcon("cog.png"));
		// Named bye so show() can remove it by that name before adding it to a level toolbar
		// again.
		close = new Action("close").setAdapter(PAGE).setMethod("bye");
		close.setName("bye");
		fbShow.addAction(close);

		// The same Start action sits on both level toolbars and returns to the tabbed view through
		// showNoLevel.
		Action action = new Action("Start",this,"showNoLevel").setIcon("application_view_list.png");
		action.setTooltip(LanguageHelper.getString("no_level"));
		fbShowLevel0.addAction(action);
		fbShowLevel.addAction(action);

		// Only deeper levels get a back button; level 0 has nothing above it.
		fbShowLevel.addAction(new Action("Button.Back",this,"back").setIcon("arrow_left.png"));
	}

	public DataObject show(DataObject dataObject) throws Exception
	{
		// Both checks report a message and end the page before any table is built.
		if(preselect==null)
		{
			dataObject.addUIObject(new Message("preselect_is_not_valid"));
			dataObject.getScreen().setScreenContentModified();
			return finish(dataObject);
		}
		if(columnDefinitions==null)
		{
			dataObject.addUIObject(new Message("no_set_found_for_this_period"));
			dataObject.getScreen().setScreenContentModified();
			return finish(dataObject);
		}
		// The screen is cleared, so each call must add every UI object again.
		clearScreen(true,false,true);

		if(levels==null || level==levels.size())
		{
			dataObject.addUIObject(header);
		}
		else
		{
			dataObject.addUIObject(header2);
		}

		// Adds nothing in the tabbed view, because addLevelPanel returns when levels is null.
		addLevelPanel(dataObject);

		// createTable adds its own UI objects. A kept table is re-added either inside the tabbed
		// panel or, in drill-down mode, with its search panel.
		if(table==null)
		{
			createTable(dataObject);
		}
		else if(levels==null)
		{
			dataObject.addUIObject(panel);
		}
		else
		{
			dataObject.addUIObject(searchPanel);
			dataObject.addUIObject(table);
		}
		if(levels==null)
		{
			dataObject.addUIObject(fbShow);
		}
		else
		{
			// The toolbars live across calls, so each action is removed by name and added again;
			// this avoids duplicates and picks up the newest autoChartAction.
			if(level==0)
			{
				fbShowLevel0.removeAction("auto-chart");
				fbShowLevel0.addAction(autoChartAction);
				fbShowLevel0.removeAction("bye");
				fbShowLevel0.addAction(close);
				dataObject.addUIObject(fbShowLevel0);
			}
			else
			{
				fbShowLevel.removeAction("auto-chart");
				fbShowLevel.addAction(autoChartAction);
				fbShowLevel.removeAction("bye");
				fbShowLevel.addAction(close);
				dataObject.addUIObject(fbShowLevel);
			}
		}

		return dataObject;
	}

	private void addLevelPanel(DataObject dataObject) throws Exception
	{
		// The panel exists only in drill-down mode, where selectedUnit has been set by showLevels
		// or selectLevels.
		if(levels==null) return;
		Panel panel = new Panel();
		panel.setForceBorder(true);
		ESPGridLayout grid = new ESPGridLayout();
		// Two grid columns hold the levels label and the eject button beside it.
		grid.setColumnWidths(new short[]{100,20});
		grid.add(new Label("levels"),0,0,1,1,"");
		final Tree tree = new Tree("");
		tree.setDraggingAllowed(false);
		TreeNode parent = null;

		String text = ""+selectedUnit.getNr()+" - "+selectedUnit.getDescription();
		// The root node's LevelAction carries level 0, so clicking the unit calls back() and
		// returns to the first level.
		TreeNode node = new TreeNode(tree,parent, new LevelAction(translate("unit")+" "+text,this,"back",0));
		node.setExpanded(true);
		node.setIcon("folder_open.png");
		tree.addTreeNode(node);
		parent = node;

		// One nested node is added for each level already passed. Node i jumps back to level i.
		// For example, with levels A, B, C at level 2, the tree reads unit, A x, B y, then C.
		for(int i=0; i<level;i++)
		{
			ECTransactionDataBean tb = (ECTransactionDataBean)transactionDataBeans.get(i);
			text = ""+tb.getPreselectValue()+" - "+tb.getPreselectDescription().trim();
			node = new TreeNode(tree, parent,new LevelAction(levels.get(i) + " " + text,this,"back",i));
			node.setExpanded(true);
			node.setIcon("folder_open.png");
			parent.add(node);
			parent = node;
		}
		// The current level appears as a plain node with no action.
		if(level<levels.size())
		{
			node = new TreeNode(tree,parent,levels.get(level));
			node.setExpanded(true);
			node.setIcon("folder_open.png");
			parent.add(node);
		}
		// The anonymous action holds the local panel and tree. It shows or hides the tree and
		// flips levelIsOpen, so the next show() rebuilds the panel in the same state.
		Action eject = new Action()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public boolean execute(DataObject dataObject) throws Exception
			{
				if(levelIsOpen)
				{
					panel.removeUIObject(tree,false);
					setIcon("control_eject_down.png");
					setTooltip(LanguageHelper.getString("esp-eject-down"));
				}
				else
				{
					panel.addUIObject(tree);
					setIcon("control_eject.png");
					setTooltip(LanguageHelper.getString("esp-eject"));
				}
				levelIsOpen = !levelIsOpen;
				return true;
			}
		};
		grid.add(eject,0,1,1,1,"");
		panel.addUIObject(grid);

		// The first state follows levelIsOpen; the eject action keeps icon and tooltip in step
		// afterwards.
		if(levelIsOpen)
		{
			panel.addUIObject(tree);
			eject.setIcon("control_eject.png");
			eject.setTooltip(LanguageHelper.getString("esp-eject"));
		}
		else
		{
			eject.setIcon("control_eject_down.png");
			eject.setTooltip(LanguageHelper.getString("esp-eject-down"));
		}
		dataObject.addUIObject(panel);
	}

	private void createTable(DataObject dataObject) throws Exception
	{
		Log.debug("=="+SessionHelper.getUserType(dataObject));		
		// When true, the preselect column becomes an extra key column and is also passed to both
		// queries.
		boolean presel = new RoleBOAdapter().getPreselectSelectable(SessionHelper.getUserType(dataObject));
		boolean visitIsSelected = TimeConnectProperties.getInstance(env).getVisitRegistration();
		String visitTitle = null;
		if(visitIsSelected) visitTitle = TimeConnectProperties.getInstance(env).getVisitColumnTitle();
		boolean monthlyPeriods = TimeConnectProperties.getInstance(env).getMonthlyPeriods();

		// Only the tabbed view starts new tab and table maps; drill-down mode reuses the existing
		// ones.
		if(levels==null)
		{
			tables0 = new HashMap<String, ODBTotalTable>(units.size());
			panel = new TabbedPanel();
		}
		Iterator<?> iterator = units.iterator();
		while(iterator.hasNext())
		{
			ECUnit unit = (ECUnit)iterator.next();		
			Tab tab = new Tab(unit.getDescription());

			// Holds the column indexes that are summed: total always, plus visit and visit2 when
			// they exist.
			final int[] totals;
			// The count is 2 per definition plus preselectValue, preselectDescription, year,
			// period, total and status, which is 6. Monthly periods add status2, visits add visit,
			// and both add visit2. For example, 3 definitions with visits and monthly periods give
			// 6+9 = 15.
			if(visitTitle!=null)
			{
				if(monthlyPeriods)
				{
					this.columnNames = new String[columnDefinitions.length*2+9];
					totals = new int[3];
				}
				else
				{
					this.columnNames = new String[columnDefinitions.length*2+7];
					totals = new int[2];
				}
			}
			else
			{
				totals = new int[1];
				if(monthlyPeriods)
					this.columnNames = new String[columnDefinitions.length*2+7];
				else
					this.columnNames = new String[columnDefinitions.length*2+6];
			}
			// Key columns are each definition's code plus year and period, with preselectValue
			// first when presel is true.
			if(presel)
			{
				keyNames = new String[columnDefinitions.length+3];
				keyLabels = new String[columnDefinitions.length+3];
			}
			else
			{
				keyNames = new String[columnDefinitions.length+2];
				keyLabels = new String[columnDefinitions.length+2];
			}
			HashMap<String,InputComponent> inputComponents = new HashMap<String,InputComponent>(columnDefinitions.length+3);
	
			// Lists the columns shown by default; status, status2 and the visit columns stay in
			// columnNames but are not displayed.
			ArrayList<String> columns = new ArrayList<String>(columnNames.length);
			this.columnLabels = new String[columnNames.length];
			final short[] sizes = new short[columnNames.length];
			final Transformer[] transformers = new Transformer[columnNames.length];
			// j steps through the column arrays, while k steps through the key arrays.
			int j = 0;
			int k = 0;
			columnNames[j] = "preselectValue";
			// The preselect column filters through a reference field of the preselect definition
			// for this unit.
			inputComponents.put(columnNames[j],new ColumnValueReferenceField(preselectColumnDefinition,unit.getNr()));
			columns.add(columnNames[j]);
			columnLabels[j] = preselectColumnDefinition.getDescription();
			if(presel)
			{
				keyNames[k] = columnNames[j];
				keyLabels[k++] = columnLabels[j];
			}
			sizes[j++] = 140;
			columnNames[j] = "preselectDescription";
			columns.add(columnNames[j]);
			columnLabels[j] = preselectColumnDefinition.getDescription()+' '+LanguageHelper.getString("desc");
			sizes[j++] = 140;
			// Each definition adds a code column and a description column numbered from 1; only
			// the code column is a key, and both are shown only when the definition is required.
			for(int i=0;i<columnDefinitions.length;i++)
			{
				ECColumnDefinition cd = columnDefinitions[i];
				columnNames[j] = "eCColumnCode"+(i+1);
				inputComponents.put(columnNames[j], new ColumnValueReferenceField(cd,unit.getNr()));
				if(cd.getRequired()) columns.add(columnNames[j]);
				columnLabels[j] = cd.getDescription();
				keyNames[k] = columnNames[j];
				keyLabels[k++] = columnLabels[j];
				transformers[j] = null; 
				sizes[j++] = 90;
				columnNames[j] = "eColumnDecription"+(i+1);
				if(cd.getRequired()) columns.add(columnNames[j]);
				columnLabels[j] = cd.getDescription()+' '+LanguageHelper.getString("desc");
				sizes[j++] = 140;
			}
			columnNames[j] = "year";
			columns.add(columnNames[j]);
			columnLabels[j] = translate("year");
			keyNames[k] = columnNames[j];
			keyLabels[k++] = columnLabels[j];
			sizes[j++] = 50;
			columnNames[j] = "period";
			columns.add(columnNames[j]);
			columnLabels[j] = translate("period");
			keyNames[k] = columnNames[j];
			keyLabels[k++] = columnLabels[j];
			sizes[j++] = 60;
			columnNames[j] = "total";
			columns.add(columnNames[j]);
			columnLabels[j] = "total";
			// The total is formatted with the unit's mask, and the same transformer formats the
			// sums.
			transformers[j] = new BigDecimalTransformer(unit.getMask(),env); 
			final Transformer sumTransformer = transformers[j];
			totals[0] = j;
			sizes[j++] = 100;
			columnNames[j] = "status";
			columnLabels[j] = "status";
			ComboBox comboBox = StatusEnum.createComboBox(columnLabels[j],StatusEnum.getCollection(),true);
			comboBox.setWidth("150");
			inputComponents.put(columnNames[j], comboBox);
			sizes[j++] = 50;
			if(monthlyPeriods)
			{
				columnNames[j] = "status2";
				columnLabels[j] = "status2";
				comboBox = StatusEnum.createComboBox(columnLabels[j],StatusEnum.getCollection(),true);
				comboBox.setWidth("150");
				inputComponents.put(columnNames[j], comboBox); 
				sizes[j++] = 50;
			}
			if(visitTitle!=null)
			{
				columnNames[j] = "visit";
				columnLabels[j] = visitTitle;
				transformers[j] = new BigDecimalTransformer(unit.getMask(),env);
				totals[1] = j;
				sizes[j++] = 50;
				
				if(monthlyPeriods)
				{
					columnNames[j] = "visit2";
					columnLabels[j] = visitTitle+"B";
					transformers[j] = new BigDecimalTransformer(unit.getMask(),env);
					totals[2]=j;
					// visit2 is always the last column, so j is not advanced here.
					sizes[j] = 50;
				}
			}

			String[] columnsToDisplay = new String[columns.size()];
			Iterator<String> colIterator = columns.iterator();
			int i=0;
			while(colIterator.hasNext())
			{
				columnsToDisplay[i] = colIterator.next();
				i++;
			}
			if(levels==null)
			{
				// The flat table reads the unit's transactions for the preselected value through
				// TransactionQuery.
				TransactionQuery query = new TransactionQuery(env,preselect,unit.getNr(),presel);
				table = new ODBTotalTable(
					NAME+unit.getNr(),
					query,
					new String[] {"year","period","transactionNumber"},
					TimeConnectProperties.getInstance(env).getDefaultTableLength(),
					totals,
					columnNames,
					transformers,
					sumTransformer);
				table.setColumnNames(columnNames);
				table.setCounter(query);
				table.setTextCodeSingleObject("transaction");
				table.setTextCodeMultipleObjects("transactions");
				table.setColumnsToDisplay(columnsToDisplay);
				table.setColumnLabels(columnLabels);
				table.setColumnSizes(sizes);
				table.setDisplayTransformers(transformers);
				table.setInputComponents(inputComponents);
				table.setSortable(true);
				table.addDownloadCSVContextAction("transactions");
				table.addDownloadPDFContextAction("transactions");
				// Adds the menu, filter, search panel and chart, calculated-column and compare
				// actions to the flat table.
				TableHelper.createMenu(table,null,null);
				table.createFilterAction(columnNames,columnLabels);
				searchPanel = table.createSearchWithFilterPanel(columnNames,columnLabels,columnNames,columnLabels,true);
		        searchPanel.addAction(new ChartAction(table,columnNames,columnLabels,query, new Action(null,this,"showDetailOfChart"),false));
		        searchPanel.addAction(new CalculatedColumnAction(table,false));
		        searchPanel.addAction(new ComparedColumnAction(table, keyNames,keyLabels,false));
				tab.add(searchPanel);
			    tab.add(table);
			    panel.add(tab);
			    // Both maps use the tab's title, which is the unit description, so the levels
			    // methods can find the active tab's unit and table.
			    tabs.put(unit.getDescription(), unit);
			    tables0.put(unit.getDescription(), table);
			    // Loads the rows now so the tab shows data as soon as it opens.
			    table.reload();
			}
			else
			{
				// In drill-down mode only the selected unit gets a table. It is added to the
				// screen here, and the method returns without a tabbed panel.
				if(selectedUnit.getNr()==unit.getNr())
				{
					// The sum query gets the earlier selections, the dimensions and the current
					// level; the uncached cursor reads its rows keyed on preselectValue.
					TransactionSumQuery dwQuery = new TransactionSumQuery(transactionDataBeans,dimensions,level,env,preselect,unit.getNr(),presel);
					ODBCursor dwCursor = new UncachedODBCursor(dwQuery.getReader(),dwQuery,new String[]{"preselectValue"},TimeConnectProperties.getInstance(env).getDefaultTableLength());

				    final int[] totals0;
				    String[] columnNames0;
					String[] columnLabels0;
		     		short[] sizes0;
				    Transformer[] transformers0;

					// Every variant puts total at index 2, with the visit sums after it; label
					// slots 0 and 1 are filled in below.
					if(visitTitle!=null)
					{
						if(monthlyPeriods)
						{
							columnNames0 = new String[]{"preselectValue","preselectDescription","total","visit","visit2"};
							totals0 = new int[]{2,3,4};
							columnLabels0 = new String[]{null,null,"total", visitTitle, visitTitle+"B"};
							sizes0 = new short[] {80,200,110,50,50};
							transformers0 = new Transformer[] {null,null,new BigDecimalTransformer(unit.getMask(),env), new BigDecimalTransformer(unit.getMask(),env), new BigDecimalTransformer(unit.getMask(),env)};
						}
						else
						{
							columnNames0 = new String[]{"preselectValue","preselectDescription","total","visit"};
							totals0 = new int[]{2,3};
							columnLabels0 = new String[]{null,null,"total", visitTitle};
							sizes0 = new short[] {80,200,110,50};
							transformers0 = new Transformer[] {null,null,new BigDecimalTransformer(unit.getMask(),env), new BigDecimalTransformer(unit.getMask(),env)};
						}
					}
					else
					{
						columnNames0 = new String[]{"preselectValue","preselectDescription","total"};
						totals0 = new int[]{2};
						columnLabels0 = new String[]{null,null,"total"};
						sizes0 = new short[] {80,200,110};
						transformers0 = new Transformer[] {null,null,new BigDecimalTransformer(unit.getMask(),env)};
					}

					// transformers0[2] is the total's transformer, which also formats the sums.
					table = new ODBTotalTable(
						dwCursor,
						NAME+unit.getNr(),
						dwQuery,
						totals0,
						columnNames0,
						transformers0,
						transformers0[2]);
					table.setPrefix(PREFIX);
					// The first column is titled with the current level's name.
					columnLabels0[0] = levels.get(level);
					columnLabels0[1] = translate("description");
					table.setColumnLabels(columnLabels0);
					table.setColumnsToDisplay(SUMDISPLAY);
					table.setInputComponents(inputComponents);
					table.setColumnSizes(sizes0);
					// A new boolean array is all false, so sorting is turned off for every column
					// of the sum table.
					boolean[] sortable = new boolean[columnNames0.length];
					for(i=0;i<sortable.length;i++) sortable[i] = false;
					table.setColumnSortable(sortable);
					table.addDownloadCSVContextAction("transactions");
					table.addDownloadPDFContextAction("transactions");
					// nextLevel is offered only before the last level, which keeps level below
					// levels.size().
					if(level!=levels.size()-1)
					{
						TableHelper.createMenu(table,null,new Action[]{new Action("nextLevel",this,"nextLevel")});
					}
					else
					{
						TableHelper.createMenu(table,null,null);
					}
					// The filter is still built on the flat table's columns, matching the filter
					// name carried over from the tab.
					table.createFilterAction(columnNames,columnLabels);

					// Search uses the query's dimension and description fields, shown under the
					// level labels.
					String[] searchColumnNames = {dwQuery.getDimension(),dwQuery.getDescription()};
					String[] searchColumnLabels = columnLabels0;
					searchPanel = table.createSearchWithFilterPanel(searchColumnNames,searchColumnLabels,columnNames,columnLabels,false);
					autoChartAction = new MyAutoChartAction(getSubHeader(dataObject)
						,table,dwQuery,dwQuery.getDimension(),dwQuery.getDescription(),new Action(null,this,"showDetailOfChart"),columnNames,columnLabels);

					// The level table applies the tab's filter and cannot change it.
					table.setFilterName(filterName);
					table.setFilterPanelReadOnly();
					dataObject.addUIObject(searchPanel);
					dataObject.addUIObject(table);
					return;
				}

			}
		}
		// The tabbed panel is added only after every unit's tab is in it.
		if(levels==null)
		{
			dataObject.addUIObject(panel);
		}
		return;
	}
	
	public DataObject refresh(DataObject dataObject) throws Exception
	{
		// Dropping table and levels makes show() rebuild every tab with fresh queries.
		table = null;
		levels = null;	// terug naar niet level
        return show(dataObject);
	}	

	public DataObject showDetailOfChart(DataObject dataObject) throws Exception
	{
		// In the tabbed view the chart belongs to the active tab, so table is first pointed at
		// that tab's table before the chart's where clause is applied.
		if(levels==null)
		{
			table = tables0.get(panel.getActiveTabName());			
		}
		table.setFilter(ChartAction.getWhereClause(dataObject),null);
		table.reload();
	    return show(dataObject);
	}
	public DataObject nextLevel(DataObject dataObject) throws Exception
	{
		// Stores the chosen row at the current level's index, then steps down; with table null,
		// show() builds the next level's sum table.
		transactionDataBeans.add(level, TableHelper.getSelectedItem(dataObject));
		level++;
		table = null;
        return show(dataObject);
	}

	public DataObject selectLevels(DataObject dataObject) throws Exception
	{
		// Reads the active tab, so the tabbed panel must exist; the window calls resetLevels on
		// this page once levels are chosen.
		String tabName = panel.getActiveTabName();
		selectedUnit = tabs.get(tabName);
		filterName = tables0.get(tabName).getFilterName();
		levelWindow = new AggregationWindow(NAME,filterName,keyLabels,PAGE,"resetLevels",columnNames, columnLabels);
		levelWindow.setWidth(0);
		levelWindow.setHeight(0);
		dataObject.addUIObject(levelWindow);
		return dataObject;
	}
	public DataObject showLevels(DataObject dataObject) throws Exception
	{
		String tabName = panel.getActiveTabName();
		selectedUnit = tabs.get(tabName);
		filterName = tables0.get(tabName).getFilterName();
		levelWindow = new AggregationWindow(NAME,filterName,keyLabels,PAGE,"resetLevels",columnNames, columnLabels);
		levelWindow.setWidth(0);
		levelWindow.setHeight(0);
		// With no levels chosen yet, the window is opened for a choice. Otherwise the view goes
		// straight into drill-down using the levels already chosen.
		levels = levelWindow.getLevels();
		if(levels.isEmpty())
		{
			levels = null;
			dataObject.addUIObject(levelWindow);
			return dataObject;
		}
		return resetLevels(dataObject);
	}
	/**
	 * Called back by the aggregation window. It clears the drill-down state, then takes levels and
	 * dimensions from the window; an empty list means the tabbed view.
	 */
	public DataObject resetLevels(DataObject dataObject) throws Exception
	{
		resetLevels();
		levels = levelWindow.getLevels();
		if(levels.isEmpty()) levels = null;
		dimensions = levelWindow.getDimensions();
        return show(dataObject);
	}
	/**
	 * Returns to level 0 with no selections and a closed tree; table null forces a rebuild.
	 */
	private void resetLevels() throws Exception
	{
		levelIsOpen = false;
		levels = null;
		table = null;
		transactionDataBeans.clear();
		level = 0;
	}
	public DataObject back(DataObject dataObject) throws Exception
	{
		table=null;
		// A tree node's LevelAction gives the exact level to jump to, while the toolbar's back
		// button steps up one.
		Action action = dataObject.getExecutedActionObject();
		if(action instanceof LevelAction)
		{
			level = ((LevelAction)action).getLevel();
		}
		else
		{
			level--;
		}
		return show(dataObject);
	}
	public DataObject showNoLevel(DataObject dataObject) throws Exception
	{
		resetLevels();
        return show(dataObject);
	}

	private String getSubHeader(DataObject dataObject) throws Exception
	{
		if(levels==null)
		{
			return null;
		}
		// For example, with levels A, B at level 1 after picking x, this gives the translated
		// "level", then 2, then A=x. At level 0 it gives 1 and A.
		String result = dataObject.translate("level", dataObject.getLocale()) + (level+1)+": ";
		if(level==0)
		{
			result += " "+levels.get(0);
		}
		for(int i=0; i<level;i++)
		{
			result += " "+levels.get(i)+"="+((ECTransactionDataBean)transactionDataBeans.get(i)).getPreselectValue();
		}
		return result;
	}


	private void checkCount(ODBQueryInfo queryInfo, String filter) throws Exception
	{
		int count = 0;
		// Only sum queries are counted; any other query counts as 0 and passes.
		if(queryInfo instanceof TransactionSumQuery)
		{
			count = ((TransactionSumQuery)queryInfo).count(filter);
		}
		// More than 3000 rows stops the chart with a message to the user.
		if(count>3000) throw new UserMessageException("msg-selection-to-large");
	}
	@Override
	public String getDescription()
	{
		// The short description adds ".short" to this same key.
		return NAME;
	}
	@Override
	public String getShortDescription()
	{
		return NAME+".short";
	}
	@Override
	public String getProcessIconUrl()
	{
		return "info.png";
	}
	/**
	 * An auto chart that checks the row count first and uses the description field as its x axis
	 * when the table shows preselectDescription.
	 */
	private class MyAutoChartAction extends AutoChartAction
	{
		private static final long serialVersionUID = 1L;
		private String description;
		public MyAutoChartAction(String title, ODBTotalTable table, ODBQueryInfo queryInfo, String xField, String description, Action details, String[] columnNames, String[] columnLabels)
		{
			super(title,table, queryInfo,xField,details,columnNames,columnLabels);
			this.description = description;
		}
		@Override
		public boolean execute(DataObject dataObject) throws Exception
		{
			// Reads the outer adapter's current table at run time, with its cursor's internal
			// filter.
			TransactionInfoAdapter.this.checkCount(TransactionInfoAdapter.this.table.getQueryInfo(),TransactionInfoAdapter.this.table.getODBCursor().getInternalFilter());
			String[] columnsToDisplay = TransactionInfoAdapter.this.table.getColumnsToDisplay();
			for(int i=0;i<columnsToDisplay.length; i++)
			{
				if(columnsToDisplay[i].equals("preselectDescription"))
				{
					xField = description;
					break;
				}
			}
			return super.execute(dataObject);
		}
	}
	/**
	 * A tree-node action that carries the level back() should jump to.
	 */
	private class LevelAction extends Action
	{
		private static final long serialVersionUID = 1L;
		private int level;
		public LevelAction(String text, Adapter adapter, String method, int level)
		{
			super(text,adapter,method);
			this.level = level;
		}
		public int getLevel()
		{
			return level;
		}
	}
}
