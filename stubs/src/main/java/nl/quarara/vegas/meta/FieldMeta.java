// Replacement for the UI framework's meta data: a plain field of a business object.
package nl.quarara.vegas.meta;

public interface FieldMeta extends AttributeMeta
{
   String getType();

   int getLength();

   String getDefaultValue();

   boolean isMandatory();

   boolean isReadOnly();

   String getMask();
}
