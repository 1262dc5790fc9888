/*
 * Runs TestPdf in its own JVM, because it ends the JVM it runs in, with an empty database passed
 * by system property. Its working folder is target/testpdf, so About.pdf is written there. The
 * test then reads the text of the first page.
 */
package nl.quarara.timeconnect.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import nl.quarara.timeconnect.TestDatabase;

import org.junit.Test;

/**
 * TestPdf runs as the command it is (it ends the JVM) and writes About.pdf in its working folder.
 */
public class TestPdfTest
{
   @Test
   public void writesAboutPdf() throws Exception
   {
      String url = TestDatabase.useEmpty( "testpdf" );
      File folder = new File( "target/testpdf" );
      folder.mkdirs();
      File pdf = new File( folder, "About.pdf" );
      // Any old file is removed so a PDF left from an earlier run cannot pass the checks.
      pdf.delete();
      File log = new File( folder, "testpdf.log" );
      // The child's working folder is target/testpdf, where a relative "./target/" would point
      // somewhere else, so the URL gets the absolute target path.
      Process process = new ProcessBuilder( System.getProperty( "java.home" ) + "/bin/java", "-cp",
            System.getProperty( "java.class.path" ), "-D" + TestDatabase.URL_PROPERTY + "=" + url.replace( "./target/", new File( "target" ).getAbsolutePath() + "/" ), TestPdf.class.getName() )
            .directory( folder ).redirectErrorStream( true ).redirectOutput( log ).start();
      assertEquals( "exit status, see " + log, 0, process.waitFor() );

      // Page 1 must name the application, the database version and the H2 driver.
      String text = new PdfTextExtractor( new PdfReader( pdf.getPath() ) ).getTextFromPage( 1 );
      assertTrue( text, text.contains( "Time Connect" ) );
      assertTrue( text, text.contains( "database_version 2021.01" ) );
      assertTrue( text, text.contains( "org.h2.Driver" ) );
   }
}
