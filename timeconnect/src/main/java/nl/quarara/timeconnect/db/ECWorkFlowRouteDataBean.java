/*
 * Serializable holder for a route's number, description and active flag. route starts at 0,
 * description empty and active at "J", and setActive can replace it with any string, null
 * included.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

public class ECWorkFlowRouteDataBean implements Serializable {
	protected long route = 0;
	protected String description = "";
	protected String active = "J";

	public long getRoute() {
		return this.route;
	}

	public String getDescription() {
		return this.description;
	}

	public String getActive() {
		return this.active;
	}

	public void setRoute(long _route) {
		this.route = _route;
	}

	public void setDescription(String _description) {
		this.description = _description;
	}

	public void setActive(String _active) {
		this.active = _active;
	}
}
