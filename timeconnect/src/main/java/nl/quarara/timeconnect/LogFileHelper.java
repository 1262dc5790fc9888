package nl.quarara.timeconnect;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import nl.quarara.timeconnect.session.ApplicationLifeCycleListener;

/**
 * The files under the log root (the folder the application server keeps its logs in, as the
 * ApplicationLifeCycleListener found it at start): list a directory, read a file, delete one.
 */
public class LogFileHelper
{
   private static final String DIRECTORY = "logs";

   /**
    * The log root; before the listener has started, the listener's own default folder.
    */
   public static File getLogRoot()
   {
      String root = ApplicationLifeCycleListener.getLogRoot();
      if (root == null)
      {
         root = DIRECTORY;
      }
      return new File(root).getAbsoluteFile();
   }

   /**
    * The files and directories in the directory, or in the log root when it is null; none when
    * the directory does not exist.
    */
   public static List<ReportFile> getFiles(File directory)
   {
      if (directory == null)
      {
         directory = getLogRoot();
      }
      List<ReportFile> list = new ArrayList<ReportFile>();
      File[] files = directory.listFiles();
      if (files != null)
      {
         for (int i = 0; i < files.length; i++)
         {
            list.add(new ReportFile(files[i]));
         }
      }
      return list;
   }

   public static byte[] getBytes(File file) throws Exception
   {
      return Files.readAllBytes(file.toPath());
   }

   /**
    * Deletes the file (a directory only when empty); false when it could not be deleted.
    */
   public static boolean delete(File file)
   {
      return file.delete();
   }
}
