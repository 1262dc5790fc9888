/*
 * Runs LibraryUpload's entry point with only the tcnobjlib library name, then exits the JVM with
 * status zero.
 */
import nl.quarara.util.LibraryUpload;

class TCNOBJLIBUpload
{
   private static final String LIBRARY = "tcnobjlib";

   public static void main( String[] args ) throws Exception
   {
      LibraryUpload.main( new String[] {LIBRARY} );
      System.exit( 0 );
   }
} // TCNOBJLIBUpload
