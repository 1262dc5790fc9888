package nl.quarara.timeconnect.service.mappings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.Date;

import nl.quarara.oxml.OXML;
import nl.quarara.timeconnect.service.beans.ImportMasterData;

import org.junit.Test;

/**
 * The master data goes through the service as the XML of the mappings; all its values must come
 * back.
 */
public class MappingsTest {

	@Test
	public void masterDataSurvivesTheXmlForm() throws Exception {
		Mappings.initialize();
		ImportMasterData masterData = new ImportMasterData();
		masterData.setEnvironment(1);
		masterData.setSource("HFDPROJECT");
		masterData.setValue("P100");
		masterData.setDescription("dit is het begin & <meer>");
		masterData.setStartdate(new Date(1262304000000L));
		masterData.setStandardhours(new BigDecimal("7.50"));
		masterData.setHourregistration(true);

		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		OXML.stream(masterData, xml);
		assertTrue(xml.toString("UTF-8").contains("<ImportMasterData>"));
		ImportMasterData parsed = (ImportMasterData) OXML.parse(new ByteArrayInputStream(xml.toByteArray()));

		assertEquals(1, parsed.getEnvironment());
		assertEquals("HFDPROJECT", parsed.getSource());
		assertEquals("P100", parsed.getValue());
		assertEquals("dit is het begin & <meer>", parsed.getDescription());
		assertEquals(masterData.getStartdate(), parsed.getStartdate());
		assertEquals(null, parsed.getEnddate());
		assertEquals(new BigDecimal("7.50"), parsed.getStandardhours());
		assertTrue(parsed.isHourregistration());
	}
}
