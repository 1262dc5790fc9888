// Replacement for the UI framework's meta data: a plain field as the generated managers declare it.
package nl.quarara.vegas.meta.impl;

import nl.quarara.vegas.meta.FieldMeta;

public class FieldMetaImpl extends AttributeMetaImpl implements FieldMeta
{
   private static final long serialVersionUID = 1L;

   private final String type;
   private final int length;
   private final String defaultValue;
   private final String mandatory;
   private final String readOnly;
   private final String mask;
   private final boolean hidden;

   public FieldMetaImpl( String name, String textKey, String textKeyShort, String textKeyDescription, String type,
         Class javaType, int length, int decimals, String defaultValue, String mandatory, String readOnly, String mask,
         String letterCase, boolean hidden, boolean primaryKey, String optionsQuery, Object validator )
   {
      super( name, textKey, textKeyShort, textKeyDescription );
      this.type = type;
      this.length = length;
      this.defaultValue = defaultValue;
      this.mandatory = mandatory;
      this.readOnly = readOnly;
      this.mask = mask;
      this.hidden = hidden;
   }

   public FieldMetaImpl( String name, String textKey, String textKeyShort, String textKeyDescription, String type,
         Class javaType, int length, int decimals, String defaultValue, String optionsQuery, Object validator )
   {
      this( name, textKey, textKeyShort, textKeyDescription, type, javaType, length, decimals, defaultValue, "false",
            "false", "", "", false, false, optionsQuery, validator );
   }

   public String getType()
   {
      return type;
   }

   public int getLength()
   {
      return length;
   }

   public String getDefaultValue()
   {
      return defaultValue;
   }

   public boolean isMandatory()
   {
      return "true".equalsIgnoreCase( mandatory );
   }

   public boolean isReadOnly()
   {
      return "true".equalsIgnoreCase( readOnly );
   }

   public String getMask()
   {
      return mask;
   }

   public boolean isHidden()
   {
      return hidden;
   }
}
