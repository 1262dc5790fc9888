/*
 * Exports every ECTransaction to a delimited text file. The Quartz entry point reads the output
 * path and field list from user settings and passes them to the static execute. That method
 * resolves the field list and writes a header line, then writes one line per transaction. getValue
 * turns each field name into text, using getDimension and getDay to pick the numbered getter.
 * writeLine joins the values with ImportCSVHelper.SEPARATOR and ends each line with
 * ImportCSVHelper.EOL.
 */
package nl.quarara.timeconnect.export;

import java.io.FileOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.UserSettings;
import nl.quarara.quartz.QuartzHelper;
import nl.quarara.timeconnect.adapters.admin.QuartzJobAdapter;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.db.ECUnit;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.inport.ImportCSVHelper;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Quartz job that exports the transactions to a CSV file, the counterpart of TransactionCSV. The
 * first line is a header with the chosen fields (names of QuartzJobAdapter.FIELDNAMES, separated by
 * ';'); no fields chosen means all of them. An existing file is replaced.
 */
public class ExportTransactionCSV implements Job, Serializable
{
  private static final long serialVersionUID = 1L;
  /**
   * The settings are read under getClass().getName(), which equals this value, so this is the key
   * the job's settings live under.
   */
  public static final String CLASSNAME = ExportTransactionCSV.class.getName();
  private static final String DATEFORMAT = "yyyy-MM-dd";

  @Override
  public void execute(JobExecutionContext context) throws JobExecutionException
  {
    Log.info("Job: " + getClass().getName() + " started");
    try
    {
      UserSettings userSettings = new UserSettings("tc", "", "");
      // The setting read with QZ becomes the output path and the one read with AC the field list.
      String parameters = userSettings.getValue(this.getClass().getName(), QuartzHelper.QZ);
      String fields = userSettings.getValue(this.getClass().getName(), QuartzHelper.AC);
      execute(parameters, fields);
    }
    catch (Exception e)
    {
      Log.error(e.getMessage());
      // Wrapping the exception reports the failed run to the scheduler; only the message is
      // logged.
      throw new JobExecutionException(e);
    }
  }

  public static String execute(String pathToFile, String fields) throws Exception
  {
    Log.info("pathToFile: " + pathToFile + ", fields: " + fields);
    List<String> names = getFieldNames(fields);
    int lineCount = 0;
    // The stream is opened outside the try, so the finally block only closes a stream that was
    // actually opened.
    FileOutputStream fos = new FileOutputStream(pathToFile);
    try
    {
      writeLine(names, fos);
      // The sort order fixes the order of the lines in the file.
      ExecutableQuery qry = QueryFactory.create(ECTransaction.class, null, "environment, year, period, transactionNumber");
      for (Iterator iterator = qry.getCollection().iterator(); iterator.hasNext();)
      {
        ECTransaction transaction = (ECTransaction) iterator.next();
        // Values are gathered in the same order as names, so each column lines up with the header.
        List<String> values = new ArrayList<String>(names.size());
        for (String name : names)
          values.add(getValue(transaction, name));
        writeLine(values, fos);
        // Only data lines are counted, so three transactions give "lines written: 3" in a
        // four-line file.
        lineCount++;
      }
    }
    finally
    {
      fos.close();
    }
    String message = "lines written: " + lineCount;
    Log.info(message);
    return message;
  }

  /**
   * The known field names in the order given; unknown names are skipped.
   */
  private static List<String> getFieldNames(String fields)
  {
    List<String> names = new ArrayList<String>();
    if (fields != null)
    {
      // Each entry is trimmed and a repeat is kept once, so "year; period;year" gives [year,
      // period]. An empty string splits into one empty entry that matches nothing.
      String[] chosen = fields.split(String.valueOf(ImportCSVHelper.SEPARATOR));
      for (int i = 0; i < chosen.length; i++)
      {
        String name = chosen[i].trim();
        for (int f = 0; f < QuartzJobAdapter.FIELDNAMES.length; f++)
          if (QuartzJobAdapter.FIELDNAMES[f].equals(name) && !names.contains(name))
            names.add(name);
      }
    }
    // Null input, empty input or input with only unknown names all fall back to every field in
    // FIELDNAMES order.
    if (names.isEmpty())
      for (int f = 0; f < QuartzJobAdapter.FIELDNAMES.length; f++)
        names.add(QuartzJobAdapter.FIELDNAMES[f]);
    return names;
  }

