/*
 * Runs the administration screen for the holidays of one environment and one year, with forms to
 * add, change and delete holidays, to store default dimension codes and to generate holiday
 * transactions. Every public method takes and returns the DataObject it fills, and the actions
 * built in initialize call these methods by name. show is the hub: when the environment differs
 * from the one last handled, it rebuilds the year box, seeds the year's feast days through
 * HolidayBO and decides which header actions are visible. State lives in instance fields between
 * requests, so some calls must come in order: initSettingsForm before saveSettings, editForm
 * before edit, confirmDelete before delete, and generateWindow before closeGenerateWindow. Each
 * form returns to show on success, which reuses the table or rebuilds it when the table field was
 * set to null.
 */
package nl.quarara.timeconnect.adapters.admin;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.CalendarHelper;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.language.TranslationHelperImpl;
import nl.quarara.esp.layout.ESPGridLayout;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.CollectionTable;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.DateSelectionField;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.Label;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.Option;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.Window;
import nl.quarara.esp.util.DateTransformer;
import nl.quarara.esp.util.ODBCounter;
import nl.quarara.esp.util.Transformer;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.HolidayBO;
import nl.quarara.timeconnect.admin.boadapters.HolidayDimensionBO;
import nl.quarara.timeconnect.admin.boadapters.UnitBOAdapter;
import nl.quarara.timeconnect.boadapters.CurrentColumnDefinitionsBOAdapter;
import nl.quarara.timeconnect.boadapters.SetBOAdapter;
import nl.quarara.timeconnect.bp.HolidayBP;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECHoliday;
import nl.quarara.timeconnect.db.ECUnit;
import nl.quarara.timeconnect.db.ECUnitEnvironment;
import nl.quarara.timeconnect.model.Period;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.timeconnect.queries.HolidayQuery;
import nl.quarara.timeconnect.session.SessionHelper;
import nl.quarara.timeconnect.ui.common.AutoCloseAdapter;
import nl.quarara.timeconnect.ui.common.EnvironmentODBRefField;

/**
 * Beheeruniversum - menuoptie feestdagen.
 */
public class Holiday extends AutoCloseAdapter
{
   private static final long serialVersionUID = -1383148000002980485L;
   public static final String PAGE = Holiday.class.getName();
   /**
    * Each value is the name of a public method of this class and is passed to Action as the method
    * to run, so renaming a method means changing its constant as well.
    */
   private static final String CREATEFORM = "createForm";
   private static final String CREATE = "create";
   private static final String EDITFORM = "editForm";
   private static final String EDIT = "edit";
   private static final String SETTINGSFORM = "initSettingsForm";
   private static final String SAVESETTINGS = "saveSettings";
   private static final String CONFIRMDELETE = "confirmDelete";
   private static final String DELETE = "delete";

   private HeaderPanel panel = new HeaderPanel();
   private EnvironmentODBRefField environment = null;
   /**
    * Environment currently shown; the values of env and year are passed to every HolidayBO,
    * HolidayDimensionBO and HolidayBP call.
    */
   private int env;
   /**
    * Environment for which the year box and table were last built; it starts at 0, so the first
    * show with a non-zero environment rebuilds them.
    */
   private int savedEnv;
   /**
    * Year parsed from the year box by initTable, then used by createTable for the query and by
    * create for the new record.
    */
   private int year;

   private ComboBox yearBox = null;
   private ODBTable table = null;
   /**
    * NAMES, LABELS, SIZES and TRANSFORMERS are parallel: index i of each describes the same
    * column, so all four must keep the same length and order.
    */
   private static final String[] NAMES = { "description", "date", "day", "weekNr", "mutations" };
   private static final String[] LABELS = { "description", "date", "day", "week", "mutations" };
   private static final short[] SIZES = { 400, 80, 60, 60, 400 };
   /**
    * Only the date column gets a display transformer; the other columns are shown as returned.
    */
   private static final Transformer[] TRANSFORMERS = { null, new DateTransformer(), null, null, null };
   /**
    * Passed to TableHelper.createMenu together with headerActions when the table is built.
    */
   protected Action[] rowActions;
   protected Action[] headerActions;

