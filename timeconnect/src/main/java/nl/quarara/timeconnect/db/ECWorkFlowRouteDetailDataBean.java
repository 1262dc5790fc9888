/*
 * Serializable holder for one route-detail row. ECWorkFlowRouteDetailManager's create and add use
 * it, and the detail's getDataBean returns it. Its first four fields are the ones
 * ECWorkFlowRouteDetailPK holds.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

public class ECWorkFlowRouteDetailDataBean implements Serializable {
	/**
	 * route, step and environment start at 0 by default, the same value usernumber is given
	 * explicitly.
	 */
	protected long route;
	protected int step;
	protected int usernumber = 0;
	protected int environment;
	/**
	 * A new bean starts with type 3 and acceptHours true, with the other three flags false. The
	 * class enforces no rule between the flags, so the setters can turn on any mix.
	 */
	protected int type = 3;
	protected boolean acceptHours = true;
	protected boolean acceptExpenses = false;
	protected boolean acceptBoth = false;
	protected boolean acceptMonth = false;

	public long getRoute() {
		return this.route;
	}

	public int getStep() {
		return this.step;
	}

	public int getUsernumber() {
		return this.usernumber;
	}

	public int getEnvironment() {
		return this.environment;
	}

	public int getType() {
		return this.type;
	}

	public boolean getAcceptHours() {
		return this.acceptHours;
	}

	public boolean getAcceptExpenses() {
		return this.acceptExpenses;
	}

	public boolean getAcceptBoth() {
		return this.acceptBoth;
	}

	public boolean getAcceptMonth() {
		return this.acceptMonth;
	}

	public void setRoute(long _route) {
		this.route = _route;
	}

	public void setStep(int _step) {
		this.step = _step;
	}

	public void setUsernumber(int _usernumber) {
		this.usernumber = _usernumber;
	}

	public void setEnvironment(int _environment) {
		this.environment = _environment;
	}

	public void setType(int _type) {
		this.type = _type;
	}

	public void setAcceptHours(boolean _acceptHours) {
		this.acceptHours = _acceptHours;
	}

	public void setAcceptExpenses(boolean _acceptExpenses) {
		this.acceptExpenses = _acceptExpenses;
	}

	public void setAcceptBoth(boolean _acceptBoth) {
		this.acceptBoth = _acceptBoth;
	}

	public void setAcceptMonth(boolean _acceptMonth) {
		this.acceptMonth = _acceptMonth;
	}
}
