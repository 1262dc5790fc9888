/*
 * Screen for linking one column value, handed over through the session, to values of the other
 * column definition in a relation. initialize reads the session once and works out which side of
 * the relation the current definition is on. It then builds the header, the buttons and a
 * multi-select table of the other side's values. Rows whose association already exists start
 * selected. save replaces every association of this value with one per selected row, then returns
 * to the relation screen. initialShow forces a fresh initialize, while show reuses the screen
 * objects already built.
 */
package nl.quarara.timeconnect.interfacing.adapters;

import java.io.Serializable;
import java.util.Iterator;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.ContextAction;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.ReferenceField;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.esp.uiobjects.TableRowMethod;
import nl.quarara.esp.util.ODBCounter;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.adapters.TCProcessAwareAdapter;
import nl.quarara.timeconnect.admin.boadapters.AssociationBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.ColumnValueBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.helpers.ECRelationColumnDefinitionHelper;
import nl.quarara.timeconnect.db.ECAssociationValues;
import nl.quarara.timeconnect.db.ECAssociationValuesManager;
import nl.quarara.timeconnect.db.ECAssociationValuesManagerFactory;
import nl.quarara.timeconnect.db.ECAssociationValuesPK;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECRelationColumnDefinition;
import nl.quarara.timeconnect.properties.TimeConnectProperties;

public class ProjectAssociationAdapter extends TCProcessAwareAdapter {

   private static final long serialVersionUID = 8782355121966110309L;

   public final static String PAGE = ProjectAssociationAdapter.class.getName();

   public final static String INITSHOW = "initialShow";

   /**
    * These arrays line up by index: column "code" is shown with label "code" at width 100, and
    * "description" at width 500. LABELS also drive the search panel and the filter.
    */
   private static final String[] NAMES = new String[] { "code", "description" };
   private static final String[] LABELS = new String[] { "code", "description" };
   private static final short[] SIZES = new short[] { 100, 500 };

   private HeaderPanel headerPanel;
   private CommonTable.SearchPanel searchPanel;

   private FloatBar floatBar;

   /**
    * The relation whose associations are edited, taken from the RELATION session attribute.
    */
   private ECRelationColumnDefinition relation;
   private ECRelationColumnDefinitionHelper helper;

   private ECAssociationValuesManager mgr = ECAssociationValuesManagerFactory.getInstance();
   private AssociationBOAdapter associationBOA = new AssociationBOAdapter();

   private ODBTable table;

   private String environmentIdText;
   private String environmentDescription;
   private String externalName;
   private String columnValueCode;
   private String columnValueDescription;
   /**
    * The code of the value being linked, as written by TimeConnectStartExternalProcess.start,
    * which right-aligns it for definitions of type "N".
    */
   private String colval;

   private int env;
   /**
    * coldef is the column definition of the current value. coldef2 is the other definition in the
    * relation, and its values fill the table.
    */
   private int coldef;
   private int coldef2;

   /**
    * initialized is cleared by initialShow, so the next show rebuilds everything from the session.
    * primary is true when the current definition is definition 1 of the relation.
    */
   private boolean initialized;
   private boolean primary;

   public ProjectAssociationAdapter(ESPProcess process, DataObject dataObject) throws Exception {
      super(process, dataObject);
   }

   public DataObject initialShow(DataObject dataObject) throws Exception {
      initialized = false;
      return show(dataObject);
   }

   public DataObject show(DataObject dataObject) throws Exception {
      if (!initialized) {
         initialize(dataObject);
      }

      clearScreen(true, false);

      dataObject.addUIObject(new Header("relationsAssociations", "screen_name", null));
      dataObject.addUIObject(headerPanel);
      dataObject.addUIObject(searchPanel);
      dataObject.addUIObject(table);
      dataObject.addUIObject(floatBar);

      return dataObject;
   }

