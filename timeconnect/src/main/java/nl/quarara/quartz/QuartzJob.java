/*
 * Serializable holder for one scheduled job's class name, cron expression, parameters and fields,
 * as built by QuartzHelper.
 */
package nl.quarara.quartz;

import java.io.Serializable;

import nl.quarara.esp.language.TranslationHelperImpl;

public class QuartzJob implements Serializable
{
   private static final long serialVersionUID = -5896708370412083886L;
   private String className;
   private String cron;
   private String parameters;
   private String fields;
   
   /**
    * Leaves fields null.
    */
   public QuartzJob( String className, String cron, String parameters )
   {
      this.className = className;
      this.cron = cron;
      this.parameters = parameters;
   }

   public QuartzJob( String className, String cron, String parameters, String fields )
   {
      this.className = className;
      this.cron = cron;
      this.parameters = parameters;
      this.fields = fields;
   }

   public String getClassName()
   {
      return className;
   }

   /**
    * Returns the text after the last dot, or the whole class name when it has no dot; this is the
    * same job key QuartzHelper uses.
    */
   public String getName()
   {
      return className.substring( className.lastIndexOf( '.' ) + 1 );
   } // getName

   /**
    * Translates the simple name, not the full class name, using the translation helper singleton.
    */
   public String getTranslatedName()
   {
      return TranslationHelperImpl.getInstance().translate( getName() );
   } // getTranslatedName

   public String getCron()
   {
      return cron;
   }

   public void setCron( String cron )
   {
      this.cron = cron;
   }

   public String getParameters()
   {
      return parameters;
   }

   public void setParameters( String parameters )
   {
      this.parameters = parameters;
   }
   
   public String getFields()
   {
      return fields;
   }
   
   public void setFields( String fields )
   {
      this.fields = fields;
   }
} // QuartzJob
