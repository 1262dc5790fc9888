/*
 * Wraps an ECRelationColumnDefinition that links two column definition sets and resolves each side
 * to its ECColumnDefinition. Side 1 and side 2 follow the same path: build a key from the
 * relation's environment and that set's column definition, then look it up. The name and
 * description getters each repeat the lookup and give null when it fails.
 */
package nl.quarara.timeconnect.admin.boadapters.helpers;

import java.io.Serializable;

import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnDefinitionManagerFactory;
import nl.quarara.timeconnect.db.ECColumnDefinitionPK;
import nl.quarara.timeconnect.db.ECRelationColumnDefinition;

public class ECRelationColumnDefinitionHelper implements Serializable{

	private static final long serialVersionUID = -392198880100422723L;
	private ECRelationColumnDefinition relationColumnDefinition = null;
	
	public ECRelationColumnDefinitionHelper(ECRelationColumnDefinition prelationColumnDefinition) throws Exception {
		relationColumnDefinition = prelationColumnDefinition;
	}

	public ECRelationColumnDefinition getECRelationColumnDefinition() throws Exception {
		return relationColumnDefinition;
	}

	public int getSequence() throws Exception {
		return relationColumnDefinition.getSequence();
	}

	public String getColumnDefinition1Description() throws Exception {
		ECColumnDefinition cd = getColumnDefinition1();
		return cd != null ? cd.getDescription() : null;
	}

	/**
	 * Only the lookup sits inside the try. If getColumnDefinitionSet1 throws or returns null, that
	 * exception propagates instead of becoming null.
	 */
	public ECColumnDefinition getColumnDefinition1() throws Exception {
		ECColumnDefinitionPK cdPK = new ECColumnDefinitionPK();
		cdPK.setEnvironment(relationColumnDefinition.getEnvironment());
		cdPK.setColumndefinition(relationColumnDefinition.getColumnDefinitionSet1().getColumndefinition());
		
		try {
			return ECColumnDefinitionManagerFactory.getInstance().findByPrimaryKey(cdPK);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Performs a fresh lookup, separate from getColumnDefinition1Description, so showing both
	 * costs two lookups.
	 */
	public String getColumnDefinition1Name() throws Exception {
		ECColumnDefinition cd = getColumnDefinition1();
		return cd != null ? cd.getName() : null;
	}

	public String getColumnDefinition2Description() throws Exception {
		ECColumnDefinition cd = getColumnDefinition2();
		return cd != null ? cd.getDescription() : null;
	}
	
	/**
	 * Mirrors getColumnDefinition1 for the second set, with the same rule that a failure while
	 * reading the set itself propagates.
	 */
	public ECColumnDefinition getColumnDefinition2() throws Exception {
		ECColumnDefinitionPK cdPK = new ECColumnDefinitionPK();
		cdPK.setEnvironment(relationColumnDefinition.getEnvironment());
		cdPK.setColumndefinition(relationColumnDefinition.getColumnDefinitionSet2().getColumndefinition());
		
		try {
			return ECColumnDefinitionManagerFactory.getInstance().findByPrimaryKey(cdPK);
		} catch (Exception e) {
			return null;
		}
	}
	
	public String getColumnDefinition2Name() throws Exception {
		ECColumnDefinition cd = getColumnDefinition2();
		return cd != null ? cd.getName() : null;
	}	
}
