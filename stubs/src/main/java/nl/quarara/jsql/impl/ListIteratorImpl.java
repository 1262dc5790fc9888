// Replacement for the ORM runtime: a list iterator over the business objects a query returns. The
// generated code fills it with add (appending) and then sets pointer to 0.
package nl.quarara.jsql.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

public class ListIteratorImpl implements ListIterator
{
   private final List elements = new ArrayList();
   private int last = -1;

   /** Index of the element next returns. */
   public int pointer;

   public boolean hasNext()
   {
      return pointer < elements.size();
   }

   public Object next()
   {
      if( !hasNext() )
      {
         throw new NoSuchElementException();
      }
      last = pointer++;
      return elements.get( last );
   }

   public boolean hasPrevious()
   {
      return pointer > 0;
   }

   public Object previous()
   {
      if( !hasPrevious() )
      {
         throw new NoSuchElementException();
      }
      last = --pointer;
      return elements.get( last );
   }

   public int nextIndex()
   {
      return pointer;
   }

   public int previousIndex()
   {
      return pointer - 1;
   }

   public void remove()
   {
      if( last < 0 )
      {
         throw new IllegalStateException();
      }
      elements.remove( last );
      if( last < pointer )
      {
         pointer--;
      }
      last = -1;
   }

   public void set( Object object )
   {
      if( last < 0 )
      {
         throw new IllegalStateException();
      }
      elements.set( last, object );
   }

   /** Appends the object at the end. */
   public void add( Object object )
   {
      elements.add( object );
      last = -1;
   }

   public int size()
   {
      return elements.size();
   }
}
