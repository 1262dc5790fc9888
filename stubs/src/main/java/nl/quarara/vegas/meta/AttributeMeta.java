// Replacement for the UI framework's meta data: one attribute (field or relation) of a business
// object, as the generated managers describe it.
package nl.quarara.vegas.meta;

public interface AttributeMeta
{
   String getName();

   String getTextKey();

   String getTextKeyShort();

   String getTextKeyDescription();
}
