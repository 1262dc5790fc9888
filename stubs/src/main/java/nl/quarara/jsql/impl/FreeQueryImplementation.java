// Replacement for the ORM runtime: runs a query written in SQL with business-object names (tables),
// Name.field (table.column), bare field names of the main or imported objects (columns) and
// ?name parameters.
package nl.quarara.jsql.impl;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.sql.AttributeAccessor;
import nl.quarara.jsql.sql.BusinessObjectManager;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.jsql.sql.QueryTranslator;

public class FreeQueryImplementation extends QueryImplementation implements FreeQuery
{
   private static final long serialVersionUID = 1L;

   private final Class businessObjectClass;
   private String query;
   private final List<PersistenceMetaData> imports = new ArrayList<PersistenceMetaData>();

   public FreeQueryImplementation( Class businessObjectClass, String query )
   {
      super( null, businessObjectClass, null, null, 0 );
      this.businessObjectClass = businessObjectClass;
      this.query = query;
   }

   public FreeQueryImplementation( BusinessObjectManager manager, String query )
   {
      super( manager, businessObjectClassOf( manager ), null, null, 0 );
      this.businessObjectClass = businessObjectClassOf( manager );
      this.query = query;
   }

   /**
    * The business-object interface of a generated manager: the interface it implements named
    * after the object with "Manager" added, e.g. ECTransactionManager gives ECTransaction.
    */
   private static Class businessObjectClassOf( BusinessObjectManager manager )
   {
      for( Class managerInterface : manager.getClass().getInterfaces() )
      {
         String name = managerInterface.getName();
         if( name.endsWith( "Manager" ) )
         {
            try
            {
               return Class.forName( name.substring( 0, name.length() - "Manager".length() ), true,
                     managerInterface.getClassLoader() );
            }
            catch( ClassNotFoundException e )
            {
               // not the interface of a business-object manager
            }
         }
      }
      return null;
   }

   public void setQuery( String query )
   {
      this.query = query;
   }

   public void addImport( Class importedClass ) throws Exception
   {
      imports.add( getManager( importedClass ).getPersistenceMetaData() );
   }

   public void addImport( BusinessObjectManager manager )
   {
      imports.add( manager.getPersistenceMetaData() );
   }

   /** The given SQL is run as written, its parameters as given. */
   protected boolean comparesTextAsDB2()
   {
      return false;
   }

   /**
    * The query in table and column names, its parameter names added to the list in order.
    */
   public String translate( List<String> names ) throws Exception
   {
      final ConnectionProvider provider = getManager().getConnectionProvider();
      final PersistenceMetaData main = getManager().getPersistenceMetaData();
      // A free query given no SQL selects every object of its business object.
      String query = this.query == null || this.query.trim().length() == 0
            ? "SELECT " + main.getBusinessObjectName() + ".* FROM " + main.getBusinessObjectName() : this.query;
      final Map<String, PersistenceMetaData> known = new HashMap<String, PersistenceMetaData>();
      known.put( main.getBusinessObjectName(), main );
      for( PersistenceMetaData imported : imports )
      {
         known.put( imported.getBusinessObjectName(), imported );
      }
      return QueryTranslator.translate( query, new QueryTranslator.NameResolver()
      {
         public String resolve( String name ) throws Exception
         {
            int dot = name.indexOf( '.' );
            if( dot < 0 )
            {
               PersistenceMetaData pmd = businessObject( name, known );
               if( pmd != null )
               {
                  return provider.getPrefix() + pmd.getTableName( provider );
               }
               String column = main.getFieldNameForJavaField( name, provider );
               for( int i = 0; column == null && i < imports.size(); i++ )
               {
                  column = imports.get( i ).getFieldNameForJavaField( name, provider );
               }
               return column;
            }
            PersistenceMetaData pmd = businessObject( name.substring( 0, dot ), known );
            if( pmd == null )
            {
               return main.getFieldNameForJavaField( name, provider );
            }
            String field = name.substring( dot + 1 );
            String column = "*".equals( field ) ? "*" : pmd.getFieldNameForJavaField( field, provider );
            return column == null ? null : provider.getPrefix() + pmd.getTableName( provider ) + "." + column;
         }
      }, names );
   }

   /**
    * The metadata of a business object named in the query: the main one, an import, or one of the
    * same package as the main one.
    */
   private PersistenceMetaData businessObject( String name, Map<String, PersistenceMetaData> known ) throws Exception
   {
      PersistenceMetaData pmd = known.get( name );
      if( pmd == null && Character.isUpperCase( name.charAt( 0 ) ) )
      {
         try
         {
            Class other = Class.forName( businessObjectClass.getPackage().getName() + "." + name, true,
                  businessObjectClass.getClassLoader() );
            pmd = getManager( other ).getPersistenceMetaData();
            known.put( name, pmd );
         }
         catch( ClassNotFoundException e )
         {
            return null;
         }
      }
      return pmd;
   }

   public Object[][] getResultArray() throws Exception
   {
      List<String> names = new ArrayList<String>();
      String sql = translate( names );
      return runForArray( getManager().getConnectionProvider(), sql, names, getMaxObjects() );
   }

   public Collection getResultCollection( Class beanClass, String[] fieldNames ) throws Exception
   {
      Object[][] rows = getResultArray();
      List result = new ArrayList( rows.length );
      for( Object[] row : rows )
      {
         Object bean = beanClass.getDeclaredConstructor().newInstance();
         for( int i = 0; i < fieldNames.length && i < row.length; i++ )
         {
            setProperty( bean, fieldNames[i], row[i] );
         }
         result.add( bean );
      }
      return result;
   }

   /**
    * Sets a bean property through its setter, else its field.
    */
   private static void setProperty( Object bean, String name, Object value ) throws Exception
   {
      String setter = "set" + Character.toUpperCase( name.charAt( 0 ) ) + name.substring( 1 );
      for( Method method : bean.getClass().getMethods() )
      {
         if( method.getName().equals( setter ) && method.getParameterCount() == 1 )
         {
            method.invoke( bean, AttributeAccessor.convert( value, method.getParameterTypes()[0] ) );
            return;
         }
      }
      new AttributeAccessor().setAttribute( bean, name, value );
   }

   public Collection getCollection() throws Exception
   {
      return ( Collection )run( BusinessObjectManager.COLLECTION, getMaxObjects() );
   }

   public Object getFirstObject() throws Exception
   {
      return run( BusinessObjectManager.SINGLE_OBJECT, 1 );
   }

   public ListIterator getListIterator() throws Exception
   {
      return ( ListIterator )run( BusinessObjectManager.LIST_ITERATOR, getMaxObjects() );
   }

   public long count() throws Exception
   {
      return getCollection().size();
   }

   private Object run( short shape, int maximum ) throws Exception
   {
      List<String> names = new ArrayList<String>();
      String sql = translate( names );
      int previous = getMaxObjects();
      setMaxObjects( maximum );
      try
      {
         return runForObjects( getManager(), getManager().getConnectionProvider(), sql, names, shape );
      }
      finally
      {
         setMaxObjects( previous );
      }
   }

   public Object execute( BusinessObjectManager current, short shape ) throws Exception
   {
      return run( shape, shape == BusinessObjectManager.SINGLE_OBJECT ? 1 : getMaxObjects() );
   }
}
