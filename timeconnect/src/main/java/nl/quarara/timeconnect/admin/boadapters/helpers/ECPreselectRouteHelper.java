/*
 * Wraps a workflow preselect route and resolves its stored keys into readable descriptions. The
 * column definition, column value and group lookups all use the route's preselect environment and
 * definition. The column value lookup adds the preselect code, and the group lookup adds the
 * preselect group code. Every lookup returns null when it throws or finds nothing.
 */
package nl.quarara.timeconnect.admin.boadapters.helpers;

import java.io.Serializable;

import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnDefinitionManagerFactory;
import nl.quarara.timeconnect.db.ECColumnDefinitionPK;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECGroup;
import nl.quarara.timeconnect.db.ECGroupManagerFactory;
import nl.quarara.timeconnect.db.ECGroupPK;
import nl.quarara.timeconnect.db.ECWorkFlowPreselectRoute;

public class ECPreselectRouteHelper implements Serializable{

	private static final long serialVersionUID = 1176957193492325889L;
	private ECWorkFlowPreselectRoute preselroute = null;

	public ECPreselectRouteHelper(ECWorkFlowPreselectRoute p_preselroute) throws Exception {
		preselroute = p_preselroute;
	}
	public ECWorkFlowPreselectRoute getECPreselectRoute() throws Exception {
		return preselroute;
	}
	
	/**
	 * Keyed by environment and definition only. A missing definition makes getDescription throw on
	 * null, which the catch turns into null.
	 */
	public String getColumnDefinitionDescription() throws Exception{
		ECColumnDefinitionPK cdPK = new ECColumnDefinitionPK();
		cdPK.setEnvironment(preselroute.getPreselectEnv());
		cdPK.setColumndefinition(preselroute.getPreselectDef());
		
		try {
			ECColumnDefinition cd = ECColumnDefinitionManagerFactory.getInstance().findByPrimaryKey(cdPK);
			return cd.getDescription();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Uses the untrimmed preselect code as part of the key, so it must match the stored code
	 * exactly.
	 */
	public String getColumnValueDescription() throws Exception{
		ECColumnValuePK cvPK = new ECColumnValuePK();
		cvPK.setEnvironment(preselroute.getPreselectEnv());
		cvPK.setColumndefinition(preselroute.getPreselectDef());
		cvPK.setCode(preselroute.getPreselectCode());
		
		try {
			ECColumnValue cv = ECColumnValueManagerFactory.getInstance().findByPrimaryKey(cvPK);
			return cv.getDescription();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The group key reuses the column definition number and takes its code from preselectGrp, not
	 * preselectCode.
	 */
	public String getGroupDescription() throws Exception{
		ECGroupPK grpPK = new ECGroupPK();
		grpPK.setEnvironment(preselroute.getPreselectEnv());
		grpPK.setColumndefinition(preselroute.getPreselectDef());
		grpPK.setCode(preselroute.getPreselectGrp());
		
		try {
			ECGroup grp = ECGroupManagerFactory.getInstance().findByPrimaryKey(grpPK);
			return grp.getDescription();
		} catch (Exception e) {
			return null;
		}
	}

	public long getRoute() throws Exception {
		return preselroute.getRoute();
	}

	/**
	 * Returns the environment of the preselection
	 * @return environment number
	 */
	public int getPreselectEnv() throws Exception {
		return preselroute.getPreselectEnv();
	}

	public int getPreselectDef() throws Exception {
		return preselroute.getPreselectDef();
	}

	public String getPreselectCode() throws Exception {
		return preselroute.getPreselectCode();
	}

	/**
	 * Throws NullPointerException when no preselect code is set, because trim is called on the raw
	 * value.
	 */
	public String getTrimmedPreselectCode() throws Exception {
		return getPreselectCode().trim();
	}
	
	public String getPreselectGrp() throws Exception {
		return preselroute.getPreselectGrp();
	}

}
