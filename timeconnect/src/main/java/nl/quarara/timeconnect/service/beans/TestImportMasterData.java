/*
 * Command-line driver that builds a minimal ImportMasterData, with only environment, source and
 * description set. It posts the record through ImportMasterDataClient to a service endpoint on
 * localhost and prints the returned ok flag and message.
 */
package nl.quarara.timeconnect.service.beans;

import java.net.SocketException;

import nl.quarara.timeconnect.service.client.ImportMasterDataClient;

public class TestImportMasterData {

	public static void main(String[] args) throws Exception {

		ImportMasterData masterData = createTestMasterData();

		invokeAddDocument(masterData);
	}

	private static void invokeAddDocument(ImportMasterData masterData) {
		try {
			ImportResult result = ImportMasterDataClient.importData("http://localhost:8080/tc2/service", masterData);
			System.out.println(result.isOk() + " " + result.getMessage());
		} catch (Exception e) {
			// A socket failure prints one short line instead of a stack trace. Any other exception
			// prints in full, and main still returns normally in both cases.
			if (e instanceof SocketException) {
				System.out.println("foutje in de verbinding - " + e.getMessage());
			} else {
				e.printStackTrace();
			}
		}
	}

	private static ImportMasterData createTestMasterData() {
		ImportMasterData newMasterData = new ImportMasterData();
		newMasterData.setEnvironment(1);
		newMasterData.setSource("HFDPROJECT");
		newMasterData.setDescription("dit is het begin");

		return newMasterData;
	}
}
