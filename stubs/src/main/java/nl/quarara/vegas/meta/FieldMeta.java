// Replacement for the UI framework's meta data: a plain field of a business object.
package nl.quarara.vegas.meta;

public interface FieldMeta extends AttributeMeta
{
   String getType();

   Class getJavaType();

   int getLength();

   int getDecimals();

   String getDefaultValue();

   boolean isMandatory();

   boolean isReadOnly();

   String getMask();

   String getLetterCase();
}
