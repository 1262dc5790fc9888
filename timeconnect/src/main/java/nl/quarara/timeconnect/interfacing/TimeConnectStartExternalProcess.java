/*
 * Collects what an outside caller knows about an environment and one column value, then hands it
 * to the ExternalProcess screens through the session. The caller fills the fields with the
 * setters, can add extra attributes, and then calls start. start normalises a numeric code, writes
 * every field under a fixed session key and queues a redirect to the process start page. The
 * session keys match the constants in ExternalToTCAdapter, and ProjectAssociationAdapter reads
 * them back through those constants.
 */
package nl.quarara.timeconnect.interfacing;

import java.util.Date;
import java.util.HashMap;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionBOAdapter;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.interfacing.adapters.ExternalProcess;
import nl.quarara.timeconnect.model.BOABase;

/**
 * Start het ExternalProcess: zet de opgegeven waarden als sessie-attributen en stuurt door naar de startpagina van
 * het ExternalProcess. Via backAdapter/backMethod kan de gebruiker worden teruggestuurd naar het aanroepende process.
 * 
 */
public class TimeConnectStartExternalProcess {

	public static final String PERSOON = "PERSOON";
	public static final String WERKSOORT = "WERKSOORT";
	public static final String SUBPROJECT = "SUBPROJECT";
	public static final String HFDPROJECT = "HFDPROJECT";

	private int environmentId;

	private String environmentDescription;

	private String externalName;

	private String columnValueCode;

	private String columnValueDescription;

	private String backAdapter;

	private String backMethod;

	/**
	 * Created lazily by setExtraAttribute and kept across start calls until clearExtraAttributes
	 * sets it back to null, after which start stores null under EXTRA_ATTRIBUTES.
	 */
	private HashMap<String, Object> extraAttributes;

	private Date columnValueStartdate;

	private Date columnValueEnddate;

	public void clearExtraAttributes() {
		this.extraAttributes = null;
	}

	public void start(DataObject dataObject) {
		// When the column definition found for this environment and external name has type "N",
		// the code is passed through BOABase.rightAlign29 before it is stored. If the lookup
		// throws, the code is stored as it was set and start carries on.
		try {
			ColumnDefinitionBOAdapter columnDefinitionBOAdapter = new ColumnDefinitionBOAdapter();
			ECColumnDefinition ecColDef = columnDefinitionBOAdapter.getColumnDefinition(environmentId, externalName);
			if (ecColDef.getType().equals("N")) {
				this.columnValueCode = BOABase.rightAlign29(this.columnValueCode);
			}
		} catch (Exception e) {
		};

		// Stored as text, so 12 becomes "12", and ProjectAssociationAdapter turns it back into an
		// int with Integer.parseInt. An environment id that was never set gives "0".
		dataObject.setSessionAttribute("PROJECTS_ENVIRONMENT_ID", "" + environmentId);
		dataObject.setSessionAttribute("PROJECTS_ENVIRONMENT_DESC", environmentDescription);
		dataObject.setSessionAttribute("EXTERNAL_NAME", externalName);
		dataObject.setSessionAttribute("COLVAL_CODE", columnValueCode);
		dataObject.setSessionAttribute("COLVAL_DESC", columnValueDescription);
		dataObject.setSessionAttribute("COLVAL_STARTDATE", columnValueStartdate);
		dataObject.setSessionAttribute("COLVAL_ENDDATE", columnValueEnddate);
		dataObject.setSessionAttribute("EXTRA_ATTRIBUTES", extraAttributes);
		// These are the keys ExternalToTCAdapter.switchTo reads when the backOrNext flag is "B".
		dataObject.setSessionAttribute("backAdapterName", backAdapter);
		dataObject.setSessionAttribute("backAdapterMethod", backMethod);

		// Redirects to the ProjectGroupAdapter page as resolved within ExternalProcess, using that
		// page's initialShow action.
		dataObject.addUIObject(new RedirectAction(ExternalProcess.getStartPage(), "initialShow"));
	}

	public void setEnvironmentId(int environmentId) {
		this.environmentId = environmentId;
	}

	public void setEnvironmentDescription(String environmentDescription) {
		this.environmentDescription = environmentDescription;
	}

	public void setExternalName(String externalName) {
		this.externalName = externalName;
	}

	/**
	 * Putting a key a second time replaces its earlier value.
	 */
	public void setExtraAttribute(String key, Object obj) {
		if (extraAttributes == null)
			extraAttributes = new HashMap<String, Object>();
		extraAttributes.put(key, obj);
	}

	/**
	 * Deze value wordt in de start()-methode rechts uitgelijnd wanneer de kolomdefinitie van type "N" is.
	 */
	public void setColumnValueCode(String columnValueCode) {
		this.columnValueCode = columnValueCode;
	}

	public void setColumnValueDescription(String columnValueDescription) {
		this.columnValueDescription = columnValueDescription;
	}

	public void setColumnValueStartdate(Date columnValueStartdate) {
		this.columnValueStartdate = columnValueStartdate;
	}

	public void setColumnValueEnddate(Date columnValueEnddate) {
		this.columnValueEnddate = columnValueEnddate;
	}

	public void setBackAdapter(String backAdapter) {
		this.backAdapter = backAdapter;
	}

	public void setBackMethod(String backMethod) {
		this.backMethod = backMethod;
	}

} // class
