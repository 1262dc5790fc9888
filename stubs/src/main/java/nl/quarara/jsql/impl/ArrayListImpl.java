// Replacement for the ORM runtime: the list of business objects a query returns. Once fixated (kept
// in a relation cache) it can no longer be changed, only emptied by the caller that got it;
// getBaseCopy gives a changeable copy of what it held.
package nl.quarara.jsql.impl;

import java.util.ArrayList;
import java.util.Collection;

public class ArrayListImpl extends ArrayList
{
   private static final long serialVersionUID = 1L;

   private boolean fixated;
   private ArrayList base;

   public void fixate()
   {
      fixated = true;
   }

   public ArrayList getBaseCopy()
   {
      return new ArrayList( base != null ? base : this );
   }

   private void checkChangeable()
   {
      if( fixated )
      {
         throw new UnsupportedOperationException( "List is fixated" );
      }
   }

   public boolean add( Object object )
   {
      checkChangeable();
      return super.add( object );
   }

   public void add( int index, Object object )
   {
      checkChangeable();
      super.add( index, object );
   }

   public boolean addAll( Collection collection )
   {
      checkChangeable();
      return super.addAll( collection );
   }

   public Object remove( int index )
   {
      checkChangeable();
      return super.remove( index );
   }

   public boolean remove( Object object )
   {
      checkChangeable();
      return super.remove( object );
   }

   public Object set( int index, Object object )
   {
      checkChangeable();
      return super.set( index, object );
   }

   /**
    * The caller that got a fixated list may empty it; the cache keeps the objects it held.
    */
   public void clear()
   {
      if( fixated && base == null )
      {
         base = new ArrayList( this );
      }
      super.clear();
   }
}
