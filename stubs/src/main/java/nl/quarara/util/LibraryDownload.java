// Replacement for the library download tool: saves a library on the IBM i into a save file and
// copies that to a local folder, through jt400.
package nl.quarara.util;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFileInputStream;
import com.ibm.as400.access.SaveFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class LibraryDownload
{
   static final String SAVE_FILE_LIBRARY = "QGPL";

   /**
    * Arguments: the library, then the local folder the save file goes to. jt400 asks for the
    * system, user and password when it signs on.
    */
   public static void main( String[] args ) throws Exception
   {
      String library = args[0].toUpperCase();
      File directory = new File( args[1] );
      AS400 as400 = new AS400();
      try
      {
         SaveFile saveFile = new SaveFile( as400, SAVE_FILE_LIBRARY, library );
         if( saveFile.exists() )
         {
            saveFile.clear();
         }
         else
         {
            saveFile.create();
         } // if
         saveFile.save( library );
         directory.mkdirs();
         File target = new File( directory, args[0] + ".savf" );
         InputStream input = new IFSFileInputStream( as400, saveFile.getPath() );
         OutputStream output = new FileOutputStream( target );
         try
         {
            input.transferTo( output );
         }
         finally
         {
            output.close();
            input.close();
         } // try
         saveFile.delete();
         System.out.println( library + " saved to " + target.getPath() );
      }
      finally
      {
         as400.disconnectAllServices();
      } // try
   } // main
} // LibraryDownload
