/*
 * Dispatches an object parsed from a request. An ImportMasterData is answered with an ImportResult
 * marked ok with a fixed message. Null or any other type gets back a plain String naming the input
 * or its class.
 */
package nl.quarara.timeconnect.service.servlet;

import nl.quarara.timeconnect.service.beans.ImportMasterData;
import nl.quarara.timeconnect.service.beans.ImportResult;

public class ServiceHandler {

	public static Object handleBean(Object obj) throws Exception {
		if (obj instanceof ImportMasterData) {
			return processMasterData((ImportMasterData) obj);
		} else {
			return (obj==null) ? "no input" : "unknown input: " + obj.getClass().getName();
		}
	}

	/**
	 * verwerk het binnengekomen document
	 * @param obj input van toepassing
	 * @return uitvoenging
	 */
	private static Object processMasterData(ImportMasterData obj) {
		ImportResult result = new ImportResult();
		result.setOk(true);
		result.setMessage("alles ok.");
		return result;
	}
}