  private static String getValue(ECTransaction transaction, String name) throws Exception
  {
    if (name.equals("environment"))
      return String.valueOf(transaction.getEnvironment());
    if (name.equals("user"))
    {
      ECUser user = transaction.getECUser();
      // A missing user or unit gives an empty field instead of the text "null".
      return user == null ? "" : String.valueOf(user.getUsernumber());
    }
    if (name.equals("unit"))
    {
      ECUnit unit = transaction.getECUnit();
      return unit == null ? "" : String.valueOf(unit.getNr());
    }
    if (name.equals("period"))
      return String.valueOf(transaction.getPeriod());
    if (name.equals("year"))
      return String.valueOf(transaction.getYear());
    if (name.equals("preselect"))
      return getCode(transaction.getPreselectValue());
    // The number follows the prefix, so "dim3" reads column code 3. A non-numeric suffix throws
    // NumberFormatException, which fails the whole export.
    if (name.startsWith("dim"))
      return getCode(getDimension(transaction, Integer.parseInt(name.substring(3))));
    if (name.startsWith("day"))
      return getAmount(getDay(transaction, Integer.parseInt(name.substring(3))));
    if (name.equals("visit"))
      return getAmount(transaction.getVisit());
    if (name.equals("visit2"))
      return getAmount(transaction.getVisit2());
    if (name.equals("status"))
      return String.valueOf(transaction.getStatus());
    if (name.equals("status2"))
      return String.valueOf(transaction.getStatus2());
    // date: the start of the transaction's period
    if (transaction.getStartdate() == null)
      return "";
    // Any name not matched above falls through to here and is written as the start date.
    return new SimpleDateFormat(DATEFORMAT).format(transaction.getStartdate());
  }

  private static String getDimension(ECTransaction transaction, int dimension) throws Exception
  {
    switch (dimension)
    {
      case 1: return transaction.getECColumnCode1();
      case 2: return transaction.getECColumnCode2();
      case 3: return transaction.getECColumnCode3();
      case 4: return transaction.getECColumnCode4();
      case 5: return transaction.getECColumnCode5();
      case 6: return transaction.getECColumnCode6();
      case 7: return transaction.getECColumnCode7();
      case 8: return transaction.getECColumnCode8();
      case 9: return transaction.getECColumnCode9();
      case 10: return transaction.getECColumnCode10();
      case 11: return transaction.getECColumnCode11();
      // Every number other than 1 to 11, such as 0 or 13, reads column code 12.
      default: return transaction.getECColumnCode12();
    }
  }

  private static BigDecimal getDay(ECTransaction transaction, int day) throws Exception
  {
    switch (day)
    {
      case 1: return transaction.getDay1();
      case 2: return transaction.getDay2();
      case 3: return transaction.getDay3();
      case 4: return transaction.getDay4();
      case 5: return transaction.getDay5();
      case 6: return transaction.getDay6();
      // Every number other than 1 to 6 reads day 7.
      default: return transaction.getDay7();
    }
  }

  /**
   * Numeric codes are stored right-aligned; the file holds them trimmed, as TransactionCSV reads
   * them.
   */
  private static String getCode(String code)
  {
    return code == null ? "" : code.trim();
  }

  private static String getAmount(BigDecimal amount)
  {
    // toPlainString avoids exponent notation, so 1E+1 is written as "10".
    return amount == null ? "" : amount.toPlainString();
  }

  private static void writeLine(List<String> values, FileOutputStream fos) throws Exception
  {
    StringBuilder line = new StringBuilder();
    for (int i = 0; i < values.size(); i++)
    {
      // The separator goes only between values, so a line has no trailing separator.
      if (i > 0)
        line.append(ImportCSVHelper.SEPARATOR);
      line.append(values.get(i));
    }
    line.append(ImportCSVHelper.EOL);
    // getBytes() encodes with the platform default charset.
    fos.write(line.toString().getBytes());
  }
}
