/*
 * Key object for one route-detail row, made of usernumber, route, step and environment. All four
 * are primitives, so an unset field reads as 0 rather than null. The manager's findByPrimaryKey,
 * findOrCreate and removeByPrimaryKey take it.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

public class ECWorkFlowRouteDetailPK implements Serializable {
	private int usernumber;
	private long route;
	private int step;
	private int environment;

	public void setUsernumber(int _usernumber) {
		this.usernumber = _usernumber;
	}

	public void setRoute(long _route) {
		this.route = _route;
	}

	public void setStep(int _step) {
		this.step = _step;
	}

	public void setEnvironment(int _environment) {
		this.environment = _environment;
	}

	public int getUsernumber() {
		return this.usernumber;
	}

	public long getRoute() {
		return this.route;
	}

	public int getStep() {
		return this.step;
	}

	public int getEnvironment() {
		return this.environment;
	}
}
