package nl.quarara.timeconnect.inport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import nl.quarara.timeconnect.boadapters.DefaultResult;

import org.junit.Test;

/**
 * The line rules every CSV import rests on: the header gives the column names, a line its values
 * by position, and a refused line goes to the errors file with its messages.
 */
public class ImportCSVHelperTest
{
   @Test
   public void headerNamesAreTrimmedAndATrailingSeparatorAddsNoName()
   {
      assertEquals( Arrays.asList( "environment", "user", "day1" ), ImportCSVHelper.getColumnNames( "environment; user ;day1;" ) );
   }

   @Test
   public void valuesFillByPositionAndAnEmptyLastFieldIsKept()
   {
      String[] values = ImportCSVHelper.getColumnValues( " 1 ;;8,5;", new String[4] );
      assertArrayEquals( new String[] { "1", "", "8,5", "" }, values );
   }

   @Test
   public void fieldsBeyondTheArrayAreLeftOut()
   {
      assertArrayEquals( new String[] { "a", "b" }, ImportCSVHelper.getColumnValues( "a;b;c;d", new String[2] ) );
   }

   @Test
   public void refusedLineIsWrittenWithItsMessages() throws Exception
   {
      File errors = new File( "target/import-errors.csv" );
      DefaultResult result = new DefaultResult();
      result.addMessage( "row_not_valid" );
      result.addMessage( "second" );
      try( FileOutputStream out = new FileOutputStream( errors ) )
      {
         ImportCSVHelper.printErrors( new String[] { "1", "", null }, result, out );
      }
      assertEquals( "1;;row_not_valid;second;" + ImportCSVHelper.EOL, new String( Files.readAllBytes( errors.toPath() ) ) );
   }
}
