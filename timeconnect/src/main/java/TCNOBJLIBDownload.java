/*
 * Runs LibraryDownload's entry point with the tcnobjlib library name and the deploy directory as
 * arguments, then exits the JVM with status zero.
 */
import nl.quarara.util.LibraryDownload;

/**
 * Download versie TCNOBJLIB...
 *
 */
class TCNOBJLIBDownload
{
   private static final String LIBRARY = "tcnobjlib";
   private static final String PATH    = "deploy";

   public static void main( String[] args ) throws Exception
   {
      LibraryDownload.main( new String[] {LIBRARY, PATH} );
      System.exit( 0 );
   }
} // TCNOBJLIBDownload
