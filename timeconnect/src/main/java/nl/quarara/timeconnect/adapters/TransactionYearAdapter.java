/*
 * Builds a selection dialog for listing one year's transactions, then shows the matching
 * transactions in a table with a grand total. The constructor runs init, which fills a year combo
 * box and loads the required column definitions for the current period. It then builds one FROM/TO
 * filter row per required definition, with the preselect definition kept at index 0. show either
 * reports that no set exists or hands over to showInternal, which puts the dialog in a window. The
 * OK button calls transactions, which turns the year and the filled filter fields into a query,
 * drops transactions whose year total is zero, and renders the rest. The combo box, filter fields
 * and float bars built in init are shared state that every later call reuses.
 */
package nl.quarara.timeconnect.adapters;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.layout.ESPGridLayout;
import nl.quarara.esp.layout.ESPGridLayoutConstraints;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.DecimalField;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FilterTable;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.Label;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.Option;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.esp.util.Transformer;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.Query;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.adapters.admin.ColumnValueReferenceField;
import nl.quarara.timeconnect.admin.boadapters.RoleBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UnitBOAdapter;
import nl.quarara.timeconnect.boadapters.CurrentColumnDefinitionsBOAdapter;
import nl.quarara.timeconnect.boadapters.SetBOAdapter;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.db.ECTransactionManagerFactory;
import nl.quarara.timeconnect.db.ECUnit;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.model.StatusEnum;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.session.SessionHelper;
import nl.quarara.timeconnect.ui.common.AutoCloseAdapter;
import nl.quarara.timeconnect.ui.common.BigDecimalTransformer;

public class TransactionYearAdapter extends AutoCloseAdapter
{
	private   static final long serialVersionUID = 8534491664022621284L;
    /**
     * Every Action built in init names this class as its adapter and passes a method name as a
     * plain string, so renaming transactions or showInternal silently breaks those buttons.
     */
    public  static final String PAGE = TransactionYearAdapter.class.getName();
    /**
     * Serves as the result table name, the translation key for the result header, and the value of
     * both description methods.
     */
    private static final String NAME = "transactionsForYear";

    private int                     env;
    /**
     * Taken from the session. When present, its code is written into both preselect filter fields
     * so the preset value acts as a single-value filter.
     */
    private ECColumnValuePK         preselectPK;
    /**
     * Slot 0 is reserved for the preselect definition and required non-preselect definitions fill
     * slots 1, 2 and so on. The length equals all current definitions, so trailing slots stay null
     * when some are not required. The array stays null when no definitions are found, and show
     * checks for that.
     */
    private ECColumnDefinition[]    columnDefinitions;
    private ECColumnDefinition      preselectColumnDefinition;
    private ComboBox                yearBox;
    private FloatBar                fb1;
    private Action                  ok;
    private FloatBar                fb2;
    /**
     * Parallel to columnDefinitions: index 0 filters the preselectValue property and index i
     * filters eCColumnCodei, so the slot order must match those property names.
     */
    private ColumnValueReferenceField[] fldDimFROM;
    private ColumnValueReferenceField[] fldDimTO;
    private FilterTable             filterTable;
    private ECUnit                  unit;
    private boolean                 preselectable;
    /**
     * Set to the final slot counter j, which is one more than the number of required non-preselect
     * definitions. For example, a required preselect, two other required and one optional
     * definition give j = 3, while columnDefinitions has length 4 with slot 3 null.
     */
    private int                     numberOfRequiredDefinitions;

    public TransactionYearAdapter(DataObject dataObject) throws Exception
    {
        super(dataObject);
        // Created here, before init, so the year box exists even when init returns early for lack
        // of definitions.
        yearBox = new ComboBox("year");
        fb1 = new FloatBar();
        fb2 = new FloatBar();

        init(dataObject);
    }

