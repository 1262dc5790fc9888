/*
 * Imports weekly hour amounts from a CSV file with no header into time records, either as a Quartz
 * job or by a direct call with the file path. The scheduled entry reads the path from user
 * settings and passes it to the static import. That import reads the renamed copy of the file and
 * turns each non-blank line into environment, preselect, year, period and seven day amounts for
 * create. Lines that fail to parse or to store are written with their messages to an error file,
 * and a summary of the line counts is logged and returned.
 */
package nl.quarara.timeconnect.inport;

import com.ibm.as400.access.ExtendedIOException;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.UserSettings;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.timeconnect.admin.boadapters.EnvironmentBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.PreselectBOAdapter;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.db.ECColumnValueManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECTimeDataBean;
import nl.quarara.timeconnect.db.ECTimeManagerFactory;
import nl.quarara.timeconnect.model.BOABase;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class TimeCSV extends ImportCSVHelper implements Job, Serializable
{
  private static final long serialVersionUID = 1L;
  public static final String FILENAME = "Time.csv";
  public static final String CLASSNAME = TimeCSV.class.getName();
  private static final String TMPFILENAME = "Time.tmp";
  private static final String ERRORFILENAME = "TimeErrors.csv";
  
  /**
   * Reads the import path from the "tc" user settings under this class's name and the "QZ" key.
   * Any failure is logged and rethrown as a JobExecutionException, so the scheduler sees the job
   * as failed.
   */
  @Override
  public void execute(JobExecutionContext context) throws JobExecutionException
  {
    Log.info("Job: " + getClass().getName() + " started");
    try
    {
      UserSettings userSettings = new UserSettings("tc", "", "");
      String parameters = userSettings.getValue(this.getClass().getName(), "QZ");
      execute(parameters);
    }
    catch (Exception e)
    {
      Log.error(e.getMessage());
      throw new JobExecutionException(e);
    }
  }
  
  /**
   * Returns one of three things: the message of an ExtendedIOException from the rename step, a
   * file-not-found text when no reader comes back, or the line counts. Blank lines are not
   * counted, so a file of only blank lines gives "lines processed: 0. lines OK: 0".
   */
  public static String execute(String pathToFile) throws Exception
  {
    Log.info("pathToFile: " + pathToFile);
    int lineCount = 0;
    int okCount = 0;
    String message = null;
    BufferedReader bufferedReader = null;
    FileOutputStream fos = null;

    try
    {
      try
      {
        // The lines are read from the renamed temporary copy. An ExtendedIOException here becomes
        // the returned message, and nothing is imported.
        bufferedReader = renameFile(pathToFile, TMPFILENAME);
      }
      catch (ExtendedIOException e)
      {
        message = e.getMessage();
      }

      if (message == null)
      {
        if (bufferedReader == null)
        {
          message = "File not found: " + pathToFile;
        }
        else
        {
          fos = getFileOutputStream(pathToFile, ERRORFILENAME, null);
          String[] values = new String[11];
          BigDecimal[] days = new BigDecimal[7];
          DefaultResult result = null;
          EnvironmentBOAdapter environmentBOAdapter = new EnvironmentBOAdapter();
          PreselectBOAdapter preselectBOAdapter = new PreselectBOAdapter();

          String line = bufferedReader.readLine();
          String code;
          while (line != null)
          {
            if (line.trim().length() == 0)
            {
              line = bufferedReader.readLine();
              continue;
            }
            
            lineCount++;
            // Columns 0 to 3 hold environment, preselect, year and period, and columns 4 to 10
            // hold the seven day amounts.
            values = getColumnValues(line, new String[11]);
            try
            {
              // An empty day cell counts as zero, and a decimal comma is accepted: "7,5" becomes
              // 7.5. A malformed number throws and becomes an error result below, so one bad line
              // does not stop the import.
              for (int d = 0; d < days.length; d++)
              {
                code = values[d + 4];
                if ( code.length() == 0)
                  days[d] = BigDecimal.ZERO;
                else
                  days[d] = new BigDecimal(code.replace(',' , '.'));
              }

              result = create(Integer.parseInt(values[0]), Integer.parseInt(values[1]), Integer.parseInt(values[2]), Integer.parseInt(values[3]), days,  environmentBOAdapter, preselectBOAdapter);
            }
            catch (Exception e)
            {
              result = new DefaultResult();
              result.addMessage(e.getMessage());
            }
            if (result.isNOTOk())
              printErrors(values, result, fos);
            else
              okCount++;
            
            line = bufferedReader.readLine();
          }
          fos.close();
          message = "lines processed: " + lineCount + ". lines OK: " + okCount;
        }
      }
    }
    finally
    {
      if (bufferedReader != null)
        bufferedReader.close();
      if (fos != null)
        fos.close();
    }
    Log.info(message);
    return message;
  }

  /**
   * Checks the environment and its preselect column value before anything is written. The
   * preselect code is right-aligned with rightAlign29 and looked up under the environment's
   * preselect column definition. A FinderException becomes "preselect_not_found", which the import
   * loop reports for that line.
   */
  private static DefaultResult create(int environment, int preselect, int year, int period, BigDecimal[] days, EnvironmentBOAdapter environmentBOAdapter, PreselectBOAdapter preselectBOAdapter) throws Exception
  {
    environmentBOAdapter.getEnvironment( environment);
    PreselectBOAdapter.ResultPr preresult = preselectBOAdapter.getPreselectForEnvironment(environment);
    
    try
    {
      ECColumnValuePK pkV = new ECColumnValuePK();
      pkV.setCode(BOABase.rightAlign29(""+preselect));
      pkV.setColumndefinition(preresult.getColdef().getColumndefinition());
      pkV.setEnvironment(environment);
      ECColumnValueManagerFactory.getInstance().findByPrimaryKey(pkV);
    }
    catch (FinderException fe)
    {
      throw new IllegalArgumentException("preselect_not_found");
    }

    DefaultResult result = new DefaultResult();

    // setOk is reached only if the create call returns. Any exception goes to BOABase.rollback
    // together with the result instead of reaching the caller.
    try
    {
      ECTimeDataBean bean = new ECTimeDataBean();
      bean.setEnvironment(environment);
      bean.setPreselect(preselect);
      bean.setYear(year);
      bean.setPeriod(period);
      bean.setDay1(days[0]);
      bean.setDay2(days[1]);
      bean.setDay3(days[2]);
      bean.setDay4(days[3]);
      bean.setDay5(days[4]);
      bean.setDay6(days[5]);
      bean.setDay7(days[6]);

      ECTimeManagerFactory.getInstance().create(bean);

      result.setOk();
    }
    catch (Exception e)
    {
      BOABase.rollback(null, result, e);
    }
    return result;
  }
  
}
