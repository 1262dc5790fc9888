// Replacement for the UI framework's view of a business-object manager: what the generated
// managers tell the screens about their objects.
package nl.quarara.vegas.persistence;

import nl.quarara.vegas.ExecutableQuery;
import nl.quarara.vegas.meta.AttributeMeta;

public interface Manager
{
   ExecutableQuery getExecutableQuery();

   String[] getKeyNames();

   AttributeMeta[] getAttributes();

   AttributeMeta getAttribute( String name );

   Class getClassType();

   String getNameField();

   String getDescriptionField();

   String getTextKey();

   String getTextKeyShort();

   String getTextKeyDescription();
}
