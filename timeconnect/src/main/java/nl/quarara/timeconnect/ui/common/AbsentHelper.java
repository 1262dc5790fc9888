/*
 * Marks the users selected in a table as absent or as returned, both as of the current moment,
 * through the user business-object adapter. Each public method reads the selection from the given
 * table and data object and calls the adapter once per selected user. The messages of any failed
 * result are copied into the data object. The table page is then reloaded so it shows the new
 * state.
 */
package nl.quarara.timeconnect.ui.common;

import java.util.Date;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.helpers.TableHelper;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.timeconnect.admin.boadapters.UserBOAdapter;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserPK;

public class AbsentHelper
{
	/**
	 * Only static methods are offered; the private constructor prevents instances.
	 */
	private AbsentHelper() {
	}
	
	/**
	 * Afwezig melden van selected users
	 */
	public static DataObject absent(DataObject object, CommonTable table) throws Exception {
        if (table != null){
			UserBOAdapter userBOAdapter = new UserBOAdapter();
        	// Each selected item is cast to ECUser, so the table must list ECUser rows; any other
        	// type throws ClassCastException.
        	Object[] users = TableHelper.getSelectedItems(table, object);
        	for (int i = 0; i < users.length; i++) {
	            ECUser user = (ECUser)users[i];
	            UserBOAdapter.Result result = userBOAdapter.userAbsent((ECUserPK) user.getPrimaryKey(), new Date(), null);
				// A failure for one user only adds its messages and the loop goes on with the next
				// user, so one call can report several failures.
				if ((result != null) && (result.isNOTOk())) {
					DefaultResult.addMessagesToDataObject(object, result);
				}
			}
        }	
        // With a null table nothing is changed and the data object is returned as it came in.
        if (table != null) table.reloadPage(); 
        return object;
	}

	/**
	 * Teruggemeld van selected users, met de huidige datum
	 */
	public static DataObject returned(DataObject object, CommonTable table) throws Exception {
        if (table != null){
			UserBOAdapter userBOAdapter = new UserBOAdapter();
        	Object[] users = TableHelper.getSelectedItems(table, object);
        	for (int i = 0; i < users.length; i++) {
	            ECUser user = (ECUser)users[i];
	            UserBOAdapter.Result result = userBOAdapter.userReturned((ECUserPK)user.getPrimaryKey(), new Date());
				if (result.isNOTOk()) {
					DefaultResult.addMessagesToDataObject(object, result);
				}
			}
        }	
        if (table != null) table.reloadPage(); 
        return object;
	}
}