   /**
    * One field group holds description, date and mutations for both the create and the edit form,
    * so each form must reset the values it shows.
    */
   private FieldGroup group = new FieldGroup();
   private Field desc = new Field("description");
   private DateSelectionField date = new DateSelectionField("date");
   private CheckBox mutations = new CheckBox("mutations");
   private FloatBar fbShow = new FloatBar();
   private FloatBar fbSettings = new FloatBar();
   private FloatBar fbCreate = new FloatBar();
   private FloatBar fbEdit = new FloatBar();
   private FloatBar fbDelete = new FloatBar();
   /**
    * Row chosen in editForm; edit updates this object, so edit only works after editForm has set
    * it.
    */
   private ECHoliday holiday;
   /**
    * Rows chosen in confirmDelete; delete walks this array, so it only works after confirmDelete.
    */
   private Object[] holidays;

   private Action settings;
   private Action generate;
   private Window generateWindow;

   /**
    * Filled by initSettingsForm; inputFields has the same length, and its entry at an index stays
    * null when that column definition got no input.
    */
   private ECColumnDefinition[] columnDefinitions = null;
   private FieldGroup transaction;
   private Field[] inputFields;

   /**
    * Creates the holiday page and its actions.
    *
    * @param dataObject data object to initialize
    * @throws Exception
    */
   public Holiday(DataObject dataObject) throws Exception
   {
      super(dataObject);
      initialize(dataObject);
   }

   private void initialize(DataObject dataObject) throws Exception
   {
      // Changing the environment redirects to show, which compares the new environment with
      // savedEnv.
      environment = new EnvironmentODBRefField(dataObject, new RedirectAction(PAGE, "show"), this);
      panel.addUIObject(environment);

      settings = new Action("settings", this, SETTINGSFORM);
      generate = new Action("generate", this, "generateWindow");

      Action create = new Action("add", this, CREATEFORM);
      create.setIcon("add.png");

      Action edit = new Action("change", this, EDITFORM);
      edit.setIcon("pencil.png");

      Action delete = new Action("delete", this, CONFIRMDELETE);
      delete.setIcon("delete.png");

      rowActions = new Action[] { edit, delete };
      headerActions = new Action[] { create, settings, generate };

      // Date and description are mandatory, so the OK actions that enable validation only reach
      // create or edit with both filled.
      date.setMandatory(true);

      // Display length and maximum length are both 35 characters.
      desc.setLength(35);
      desc.setMandatory(true);
      desc.setMaxLength(35);
      group.add(desc);
      group.add(date);
      group.add(mutations);

      fbShow.addAction(settings);
      fbShow.addAction(generate);
      fbShow.addAction(create);
      fbShow.addAction(delete);
      fbShow.addAction(new Action("close", this, "bye"));

      // One cancel and one close action are shared by the settings, create, edit and delete bars;
      // cancel returns to the overview.
      Action cancel = new Action("cancel", this, "show");
      cancel.setIcon("cancel.png");
      Action close = new Action("close", this, "bye");

      Action settingsOK = new Action("OK", this, SAVESETTINGS);
      settingsOK.setValidationEnabled(true);
      settingsOK.setDefault(true);
      settingsOK.setIcon("tick.png");
      fbSettings.addAction(settingsOK);
      fbSettings.addAction(cancel);
      fbSettings.addAction(close);

      Action createOK = new Action("OK", this, CREATE);
      createOK.setValidationEnabled(true);
      createOK.setDefault(true);
      createOK.setIcon("tick.png");
      fbCreate.addAction(createOK);
      fbCreate.addAction(cancel);
      fbCreate.addAction(close);

      Action editOK = new Action("OK", this, EDIT);
      editOK.setValidationEnabled(true);
      editOK.setDefault(true);
      editOK.setIcon("tick.png");
      fbEdit.addAction(editOK);
      fbEdit.addAction(cancel);
      fbEdit.addAction(close);

      Action deleteOK = new Action("Button.OK", this, DELETE);
      deleteOK.setIcon("tick.png");
      fbDelete.addAction(deleteOK);
      fbDelete.addAction(cancel);
      fbDelete.addAction(close);
   }