    private void init(DataObject dataObject) throws Exception
    {
        //Get preselect PK
        preselectPK = SessionHelper.getPreselectedECColumnValuePK(dataObject);
        env = SessionHelper.getEnvironmentPK();
        SetBOAdapter setBoa;

        yearBox.setWidth("60");

        Period period = SessionHelper.getPeriod(dataObject);
        setBoa = new SetBOAdapter();
        // Offers every year from the first set year up to two years past the period year, and
        // preselects the period year. For example, a first set year of 2019 and period year 2024
        // give 2019 to 2026 with 2024 selected.
        for (int y = setBoa.getFirstSetYear(env); y < period.getYear() + 3; y++)
        {
            Option option = new Option(String.valueOf(y), String.valueOf(y));
            yearBox.addOption(option);
            if (y == period.getYear())
            {
                yearBox.setSelectedOption(option);
            }
        }

        // An empty or missing result returns before any filter field is built, leaving
        // columnDefinitions null so that show reports no set.
        CurrentColumnDefinitionsBOAdapter.Result result = new CurrentColumnDefinitionsBOAdapter().getCurrentColumnDefinitions(env, period, true);
        if (result == null || result.getDefs() == null || result.getDefs().length == 0)
        {
            return;
        }

        //Init columndefinitions
        int j = 1;
        columnDefinitions = new ECColumnDefinition[result.getDefs().length];
        String[] descriptions = new String[columnDefinitions.length];

        fldDimFROM = new ColumnValueReferenceField[columnDefinitions.length];
        fldDimTO = new ColumnValueReferenceField[columnDefinitions.length];

        // Skips definitions that are not required. If several required definitions are preselect
        // ones, each overwrites slot 0, so the last one wins.
        for (int i = 0; i < result.getDefs().length; i++)
        {
            if (result.getDefs()[i].getRequired())
            {
                if (result.getDefs()[i].getIsPreselect())
                {
                    preselectColumnDefinition = result.getDefs()[i];
                    columnDefinitions[0] = result.getDefs()[i];
                    descriptions[0] = preselectColumnDefinition.getDescription();
                }
                else {
                    columnDefinitions[j] = result.getDefs()[i];
                    descriptions[j] = result.getDefs()[i].getDescription();
                    j++;
                }
            }
        }
        numberOfRequiredDefinitions = j;

        //get unit
        unit = UnitBOAdapter.getUnit(ConstTimeConnect.UNIT_TYPE_U);

        //Init filterTable
        filterTable = new FilterTable(descriptions, false, false, false, 160);

        // The counter is reset and the same ordering is repeated, so row j gets fields for
        // columnDefinitions[j] and the label descriptions[j].
        j = 1;
        for (int i = 0; i < result.getDefs().length; i++)
        {
            if (result.getDefs()[i].getRequired())
            {
                if (result.getDefs()[i].getIsPreselect())
                {
                    //Preselect
                    fldDimFROM[0] = new ColumnValueReferenceField(preselectColumnDefinition, unit.getNr());
                    // Filter fields are not mandatory, so OK's validation lets the user leave any
                    // range open.
                    fldDimFROM[0].setMandatory(false);
                    fldDimTO[0] = new ColumnValueReferenceField(preselectColumnDefinition, unit.getNr());
                    fldDimTO[0].setMandatory(false);
                    filterTable.addRow(0, fldDimFROM[0], fldDimTO[0]);
                }
                else {
                    // Rest
                    fldDimFROM[j] = new ColumnValueReferenceField(columnDefinitions[j], unit.getNr());
                    fldDimFROM[j].setMandatory(false);
                    fldDimTO[j] = new ColumnValueReferenceField(columnDefinitions[j], unit.getNr());
                    fldDimTO[j].setMandatory(false);
                    filterTable.addRow(j, fldDimFROM[j], fldDimTO[j]);
                    j++;
                }
            }
        }

        //Check if we have a preselect PK
        if (preselectPK != null)
        {
            //PreselectKey is found;
            //put this value in the filters
            fldDimFROM[0].setValue(preselectPK.getCode());
            fldDimTO[0].setValue(preselectPK.getCode());
        }

        //Preselect filter is only editable for roles that may select it
       preselectable = new RoleBOAdapter().getPreselectSelectable(SessionHelper.getUserType(dataObject));

        if (!preselectable)
        {
            // The preselected value stays visible but cannot be changed by roles that are not
            // allowed to choose it.
            fldDimFROM[0].setReadonly(true);
            fldDimTO[0].setReadonly(true);
        }

        filterTable.reload();

		// fb1 serves the selection dialog: OK runs transactions as the default, validated action,
		// and back calls bye.
		fb1 = new FloatBar();
        ok = new Action("OK").setAdapter(PAGE).setMethod("transactions");
        ok.setDefault(true);
        ok.setIcon("tick.png");
        ok.setValidationEnabled(true);
        fb1.addAction(ok);
        Action back = new Action("back").setAdapter(PAGE).setMethod("bye");
        back.setIcon("arrow_left.png");
        fb1.addAction(back);
        // fb2 serves the result screen: back returns to showInternal, whose dialog still holds the
        // earlier selections, and close calls bye.
        Action back2 = new Action("back").setAdapter(PAGE).setMethod("showInternal");
        back2.setIcon("arrow_left.png");
        fb2.addAction(back2);
        Action close = new Action("close").setAdapter(PAGE).setMethod("bye");
        fb2.addAction(close);
    }