   private void initialize(DataObject dataObject) throws Exception {
      environmentIdText = (String) dataObject.getSessionAttribute(ExternalToTCAdapter.ENVIRONMENT_ID);
      environmentDescription = (String) dataObject.getSessionAttribute(ExternalToTCAdapter.ENVIRONMENT_DESC);
      externalName = (String) dataObject.getSessionAttribute(ExternalToTCAdapter.EXTERNAL_NAME);
      columnValueCode = (String) dataObject.getSessionAttribute(ExternalToTCAdapter.COLVAL_CODE);
      columnValueDescription = (String) dataObject.getSessionAttribute(ExternalToTCAdapter.COLVAL_DESC);
      relation = (ECRelationColumnDefinition) dataObject.getSessionAttribute(ExternalToTCAdapter.RELATION);

      // parseInt throws on a missing or non-numeric id. That ends initialize before any screen
      // object is built, and initialized stays false.
      env = Integer.parseInt(environmentIdText);

      ColumnDefinitionBOAdapter columnDefinitionBOAdapter = new ColumnDefinitionBOAdapter();
      ECColumnDefinition ecColDef = columnDefinitionBOAdapter.getColumnDefinition(env, externalName);
      coldef = ecColDef.getColumndefinition();

      helper = new ECRelationColumnDefinitionHelper(relation);

      colval = columnValueCode;

      // Worked example: the relation has definition 1 = 7 and definition 2 = 9, and the current
      // value falls under 9. Then primary is false and coldef2 is 7. The table lists values of
      // definition 7, and the current value takes the relate side of each association.
      primary = helper.getColumnDefinition1().getColumndefinition() == coldef;

      if (primary) {
         coldef2 = helper.getColumnDefinition2().getColumndefinition();
      } else {
         coldef2 = helper.getColumnDefinition1().getColumndefinition();
      }

      ReferenceField fldEnv = new ReferenceField("environment");
      fldEnv.setValue(environmentIdText);
      fldEnv.setLength(Math.max(3, colval.trim().length()));
      fldEnv.setDescription(environmentDescription);
      fldEnv.setDescriptionLength(40);
      fldEnv.setReadonly(true);

      ReferenceField fldColVal = new ReferenceField();
      fldColVal.setValue(colval.trim());
      // The width follows the trimmed code, with a minimum of 3: "  42" gives width 3 and "ABCD"
      // gives width 4.
      fldColVal.setLength(Math.max(3, colval.trim().length()));
      fldColVal.setDescription(columnValueDescription);
      fldColVal.setDescriptionLength(40);
      fldColVal.setReadonly(true);
      fldColVal.setLabel(ecColDef.getName());

      ReferenceField fldColVal2 = new ReferenceField();
      // Shows the name and description of the linked definition, which is the side listed in the
      // table.
      fldColVal2.setValue(primary ? helper.getColumnDefinition2Name() : helper.getColumnDefinition1Name());
      final String desc = primary ? helper.getColumnDefinition2Description() : helper.getColumnDefinition1Description();
      fldColVal2.setDescription(desc);
      fldColVal2.setReadonly(true);
      fldColVal2.setLabel("Gekoppelde definitie:");

      headerPanel = new HeaderPanel();
      headerPanel.addUIObject(fldEnv);
      headerPanel.addUIObject(fldColVal);
      headerPanel.addUIObject(fldColVal2);

      floatBar = new FloatBar();
      // associate calls save. cancel returns to the relation screen without saving. close calls
      // bye on this adapter.
      floatBar.addAction(new Action("associate").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("save"));
      floatBar.addAction(new Action("cancel").setAdapter(getProcessAdapterPageName(ProjectRelationAdapter.PAGE))
              .setMethod("show"));
      floatBar.addAction(new Action("close").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("bye"));

      createTable();

      initialized = true;
   }

   private void createTable() throws Exception {
      // The query lists the values of the other definition in this environment, and also serves as
      // the table's row counter. Rows are keyed by environment, column definition and code.
      final ODBQuery query = new ColumnValueBOAdapter().new ODBColumnValue(env, coldef2);

      table = new ODBTable(ECColumnValue.class,
                           query,
                           new String[] {"environment", "columndefinition", "code"},
                           TimeConnectProperties.getInstance(env).getDefaultTableLength());

      table.setName(ProjectAssociationAdapter.class.getSimpleName());
      table.setColumnNames(NAMES);
      table.setColumnLabels(LABELS);
      table.setColumnSizes(SIZES);
      table.setSelectable(true);
      table.setSortable(false);
      table.setMultipleSelect(true);
      table.setCounter((ODBCounter) query);
      // MyTableRowMethod decides for each row whether it starts selected.
      TableHelper.createMenu(table, null, new Action[] {}, new MyTableRowMethod());
      // The table is loaded, moved to its last page and ordered by the selection field, then
      // loaded again with that ordering.
      table.reload();
      table.setLastPage();
      table.orderBySelectionField();
      table.reload();

      searchPanel = table.createSearch(LABELS);
      Action filterAction = table.createFilterAction(LABELS, 3);
      searchPanel.addAction(filterAction);
   }

