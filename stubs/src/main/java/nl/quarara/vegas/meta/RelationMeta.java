// Replacement for the UI framework's meta data: a relation of a business object to another one.
package nl.quarara.vegas.meta;

import nl.quarara.vegas.persistence.Manager;

public interface RelationMeta extends AttributeMeta
{
   Manager getManager();
}