    /**
     * Entry point. Without definitions it adds a message, marks the screen modified and finishes;
     * otherwise it shows the dialog.
     */
    public DataObject show(DataObject dataObject) throws Exception
    {
        if (this.columnDefinitions == null)
        {
            dataObject.addUIObject(new Message("no_set_found_for_this_period"));
            dataObject.getScreen().setScreenContentModified();
            return finish(dataObject);
        }
        return showInternal(dataObject);

    }
    public DataObject showInternal(DataObject dataObject) throws Exception
    {
        // Existing windows are removed first, so returning here from the result screen does not
        // stack a second dialog.
        dataObject.getScreen().removeUIObjects(Window.class, false);
        Window window = new Window(PAGE, "bye");
        window.setWidth(560);
        window.setLabel("selection");

        // The same yearBox and filterTable instances are reused on every call, so the user's
        // earlier choices remain filled in.
        FieldGroup fg = new FieldGroup();
        fg.add(yearBox);
        fg.add(filterTable);
        fg.add(fb1);

        window.add(fg);

        dataObject.addUIObject(window);

        return dataObject;
    }

    /**
     * Builds a filter string from environment, unit, year and the filled ranges, runs it, and
     * replaces the screen with the result table.
     */
    public DataObject transactions(DataObject dataObject) throws Exception
    {
        int year = Integer.parseInt(yearBox.getSelectedOptionValue());

        // Besides the whole selected year, the filter also pulls in periods above 51 of the
        // previous year and period 1 of the next year. For 2024 this becomes year = 2024 OR (year
        // = 2023 AND period > 51) OR (year = 2025 AND period = 1). Those neighbouring rows survive
        // later only if they carry an amount for the selected year.
        String filter =
                "environment" + " = " + env
                        + " AND " + "unit" + " = " + unit.getNr()
                        + " AND ((" + "year" + " = " + year + ")"
                        + " OR (" + "year" + " = " + (year - 1) + " AND " + "period" + " > 51 )"
                        + " OR (" + "year" + " = " + (year + 1) + " AND " + "period" + " = 1 ))";
        // Becomes true once any FROM or TO value is used. Without one, the method refuses to run
        // an unfiltered query.
        boolean fieldFilled = false;


        for (int i = 0; i < fldDimFROM.length; i++)
        {
            // Null slots are the trailing unused ones in the arrays.
            if (fldDimFROM[i] != null)
            {
                if (fldDimFROM[i].getValue().trim().length() > 0)
                {
                    fieldFilled = true;
                    // The index picks the property name. Indexes above 12 match no case and add no
                    // condition.
                    switch (i)
                    {
                        case 0:
                            // The field's formatted id is concatenated straight into the filter
                            // text.
                            filter += " AND " + "preselectValue" + " >= " + fldDimFROM[i].getFormattedId();
                            break;
                        case 1:
                            filter += " AND " + "eCColumnCode1" + " >= " + fldDimFROM[i].getFormattedId();
                            break;
                        case 2:
                            filter += " AND " + "eCColumnCode2" + " >= " + fldDimFROM[i].getFormattedId();
                            break;
                        case 3:
                            filter += " AND " + "eCColumnCode3" + " >= " + fldDimFROM[i].getFormattedId();
                            break;
                        case 4:
                            filter += " AND " + "eCColumnCode4" + " >= " + fldDimFROM[i].getFormattedId();
                            break;
                        case 5:
                            filter += " AND " + "eCColumnCode5" + " >= " + fldDimFROM[i].getFormattedId();
                            break;
                        case 6:
                            filter += " AND " + "eCColumnCode6" + " >= " + fldDimFROM[i].getFormattedId();
                            break;
                        case 7:
                            filter += " AND " + "eCColumnCode7" + " >= " + fldDimFROM[i].getFormattedId();
                            break;
                        case 8:
                            filter += " AND " + "eCColumnCode8" + " >= " + fldDimFROM[i].getFormattedId();
                            break;
                        case 9:
                            filter += " AND " + "eCColumnCode9" + " >= " + fldDimFROM[i].getFormattedId();
                            break;
                        case 10:
                            filter += " AND " + "eCColumnCode10" + " >= " + fldDimFROM[i].getFormattedId();
                            break;
                        case 11:
                            filter += " AND " + "eCColumnCode11" + " >= " + fldDimFROM[i].getFormattedId();
                            break;
                        case 12:
                            filter += " AND " + "eCColumnCode12" + " >= " + fldDimFROM[i].getFormattedId();
                            break;
                    }
                }
                // An empty TO takes the FROM field, so a single FROM value gives an exact match
                // (>= x AND <= x). The TO field is put back afterwards, so later calls read the
                // user's own TO field again.
                ColumnValueReferenceField toField = fldDimTO[i];
                if (fldDimTO[i].getValue().trim().length() == 0)
                {
                    fldDimTO[i] = fldDimFROM[i];
                }
                if (fldDimTO[i].getValue().trim().length() > 0)
                {
                    fieldFilled = true;
                    switch (i)
                    {
                        case 0:
                            filter += " AND " + "preselectValue" + " <= " + fldDimTO[i].getFormattedId();
                            break;
                        case 1:
                            filter += " AND " + "eCColumnCode1" + " <= " + fldDimTO[i].getFormattedId();
                            break;
                        case 2:
                            filter += " AND " + "eCColumnCode2" + " <= " + fldDimTO[i].getFormattedId();
                            break;
                        case 3:
                            filter += " AND " + "eCColumnCode3" + " <= " + fldDimTO[i].getFormattedId();
                            break;
                        case 4:
                            filter += " AND " + "eCColumnCode4" + " <= " + fldDimTO[i].getFormattedId();
                            break;
                        case 5:
                            filter += " AND " + "eCColumnCode5" + " <= " + fldDimTO[i].getFormattedId();
                            break;
                        case 6:
                            filter += " AND " + "eCColumnCode6" + " <= " + fldDimTO[i].getFormattedId();
                            break;
                        case 7:
                            filter += " AND " + "eCColumnCode7" + " <= " + fldDimTO[i].getFormattedId();
                            break;
                        case 8:
                            filter += " AND " + "eCColumnCode8" + " <= " + fldDimTO[i].getFormattedId();
                            break;
                        case 9:
                            filter += " AND " + "eCColumnCode9" + " <= " + fldDimTO[i].getFormattedId();
                            break;
                        case 10:
                            filter += " AND " + "eCColumnCode10" + " <= " + fldDimTO[i].getFormattedId();
                            break;
                        case 11:
                            filter += " AND " + "eCColumnCode11" + " <= " + fldDimTO[i].getFormattedId();
                            break;
                        case 12:
                            filter += " AND " + "eCColumnCode12" + " <= " + fldDimTO[i].getFormattedId();
                            break;
                    }
                }
                fldDimTO[i] = toField;
            }
        }

        // Throws a user message instead of querying when no range was given at all.
        if (!fieldFilled)
        {
            throw new UserMessageException("nothing_selected");
        }

        Query query = QueryFactory.create(ECTransaction.class);
        query.setFilter(filter);
        // Results come back ordered by transaction number, which is the table's initial order.
        query.setOrdering("transactionNumber");

        BigDecimal totalForYear = new BigDecimal("0");
        Collection<?> transactions = ECTransactionManagerFactory.getInstance().getCollection(query);

        for (Iterator<?> iterator = transactions.iterator(); iterator.hasNext(); )
        {
            ECTransaction transaction = (ECTransaction)iterator.next();
            // getTotalForYear gives each transaction's amount within the selected year. Comparing
            // doubleValue with zero treats 0.00 and 0 alike, whatever the BigDecimal scale.
            BigDecimal total = transaction.getTotalForYear(year);
            if (total.doubleValue() == 0.0){
                // Removing through the iterator drops zero-total rows from the same collection the
                // table displays, so they neither appear nor count in the total.
                iterator.remove();
            }else {
                Log.debug("total " + total);
                totalForYear = totalForYear.add(total);
            }
            // Logs only rows from a neighbouring year that still contribute to the selected year.
            if (total.doubleValue() != 0.0 && transaction.getYear() != year){
                Log.debug("transaction.getYear() " + transaction.getYear());
                Log.debug("transaction.getPeriod() " + transaction.getPeriod());
            }

        }

        // Two columns per required definition (code and description) plus year, period, total and
        // status. For example, numberOfRequiredDefinitions = 3 gives 10 columns, and the loop
        // below fills exactly the non-null slots 1 to j - 1.
        String[] columnNames = new String[numberOfRequiredDefinitions * 2 + 4];
        // Only the code columns and the status column get an input component. The description,
        // year, period and total columns have none.
        HashMap<String, InputComponent> inputComponents = new HashMap<>(columnDefinitions.length);
        String[] columnLabels = new String[columnNames.length];

        short[] sizes = new short[columnNames.length];
        Transformer[] transformers = new Transformer[columnNames.length];

        // j is the running column cursor, shared by the names, labels, sizes and transformers
        // arrays.
        int j = 0;
        columnNames[j] = "preselectValue";
        inputComponents.put(columnNames[j], new ColumnValueReferenceField(preselectColumnDefinition, unit.getNr()));
        columnLabels[j] = preselectColumnDefinition.getDescription();
        sizes[j++] = 140;
        columnNames[j] = "preselectDescription";
        columnLabels[j] = preselectColumnDefinition.getDescription() + ' ' + LanguageHelper.getString("desc");
        sizes[j++] = 140;

        // Uses the slot index i in the property names, matching eCColumnCodei in the filter built
        // above.
        for (int i = 1; i < columnDefinitions.length; i++)
        {
            if (columnDefinitions[i] != null) // may be empty
            {
                ECColumnDefinition columnDefinition = columnDefinitions[i];

                columnNames[j] = "eCColumnCode" + i;
                inputComponents.put(columnNames[j], new ColumnValueReferenceField(columnDefinition, unit.getNr()));
                columnLabels[j] = columnDefinition.getDescription();
                transformers[j] = null;
                sizes[j++] = 90;
                columnNames[j] = "eColumnDecription" + i;
                columnLabels[j] = columnDefinition.getDescription() + ' ' + LanguageHelper.getString("desc");
                sizes[j++] = 140;
            } //else No need to show a secondary column
        }
        columnNames[j] = "year";
        columnLabels[j] = translate("year");
        sizes[j++] = 50;

        columnNames[j] = "period";
        columnLabels[j] = translate("period");
        sizes[j++] = 60;

        columnNames[j] = "totalForYear";
        columnLabels[j] = "total";
        // Only the total column gets a display transformer, which formats amounts with the unit's
        // mask for this environment.
        transformers[j] = new BigDecimalTransformer(unit.getMask(), env);
        sizes[j++] = 100;

        columnNames[j] = "status";
        columnLabels[j] = "status";
        // The status column edits and searches through a combo box built from the status enum's
        // values.
        ComboBox state = StatusEnum.createComboBox(columnLabels[j], StatusEnum.getCollection(), true);
        state.setWidth("150");
        inputComponents.put(columnNames[j], state);
        sizes[j++] = 50;

        // The table wraps the pruned collection, with a page length taken from this environment's
        // properties.
        CollectionTable table = new CollectionTable(ECTransaction.class, (Collection)transactions,
                TimeConnectProperties.getInstance(env).getDefaultTableLength());
        table.setName(NAME);
        table.setColumnNames(columnNames);
        table.setTextCodeSingleObject("transaction");
        table.setTextCodeMultipleObjects("transactions");
        table.setColumnLabels(columnLabels);
        table.setColumnSizes(sizes);
        table.setDisplayTransformers(transformers);
        table.setInputComponents(inputComponents);
        table.setSortable(true);
        table.addDownloadCSVContextAction("transactions");

        TableHelper.createMenu(table, null, null);
        // The search panel covers the same columns and labels as the table.
        CommonTable.SearchPanel searchPanel = table.createSearch(columnNames, columnLabels);

        table.reload();

        clearScreen(true, false, true);

        // The header joins the translated NAME with the selected year.
        Header header = new Header(translate(NAME) + " - " + year, "screen_name");

        dataObject.addUIObject(header);
        dataObject.addUIObject(searchPanel);
        dataObject.addUIObject(table);

        // A read-only field shows the sum of all non-zero year totals collected in the loop above.
        Label label = new Label("total");
        DecimalField field = new DecimalField("");
        field.setValue(totalForYear);
        field.setReadonly(true);
        field.setLength(4);

        ESPGridLayout grid = new ESPGridLayout();
        grid.setColumnWidths(new short[]{60, 100});
        grid.add(label, 0, 0, 1, 1, ESPGridLayoutConstraints.GRID_FILL_NONE, ESPGridLayoutConstraints.GRID_ANCHOR_WEST);
        grid.add(field, 0, 1, 1, 1, ESPGridLayoutConstraints.GRID_FILL_NONE, ESPGridLayoutConstraints.GRID_ANCHOR_WEST);

        dataObject.addUIObject(grid);
        // fb2 is added last, so its back and close buttons sit below the total.
        dataObject.addUIObject(fb2);

        return  dataObject;
    }

    /**
     * Both descriptions return the fixed NAME key.
     */
    @Override
    public String getDescription()
    {
        return NAME;
    }

    @Override
    public String getShortDescription()
    {
        return NAME;
    }
}
