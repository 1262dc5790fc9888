/*
 * Reads ECUser rows for tables and adds three computed keys: the user's group description, the
 * user's role description, and whether the user is absent at this moment. Absence is found by
 * counting absence records for the user's environment and number whose start to until range
 * includes now. All other keys go to the standard reader.
 */
package nl.quarara.timeconnect.ui.common;

import java.util.Date;

import nl.quarara.esp.util.CommonObjectDataReader;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserDataBean;
import nl.quarara.timeconnect.db.ECUserGroup;
import nl.quarara.timeconnect.db.ECWorkflowAbsent;

/**
 * ECUserDR bevat extra velden voor ECUsers
 */
public class ECUserDR extends CommonObjectDataReader {
	private static final long serialVersionUID = 8599492871426606873L;
	// extra velden
	public final static String GROUPDESCRIPTION = "groupDescription";
	public final static String ROLEDESCRIPTION = "roleDescription";
	public final static String ISABSENT = "isAbsent";

	public ECUserDR() {
		super(ECUser.class);
	}

	public Class getType(String key) throws Exception {
		if (GROUPDESCRIPTION.equals(key)) 
			return String.class; 
		if (ISABSENT.equals(key)) 
			return Boolean.class;
		if (ROLEDESCRIPTION.equals(key)) 		
			return String.class;
		return super.getType(key);
	}

	public Object getValue(Object aObject, String key) throws Exception {
		// The cast comes before any key check, so every key, computed or not, needs an ECUser
		// object.
		ECUser user = (ECUser)aObject;
		if (GROUPDESCRIPTION.equals(key)) {
			ECUserGroup group = user.getInGroup();
			return group != null 
				? group.getDescription()
				: null;
		}

		// getType declares this key as Boolean, but the value returned is the string "true" or
		// "false".
		if (ISABSENT.equals(key)) {
			FreeQuery qry = QueryFactory.createFreeQuery(
				ECWorkflowAbsent.class,
				"SELECT COUNT(*) FROM ECWorkflowAbsent WHERE ECWorkflowAbsent.environment = ?_env "
				+ "AND ECWorkflowAbsent.usernumber = ?_manager "
				+ "AND ECWorkflowAbsent.start <= ?_date AND ?_date <= ECWorkflowAbsent.until");
			ECUserDataBean userBean = user.getECUserDataBean();
			qry.setParameter("_env", userBean.getEnvironment());
			qry.setParameter("_manager", userBean.getUsernumber());
			qry.setParameter("_date", new Date());
			qry.setCacheable(true);
			Object[][] array = qry.getResultArray();
			// Example: a count of 2 gives "true"; a count of 0, an empty result or a non-number
			// value gives "false".
			if (array.length > 0 && array[0].length > 0) {
				Object obj = array[0][0];
				if (obj instanceof Number) {
					Number value = (Number)obj;
					return Boolean.valueOf("" + (value.intValue() > 0)).toString();
				}
			}
			return Boolean.FALSE.toString();
		}

		if (ROLEDESCRIPTION.equals(key)) {
			return user.getRoleFor().getDescription() ;
		}
		// else
		return super.getValue(aObject, key);
	}
}
