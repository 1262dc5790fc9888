/*
 * Wraps an ECColumnValueGroup and, for display, looks up the ECColumnValue that the group entry
 * refers to. The description, start and until getters each repeat that lookup through
 * getColumnValue, and they yield null when it fails.
 */
package nl.quarara.timeconnect.admin.boadapters.helpers;

import java.io.Serializable;
import java.util.Date;

import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueGroup;
import nl.quarara.timeconnect.db.ECColumnValueManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValuePK;

public class ECColumnValueGroupHelper implements Serializable{

	private static final long serialVersionUID = 5269329038809405747L;
	private ECColumnValueGroup columnValueGroup = null;
	
	public ECColumnValueGroupHelper(ECColumnValueGroup pcolumnValueGroup) {
		columnValueGroup = pcolumnValueGroup;
	}

	public ECColumnValueGroup getECColumnValueGroup() {
		return columnValueGroup;
	}

	/**
	 * The key combines the group's environment, column definition id and code. A lookup that
	 * throws is turned into null, so a group entry pointing at a missing value gives null fields
	 * instead of an error.
	 */
	public ECColumnValue getColumnValue() throws Exception{
		ECColumnValuePK cvPK = new ECColumnValuePK();
		cvPK.setEnvironment(columnValueGroup.getEnvironment());
		cvPK.setColumndefinition(columnValueGroup.getColumndefinitionid());
		cvPK.setCode(columnValueGroup.getCode());
		
		try {
			return ECColumnValueManagerFactory.getInstance().findByPrimaryKey(cvPK);
		} catch (Exception e) {
			return null;
		}
	}
	
	public String getColumnValueDescription() throws Exception{
		ECColumnValue cv = getColumnValue();
		return cv != null ? cv.getDescription() : null;
	}

	public Date getColumnValueStart() throws Exception{
		ECColumnValue cv = getColumnValue();
		return cv != null ? cv.getStart() : null;
	}
	

	public Date getColumnValueUntil() throws Exception{
		ECColumnValue cv = getColumnValue();
		return cv != null ? cv.getUntil() : null;
	}
	
	public String getCode() throws Exception {
		return columnValueGroup.getCode();
	}

	/**
	 * Trims surrounding whitespace so the code can be shown or compared without padding.
	 */
	public String getTrimmedCode() throws Exception {
		return columnValueGroup.getCode().trim();
	}	
}
