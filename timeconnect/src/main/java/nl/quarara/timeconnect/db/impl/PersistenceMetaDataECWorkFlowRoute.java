/*
 * Describes how ECWorkFlowRoute objects map to a table keyed on the single route column, and
 * produces that table's SQL fragments. The static block registers three columns and three
 * relations. Two of the relations are spellings of one backward reference to the preselect-route
 * metadata, and the third is an owning one-to-many relation to the route detail metadata. Column
 * and table names go through the connection provider's OR mapping, with the provider's prefix
 * before table and constraint names. PersistenceMetaDataECWorkFlowPreselectRoute points its
 * foreign key at this table's route column, and each class's static block fetches the other's
 * instance.
 */
package nl.quarara.timeconnect.db.impl;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataECWorkFlowRoute
   implements ExtendedPersistenceMetaData
{
   /**
    * Column variables plus the relation names, so containsJavaVariable is true for both spellings
    * of the preselect relation and for detailsFor.
    */
   private static Set javaVariableNames = new HashSet();

   private static Set javaPKVariableNames = new HashSet();

   private static Set persistables = new HashSet();

   /**
    * Holds both spellings of the preselect relation; isBackwardReference reads it.
    */
   private static Set backwardReferenceVariableNames = new HashSet();

   private static java.util.HashMap relationType = new java.util.HashMap();

   private static java.util.HashMap relationMultiplicity = new java.util.HashMap();

   private static java.util.HashMap fieldNames = new java.util.HashMap();

   private static java.util.HashMap fieldDescriptions = new java.util.HashMap();

   private static java.util.HashMap javaToBONameMapping = new java.util.HashMap();

   private static java.util.HashMap relationPMDs = new java.util.HashMap();

   private static java.util.HashMap associatedTables = new java.util.HashMap();

   private static java.util.HashMap associatedTableDefinitions = new java.util.HashMap();

   /**
    * Assigned before the static block, so when PersistenceMetaDataECWorkFlowPreselectRoute asks
    * for this instance during circular class initialisation it gets this object, not null.
    */
   private static PersistenceMetaData inst = new PersistenceMetaDataECWorkFlowRoute();

   static
   {
      persistables.add("nl.quarara.timeconnect.db.impl.ECWorkFlowRoute_Impl");
      javaVariableNames.add("route");
      javaVariableNames.add("description");
      javaVariableNames.add("active");
      javaPKVariableNames.add("route");
      // The relation is registered once starting with lower-case e and once with upper-case E,
      // with identical entries, so lookups succeed with either spelling.
      javaVariableNames.add("eCWorkFlowPreselectRoutesReferencingECWorkFlowRouteAsRouteFor");
      javaVariableNames.add("ECWorkFlowPreselectRoutesReferencingECWorkFlowRouteAsRouteFor");
      javaVariableNames.add("detailsFor");
      fieldNames.put("route", "ROUTE");
      fieldDescriptions.put("route", "Route");
      javaToBONameMapping.put("route", "route");
      fieldNames.put("description", "DESC");
      fieldDescriptions.put("description", "Description");
      javaToBONameMapping.put("description", "description");
      fieldNames.put("active", "ACTIVE");
      fieldDescriptions.put("active", "Active");
      javaToBONameMapping.put("active", "active");
      // Both spellings are backward references: the foreign key column lives in the
      // preselect-route table, not in this one.
      backwardReferenceVariableNames.add("eCWorkFlowPreselectRoutesReferencingECWorkFlowRouteAsRouteFor");
      relationType.put("eCWorkFlowPreselectRoutesReferencingECWorkFlowRouteAsRouteFor", "Refering");
      relationMultiplicity.put("eCWorkFlowPreselectRoutesReferencingECWorkFlowRouteAsRouteFor", "Many to one");
      relationPMDs.put("eCWorkFlowPreselectRoutesReferencingECWorkFlowRouteAsRouteFor", PersistenceMetaDataECWorkFlowPreselectRoute.getInstance());
      backwardReferenceVariableNames.add("ECWorkFlowPreselectRoutesReferencingECWorkFlowRouteAsRouteFor");
      relationType.put("ECWorkFlowPreselectRoutesReferencingECWorkFlowRouteAsRouteFor", "Refering");
      relationMultiplicity.put("ECWorkFlowPreselectRoutesReferencingECWorkFlowRouteAsRouteFor", "Many to one");
      relationPMDs.put("ECWorkFlowPreselectRoutesReferencingECWorkFlowRouteAsRouteFor", PersistenceMetaDataECWorkFlowPreselectRoute.getInstance());
      // detailsFor is the owning side; getRelationColomnPairs joins it on the route column of the
      // route detail table.
      relationType.put("detailsFor", "Owning");
      relationMultiplicity.put("detailsFor", "One to many");
      relationPMDs.put("detailsFor", PersistenceMetaDataECWorkFlowRouteDetail.getInstance());
   }

   private PersistenceMetaDataECWorkFlowRoute()
   {
      // ONLY singleton allowed
   }

   public static PersistenceMetaData getInstance()
   {
      return inst;
   }

   public PersistenceMetaData getPersistingPMD()
   {
      return inst;
   }

   public String getBusinessObjectName()
   {
      return "ECWorkFlowRoute";
   }

   public String getTableName(String tableName, ConnectionProvider connectionProvider)
   {
      return connectionProvider.getORMapping().getTableName(tableName, tableName.toUpperCase());
   }

   public String getTableName(ConnectionProvider connectionProvider)
   {
      // Passes the business object name together with WFROUTE, so the provider's mapping decides
      // the physical table name.
      return connectionProvider.getORMapping().getTableName("ECWorkFlowRoute", "WFROUTE");
   }

   public String getFieldDescription(String javaVariableName)
   {
      return (String)fieldDescriptions.get(javaVariableName);
   }

   public String getFieldName(String fieldName, String tableName, ConnectionProvider connectionProvider)
   {
      return connectionProvider.getORMapping().getTableFieldName(fieldName, tableName, fieldName.toUpperCase());
   }

   public String getFieldName(String javaVariableName, ConnectionProvider connectionProvider)
   {
      // Looks up the registered column name; the relation names have no entry in fieldNames, so
      // they send null as the last argument.
      return connectionProvider.getORMapping().getTableFieldName(javaVariableName, "ECWorkFlowRoute", (String)fieldNames.get(javaVariableName));
   }

   public String getFieldNameForJavaField(String javaVariableName, ConnectionProvider connectionProvider)
   {
      return getFieldName((String)javaToBONameMapping.get(javaVariableName), connectionProvider);
   }

   public String getTableDescription()
   {
      return "ECWorkFlowRoute";
   }

   /**
    * Builds only the column list; the primary key comes from getConstraintDefinitions. The active
    * column defaults to 'J', route to 0 and description to the empty string, and each column ends
    * with a tab before the comma or the closing parenthesis.
    */
   public String getTableDefinition(ConnectionProvider connectionProvider)
   {
      String tabSkip = "\t";
      StringBuffer result = new StringBuffer();
      result.append("CREATE TABLE ");
      result.append(connectionProvider.getPrefix());
      result.append(getTableName(connectionProvider));
      result.append(" (");
      result.append((getFieldName("route", connectionProvider)));
      result.append(" ");
      result.append(connectionProvider.getDBMapping().getSQLDefinition("long", 10, 0));
      result.append(" DEFAULT 0 NOT NULL");
      result.append(tabSkip);
      result.append(",");
      result.append((getFieldName("description", connectionProvider)));
      result.append(" ");
      result.append(connectionProvider.getDBMapping().getSQLDefinition("String", 35, 0));
      result.append(" DEFAULT '' NOT NULL");
      result.append(tabSkip);
      result.append(",");
      result.append((getFieldName("active", connectionProvider)));
      result.append(" ");
      result.append(connectionProvider.getDBMapping().getSQLDefinition("String", 1, 0));
      result.append(" DEFAULT 'J' NOT NULL");
      result.append(tabSkip);
      result.append(")");
      return new String(result.toString());
   }

   public String[][] getColumnDefinitions(ConnectionProvider connectionProvider)
   {
      // Each row holds column name, SQL type, default literal, null clause and description,
      // matching getTableDefinition, including the 'J' default for active.
      String[][] result = new String[3][4];
      result[0] = new String[] { getFieldName("route", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("long", 10, 0), "0", " NOT NULL", "Route" };
      result[1] = new String[] { getFieldName("description", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 35, 0), "''", " NOT NULL", "Description" };
      result[2] = new String[] { getFieldName("active", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 1, 0), "'J'", " NOT NULL", "Active" };
      return result;
   }

   public Map getIndexDefinitions(ConnectionProvider connectionProvider)
   {
      Map result = new java.util.HashMap();
      // This table has no foreign key columns of its own, so the map is empty whether or not the
      // DB mapping asks for foreign key indexes.
      if (connectionProvider.getDBMapping().addConstraintForeignKeyColumns())
      {
      }
      return result;
   }

   /**
    * Only a primary key on route; the map key is the bare constraint name, while the clause text
    * uses the prefixed name.
    */
   public Map getConstraintDefinitions(ConnectionProvider connectionProvider)
   {
      Map result = new java.util.HashMap();
      StringBuffer primKey = new StringBuffer();
      primKey.append(" CONSTRAINT ");
      primKey.append(connectionProvider.getPrefix());
      primKey.append("JSQL_PK_ECWORKFLOWROUTE");
      primKey.append(" PRIMARY KEY");
      primKey.append("(");
      primKey.append(getFieldName("route", connectionProvider));
      primKey.append(")");
      result.put("JSQL_PK_ECWORKFLOWROUTE", primKey.toString());
      return result;
   }

   /**
    * Both relations join on route. Element 0 is the other table's route column and element 1 is
    * this table's route column. Any other name, such as description or active, returns null.
    */
   public String[][] getRelationColomnPairs(String javaVariableName, ConnectionProvider connectionProvider)
   {
      String[][] result = null;
      if (javaVariableName.equals("detailsFor"))
      {
         result = new String[1][2];
         result[0][0] = connectionProvider.getPrefix() + PersistenceMetaDataECWorkFlowRouteDetail.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECWorkFlowRouteDetail.getInstance().getFieldName("route", connectionProvider);
         result[0][1] = connectionProvider.getPrefix() + getTableName(connectionProvider) + "." + getFieldName("route", connectionProvider);
      }
      else if (javaVariableName.equals("eCWorkFlowPreselectRoutesReferencingECWorkFlowRouteAsRouteFor") || javaVariableName.equals("ECWorkFlowPreselectRoutesReferencingECWorkFlowRouteAsRouteFor"))
      {
         result = new String[1][2];
         result[0][0] = connectionProvider.getPrefix() + PersistenceMetaDataECWorkFlowPreselectRoute.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECWorkFlowPreselectRoute.getInstance().getFieldName("route", connectionProvider);
         result[0][1] = connectionProvider.getPrefix() + getTableName(connectionProvider) + "." + getFieldName("route", connectionProvider);
      }
      return result;
   }

   public String[][] getManyToManyColomnPairs(String javaVariableName, ConnectionProvider connectionProvider, String connectTableName)
   {
      // No many-to-many relations exist here, so every call returns null.
      return null;
   }

   public PersistenceMetaData getRelationPersistenceMetaData(String relationName)
   {
      return (PersistenceMetaData)relationPMDs.get(relationName);
   }

   public String getRelationType(String relationName)
   {
      return (String)relationType.get(relationName);
   }

   public String getRelationMultiplicity(String relationName)
   {
      return (String)relationMultiplicity.get(relationName);
   }

   public String getAssociationTableName(String relationName, ConnectionProvider connectionProvider)
   {
      return getTableName((String)associatedTables.get(relationName), connectionProvider);
   }

   /**
    * True for either spelling of the preselect relation and false for detailsFor.
    */
   public boolean isBackwardReference(String relationName)
   {
      return backwardReferenceVariableNames.contains(relationName);
   }

   /**
    * Returns the shared static set itself, so a caller that changes it changes the answer for
    * every user of this class.
    */
   public Set getJavaVariableNames()
   {
      return javaVariableNames;
   }

   public Set getJavaPKFieldNames()
   {
      return javaPKVariableNames;
   }

   public boolean containsJavaVariable(String javaVariableName)
   {
      return javaVariableNames.contains(javaVariableName);
   }

   public boolean definesTable()
   {
      return true;
   }

   /**
    * Compares the exact runtime class name, so a subclass is not accepted; a null object throws
    * NullPointerException.
    */
   public boolean isPersistable(Object object)
   {
      return persistables.contains(object.getClass().getName());
   }

   public String getClassNameConstraint(ConnectionProvider connectionProvider)
   {
      return null;
   }

   public Map getAssociativeTableDefinitions(ConnectionProvider connectionProvider)
   {
      // A new empty map on each call; no association tables are defined.
      return new java.util.HashMap();
   }
}
