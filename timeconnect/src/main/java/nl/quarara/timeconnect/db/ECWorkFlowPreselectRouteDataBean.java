/*
 * Plain Serializable holder for the six preselect-route values used by the manager's create and
 * add. Every field also appears in ECWorkFlowPreselectRoutePK, so this bean carries a full key.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

public class ECWorkFlowPreselectRouteDataBean implements Serializable {
	/**
	 * The numbers default to 0 and the text fields to empty strings, so getters return non-null
	 * strings until a setter stores null.
	 */
	protected long route = 0;
	protected String preselectCode = "";
	protected int preselectEnv = 0;
	protected int preselectDef = 0;
	protected String preselectGrp = "";
	protected String soortRoute = "";

	public long getRoute() {
		return this.route;
	}

	public String getPreselectCode() {
		return this.preselectCode;
	}

	public int getPreselectEnv() {
		return this.preselectEnv;
	}

	public int getPreselectDef() {
		return this.preselectDef;
	}

	public String getPreselectGrp() {
		return this.preselectGrp;
	}

	public String getSoortRoute() {
		return this.soortRoute;
	}

	public void setRoute(long _route) {
		this.route = _route;
	}

	public void setPreselectCode(String _preselectCode) {
		this.preselectCode = _preselectCode;
	}

	public void setPreselectEnv(int _preselectEnv) {
		this.preselectEnv = _preselectEnv;
	}

	public void setPreselectDef(int _preselectDef) {
		this.preselectDef = _preselectDef;
	}

	public void setPreselectGrp(String _preselectGrp) {
		this.preselectGrp = _preselectGrp;
	}

	public void setSoortRoute(String _soortRoute) {
		this.soortRoute = _soortRoute;
	}
}