   /**
    * Builds the overview: environment panel, year box, holiday table and action bar, and rebuilds
    * the year data when the environment changed.
    */
   public DataObject show(DataObject dataObject) throws Exception
   {
      clearScreen(true, false, true);
      dataObject.addUIObject(new Header("holidays", "screen_name"));
      environment.setReadonly(false);
      dataObject.addUIObject(panel);

      env = environment.getEnvironment();
      if (env != savedEnv)
      {
         fillYearBox(dataObject);
         initTable();
         // Visibility is reset first because the same Action objects are reused for every
         // environment; without this a hide from an earlier environment would stick.
         settings.setHidden(false);
         generate.setHidden(false);
         // Settings and generate stay visible only when workflow is enabled and the person column
         // definition exists and is preselect; both other cases hide them.
         if (!TimeConnectProperties.getInstance(dataObject).workflowEnabled())
         {
            settings.setHidden(true);
            generate.setHidden(true);
         }
         else
         {
            ECColumnDefinition person = new ColumnDefinitionBOAdapter().getPersoon(env);
            boolean personIsPreselect = person != null && person.getIsPreselect();
            if (!personIsPreselect)
            {
               settings.setHidden(true);
               generate.setHidden(true);
            }
         }
         // Dropping the table forces createTable below, so the new environment's query is used.
         table = null;
         savedEnv = env;
      }

      FieldGroup fg = new FieldGroup();
      // Create and edit forms make the year box read-only, so it is made editable again here.
      yearBox.setReadonly(false);
      fg.add(yearBox);
      dataObject.addUIObject(fg);

      if (table == null)
      {
         createTable();
      }
      else
      {
         // A reused table keeps its query and pointer; only the earlier row selections are
         // cleared.
         table.undoSelections();
      }
      dataObject.addUIObject(table);

      dataObject.addUIObject(fbShow);

      return dataObject;
   }

   /**
    * Builds a new year box on every environment change, so earlier options do not pile up.
    */
   private void fillYearBox(DataObject dataObject) throws Exception
   {
      yearBox = new ComboBox("year");
      yearBox.setWidth("60");
      // Picking another year runs changeYear.
      yearBox.add(new Action("", this, "changeYear"));

      Period period = SessionHelper.getPeriod(dataObject);
      SetBOAdapter setBoa = new SetBOAdapter();
      Option selected = null;
      //Fill yearBox, beginning with first year of first set, and ending with current year + 2
      for (int y = setBoa.getFirstSetYear(env); y < period.getYear() + 3; y++)
      {
         Option option = new Option(String.valueOf(y), String.valueOf(y));
         yearBox.addOption(option);
         //Select the year of the current period, or the next year when it is the last period
         if (y == period.getYear() + (period.getPeriodNumber() + 1 > period.getNumberOfPeriods() ? 1 : 0))
         {
            selected = option;
         }
      }
      // selected stays null when the target year lies outside the range, and then no option is
      // selected explicitly.
      if (selected != null)
      {
         yearBox.setSelectedOption(selected);
      }
   }

   /**
    * savedEnv is unchanged here, so show would not reseed the year itself; this method seeds it
    * and drops the table so show rebuilds it for the new year.
    */
   public DataObject changeYear(DataObject go) throws Exception
   {
      initTable();
      table = null;
      return show(go);
   }

   /**
    * Seeds the feast days of the selected year for the environment; it must run before
    * createTable, because it sets the year field the query uses.
    */
   private void initTable() throws Exception
   {
      Calendar cal = Calendar.getInstance();
      year = Integer.parseInt(yearBox.getSelectedOptionValue());
      // Only the year is replaced; the rest of the calendar keeps the current moment.
      cal.set(Calendar.YEAR, year);
      Map feastDays = CalendarHelper.getFeastDays(cal);
      Iterator i = feastDays.entrySet().iterator();
      while (i.hasNext())
      {
         Map.Entry me = (Map.Entry) i.next();
         Date date = (Date) me.getKey();
         String description = (String) me.getValue();
         // Overwrites each description with its translation under the same date key, so the stored
         // holidays carry translated names.
         feastDays.put(date, TranslationHelperImpl.getInstance().translate(description));
      }
      HolidayBO.create(env, year, feastDays);
   }

