// Replacement for the ORM runtime: runs a query on the table of a business object. Filter, relation
// filter and ordering are translated from Java field names to columns; ?name parameters become
// JDBC parameters bound from the query's values.
package nl.quarara.jsql.impl;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.exception.JSQLException;
import nl.quarara.jsql.sql.BusinessObjectManager;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.jsql.sql.QueryTranslator;

public class QueryImplementation implements ExecutableQuery, java.io.Serializable
{
   private static final long serialVersionUID = 1L;
   private static final Map<Class, BusinessObjectManager> managers = new HashMap<Class, BusinessObjectManager>();

   private transient BusinessObjectManager manager;
   private final Class businessObjectClass;
   private String filter;
   private String ordering;
   private String relationFilter;
   private Map parameters = new LinkedHashMap();
   private int maxObjects;
   private boolean cacheable;

   public QueryImplementation( BusinessObjectManager manager, Class businessObjectClass, String filter, String ordering,
         int maxObjects )
   {
      this.manager = manager;
      this.businessObjectClass = businessObjectClass;
      this.filter = filter;
      this.ordering = ordering;
      this.maxObjects = maxObjects;
   }

   public void setFilter( String filter )
   {
      this.filter = filter;
   }

   public String getFilter()
   {
      return filter;
   }

   public void setOrdering( String ordering )
   {
      this.ordering = ordering;
   }

   /** A filter the generated relation getters add to the caller's filter. */
   public void setRelationFilter( String relationFilter )
   {
      this.relationFilter = relationFilter;
   }

   public void setParameter( String name, Object value )
   {
      parameters.put( name, value );
   }

   public void setParameters( Map parameters )
   {
      this.parameters = parameters == null ? new LinkedHashMap() : new LinkedHashMap( parameters );
   }

   public Map getParameters()
   {
      return parameters;
   }

   public void setMaxObjects( int maxObjects )
   {
      this.maxObjects = maxObjects;
   }

   public int getMaxObjects()
   {
      return maxObjects;
   }

   public void setCacheable( boolean cacheable )
   {
      this.cacheable = cacheable;
   }


   /**
    * The manager that runs the query: the one given, else the one of the business-object class.
    */
   protected BusinessObjectManager getManager() throws Exception
   {
      if( manager == null )
      {
         if( businessObjectClass == null )
         {
            throw new JSQLException( "Query has no business object to run on" );
         }
         manager = getManager( businessObjectClass );
      }
      return manager;
   }

   /**
    * The manager of a business-object interface, from its ManagerFactory in the same package.
    */
   public static BusinessObjectManager getManager( Class businessObjectClass ) throws Exception
   {
      synchronized( managers )
      {
         BusinessObjectManager found = managers.get( businessObjectClass );
         if( found == null )
         {
            Class factory = Class.forName( businessObjectClass.getName() + "ManagerFactory", true,
                  businessObjectClass.getClassLoader() );
            found = ( BusinessObjectManager )factory.getMethod( "getInstance" ).invoke( null );
            managers.put( businessObjectClass, found );
         }
         return found;
      }
   }

   public Collection getCollection() throws Exception
   {
      return ( Collection )execute( getManager(), BusinessObjectManager.COLLECTION );
   }

   public Object getFirstObject() throws Exception
   {
      int previous = maxObjects;
      maxObjects = 1;
      try
      {
         return execute( getManager(), BusinessObjectManager.SINGLE_OBJECT );
      }
      finally
      {
         maxObjects = previous;
      }
   }

   public ListIterator getListIterator() throws Exception
   {
      return ( ListIterator )execute( getManager(), BusinessObjectManager.LIST_ITERATOR );
   }

   /**
    * The number of objects that match the filter (the maximum is not applied).
    */
   public long count() throws Exception
   {
      BusinessObjectManager current = getManager();
      ConnectionProvider provider = current.getConnectionProvider();
      List<String> names = new ArrayList<String>();
      String sql = "SELECT COUNT(*) FROM " + from( current, provider ) + where( current, provider, names );
      Object[][] rows = runForArray( provider, sql, names, 0 );
      return ( ( Number )rows[0][0] ).longValue();
   }

   /**
    * Runs the query on the manager's table and hands the rows to the manager in the shape asked for
    * (see BusinessObjectManager).
    */
   public Object execute( BusinessObjectManager current, short shape ) throws Exception
   {
      ConnectionProvider provider = current.getConnectionProvider();
      List<String> names = new ArrayList<String>();
      String sql = "SELECT * FROM " + from( current, provider ) + where( current, provider, names )
            + orderBy( current, provider, names );
      return runForObjects( current, provider, sql, names, shape );
   }

   private String from( BusinessObjectManager current, ConnectionProvider provider )
   {
      PersistenceMetaData pmd = current.getPersistenceMetaData();
      return provider.getPrefix() + pmd.getTableName( provider );
   }

   private String where( BusinessObjectManager current, ConnectionProvider provider, List<String> names ) throws Exception
   {
      String condition = combine( filter, relationFilter );
      if( condition == null )
      {
         return "";
      }
      return " WHERE " + QueryTranslator.translateCondition( condition, current.getPersistenceMetaData(), provider, names );
   }