   /**
    * Existing links are removed first, so the selection replaces the stored set. A row left
    * unselected loses its link, and saving with nothing selected leaves the value with no links
    * for this relation.
    */
   public DataObject save(DataObject dataObject) throws Exception {
      removeExistingAssociationValues();
      for (Iterator<?> associations = table.getSelectedObjects().iterator(); associations.hasNext();) {
         ECColumnValue ecColVal = (ECColumnValue) associations.next();
         String codeFor;
         String codeRelate;
         int columnDefinition1;
         int columnDefinition2;
         // The orientation follows primary. The current value and coldef go on the "for" side when
         // primary is true, otherwise on the "relate" side. This matches the key MyTableRowMethod
         // looks up.
         if (primary) {
            codeFor = colval;
            codeRelate = ecColVal.getCode();
            columnDefinition1 = coldef;
            columnDefinition2 = coldef2;
         } else {
            codeFor = ecColVal.getCode();
            codeRelate = colval;
            columnDefinition1 = coldef2;
            columnDefinition2 = coldef;
         }

         // Both sides are created with type "V", the same type that
         // removeExistingAssociationValues filters on.
         associationBOA.create("V",
                               codeFor,
                               "V",
                               codeRelate,
                               relation.getSetNumber(),
                               columnDefinition1,
                               columnDefinition2,
                               env);
      }

      dataObject.addUIObject(new RedirectAction(getProcessAdapterPageName(ProjectRelationAdapter.PAGE), "show"));
      return dataObject;
   }

   /**
    * Builds a filter on the environment, the relation's sequence and set number, type "V" on both
    * sides, and the current code on its own side. Single quotes in the code are doubled, so O'Neil
    * becomes 'O''Neil'.
    */
   public void removeExistingAssociationValues() throws Exception {
      StringBuffer sb = new StringBuffer();
      sb.append("environment=").append(env).append(" AND ");
      sb.append("sequence=").append(relation.getSequence()).append(" AND ");
      sb.append("setNumber=").append(relation.getSetNumber()).append(" AND ");
      sb.append("typeFor='").append("V").append("' AND ");
      sb.append("typeRelate='").append("V").append(
            "' AND ");
      if (primary) {
         sb.append("codeFor='").append(colval.replace("'", "''")).append("'");
      } else {
         sb.append("codeRelate='").append(colval.replace("'", "''")).append("'");
      }

      ExecutableQuery qry = QueryFactory.create(ECAssociationValues.class, sb.toString());
      // Each match is deleted by its two codes and its set number, together with the relation's
      // column definitions for set 1 and set 2.
      for (Iterator<?> iter = qry.getCollection().iterator(); iter.hasNext();) {
         ECAssociationValues assv = (ECAssociationValues) iter.next();
         associationBOA.delete(assv.getCodeFor(),
                               assv.getCodeRelate(),
                               assv.getSetNumber(),
                               relation.getColumnDefinitionSet1().getColumndefinition(),
                               relation.getColumnDefinitionSet2().getColumndefinition(),
                               env);
      }
   }

   /**
    * Runs for each row the table creates. It builds the key in the same orientation as save, so a
    * stored association is found under the same codes.
    */
   private class MyTableRowMethod implements TableRowMethod, Serializable {
      private static final long serialVersionUID = -4111416699457376351L;

      public void postprocesCreatedRow(TableRow row, ContextAction[] rowActions) throws Exception {
         row.setSelectable(true);

         ECColumnValue ecColVal = (ECColumnValue) row.getObject();
         ECAssociationValuesPK key = new ECAssociationValuesPK();
         key.setEnvironment(env);
         key.setSetNumber(relation.getSetNumber());
         key.setSequence(relation.getSequence());
         if (primary) {
            key.setCodeFor(colval);
            key.setCodeRelate(ecColVal.getCode());
            // The relate-side definition: coldef2 when the current value is on the "for" side,
            // otherwise coldef.
            key.setColumndefinitionRelate(coldef2);
         } else {
            key.setCodeFor(ecColVal.getCode());
            key.setCodeRelate(colval);
            key.setColumndefinitionRelate(coldef);
         }

         // A row is pre-selected when its association already exists
         try {
            // Any exception from the lookup, not only a missing row, leaves the row unselected.
            mgr.findByPrimaryKey(key);

            row.setSelected(true);
         } catch (Exception e) {
            row.setSelected(false);
         }
      }
   }

}