   private void createTable() throws Exception
   {
      ODBQuery query = new HolidayQuery(env, year);
      // Rows are keyed by date, the column create and edit use later to put the pointer on a row.
      table = new ODBTable(ECHoliday.class, query, new String[] { "date" },
            TimeConnectProperties.getInstance(env).getDefaultTableLength());
      table.setName(PAGE);
      table.setTextCodeSingleObject("holiday");
      table.setTextCodeMultipleObjects("holidays");
      // The holiday query also serves as the table's row counter.
      table.setCounter((ODBCounter) query);
      table.setIgnoreContext(Boolean.TRUE);
      table.setColumnNames(NAMES);
      table.setColumnLabels(LABELS);
      table.setColumnSizes(SIZES);
      table.setDisplayTransformers(TRANSFORMERS);
      table.setSortable(true);
      // Multiple selection allows confirmDelete to remove several holidays at once.
      table.setMultipleSelect(true);
      table.addDownloadCSVContextAction("holiday");
      table.addDownloadPDFContextAction("holiday");
      TableHelper.createMenu(table, headerActions, rowActions);

      table.reload();
   }

   /**
    * Builds one input per current column definition, prefilled with the saved holiday dimension
    * code, and then shows the settings form.
    */
   public DataObject initSettingsForm(DataObject go) throws Exception
   {
      transaction = new FieldGroup();
      Period period = SessionHelper.getPeriod(go);
      CurrentColumnDefinitionsBOAdapter.Result result = new CurrentColumnDefinitionsBOAdapter()
            .getCurrentColumnDefinitions(env, period, true);
      // When the lookup fails, no inputs are added and the form shows an empty group.
      if (result.isOk())
      {
         columnDefinitions = result.getDefs();
         inputFields = new Field[columnDefinitions.length];
         Map dimensions = HolidayDimensionBO.getHolidayDimensions(env);

         ECUnit unit = UnitBOAdapter.getUnit(ConstTimeConnect.UNIT_TYPE_U);
         ExecutableQuery qry = QueryFactory.create(ECHoliday.class);
         qry.setFilter("environment = " + env);
         // The unit environment decides which free dimensions are active and what they are called.
         ECUnitEnvironment unitEnv = unit.getEnvironmentsObject(qry);

         for (int i = 0; i < columnDefinitions.length; ++i)
         {
            ECColumnDefinition columnDefinition = columnDefinitions[i];
            String externalName = columnDefinition.getExternalName();
            
            // Persoon velden mogen geen onderdeel worden van FeestdagAttribuutWaarde
            if (!"PERSOON".equals(externalName))
            {
               // Vrije rubrieken die niet voor de omgeving zijn geactiveerd worden overgeslagen
               if (unitEnv == null
                     || !(("VRIJERUB1".equals(externalName) && !unitEnv.getUseFreeDimension1())
                           || ("VRIJERUB2".equals(externalName) && !unitEnv.getUseFreeDimension2())
                           || ("VRIJERUB3".equals(externalName) && !unitEnv.getUseFreeDimension3())))
               {
                  ColumnValueReferenceField input = new ColumnValueReferenceField(columnDefinition);
                  //vervang labels van vrije velden
                  if (unitEnv != null)
                  {
                     if ("VRIJERUB1".equals(externalName))
                     {
                        input.setLabel(unitEnv.getDescrFreeDimension1());
                     }
                     if ("VRIJERUB2".equals(externalName))
                     {
                        input.setLabel(unitEnv.getDescrFreeDimension2());
                     }
                     if ("VRIJERUB3".equals(externalName))
                     {
                        input.setLabel(unitEnv.getDescrFreeDimension3());
                     }
                  }
                  // Saved codes are keyed by the column definition number as a string, so a number
                  // such as 7 is looked up under "7".
                  String code = (String) dimensions.get("" + columnDefinition.getColumndefinition());
                  if (code != null)
                  {
                     input.setValue(code.trim());
                  }
                  // Whether an input is mandatory follows the column definition's required flag.
                  input.setMandatory(columnDefinition.getRequired());
                  input.setHelpId("columndefinition");
                  transaction.add(input);
                  // The input is stored at the same index as its column definition so saveSettings
                  // can pair them again.
                  inputFields[i] = input;
               }
            }
         }
      }
      return settingsForm(go);
   }

