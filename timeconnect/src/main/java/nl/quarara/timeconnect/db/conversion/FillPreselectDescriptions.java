/*
 * Fills the preselect description of transactions that have an empty one, using the description of
 * the matching column value in the environment's preselect column definition. Transactions are
 * read ordered by environment and preselect value, so the definition is looked up once per
 * environment and the description once per run of equal values. Transactions whose environment has
 * no preselect definition, or whose value is unknown, keep their empty description.
 */
package nl.quarara.timeconnect.db.conversion;

import java.util.Iterator;

import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.timeconnect.boadapters.PreselectValuesBOAdapter;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.exceptions.NoPreselectColumnDefinitionException;
import nl.quarara.vegas.ExecutableQuery;

public class FillPreselectDescriptions {

  public static void convert() throws Exception {
    PreselectValuesBOAdapter preselectBOA = new PreselectValuesBOAdapter();

    ECColumnDefinition preselectDef = null;
    int envPrev = 0;
    ECColumnValuePK pk = new ECColumnValuePK();
    String description = null;
    String pvPrev = null;

    // get all transactions with no description
    ExecutableQuery qry = QueryFactory.create(ECTransaction.class, "preselectDescription= ''", "environment,preselectValue");
    Iterator transactions = qry.getCollection().iterator();
    while (transactions.hasNext()) {
      ECTransaction transaction = (ECTransaction) transactions.next();
      int env = transaction.getEnvironment();
      if (env != envPrev) {
        preselectDef = null;
        try {
          preselectDef = preselectBOA.getPreselectColumnDefinition(env);
        } catch (NoPreselectColumnDefinitionException e) {
          // no preselectdefinition
        }
        envPrev = env;
        // Resetting pvPrev forces a fresh lookup when the same preselect value appears under a new
        // environment.
        pvPrev = null;
      }

      String pv = transaction.getPreselectValue();
      if (!pv.equals(pvPrev)) {
        // Clearing first means a failed lookup leaves description null, which skips the update for
        // the whole run of that value; for example, values A, A, B in one environment give two
        // lookups.
        description = null;
        if (preselectDef != null) {
          // immediately search description by primarykey
          pk.setCode(pv);
          pk.setColumndefinition(preselectDef.getColumndefinition());
          pk.setEnvironment(env);
          try {
            ECColumnValue cv = ECColumnValueManagerFactory.getInstance().findByPrimaryKey(pk);
            description = cv.getDescription();
          } catch (FinderException fe) {
            // preselect value unknown
          }
        }
        pvPrev = pv;
      }
      if (description != null) {
        transaction.setPreselectDescription(description);
      }
    }
  }
}
