/*
 * Registers the XML element names for ImportMasterData and ImportResult with OXML. If a
 * registration throws, the flag stays false, so the next initialize call tries again.
 */
package nl.quarara.timeconnect.service.mappings;

import nl.quarara.oxml.OXML;
import nl.quarara.timeconnect.service.beans.ImportMasterData;
import nl.quarara.timeconnect.service.beans.ImportResult;

public class Mappings {

	private static boolean	initialized	= false;

	public static void initialize() {
		if (!initialized) {
			try {
				OXML.addMapping(ImportMasterData.class, "ImportMasterData");
				OXML.addMapping(ImportResult.class, "ImportResult");
				initialized = true;
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}
}