   public DataObject settingsForm(DataObject go) throws Exception
   {
      clearScreen(true, false, true);
      go.addUIObject(new Header("holidaySettings", "screen_name"));
      environment.setReadonly(true);
      go.addUIObject(panel);
      go.addUIObject(transaction);
      go.addUIObject(fbSettings);

      return go;
   }

   public DataObject saveSettings(DataObject go) throws Exception
   {
      // Without loaded column definitions there is nothing to save, so the overview is shown as it
      // is.
      if (columnDefinitions == null)
      {
         return show(go);
      }
      // Codes for column definitions without an input stay null, which keeps codes aligned with
      // columnDefinitions for the save call.
      String[] codes = new String[columnDefinitions.length];
      for (int i = 0; i < columnDefinitions.length; ++i)
      {
         Field field = inputFields[i];
         if (field != null)
         {
            codes[i] = field.getValue().trim();
         }
      }
      HolidayDimensionBO.save(env, columnDefinitions, codes);
      return show(go);
   }

   /**
    * Opens a confirmation window for generating holiday transactions of the selected year, but
    * only when holiday dimensions have been saved for the environment.
    */
   public DataObject generateWindow(DataObject go) throws Exception
   {
      if (!HolidayDimensionBO.hasHolidayDimensions(env))
      {
         go.addUIObject(new Message("no_settings"));
         return go;
      }
      generateWindow = new Window();
      generateWindow.setLabel("generate_holidays");

      FieldGroup fg = new FieldGroup();
      ESPGridLayout gl = new ESPGridLayout();
      gl.add(new Label("are_you_sure"), 4, 1);
      gl.add(new Label(""), 7, 1);
      fg.add(gl);
      FloatBar bar = new FloatBar();
      bar.addAction(new Action("yes", this, "generate").setDefault(true));
      bar.addAction(new Action("no", this, "closeGenerateWindow"));
      fg.add(bar);
      generateWindow.add(fg);

      // Existing transactions for the year only add a warning; the yes action is still offered.
      if (HolidayBP.hasHolidayTransactions(env, Integer.parseInt(yearBox.getSelectedOptionValue())))
      {
         generateWindow.add(new Message("holidays_are_already_generated"));
      }

      go.addUIObject(generateWindow);
      return go;
   }

   public DataObject generate(DataObject go) throws Exception
   {
      // Uses the year currently selected in the year box, then closes the window through
      // closeGenerateWindow.
      new HolidayBP(env, Integer.parseInt(yearBox.getSelectedOptionValue())).createHolidayTransactions();
      return closeGenerateWindow(go);
   }

   public DataObject closeGenerateWindow(DataObject go) throws Exception
   {
      // Needs the window created by generateWindow; the screen behind it is left as it is.
      generateWindow.closeWindow(go);
      return go;
   }

   /**
    * The year box is read-only so the year cannot change while adding, and the shared fields are
    * cleared with the date editable.
    */
   public DataObject createForm(DataObject go) throws Exception
   {
      clearScreen(true, false, true);
      go.addUIObject(new Header("addHoliday", "screen_name"));
      environment.setReadonly(true);
      go.addUIObject(panel);
      FieldGroup fg = new FieldGroup();
      yearBox.setReadonly(true);
      fg.add(yearBox);
      go.addUIObject(fg);
      date.setValue();
      date.setReadonly(false);
      desc.setValue();
      mutations.setValue(false);
      go.addUIObject(group);
      go.addUIObject(fbCreate);
      return go;
   }

