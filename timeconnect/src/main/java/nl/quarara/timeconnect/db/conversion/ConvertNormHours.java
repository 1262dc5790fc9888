/*
 * Creates one user contract per user workflow record, and does nothing at all once any contract
 * exists. For each workflow, ordered by environment, it finds the attribute row linking the user
 * number to a person code, reads that person's column value in the environment's person column
 * definition, and uses its start date as the contract date. Users without that chain of records
 * get a fallback date of 1 January 1940. Norm hours come from the workflow record, and the
 * remaining day fields are filled by UserContractBO.fillDays before the contract is created.
 */
package nl.quarara.timeconnect.db.conversion;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import nl.quarara.jsql.Query;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UserContractBO;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueAttributes;
import nl.quarara.timeconnect.db.ECColumnValueAttributesManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValueManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECUserContractDataBean;
import nl.quarara.timeconnect.db.ECUserContractManagerFactory;
import nl.quarara.timeconnect.db.ECUserWorkflow;
import nl.quarara.timeconnect.db.ECUserWorkflowManagerFactory;

public class ConvertNormHours {

  public static void main(String[] args) throws Exception {
    convert();
    System.exit(0);
  }

  public static void convert() throws Exception {
    // already converted when any user contract exists
    if (ECUserContractManagerFactory.getInstance().getFirstObject(null) != null) {
      return;
    }

    // Only year, month and day are set, so the fallback date keeps the current time of day.
    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.YEAR, 1940);
    cal.set(Calendar.MONTH, Calendar.JANUARY);
    cal.set(Calendar.DAY_OF_MONTH, 1);
    Date dateNull = cal.getTime();

    // @formatter:off
    int saveEnv = 0;
    ECColumnDefinition columnDefinition = null;
    ECColumnValuePK columnValuePK = new ECColumnValuePK();
    ECUserContractDataBean userContractDataBean = new ECUserContractDataBean();
    Query query = QueryFactory.create(ECColumnValueAttributes.class, null, null);
    // The filter selects TCUSER attributes whose valueNum is the user number; the query is built
    // once and only its parameters change per user.
    String filter = "environment = ?_environment AND "
                  + "keyValue = '" + ConstTimeConnect.TCUSER + "' AND "
                  + "valueNum = ?_valueNum";
    query.setFilter(filter);
    HashMap<String, String> parameters = new HashMap<String, String>();
    Iterator users = ECUserWorkflowManagerFactory.getInstance().getCollection(QueryFactory.create(ECUserWorkflow.class, null, "environment")).iterator(); 
    while (users.hasNext()) {
      ECUserWorkflow userWorkflow = (ECUserWorkflow) users.next();
      Date date = dateNull;
      int env = userWorkflow.getEnvironment();
      parameters.put("_environment", env + "");
      parameters.put("_valueNum", userWorkflow.getUsernumber() + "");
      query.setParameters(parameters);
      ECColumnValueAttributes attribute = ECColumnValueAttributesManagerFactory.getInstance().getFirstObject(query);
      if(attribute != null) {
        if (env != saveEnv) {
          saveEnv = env;
          columnValuePK.setEnvironment(env);
          columnDefinition = new ColumnDefinitionBOAdapter().getPersoon(env);
        }
        if (columnDefinition != null) {
          columnValuePK.setColumndefinition(columnDefinition.getColumndefinition());
          columnValuePK.setCode(attribute.getCode());
          ECColumnValue columnValue = null;
          try {
            columnValue = ECColumnValueManagerFactory.getInstance().findByPrimaryKey(columnValuePK);
          } catch (FinderException e) {
            // no column value for this person code; the fallback start date is kept
          }
          if (columnValue != null) {
            date = columnValue.getStart();
          }
        }
      }

      // The same data bean is refilled for every user before each create call.
      userContractDataBean.setEnvironment(env);
      userContractDataBean.setUsernumber(userWorkflow.getUsernumber());
      userContractDataBean.setNormhours(userWorkflow.getNormhours());
      userContractDataBean.setDate(date);
      UserContractBO.fillDays(userContractDataBean, 5d, 8d);
      ECUserContractManagerFactory.getInstance().create(userContractDataBean);
    }
    // @formatter:on
  }
}
