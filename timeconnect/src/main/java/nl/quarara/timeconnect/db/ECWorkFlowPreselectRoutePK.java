/*
 * Key object for one preselect-route record, made of the same six fields as its data bean. It is
 * passed to the manager's findByPrimaryKey, findOrCreate and removeByPrimaryKey.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

public class ECWorkFlowPreselectRoutePK implements Serializable {
	/**
	 * With no initializers, the three strings start null and the three numbers start at 0, whereas
	 * the data bean starts its strings empty.
	 */
	private long route;
	private String preselectCode;
	private int preselectEnv;
	private int preselectDef;
	private String preselectGrp;
	private String soortRoute;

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
}
