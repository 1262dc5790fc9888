// Replacement for the ORM runtime: hands out object ids per name from the AUTOID table (name,
// highest id handed out), and describes that table for the DBManager.
package nl.quarara.jsql.sql;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DBObjectIDGenerator implements ExtendedPersistenceMetaData
{
   private static final String TABLE = "AUTOID";
   private static final String NAME_COLUMN = "BONAME";
   private static final String ID_COLUMN = "HIGHESTID";
   private static final DBObjectIDGenerator instance = new DBObjectIDGenerator();

   private DBObjectIDGenerator()
   {
   }

   public static PersistenceMetaData getInstance()
   {
      return instance;
   }

   /**
    * One more than the highest id handed out for the name, which becomes the highest; the first id
    * of a name is 1.
    */
   public static synchronized long getNewID( String name, ConnectionProvider provider ) throws Exception
   {
      String table = provider.getPrefix() + TABLE;
      // Ids are counted outside any transaction, so the counter row is not held until its end.
      ConnectionProvider counter = DBConnectionPool.getInstance( provider.getApplication() );
      DBConnection connection = counter.getConnection();
      try
      {
         PreparedStatement update = connection.getPreparedStatement( "AUTOID.increment" );
         if( update == null )
         {
            update = connection.getPreparedStatement( "AUTOID.increment",
                  "UPDATE " + table + " SET " + ID_COLUMN + " = " + ID_COLUMN + " + 1 WHERE " + NAME_COLUMN + " = ?" );
         }
         update.setString( 1, name );
         if( update.executeUpdate() == 0 )
         {
            PreparedStatement insert = connection.getPreparedStatement( "AUTOID.insert" );
            if( insert == null )
            {
               insert = connection.getPreparedStatement( "AUTOID.insert",
                     "INSERT INTO " + table + " (" + NAME_COLUMN + ", " + ID_COLUMN + ") VALUES (?, ?)" );
            }
            insert.setString( 1, name );
            insert.setLong( 2, 1 );
            insert.executeUpdate();
            return 1;
         }
         PreparedStatement select = connection.getPreparedStatement( "AUTOID.select" );
         if( select == null )
         {
            select = connection.getPreparedStatement( "AUTOID.select",
                  "SELECT " + ID_COLUMN + " FROM " + table + " WHERE " + NAME_COLUMN + " = ?" );
         }
         select.setString( 1, name );
         try( ResultSet rs = select.executeQuery() )
         {
            rs.next();
            return rs.getLong( 1 );
         }
      }
      finally
      {
         counter.returnConnection( connection );
      }
   }

   public PersistenceMetaData getPersistingPMD()
   {
      return this;
   }

   public String getBusinessObjectName()
   {
      return "DBObjectID";
   }

   public String getTableName( String objectName, ConnectionProvider provider )
   {
      return getTableName( provider );
   }

   public String getTableName( ConnectionProvider provider )
   {
      return provider.getORMapping().getTableName( getBusinessObjectName(), TABLE );
   }

   public String getTableDescription()
   {
      return "Object ids";
   }

   public String getFieldDescription( String name )
   {
      return name;
   }

   public String getFieldName( String fieldName, String objectName, ConnectionProvider provider )
   {
      return getFieldName( fieldName, provider );
   }

   public String getFieldName( String name, ConnectionProvider provider )
   {
      if( "name".equals( name ) )
      {
         return NAME_COLUMN;
      }
      return "nextId".equals( name ) ? ID_COLUMN : null;
   }

   public String getFieldNameForJavaField( String javaFieldName, ConnectionProvider provider )
   {
      return getFieldName( javaFieldName, provider );
   }

   public String getTableDefinition( ConnectionProvider provider )
   {
      return "CREATE TABLE " + provider.getPrefix() + getTableName( provider ) + " (" + NAME_COLUMN + " "
            + provider.getDBMapping().getSQLDefinition( "String", 128, 0 ) + " NOT NULL, " + ID_COLUMN + " "
            + provider.getDBMapping().getSQLDefinition( "long", 18, 0 ) + " DEFAULT 0 NOT NULL)";
   }

   public String[][] getColumnDefinitions( ConnectionProvider provider )
   {
      return new String[][] {
            { NAME_COLUMN, provider.getDBMapping().getSQLDefinition( "String", 128, 0 ), "''", " NOT NULL", "Name" },
            { ID_COLUMN, provider.getDBMapping().getSQLDefinition( "long", 18, 0 ), "0", " NOT NULL", "Next id" } };
   }

   public Map getIndexDefinitions( ConnectionProvider provider )
   {
      return new HashMap();
   }

   public Map getConstraintDefinitions( ConnectionProvider provider )
   {
      Map result = new HashMap();
      result.put( "JSQL_PK_AUTOID", " CONSTRAINT " + provider.getPrefix() + "JSQL_PK_AUTOID PRIMARY KEY(" + NAME_COLUMN + ")" );
      return result;
   }

   public Map getAssociativeTableDefinitions( ConnectionProvider provider )
   {
      return new HashMap();
   }

   public String[][] getRelationColomnPairs( String javaFieldName, ConnectionProvider provider )
   {
      return null;
   }

   public String[][] getManyToManyColomnPairs( String javaFieldName, ConnectionProvider provider, String type )
   {
      return null;
   }

   public PersistenceMetaData getRelationPersistenceMetaData( String javaFieldName )
   {
      return null;
   }

   public String getRelationType( String javaVariableNameOfRelation )
   {
      return null;
   }

   public String getRelationMultiplicity( String javaVariableNameOfRelation )
   {
      return null;
   }

   public String getAssociationTableName( String javaVariableNameOfRelation, ConnectionProvider provider )
   {
      return null;
   }

   public boolean isBackwardReference( String javaVariableNameOfRelation )
   {
      return false;
   }

   public Set getJavaVariableNames()
   {
      return Set.of( "name", "nextId" );
   }

   public Set getJavaPKFieldNames()
   {
      return Collections.singleton( "name" );
   }

   public boolean containsJavaVariable( String javaFieldName )
   {
      return getJavaVariableNames().contains( javaFieldName );
   }

   public boolean definesTable()
   {
      return true;
   }

   public boolean isPersistable( Object object )
   {
      return false;
   }

   public String getClassNameConstraint( ConnectionProvider provider )
   {
      return null;
   }
}
