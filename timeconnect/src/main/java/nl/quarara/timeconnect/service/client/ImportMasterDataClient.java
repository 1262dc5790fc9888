/*
 * Sends a master-data bean to an endpoint and casts the reply to ImportResult. The static block
 * registers the XML mappings before the first call can run.
 */
package nl.quarara.timeconnect.service.client;

import nl.quarara.timeconnect.service.beans.ImportMasterData;
import nl.quarara.timeconnect.service.beans.ImportResult;
import nl.quarara.timeconnect.service.mappings.Mappings;
import nl.quarara.ws.WebServiceClient;

public class ImportMasterDataClient {

	static {
		Mappings.initialize();
	}

	public static ImportResult importData(String endPoint, ImportMasterData masterData) throws Exception {
        return (ImportResult) WebServiceClient.getObject(endPoint, masterData);
	}
}
