/*
 * Groups the route screens into one process. The constructor registers the Route, RouteDetails and
 * PreselectRoute adapters, and the process starts on Route's show action. getStartPage combines
 * this process's page name with Route's page into the start adapter name.
 */
package nl.quarara.timeconnect.adapters.workflow;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.timeconnect.adapters.TCProcess;

public class RouteProcess extends TCProcess
{
private static final long serialVersionUID = 8236417234909167461L;

public static final String PAGE = RouteProcess.class.getName();
public static final String START_PAGE = Route.PAGE;
public static final String START_ACTION = "show";

/**
 * @param dataObject
 * @throws Exception
 */
public RouteProcess(DataObject dataObject) throws Exception
{
	super(dataObject);
	this.addAdapter(new Route(this, dataObject));
	this.addAdapter(new RouteDetails(this, dataObject));
	this.addAdapter(new PreselectRoute(this, dataObject));
}

public static String getStartPage()
{
	return ESPProcess.getProcessAdapterName(PAGE, START_PAGE);
}

public String getProcessPageName()
{
	return PAGE;
}

public String getDefaultAction()
{
	return START_ACTION;
}

public String getShortDescription()
{
	return "route";
}
}