   public DataObject create(DataObject go) throws Exception
   {
      // The second element of the result array holds an error text, or null when the holiday was
      // created.
      Object[] result = HolidayBO.create(env, year, date.getValueAsDate(), desc.getValue().trim(),
            mutations.getValueAsBoolean());
      String message = (String) result[1];
      if (message != null)
      {
         // On error the form stays open with its entered values and the message added.
         go.addUIObject(new Message(message, "error"));
         return go;
      }
      // Points the table at the new date before reloading, so show displays the page holding the
      // new row.
      table.setPointer("date", date.getValueAsDate(), true);
      table.reload();
      return show(go);
   }

   /**
    * Fills the shared fields from the row selected in the table and keeps that row in holiday for
    * edit.
    */
   public DataObject editForm(DataObject go) throws Exception
   {
      clearScreen(true, false, true);
      go.addUIObject(new Header("changeHoliday", "screen_name"));
      environment.setReadonly(true);
      go.addUIObject(panel);
      FieldGroup fg = new FieldGroup();
      yearBox.setReadonly(true);
      fg.add(yearBox);
      go.addUIObject(fg);
      holiday = (ECHoliday) TableHelper.getSelectedItem(go);
      date.setValue(holiday.getDate());
      // The date is read-only because edit passes only description and mutations to
      // HolidayBO.update.
      date.setReadonly(true);
      desc.setValue(holiday.getDescription());
      mutations.setValue(holiday.getMutations());
      go.addUIObject(group);
      go.addUIObject(fbEdit);
      return go;
   }

   public DataObject edit(DataObject go) throws Exception
   {
      String message = HolidayBO.update(holiday, desc.getValue().trim(), mutations.getValueAsBoolean());
      if (message != null)
      {
         go.addUIObject(new Message(message, "error"));
         return go;
      }
      // The date field still holds the edited holiday's date, so the pointer returns to that row.
      table.setPointer("date", date.getValueAsDate(), true);
      table.reload();
      return show(go);
   }

   public DataObject confirmDelete(DataObject go) throws Exception
   {
      // The selection is taken before the screen is cleared and kept for delete.
      holidays = TableHelper.getSelectedItems(table, go);
      clearScreen(true, false, true);
      environment.setReadonly(true);
      go.addUIObject(panel);
      go.addUIObject(new Header("deleteHolidays", "screen_name"));
      go.addUIObject(createConfirmationTable());
      go.addUIObject(fbDelete);
      return go;
   }

   /**
    * Lists the selected holidays read-only, ordered by description, for the user to confirm.
    */
   private CollectionTable createConfirmationTable() throws Exception
   {
      ArrayList list = new ArrayList(holidays.length);
      for (int i = 0; i < holidays.length; i++)
      {
         list.add(holidays[i]);
      }
      // This local table shadows the field, so the main table keeps its state while the
      // confirmation is shown.
      CollectionTable table = new CollectionTable(ECHoliday.class, list,
            TimeConnectProperties.getInstance(env).getDefaultTableLength());
      table.setName(PAGE);
      table.setIgnoreContext(Boolean.TRUE);
      table.setColumnNames(NAMES);
      table.setColumnLabels(LABELS);
      table.orderByColumn(NAMES[0]);
      table.setColumnSizes(SIZES);
      table.setSortable(true);
      table.reload();
      return table;
   }

   public DataObject delete(DataObject go) throws Exception
   {
      String message = null;
      // Null entries in the selection are skipped; each other holiday is deleted and each failure
      // adds its own message.
      for (int i = 0; i < holidays.length; i++)
      {
         ECHoliday holiday = (ECHoliday) holidays[i];
         if (holiday != null)
         {
            message = HolidayBO.delete(holiday);
            if (message != null)
            {
               go.addUIObject(new Message(message, "error"));
            }
         }
      }
      // message holds the result of the last holiday processed; when that is not null the screen
      // stays with its messages.
      if (message != null)
      {
         return go;
      }
      // The table is dropped so show rebuilds it without the deleted rows.
      table = null;
      return show(go);
   }

   /**
    * Takes care of the title shown in the navigationbar.
    *
    * @return title in navigationbar
    */
   @Override
   public String getShortDescription()
   {
      return "holidays";
   }
}
