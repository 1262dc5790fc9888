// Stand-in for the application server: the start's servlet container keeps its logs in "logs".
package nl.quarara.websphere;

import java.io.File;

public class WebSphereHelper
{
   private static final String LOG_DIRECTORY = "logs";

   public String getLogFilePath()
   {
      return new File( LOG_DIRECTORY ).getAbsolutePath();
   } // getLogFilePath
} // WebSphereHelper
