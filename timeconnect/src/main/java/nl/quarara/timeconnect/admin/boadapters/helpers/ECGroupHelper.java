/*
 * Wraps an ECGroup for display. Most getters read straight from the group.
 * getColumnDefinitionDescription looks up the group's column definition by environment and column
 * definition number.
 */
package nl.quarara.timeconnect.admin.boadapters.helpers;

import java.io.Serializable;

import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnDefinitionManagerFactory;
import nl.quarara.timeconnect.db.ECColumnDefinitionPK;
import nl.quarara.timeconnect.db.ECGroup;

public class ECGroupHelper implements Serializable{

	private static final long serialVersionUID = 377264401759151513L;
	private ECGroup group = null;
	
	public ECGroupHelper(ECGroup pgroup) throws Exception {
		group = pgroup;
	}

	public ECGroup getECGroup() throws Exception {
		return group;
	}
	
	public String getColumnDefinitionDescription() throws Exception{
		ECColumnDefinitionPK cdPK = new ECColumnDefinitionPK();
		cdPK.setEnvironment(group.getEnvironment());
		cdPK.setColumndefinition(group.getColumndefinition());
		
		// A lookup that throws, or one that returns null and so makes getDescription throw
		// NullPointerException, ends in the catch and yields null.
		try {
			ECColumnDefinition cd = ECColumnDefinitionManagerFactory.getInstance().findByPrimaryKey(cdPK);
			return cd.getDescription();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the description of this Group
	 * @return Description
	 */
	public String getDescription() throws Exception {
		return group.getDescription();
	}

	public String getCode() throws Exception {
		return group.getCode();
	}

	/**
	 * Returns the environment that this Group belongs to as an int
	 * @return Environmentnumber environment
	 */
	public int getEnvironment() throws Exception {
		return group.getEnvironment();
	}

	
}
