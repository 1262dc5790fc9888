/*
 * Manages groups, each identified by environment, column definition and code together. The plain
 * listing returns an environment's groups ordered by code. The set-based listing loads the same
 * groups and keeps only those whose column definition ColumnDefinitionSetBOAdapter finds in the
 * given set. Writes join an active transaction or run in their own. Create, change and delete
 * catch their exceptions and pass them to the inherited rollback, and change and delete report
 * refusals as message keys on Result.
 */
package nl.quarara.timeconnect.admin.boadapters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransaction;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.db.ECGroup;
import nl.quarara.timeconnect.db.ECGroupManager;
import nl.quarara.timeconnect.db.ECGroupManagerFactory;
import nl.quarara.timeconnect.db.ECGroupPK;
import nl.quarara.timeconnect.model.BOABase;

public class GroupBOAdapter extends BOABase implements Serializable {
	private static final long serialVersionUID = -7364179718919529777L;
	/**
	 * Get all groups
	 * @param environment
	 * @return
	 * @throws Exception
	 */
	public Collection getGroups(int environment) throws Exception {
		ExecutableQuery qry = QueryFactory.create(ECGroup.class);
		qry.setOrdering("code");
		String filter = "environment=?_env";
		qry.setFilter(filter);
		qry.setParameter("_env", environment);
		return qry.getCollection();
	}
	/**
	 * Get all groups given a column definition set
	 * @param setNumber
	 * @param environment
	 * @return
	 * @throws Exception
	 */
	public Collection getGroups(int setNumber, int environment) throws Exception {
		// Here the ordering is passed as the third argument to create, while the other overload
		// sets it through setOrdering.
		ExecutableQuery qry = QueryFactory.create(ECGroup.class, null, "code");
		String filter = "environment=?_env";
		qry.setFilter(filter);
		qry.setParameter("_env", environment);
		ColumnDefinitionSetBOAdapter cdsBO = new ColumnDefinitionSetBOAdapter();
		ArrayList groups = new ArrayList();
		Iterator iter = qry.getCollection().iterator();
	    while(iter.hasNext()) {
    		ECGroup group = (ECGroup)iter.next();
    		// This makes one lookup per group, so the cost grows with the number of groups in the
    		// environment; a group is kept when the lookup returns non-null.
    		if ( cdsBO.findByPK(group.getColumndefinition(),setNumber, environment)!=null )
    			groups.add(group);
	    }
		return groups;
	}
	
	/**
	 * Create group
	 * @param environment
	 * @param columnDefinitionId
	 * @param code
	 * @param description
	 * @return
	 */
	public Result create(int environment, int columnDefinitionId, String code, String description) {
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		Result result = new Result();
			try {
	    		ECGroupManager manager = ECGroupManagerFactory.getInstance();
	    		boolean alreadyBegined = transaction.isActive();
      			if (!alreadyBegined) {
      				transaction.begin();
      			}
    			// The group is created inside the transaction, and its description is set on the
    			// new record before the commit.
    			ECGroup group = manager.create(environment, columnDefinitionId, code);
	    		group.setDescription(description);
    			result.setOk();
	    		if (!alreadyBegined) {
	    			transaction.commit();
	    		}
			} catch (Exception e) {
				rollback(transaction, result, e);
			}
		return result;
	}
	/**
	 * Change group
	 * @param description
	 * @param columnDefinitionId
	 * @param code
	 * @param environment
	 * @return
	 */
	public Result change(String description, int columnDefinitionId, String code, int environment) {
		Result result = new Result();

		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
    	ECGroupManager manager = ECGroupManagerFactory.getInstance();
  		ArrayList messages = new ArrayList();
		result.setOk(messages.size()==0);
		
    	if (result.isOk()) {
    		try {
          		boolean alreadyBegined = transaction.isActive();
          			if (!alreadyBegined) {
          				transaction.begin();
          			}
          			ECGroupPK groupPK = new ECGroupPK();
          			groupPK.setEnvironment(environment);
          			groupPK.setCode(code);
          			groupPK.setColumndefinition(columnDefinitionId);
    	  	  		// All three key parts are needed to find the group. A missing group is
    	  	  		// reported as group_not_found, and the transaction is still committed, since
    	  	  		// nothing was changed.
    	  	  		ECGroup group = manager.findByPrimaryKey(groupPK);
    	  	  		if (group==null) {
    	    	  		result.addMessage("group_not_found");
    	  	  			result.setNotOk();
    	  	  		} else {
	    	  	  		group.setDescription(description);
    	  	  		}
	    		if (!alreadyBegined) {
	    			transaction.commit();
	    		}
			} catch (Exception e) {
				rollback(transaction, result, e);
			}
    	}
    	// The messages list is appended after the database work, whether or not that work
    	// succeeded.
    	result.addMessage(messages);
		return result;
	}
	
	/**
	 * Delete group
	 * @param columnDefinitionId
	 * @param code
	 * @param environment
	 * @return
	 */
	public Result delete(int columnDefinitionId, String code, int environment) {
  		Result result = new Result();
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
    	ECGroupManager manager = ECGroupManagerFactory.getInstance();
		try {
      		boolean alreadyBegined = transaction.isActive();
  			if (!alreadyBegined) {
  				transaction.begin();
  			}
  			ECGroupPK groupPK = new ECGroupPK();
  			groupPK.setEnvironment(environment);
  			groupPK.setCode(code);
  			groupPK.setColumndefinition(columnDefinitionId);
	  		ECGroup group = manager.findByPrimaryKey(groupPK);
	  		
	  		// The result starts ok, and each check may switch it off; later checks run only while
	  		// it is still ok.
	  		result.setOk();
	  		if (group==null) {
	    		result.addMessage("group_not_found");
		  		result.setNotOk();
	  		}
	  		
	  		if (result.isOk()) {
		    	/* Is there a columnvalue which belongs to this group? */
		  		ColumnValueGroupBOAdapter columnValuesBOA = new ColumnValueGroupBOAdapter();
		  		// A group that still has column values is kept and reported as
		  		// group_has_column_values.
		  		Collection col = columnValuesBOA.getColumnValuesInGroup(columnDefinitionId, code, environment);
		  		if (col.size()>0) {
		  			result.addMessage("group_has_column_values");
	  				result.setNotOk();
		  		}
		  	}
	  		if (result.isOk()) {
	  			group.delete();
	  		}
    		// The commit runs even when the delete was refused, because in that case no record was
    		// changed.
    		if (!alreadyBegined) {
    			transaction.commit();
    		}
		} catch (Exception e) {
			rollback(transaction, result, e);
		}
	  	return result;
  	}
	/**
	 * Adds nothing to DefaultResult; it gives this adapter's methods their own result type.
	 */
	public class Result extends DefaultResult {
		private static final long serialVersionUID = 1291385066798286204L;
		
	}

}
