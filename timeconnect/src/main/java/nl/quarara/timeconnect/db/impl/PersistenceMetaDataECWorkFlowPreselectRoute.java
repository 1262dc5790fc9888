/*
 * Describes how ECWorkFlowPreselectRoute objects map to a database table, and produces the SQL
 * text to create it. A static block fills lookup sets and maps keyed by Java variable name. The
 * column, table and key methods read these and pass each name, with the column or table name
 * registered here, through the connection provider's OR mapping. getTableDefinition,
 * getConstraintDefinitions and getIndexDefinitions each return separate SQL fragments, with the
 * provider's prefix before table, index and constraint names. The routeFor relation links this
 * table's route column to the route column of the table described by
 * PersistenceMetaDataECWorkFlowRoute.
 */
package nl.quarara.timeconnect.db.impl;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.ExtendedPersistenceMetaData;
import nl.quarara.jsql.sql.PersistenceMetaData;

public class PersistenceMetaDataECWorkFlowPreselectRoute
   implements ExtendedPersistenceMetaData
{
   /**
    * Every variable name this mapping knows, including the relation routeFor and the dotted path
    * routeFor.route; containsJavaVariable and getJavaVariableNames read it.
    */
   private static Set javaVariableNames = new HashSet();

   /**
    * The six variables that together form the primary key; route is both part of the key and the
    * foreign key column of routeFor.
    */
   private static Set javaPKVariableNames = new HashSet();

   /**
    * Fully qualified class names that isPersistable accepts.
    */
   private static Set persistables = new HashSet();

   /**
    * Stays empty here, so isBackwardReference answers false for every name.
    */
   private static Set backwardReferenceVariableNames = new HashSet();

   private static java.util.HashMap relationType = new java.util.HashMap();

   private static java.util.HashMap relationMultiplicity = new java.util.HashMap();

   /**
    * Java variable name to the column name that getFieldName hands to the OR mapping.
    */
   private static java.util.HashMap fieldNames = new java.util.HashMap();

   private static java.util.HashMap fieldDescriptions = new java.util.HashMap();

   /**
    * Maps names, including dotted paths, onto the variable whose column they use;
    * getFieldNameForJavaField goes through it.
    */
   private static java.util.HashMap javaToBONameMapping = new java.util.HashMap();

   /**
    * Relation name to the metadata singleton of the other side of the relation.
    */
   private static java.util.HashMap relationPMDs = new java.util.HashMap();

   private static java.util.HashMap associatedTables = new java.util.HashMap();

   private static java.util.HashMap associatedTableDefinitions = new java.util.HashMap();

   /**
    * Assigned before the static block because static initialisers run in textual order. The block
    * asks PersistenceMetaDataECWorkFlowRoute for its instance, and that class's own static block
    * asks this class for getInstance. During that circular initialisation this field is therefore
    * already set rather than null.
    */
   private static PersistenceMetaData inst = new PersistenceMetaDataECWorkFlowPreselectRoute();

   static
   {
      persistables.add("nl.quarara.timeconnect.db.impl.ECWorkFlowPreselectRoute_Impl");
      javaVariableNames.add("route");
      javaVariableNames.add("routeFor.route");
      javaVariableNames.add("preselectCode");
      javaVariableNames.add("preselectEnv");
      javaVariableNames.add("preselectDef");
      javaVariableNames.add("preselectGrp");
      javaVariableNames.add("soortRoute");
      javaPKVariableNames.add("route");
      javaPKVariableNames.add("preselectCode");
      javaPKVariableNames.add("preselectEnv");
      javaPKVariableNames.add("preselectDef");
      javaPKVariableNames.add("preselectGrp");
      javaPKVariableNames.add("soortRoute");
      // routeFor is a variable but has no entry in fieldNames; only its path routeFor.route
      // resolves to a column, through javaToBONameMapping.
      javaVariableNames.add("routeFor");
      fieldNames.put("route", "ROUTE");
      fieldDescriptions.put("route", "Route");
      javaToBONameMapping.put("route", "route");
      // Example: getFieldNameForJavaField("routeFor.route") finds "route" here and then calls
      // getFieldName("route"), so the path lands on the ROUTE column.
      javaToBONameMapping.put("routeFor.route", "route");
      relationType.put("routeFor", "Refering");
      relationMultiplicity.put("routeFor", "Many to one");
      // Reaching PersistenceMetaDataECWorkFlowRoute here can start that class's static
      // initialisation while this one is still running; see inst.
      relationPMDs.put("routeFor", PersistenceMetaDataECWorkFlowRoute.getInstance());
      fieldNames.put("preselectCode", "PRECOD");
      fieldDescriptions.put("preselectCode", "PreselectCode");
      javaToBONameMapping.put("preselectCode", "preselectCode");
      fieldNames.put("preselectEnv", "PREENV");
      fieldDescriptions.put("preselectEnv", "PreselectEnv");
      javaToBONameMapping.put("preselectEnv", "preselectEnv");
      fieldNames.put("preselectDef", "PREDEF");
      fieldDescriptions.put("preselectDef", "PreselectDef");
      javaToBONameMapping.put("preselectDef", "preselectDef");
      fieldNames.put("preselectGrp", "PREGRP");
      fieldDescriptions.put("preselectGrp", "PreselectGrp");
      javaToBONameMapping.put("preselectGrp", "preselectGrp");
      fieldNames.put("soortRoute", "PRESRT");
      fieldDescriptions.put("soortRoute", "SoortRoute");
      javaToBONameMapping.put("soortRoute", "soortRoute");
   }

   private PersistenceMetaDataECWorkFlowPreselectRoute()
   {
      // ONLY singleton allowed
   }

   /**
    * Returns the one shared instance; the constructor is private.
    */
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
      return "ECWorkFlowPreselectRoute";
   }

   /**
    * Passes the given name and its upper-case form to the mapping; a null name throws
    * NullPointerException at toUpperCase.
    */
   public String getTableName(String tableName, ConnectionProvider connectionProvider)
   {
      return connectionProvider.getORMapping().getTableName(tableName, tableName.toUpperCase());
   }

   /**
    * Passes the business object name together with WFPRROUTE, so the provider's mapping decides
    * the physical table name.
    */
   public String getTableName(ConnectionProvider connectionProvider)
   {
      return connectionProvider.getORMapping().getTableName("ECWorkFlowPreselectRoute", "WFPRROUTE");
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
      // Looks up the registered column name; for a name missing from fieldNames, such as routeFor,
      // null is sent as the last argument.
      return connectionProvider.getORMapping().getTableFieldName(javaVariableName, "ECWorkFlowPreselectRoute", (String)fieldNames.get(javaVariableName));
   }

   public String getFieldNameForJavaField(String javaVariableName, ConnectionProvider connectionProvider)
   {
      return getFieldName((String)javaToBONameMapping.get(javaVariableName), connectionProvider);
   }

   public String getTableDescription()
   {
      return "ECWorkFlowPreselectRoute";
   }

   /**
    * Builds only the column list; keys come from getConstraintDefinitions and the foreign key
    * index from getIndexDefinitions. Each column ends with a tab and then a comma, so the last
    * column is followed by a tab and the closing parenthesis. Example, with an empty prefix and
    * the mapping returning the registered names: CREATE TABLE WFPRROUTE (ROUTE <type> DEFAULT 0
    * NOT NULL, tab, comma, PRECOD and so on.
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
      // The SQL type text for each column comes from the provider's DB mapping, given a Java type
      // name, a length and a scale of 0.
      result.append(connectionProvider.getDBMapping().getSQLDefinition("long", 10, 0));
      result.append(" DEFAULT 0 NOT NULL");
      result.append(tabSkip);
      result.append(",");
      result.append((getFieldName("preselectCode", connectionProvider)));
      result.append(" ");
      result.append(connectionProvider.getDBMapping().getSQLDefinition("String", 29, 0));
      result.append(" DEFAULT '' NOT NULL");
      result.append(tabSkip);
      result.append(",");
      result.append((getFieldName("preselectEnv", connectionProvider)));
      result.append(" ");
      result.append(connectionProvider.getDBMapping().getSQLDefinition("int", 3, 0));
      result.append(" DEFAULT 0 NOT NULL");
      result.append(tabSkip);
      result.append(",");
      result.append((getFieldName("preselectDef", connectionProvider)));
      result.append(" ");
      result.append(connectionProvider.getDBMapping().getSQLDefinition("int", 3, 0));
      result.append(" DEFAULT 0 NOT NULL");
      result.append(tabSkip);
      result.append(",");
      result.append((getFieldName("preselectGrp", connectionProvider)));
      result.append(" ");
      result.append(connectionProvider.getDBMapping().getSQLDefinition("String", 15, 0));
      result.append(" DEFAULT '' NOT NULL");
      result.append(tabSkip);
      result.append(",");
      result.append((getFieldName("soortRoute", connectionProvider)));
      result.append(" ");
      result.append(connectionProvider.getDBMapping().getSQLDefinition("String", 1, 0));
      result.append(" DEFAULT '' NOT NULL");
      result.append(tabSkip);
      result.append(")");
      return new String(result.toString());
   }

   public String[][] getColumnDefinitions(ConnectionProvider connectionProvider)
   {
      // Each row holds column name, SQL type, default literal, null clause and description, with
      // the same values and order as getTableDefinition.
      String[][] result = new String[6][4];
      result[0] = new String[] { getFieldName("route", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("long", 10, 0), "0", " NOT NULL", "Route" };
      result[1] = new String[] { getFieldName("preselectCode", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 29, 0), "''", " NOT NULL", "PreselectCode" };
      result[2] = new String[] { getFieldName("preselectEnv", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "PreselectEnv" };
      result[3] = new String[] { getFieldName("preselectDef", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("int", 3, 0), "0", " NOT NULL", "PreselectDef" };
      result[4] = new String[] { getFieldName("preselectGrp", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 15, 0), "''", " NOT NULL", "PreselectGrp" };
      result[5] = new String[] { getFieldName("soortRoute", connectionProvider), connectionProvider.getDBMapping().getSQLDefinition("String", 1, 0), "''", " NOT NULL", "SoortRoute" };
      return result;
   }

   public Map getIndexDefinitions(ConnectionProvider connectionProvider)
   {
      Map result = new java.util.HashMap();
      // The index is only produced when the DB mapping asks for indexes on foreign key columns;
      // otherwise the map is returned empty.
      if (connectionProvider.getDBMapping().addConstraintForeignKeyColumns())
      {
         StringBuffer forRtFr = new StringBuffer();
         forRtFr.append(connectionProvider.getDBMapping().getConstraintForeignKeyColumns());
         forRtFr.append(" ");
         forRtFr.append(connectionProvider.getPrefix());
         forRtFr.append("JSQL_FK_INDX_ROUTEFOR");
         forRtFr.append(" ON ");
         forRtFr.append(connectionProvider.getPrefix());
         forRtFr.append(getTableName(connectionProvider));
         forRtFr.append("(");
         forRtFr.append(getFieldName("route", connectionProvider));
         forRtFr.append(")");
         // Here the map key carries the prefix, just like the index name inside the SQL text.
         result.put(connectionProvider.getPrefix() + "JSQL_FK_INDX_ROUTEFOR", forRtFr.toString());
      }
      return result;
   }

   /**
    * Constraint clauses are keyed by the constraint name without the prefix, while the clause text
    * uses the prefixed name. The primary key lists all six key columns in table definition order.
    */
   public Map getConstraintDefinitions(ConnectionProvider connectionProvider)
   {
      Map result = new java.util.HashMap();
      StringBuffer primKey = new StringBuffer();
      primKey.append(" CONSTRAINT ");
      primKey.append(connectionProvider.getPrefix());
      primKey.append("JSQL_PK_ECWRKFLWPRS_N653138969");
      primKey.append(" PRIMARY KEY");
      primKey.append("(");
      primKey.append(getFieldName("route", connectionProvider));
      primKey.append(" , ");
      primKey.append(getFieldName("preselectCode", connectionProvider));
      primKey.append(" , ");
      primKey.append(getFieldName("preselectEnv", connectionProvider));
      primKey.append(" , ");
      primKey.append(getFieldName("preselectDef", connectionProvider));
      primKey.append(" , ");
      primKey.append(getFieldName("preselectGrp", connectionProvider));
      primKey.append(" , ");
      primKey.append(getFieldName("soortRoute", connectionProvider));
      primKey.append(")");
      result.put("JSQL_PK_ECWRKFLWPRS_N653138969", primKey.toString());
      StringBuffer forRtFr = new StringBuffer();
      forRtFr.append(" CONSTRAINT ");
      forRtFr.append(connectionProvider.getPrefix());
      forRtFr.append("JSQL_FK_EC_RTFR_N1946125512");
      forRtFr.append(" FOREIGN KEY");
      forRtFr.append("(");
      forRtFr.append(getFieldName("route", connectionProvider));
      forRtFr.append(")");
      forRtFr.append(" REFERENCES ");
      forRtFr.append(connectionProvider.getPrefix());
      // The referenced table and column are resolved through the route metadata singleton, so a
      // mapping change there also changes this clause.
      forRtFr.append(PersistenceMetaDataECWorkFlowRoute.getInstance().getTableName(connectionProvider));
      forRtFr.append(" (");
      forRtFr.append(PersistenceMetaDataECWorkFlowRoute.getInstance().getFieldName("route", connectionProvider));
      // ON DELETE RESTRICT refuses deletion of a route row while a preselect row still refers to
      // it.
      forRtFr.append(") ON DELETE RESTRICT ");
      result.put("JSQL_FK_EC_RTFR_N1946125512", forRtFr.toString());
      return result;
   }

   /**
    * Only routeFor yields a pair; any other name returns null. Element 0 is the route table's
    * column and element 1 is this table's route column. Example: with an empty prefix and the
    * mapping returning WFROUTE, WFPRROUTE and ROUTE, the pair is WFROUTE.ROUTE and
    * WFPRROUTE.ROUTE.
    */
   public String[][] getRelationColomnPairs(String javaVariableName, ConnectionProvider connectionProvider)
   {
      String[][] result = null;
      if (javaVariableName.equals("routeFor"))
      {
         result = new String[1][2];
         result[0][0] = connectionProvider.getPrefix() + PersistenceMetaDataECWorkFlowRoute.getInstance().getTableName(connectionProvider) + "." + PersistenceMetaDataECWorkFlowRoute.getInstance().getFieldName("route", connectionProvider);
         result[0][1] = connectionProvider.getPrefix() + getTableName(connectionProvider) + "." + getFieldName("route", connectionProvider);
      }
      return result;
   }

   /**
    * No many-to-many relations exist here, so every call returns null.
    */
   public String[][] getManyToManyColomnPairs(String javaVariableName, ConnectionProvider connectionProvider, String connectTableName)
   {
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
    * Compares the exact runtime class name, so a subclass of the listed class is not accepted; a
    * null object throws NullPointerException.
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