   private String orderBy( BusinessObjectManager current, ConnectionProvider provider, List<String> names ) throws Exception
   {
      if( ordering == null || ordering.trim().length() == 0 )
      {
         return "";
      }
      return " ORDER BY " + QueryTranslator.translate( ordering,
            QueryTranslator.objectResolver( current.getPersistenceMetaData(), provider ), names );
   }

   private static String combine( String first, String second )
   {
      boolean hasFirst = first != null && first.trim().length() > 0;
      boolean hasSecond = second != null && second.trim().length() > 0;
      if( hasFirst && hasSecond )
      {
         return "(" + first + ") AND (" + second + ")";
      }
      return hasFirst ? first : hasSecond ? second : null;
   }

   protected Object runForObjects( BusinessObjectManager current, ConnectionProvider provider, String sql,
         List<String> names, short shape ) throws Exception
   {
      DBConnection connection = provider.getConnection();
      PreparedStatement statement = prepare( connection, sql );
      try
      {
         bind( statement, names );
         statement.setMaxRows( maxObjects > 0 ? maxObjects : 0 );
         try( ResultSet rs = statement.executeQuery() )
         {
            return current.getResult( rs, shape );
         }
      }
      finally
      {
         release( statement );
         provider.returnConnection( connection );
      }
   }

   /**
    * Every row as an array of its values; a BIGINT (what H2 gives for COUNT and SUM of whole numbers
    * where DB2 gives INTEGER) becomes an Integer when it fits.
    */
   protected Object[][] runForArray( ConnectionProvider provider, String sql, List<String> names, int maximum )
         throws Exception
   {
      DBConnection connection = provider.getConnection();
      PreparedStatement statement = prepare( connection, sql );
      try
      {
         bind( statement, names );
         statement.setMaxRows( maximum > 0 ? maximum : 0 );
         try( ResultSet rs = statement.executeQuery() )
         {
            int columns = rs.getMetaData().getColumnCount();
            List<Object[]> rows = new ArrayList<Object[]>();
            while( rs.next() )
            {
               Object[] row = new Object[columns];
               for( int i = 0; i < columns; i++ )
               {
                  row[i] = toJava( rs.getObject( i + 1 ), rs.getMetaData().getColumnType( i + 1 ) );
               }
               rows.add( row );
            }
            return rows.toArray( new Object[rows.size()][] );
         }
      }
      finally
      {
         release( statement );
         provider.returnConnection( connection );
      }
   }

   private static Object toJava( Object value, int sqlType )
   {
      if( sqlType == java.sql.Types.BIGINT && value instanceof Long )
      {
         long number = ( ( Long )value ).longValue();
         if( number >= Integer.MIN_VALUE && number <= Integer.MAX_VALUE )
         {
            return Integer.valueOf( ( int )number );
         }
      }
      return value;
   }

   private PreparedStatement prepare( DBConnection connection, String sql ) throws Exception
   {
      if( cacheable )
      {
         String key = "query:" + sql;
         PreparedStatement statement = connection.getPreparedStatement( key );
         return statement != null ? statement : connection.getPreparedStatement( key, sql );
      }
      return connection.getConnection().prepareStatement( sql );
   }

   private void release( PreparedStatement statement ) throws Exception
   {
      if( !cacheable )
      {
         statement.close();
      }
   }

   private void bind( PreparedStatement statement, List<String> names ) throws Exception
   {
      for( int i = 0; i < names.size(); i++ )
      {
         String name = names.get( i );
         if( !parameters.containsKey( name ) )
         {
            throw new JSQLException( "Query parameter ?" + name + " has no value" );
         }
         Object value = toParameter( parameters.get( name ) );
         if( value instanceof String && comparesTextAsDB2() )
         {
            value = QueryTranslator.rtrim( ( String )value );
         }
         statement.setObject( i + 1, value );
      }
   }

   /**
    * Whether the condition is translated so that text compares as in DB2 (see
    * QueryTranslator.translateCondition); its text parameters then lose their trailing blanks too.
    */
   protected boolean comparesTextAsDB2()
   {
      return true;
   }

   /**
    * A value as JDBC takes it: a plain java.util.Date as a date, a character or a boolean as text.
    */
   static Object toParameter( Object value )
   {
      if( value != null && value.getClass() == java.util.Date.class )
      {
         return new java.sql.Date( ( ( java.util.Date )value ).getTime() );
      }
      if( value instanceof java.sql.Time )
      {
         return DBConnection.wholeSeconds( ( java.sql.Time )value );
      }
      if( value instanceof Character || value instanceof Boolean )
      {
         return value.toString();
      }
      if( value instanceof Double || value instanceof Float )
      {
         return new BigDecimal( value.toString() );
      }
      return value;
   }

   public String toString()
   {
      return "Query[filter=" + filter + ", relationFilter=" + relationFilter + ", ordering=" + ordering + ", parameters="
            + parameters + ", maxObjects=" + maxObjects + "]";
   }
}
