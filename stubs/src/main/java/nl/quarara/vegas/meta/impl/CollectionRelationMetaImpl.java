// Replacement for the UI framework's meta data: a relation to a collection of other business objects.
package nl.quarara.vegas.meta.impl;

import nl.quarara.vegas.meta.RelationMeta;
import nl.quarara.vegas.persistence.Manager;

public class CollectionRelationMetaImpl extends AttributeMetaImpl implements RelationMeta
{
   private static final long serialVersionUID = 1L;

   private final transient Manager manager;

   public CollectionRelationMetaImpl( String name, String textKey, String textKeyShort, String textKeyDescription,
         Manager manager, boolean owner )
   {
      super( name, textKey, textKeyShort, textKeyDescription );
      this.manager = manager;
   }

   public Manager getManager()
   {
      return manager;
   }
}
