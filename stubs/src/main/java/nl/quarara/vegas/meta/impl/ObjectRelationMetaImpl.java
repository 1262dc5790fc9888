// Replacement for the UI framework's meta data: a relation to a single other business object.
package nl.quarara.vegas.meta.impl;

import nl.quarara.vegas.meta.RelationMeta;
import nl.quarara.vegas.persistence.Manager;

public class ObjectRelationMetaImpl extends AttributeMetaImpl implements RelationMeta
{
   private static final long serialVersionUID = 1L;

   private final transient Manager manager;
   private final boolean owner;
   private final String relationFilter;

   public ObjectRelationMetaImpl( String name, String textKey, String textKeyShort, String textKeyDescription,
         Manager manager, boolean owner, String relationFilter )
   {
      super( name, textKey, textKeyShort, textKeyDescription );
      this.manager = manager;
      this.owner = owner;
      this.relationFilter = relationFilter;
   }

   public Manager getManager()
   {
      return manager;
   }

   public boolean isCollection()
   {
      return false;
   }

   public boolean isOwner()
   {
      return owner;
   }

   /** The filter on the related object, with ?name parameters taken from this object. */
   public String getRelationFilter()
   {
      return relationFilter;
   }
}
