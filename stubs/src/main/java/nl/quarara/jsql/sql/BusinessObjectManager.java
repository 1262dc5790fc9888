// Replacement for the ORM runtime: base of the generated managers. The generated code turns result
// sets into objects, documents and lists; the query side calls that through getResult.
package nl.quarara.jsql.sql;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ListIterator;

import nl.quarara.jsql.DBData;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

public abstract class BusinessObjectManager
{
   public static final short SINGLE_OBJECT = 0;
   public static final short COLLECTION = -1;
   public static final short LIST_ITERATOR = -2;
   public static final short DOCUMENT = -3;
   public static final short DOCUMENT_FRAGMENT = -4;
   public static final short DOCUMENT_FRAGMENT_LIST = -5;

   public abstract PersistenceMetaData getPersistenceMetaData();

   public abstract ConnectionProvider getConnectionProvider() throws Exception;

   public abstract DBData getDBData();

   protected abstract Collection getCollection( ResultSet resultSet ) throws Exception;

   protected abstract Document getDocument( ResultSet resultSet ) throws Exception;

   protected abstract DocumentFragment getDocumentFragment( ResultSet resultSet ) throws Exception;

   protected abstract ArrayList getDocumentFragmentArrayList( ResultSet resultSet ) throws Exception;

   protected abstract ListIterator getListIterator( ResultSet resultSet ) throws Exception;

   protected abstract Object getBusinessObject( ResultSet resultSet ) throws Exception;

   /**
    * The rows of the result set in the shape asked for: the first object (or null), a collection, a
    * list iterator, a document, a fragment or a list of fragments.
    */
   public Object getResult( ResultSet resultSet, short shape ) throws Exception
   {
      switch( shape )
      {
         case SINGLE_OBJECT:
            return resultSet.next() ? getBusinessObject( resultSet ) : null;
         case COLLECTION:
            return getCollection( resultSet );
         case LIST_ITERATOR:
            return getListIterator( resultSet );
         case DOCUMENT:
            return getDocument( resultSet );
         case DOCUMENT_FRAGMENT:
            return getDocumentFragment( resultSet );
         case DOCUMENT_FRAGMENT_LIST:
            return getDocumentFragmentArrayList( resultSet );
         default:
            throw new IllegalArgumentException( "Unknown result shape " + shape );
      }
   }
}
