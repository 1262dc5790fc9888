// Replacement for the UI framework's meta data: the names and text keys every attribute has.
package nl.quarara.vegas.meta.impl;

import java.io.Serializable;

import nl.quarara.vegas.meta.AttributeMeta;

public abstract class AttributeMetaImpl implements AttributeMeta, Serializable
{
   private static final long serialVersionUID = 1L;

   private final String name;
   private final String textKey;
   private final String textKeyShort;
   private final String textKeyDescription;

   protected AttributeMetaImpl( String name, String textKey, String textKeyShort, String textKeyDescription )
   {
      this.name = name;
      this.textKey = textKey;
      this.textKeyShort = textKeyShort;
      this.textKeyDescription = textKeyDescription;
   }

   public String getName()
   {
      return name;
   }

   public String getTextKey()
   {
      return textKey;
   }

   public String getTextKeyShort()
   {
      return textKeyShort;
   }

   public String getTextKeyDescription()
   {
      return textKeyDescription;
   }

   public String toString()
   {
      return name;
   }
}
