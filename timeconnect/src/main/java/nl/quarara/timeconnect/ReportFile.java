package nl.quarara.timeconnect;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One file or directory under the log root, as a row of the log file screen: name, date and time
 * of the last change, size in bytes and whether it is a directory.
 */
public class ReportFile implements Serializable
{
   private static final long serialVersionUID = 6210351783716226593L;
   private File file;

   public ReportFile(File file)
   {
      this.file = file;
   }

   public File getFile()
   {
      return file;
   }

   public String getName()
   {
      return file.getName();
   }

   public String getDate()
   {
      return new SimpleDateFormat("yyyy-MM-dd").format(new Date(file.lastModified()));
   }

   public String getTime()
   {
      return new SimpleDateFormat("HH:mm:ss").format(new Date(file.lastModified()));
   }

   public long getSize()
   {
      return file.isDirectory() ? 0 : file.length();
   }

   public boolean getDirectory()
   {
      return file.isDirectory();
   }
}
