// Replacement for the ORM runtime: the cache of loaded business objects, keyed by the hash of their
// key string (the generated code looks objects up by that string and hashes it the same way).
// Least recently used entries are dropped beyond the maximum size.
package nl.quarara.jsql;

import java.util.LinkedHashMap;
import java.util.Map;

public class Cache
{
   private final Map<Integer, Object> entries;

   public Cache( final int maximumSize )
   {
      entries = new LinkedHashMap<Integer, Object>( 256, 0.75f, true )
      {
         private static final long serialVersionUID = 1L;

         protected boolean removeEldestEntry( Map.Entry<Integer, Object> eldest )
         {
            return size() > maximumSize;
         }
      };
   }

   /**
    * The object cached under the key, or null; a deleted object is never returned.
    */
   public synchronized Object get( Object key )
   {
      Object object = entries.get( Integer.valueOf( key.hashCode() ) );
      if( object instanceof BusinessObject_Impl && ( ( BusinessObject_Impl )object ).isDeleted() )
      {
         entries.remove( Integer.valueOf( key.hashCode() ) );
         return null;
      }
      return object;
   }

   public synchronized void put( Object businessObject )
   {
      entries.put( Integer.valueOf( businessObject.hashCode() ), businessObject );
   }

   /**
    * Removes the object, only when it is the one cached under its hash.
    */
   public synchronized void remove( Object businessObject )
   {
      Integer key = Integer.valueOf( businessObject.hashCode() );
      if( entries.get( key ) == businessObject )
      {
         entries.remove( key );
      }
   }

   public synchronized void clear()
   {
      entries.clear();
   }

   public synchronized int size()
   {
      return entries.size();
   }
}
