package nl.quarara.timeconnect.admin.boadapters.helpers;

import java.io.Serializable;

import nl.quarara.timeconnect.admin.boadapters.RoleBOAdapter;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserManagerFactory;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.db.ECWorkFlowRouteDetail;

/**
 * Wraps a workflow route detail for forms. It shows either the user of the step or the role type
 * description.
 */
public class ECRouteDetailHelper implements Serializable {

	private static final long serialVersionUID = 4892823210090433028L;
	private ECWorkFlowRouteDetail routeDetail = null;

	public ECRouteDetailHelper(ECWorkFlowRouteDetail rdetail) throws Exception {
		routeDetail = rdetail;
	}

	/**
	 * @return Returns the ECRouteDetail
	 */
	public ECWorkFlowRouteDetail getECRouteDetail() throws Exception {
		return routeDetail;
	}

	/**
	 * This method returns the username of the user who is in this Routestep,
	 * or the type description for a dynamic step.
	 * @return UserName of the routestep
	 */
	public String getUsername() throws Exception {
		String username;

		// A dynamic step has no fixed user, so the type description is shown instead of a user
		// lookup.
		if (isDynamic()) {
			username = getType();

		} else {
			ECUserPK userPK = new ECUserPK();
			userPK.setEnvironment(routeDetail.getEnvironment());
			userPK.setUsernumber(routeDetail.getUsernumber());
		
			// This branch returns directly, and username is only assigned in the dynamic branch. A
			// failed lookup, or a null user, gives null.
			try {
				ECUser usr = ECUserManagerFactory.getInstance().findByPrimaryKey(userPK);
				return usr.getName();
			} catch (Exception e) {
				return null;
			}	
	
		}

		return username;
	}
	
	/**
	 * Only type 99 counts as dynamic here; getUsername depends on this test.
	 */
	public boolean isDynamic() throws Exception {
		return routeDetail.getType() == ConstTimeConnect.DYNAMIC_ROUTE_STEP;
	}

	/**
	 * Returns the Route
	 * @return The route
	 */
	public long getRoute() throws Exception {
		return routeDetail.getRoute();
	}

	/**
	 * Returns the routestep
	 * @return The step
	 */
	public int getStep() throws Exception {
		return routeDetail.getStep();
	}

	/**
	 * Returns the environment
	 * @return Environmentnumber environment
	 */
	public int getEnvironment() throws Exception {
		return routeDetail.getEnvironment();
	}

	/**
	 * Returns the user number
	 * @return User number
	 */
	public int getUsernumber() throws Exception {
		return routeDetail.getUsernumber();
	}

	/**
	 * This properties returns the type of the routestep
	 * @return The description of the type
	 */
	public String getType() throws Exception {
		// A new RoleBOAdapter is made on every call and maps the type number to its description.
		RoleBOAdapter boadapter = new RoleBOAdapter();
		return boadapter.getDescription(routeDetail.getType());
	}

	/**
	 * @return Returns the acceptHours, a boolean for use in forms (see
	 * ECWorkFlowRouteDetail)
	 * @see nl.quarara.timeconnect.db.ECWorkFlowRouteDetail
	 */
	public boolean getAcceptHours() throws Exception {
		return routeDetail.getAcceptHours();
	}

	/**
	 * @return Returns the acceptExpenses, a boolean for use in forms (see
	 * ECWorkFlowRouteDetail)
	 * @see nl.quarara.timeconnect.db.ECWorkFlowRouteDetail
	 */
	public boolean getAcceptExpenses() throws Exception {
		return routeDetail.getAcceptExpenses();
	}

	/**
	 * @return Returns the acceptBoth, a boolean for use in forms (see
	 * ECWorkFlowRouteDetail)
	 * @see nl.quarara.timeconnect.db.ECWorkFlowRouteDetail
	 */
	public boolean getAcceptBoth() throws Exception {
		return routeDetail.getAcceptBoth();
	}
	
	/**
	 * @return Returns the acceptMonth, a boolean for use in forms (see
	 * ECWorkFlowRouteDetail)
	 * @see nl.quarara.timeconnect.db.ECWorkFlowRouteDetail
	 */
	public boolean getAcceptMonth() throws Exception {
		return routeDetail.getAcceptMonth();
	}
}
