// Replacement for the ORM runtime: creates queries, for a manager, for a business-object class
// (its manager is found through its ManagerFactory) or without either (the manager that executes
// it is given later).
package nl.quarara.jsql;

import nl.quarara.jsql.impl.FreeQueryImplementation;
import nl.quarara.jsql.impl.QueryImplementation;
import nl.quarara.jsql.sql.BusinessObjectManager;

public final class QueryFactory
{
   private QueryFactory()
   {
   }

   public static ExecutableQuery create()
   {
      return new QueryImplementation( null, null, null, null, 0 );
   }

   public static ExecutableQuery create( String filter )
   {
      return new QueryImplementation( null, null, filter, null, 0 );
   }

   public static ExecutableQuery create( String filter, String ordering )
   {
      return new QueryImplementation( null, null, filter, ordering, 0 );
   }

   public static ExecutableQuery create( String filter, String ordering, int maxObjects )
   {
      return new QueryImplementation( null, null, filter, ordering, maxObjects );
   }

   public static ExecutableQuery create( BusinessObjectManager manager )
   {
      return new QueryImplementation( manager, null, null, null, 0 );
   }

   public static ExecutableQuery create( BusinessObjectManager manager, String filter )
   {
      return new QueryImplementation( manager, null, filter, null, 0 );
   }

   public static ExecutableQuery create( BusinessObjectManager manager, String filter, String ordering, int maxObjects )
   {
      return new QueryImplementation( manager, null, filter, ordering, maxObjects );
   }

   public static ExecutableQuery create( Class businessObjectClass )
   {
      return new QueryImplementation( null, businessObjectClass, null, null, 0 );
   }

   public static ExecutableQuery create( Class businessObjectClass, String filter )
   {
      return new QueryImplementation( null, businessObjectClass, filter, null, 0 );
   }

   public static ExecutableQuery create( Class businessObjectClass, String filter, String ordering )
   {
      return new QueryImplementation( null, businessObjectClass, filter, ordering, 0 );
   }

   public static ExecutableQuery create( Class businessObjectClass, String filter, String ordering, int maxObjects )
   {
      return new QueryImplementation( null, businessObjectClass, filter, ordering, maxObjects );
   }

   public static FreeQuery createFreeQuery( Class businessObjectClass )
   {
      return new FreeQueryImplementation( businessObjectClass, null );
   }

   public static FreeQuery createFreeQuery( Class businessObjectClass, String query )
   {
      return new FreeQueryImplementation( businessObjectClass, query );
   }

   public static FreeQuery createFreeQuery( BusinessObjectManager manager, String query )
   {
      return new FreeQueryImplementation( manager, query );
   }
}
