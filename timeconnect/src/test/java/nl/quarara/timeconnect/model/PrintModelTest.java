/*
 * Runs PrintModel.main with System.out captured. Checks the header, two sample lines of
 * semicolon-separated fields, and that the business object of each metadata class in the db.impl
 * package starts a line of the output.
 */
package nl.quarara.timeconnect.model;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.timeconnect.db.PersistenceMetaDataSet;

import org.junit.Test;

/**
 * PrintModel lists every business object of the persistence classes from model.xml, one attribute a
 * line.
 */
public class PrintModelTest
{
   @Test
   public void printsEveryBusinessObject() throws Exception
   {
      PrintStream out = System.out;
      ByteArrayOutputStream printed = new ByteArrayOutputStream();
      // Autoflush is on and the finally block puts the old stream back, so a failure in main
      // cannot leave System.out captured.
      System.setOut( new PrintStream( printed, true, "UTF-8" ) );
      try
      {
         PrintModel.main( new String[0] );
      }
      finally
      {
         System.setOut( out );
      }
      // Carriage returns are dropped so the "\n" line checks also hold for Windows line ends.
      String text = printed.toString( "UTF-8" ).replace( "\r", "" );

      assertTrue( text, text.startsWith( "Object      ;Table" ) );
      assertTrue( text, text.contains( "\nECRole;ROLE;preSelectSelectable;ROLE_PRESELECTSELECTABLE;;boolean;Is Preselect Selectable in Transaction Report\n" ) );
      // Any upper-case column name is accepted for total; its size 11,2 and type decimal are
      // fixed.
      assertTrue( text, text.matches( "(?s).*\nECTransaction;TRANS;total;[A-Z_]+;11,2;decimal;.*" ) );
      for( PersistenceMetaData metaData : PersistenceMetaDataSet.getArray() )
      {
         // Only metadata classes of the impl package must appear in the output.
         if( metaData.getClass().getName().startsWith( "nl.quarara.timeconnect.db.impl." ) )
         {
            assertTrue( metaData.getBusinessObjectName(), text.contains( "\n" + metaData.getBusinessObjectName() + ";" ) );
         }
      }
   }
}
