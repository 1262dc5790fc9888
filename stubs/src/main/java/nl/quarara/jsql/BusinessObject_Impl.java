// Replacement for the ORM runtime: the side of a business object the runtime itself uses
// (cache, transactions).
package nl.quarara.jsql;

import nl.quarara.jsql.sql.PersistenceMetaData;

public interface BusinessObject_Impl extends BusinessObject
{
   boolean isDeleted();

   void save() throws Exception;

   DBData getDBData();

   PersistenceMetaData getPersistenceMetaData();

   /** Keeps the related object (or list) under the relation name and returns it. */
   Object addCachedRelationObject( String relation, Object object );

   void clearCachedRelation( String relation );
}
