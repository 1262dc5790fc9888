/*
 * Builds a multi-select reference field over the column values of an environment's preselect
 * column definition. createField looks up that definition, creates the shared query and stores the
 * definition's id, and the inner PreselectReader uses both on each fetch, so createField must run
 * first. With no preselect definition the result is null.
 */
package nl.quarara.timeconnect.ui.workflow;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.esp.uiobjects.ODBQueryReferenceField;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.admin.boadapters.ColumnValueBOAdapter;
import nl.quarara.timeconnect.boadapters.PreselectValuesBOAdapter;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.exceptions.NoPreselectColumnDefinitionException;

public class PreselectReferenceODBField implements Serializable {

	private static final long serialVersionUID = 5554942204068608624L;
	private int environment = -1;
	/**
	 * Column definition id, set by createField and bound as _coldef on every fetch.
	 */
	private Integer coldef = null;
	private ExecutableQuery qry = null;
	private static final String[] NAMES = {"code", "description"};
	
	private class PreselectReader implements ODBQuery {
		private static final long serialVersionUID = 6215849907902966954L;
		private String sql = "columndefinition= ?_coldef ";
		private ColumnValueBOAdapter columnValueBOAdapter = new ColumnValueBOAdapter();
		
		public Collection fetchData(String filter, String order, Map parameters, int maxObjects) throws Exception {
			// Any non-null filter, even an empty one, is passed through rightAlignCode for this
			// column definition and environment before being ANDed to the base.
			if (filter != null) {
				qry.setFilter(sql + " AND " + columnValueBOAdapter.rightAlignCode(filter,coldef.intValue(),environment));
			}
			else {
				qry.setFilter(sql);
			}	
			qry.setOrdering(order);
			qry.setMaxObjects(maxObjects);
			if (parameters == null) {
				parameters = new HashMap();
			}
			// Goes into the caller's own map rather than a copy, replacing any _coldef already
			// there.
			parameters.put("_coldef",coldef);
			qry.setParameters(parameters);
			return qry.getCollection();
		}
	}

	public PreselectReferenceODBField(int environment) {
		this.environment = environment;
	}
	
	public ODBQueryReferenceField createField () throws Exception {
		PreselectValuesBOAdapter preselectBOA = new PreselectValuesBOAdapter();
		ODBQueryReferenceField tmpRef = null;
		try {
			// Throws NoPreselectColumnDefinitionException before qry and coldef are assigned, so
			// they keep their previous values.
			ECColumnDefinition preselectDef = preselectBOA.getPreselectColumnDefinition(environment);
			qry = QueryFactory.create(ECColumnValue.class, "columndefinition= ?_coldef ");
			coldef = new Integer(preselectDef.getColumndefinition());
			// The reader is an inner class, so it reads qry and coldef at fetch time; a later
			// createField call changes them for fields built earlier as well.
			tmpRef = new ODBQueryReferenceField("connected_to", new PreselectReader());
			tmpRef.setDescriptionField("description");
			tmpRef.setTableHeaderSizes(new short[] { 100, 500 });
			tmpRef.setValueField("code");
			tmpRef.setSearchFields(NAMES);
			tmpRef.setTableFields(NAMES);
			tmpRef.setTableKeys(NAMES);
			tmpRef.setSelectLabel("asearch");
			tmpRef.setMultipleSelect(true);
		}
		catch (NoPreselectColumnDefinitionException e) {
			// no preselect column definition: no field
		}
		catch (Exception e) {
			throw e;
		}	
		return tmpRef;
	}

}
