// Replacement for the library upload tool: copies a local save file to the IBM i and restores
// the library from it, through jt400.
package nl.quarara.util;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFileOutputStream;
import com.ibm.as400.access.SaveFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class LibraryUpload
{
   /**
    * Argument: the library; its save file is read from the working folder, as the download names
    * it. jt400 asks for the system, user and password when it signs on.
    */
   public static void main( String[] args ) throws Exception
   {
      String library = args[0].toUpperCase();
      File source = new File( args[0] + ".savf" );
      AS400 as400 = new AS400();
      try
      {
         SaveFile saveFile = new SaveFile( as400, LibraryDownload.SAVE_FILE_LIBRARY, library );
         if( saveFile.exists() )
         {
            saveFile.clear();
         }
         else
         {
            saveFile.create();
         } // if
         InputStream input = new FileInputStream( source );
         OutputStream output = new IFSFileOutputStream( as400, saveFile.getPath() );
         try
         {
            input.transferTo( output );
         }
         finally
         {
            output.close();
            input.close();
         } // try
         saveFile.restore( library );
         saveFile.delete();
         System.out.println( library + " restored from " + source.getPath() );
      }
      finally
      {
         as400.disconnectAllServices();
      } // try
   } // main
} // LibraryUpload
