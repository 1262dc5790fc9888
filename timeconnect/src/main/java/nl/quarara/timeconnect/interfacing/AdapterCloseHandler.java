package nl.quarara.timeconnect.interfacing;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.DataObject;

/**
 * Wordt aangeroepen bij het sluiten van een adapter.
 * <P>
 * Registreren van een implementatie van deze class:<br>
 * <code>import nl.quarara.timeconnect.interfacing.TimeConnectApplicationInterface;</code><br>
 * <code>TimeConnectApplicationInterface.setAdapterCloseHandler(new AdapterCloseHandlerImpl());</code>
 *
 */
public interface AdapterCloseHandler {

	/**
	 * Receives the adapter being closed and the current dataObject; may throw any checked
	 * exception.
	 */
	void close (Adapter closee, DataObject dataObject)  throws Exception;

} //interface
