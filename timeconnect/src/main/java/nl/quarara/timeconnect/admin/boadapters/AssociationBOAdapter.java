/*
 * Maintains association rows (ECAssociationValues) that link a code of one column definition to
 * codes of a second column definition, within a relation set and environment. Every public
 * operation first resolves the matching ECRelationColumnDefinition through
 * RelationColumnDefinitionBOAdapter and takes its sequence from it. A relate code of "*all" stands
 * for every value of the second definition, so creating a single link removes that row and delete
 * refuses to act while it exists. When TimeConnectProperties reports automatic rebuild, each row
 * change is mirrored into the StartNode relation graph. Writes join an active transaction, or
 * begin and commit their own.
 */
package nl.quarara.timeconnect.admin.boadapters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.esp.util.ODBCounter;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransaction;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.jsql.sql.BusinessObjectManager;
import nl.quarara.timeconnect.TcDBConfigProperties;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.db.ECAssociationValues;
import nl.quarara.timeconnect.db.ECAssociationValuesManager;
import nl.quarara.timeconnect.db.ECAssociationValuesManagerFactory;
import nl.quarara.timeconnect.db.ECAssociationValuesPK;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECGroupManagerFactory;
import nl.quarara.timeconnect.db.ECGroupPK;
import nl.quarara.timeconnect.db.ECRelationColumnDefinition;
import nl.quarara.timeconnect.graph.Relation;
import nl.quarara.timeconnect.graph.StartNode;
import nl.quarara.timeconnect.model.BOABase;
import nl.quarara.timeconnect.properties.TimeConnectProperties;

public class AssociationBOAdapter extends BOABase implements Serializable
{
	private static final long serialVersionUID = -3072992522010206059L;
	/**
	 * Relate code that marks an association covering every value of the related column definition;
	 * the lookups and deletes below pair it with the same environment, sequence and relate
	 * definition as a single-value row.
	 */
	public static final String ALL = "*all";
	/**
	 * VALUE and GROUP are the type markers stored in typeFor and typeRelate; create treats any
	 * typeRel other than GROUP as a value.
	 */
	public static final String VALUE = "V";
	public static final String GROUP = "G";
	/**
	 * Used only by the inner query, to run rightAlignCode on the user filter.
	 */
	private ColumnValueBOAdapter columnValueBOAdapter = new ColumnValueBOAdapter();

	/**
	 * Returns a query object and reads nothing yet; the relation lookup and the SQL run only when
	 * fetchData or count is called, so a missing relation surfaces at fetch time.
	 */
	public ODBQuery getColumnValuesODB(String columnValue, int set, int columnDefinitionId1, int columnDefinitionId2, int environment) throws Exception {
		return new AllColumnValuesODBQuery(set,columnDefinitionId1,columnDefinitionId2,environment,columnValue);
	}
	
	/**
	 * Lists every column value of the second definition, showing which of them are linked to
	 * colval; being an inner class, it reaches the outer columnValueBOAdapter.
	 */
	private class AllColumnValuesODBQuery implements ODBQuery, ODBCounter {
		private static final long serialVersionUID = -3867220161733307199L;
		private int set;
		private int columnDefinitionId1;
		private int columnDefinitionId2;
		private int environment;
		private String colval;
		/**
		 * Holds the query built by the latest fetchData; transient, so it is left out when the
		 * object is serialized.
		 */
		private transient FreeQuery freeQry;
		
		/**
		 * Resolves the relation on every call, builds the SQL, rewrites codeRelate in the WHERE
		 * part, binds the fixed parameters and maps each row to RelationColumnValueHelper. Throws
		 * relation_does_not_exist when the relation set has no such definition pair.
		 */
		public Collection fetchData(String filter, String order, Map parameters, int maxObjects)
				throws Exception {
			RelationColumnDefinitionBOAdapter rcdBO = new RelationColumnDefinitionBOAdapter();
			ECRelationColumnDefinition rcd = rcdBO.findRelation(set,columnDefinitionId1,columnDefinitionId2,environment);
			if( rcd == null) {
				throw new IllegalArgumentException("relation_does_not_exist");
			}
			
			// A blank or whitespace-only filter counts as no filter, so no empty "AND ( )" is
			// appended.
			if (filter!=null && filter.trim().length()==0)
				filter = null;
			
			// The filter text goes through rightAlignCode for the second definition before being
			// spliced into the SQL as is.
			if (filter!=null)
	            filter = columnValueBOAdapter.rightAlignCode(filter, columnDefinitionId2, environment);

			// The left outer join keeps every ECColumnValue of the second definition in the
			// environment; codeRelate is filled only where an association row for colval exists
			// with the relation's set and sequence, and is null otherwise. Order defaults to code.
			String queryString =
	        	"SELECT ECColumnValue.code AS code, ECColumnValue.description AS description , ECAssociationValues.codeRelate AS codeRelate, "
	            + "ECColumnValue.environment AS environment, ECColumnValue.columndefinition AS columndefinition, ECColumnValue.* "
	            + "FROM ECColumnValue LEFT OUTER JOIN ECAssociationValues "
	            + "ON ( ECColumnValue.code = ECAssociationValues.codeRelate "
	            + "AND ECAssociationValues.codeFor = ?_columnvalue "
	            + "AND ECAssociationValues.environment = ?_env "
	            + "AND ECAssociationValues.setNumber = ?_set  "
	            + "AND ECAssociationValues.columndefinitionRelate = ?_def "
			        + "AND ECAssociationValues.sequence =?_seq ) "
	            + "WHERE ECColumnValue.columndefinition= ?_def "
	            + "AND ECColumnValue.environment = ?_env "
	            + ((filter!=null)?" AND ( " + filter + " )":"")
	            + " ORDER BY " + ((order!=null)?order:"code");
	        
			// The import of the association manager lets the free query resolve the
			// ECAssociationValues table it joins.
			freeQry = QueryFactory.createFreeQuery(ECColumnValue.class,replaceCodeRelate(queryString));
	        freeQry.addImport((BusinessObjectManager) ECAssociationValuesManagerFactory.getInstance() );
	        // Caller parameters are applied first, then the fixed names _env, _seq, _set,
	        // _columnvalue, _all and _def are set.
	        if (parameters!=null)
	            freeQry.setParameters(parameters);

	        freeQry.setParameter("_env",environment);
	        freeQry.setParameter("_seq",rcd.getSequence());
	        freeQry.setParameter("_set",rcd.getSetNumber());
	        freeQry.setParameter("_columnvalue",colval);
	        freeQry.setParameter("_all",ALL);
	        freeQry.setParameter("_def",columnDefinitionId2);
	        freeQry.setMaxObjects(maxObjects);
	        
	        // The five names pick the aliased columns copied into each helper object.
	        Collection col = freeQry.getResultCollection(RelationColumnValueHelper.class,
	        		new String[] {"code","description","codeRelate","environment","columndefinition"}  );

			return col;
		}
		
		/**
		 * Counts by running the same full fetch with the filter, no ordering and maxObjects 0,
		 * then taking the collection size, so a count costs as much as a fetch.
		 */
		@Override
		public long count(String filter, Map parameters) throws Exception {
			return fetchData(filter,null,parameters,0).size();
		}

        /**
         * A select alias cannot be used in a WHERE clause, so each " codeRelate " between WHERE
         * and ORDER BY becomes the schema-qualified ASSV.ASV_CODREL column. Example: filter
         * "codeRelate IS NULL" yields " AND ( <schema>.ASSV.ASV_CODREL IS NULL )". Text before
         * WHERE and from ORDER BY on is copied unchanged, so ordering by codeRelate still uses the
         * alias.
         */
        private String replaceCodeRelate(String queryString) {
            StringBuffer sb = new StringBuffer();
            int pos1 = queryString.indexOf("WHERE");
            int pos2 = queryString.indexOf("ORDER BY");
            sb.append(queryString.substring(0,pos1));
            // The loop ends when no further match exists (indexOf gives -1) or the next match lies
            // at or after ORDER BY; only occurrences with a space on both sides are replaced.
            for (int i = queryString.indexOf(" codeRelate ",pos1); i<pos2 && i>0; i = queryString.indexOf(" codeRelate ",pos1)) {
            	sb.append(queryString.substring(pos1, i));
            	sb.append(" " + TcDBConfigProperties.getSchema() + ".ASSV.ASV_CODREL ");
            	// 12 is the length of " codeRelate ", so the next search starts just past the
            	// replaced token.
            	pos1 = i + 12;
            }
            sb.append(queryString.substring(pos1, queryString.length()));
            return sb.toString();
        }

	    private AllColumnValuesODBQuery(int set, int columnDefinitionId1, int columnDefinitionId2, int environment, String colval) {
				this.set = set;
				this.columnDefinitionId1 = columnDefinitionId1;
				this.columnDefinitionId2 = columnDefinitionId2;
				this.environment = environment;
				this.colval = colval;
			}
	}

	/**
	 * True only when a "*all" row exists for columnValue under the relation's set and sequence; a
	 * missing relation or a FinderException from the lookup gives false.
	 */
	public boolean isAllAssociated(String columnValue, int set, int columnDefinitionId1, int columnDefinitionId2, int environment) throws Exception {
		ECAssociationValuesPK assvPK = null;
		ECAssociationValuesManager manager = null;
		
		RelationColumnDefinitionBOAdapter rcdBO = new RelationColumnDefinitionBOAdapter();
		ECRelationColumnDefinition rcd = rcdBO.findRelation(set,columnDefinitionId1,columnDefinitionId2,environment);
		if( rcd != null) {
			manager = ECAssociationValuesManagerFactory.getInstance();
			assvPK = new ECAssociationValuesPK();
			assvPK.setEnvironment(environment);
			assvPK.setSequence(rcd.getSequence());
			assvPK.setSetNumber(rcd.getSetNumber());
			assvPK.setCodeFor(columnValue);
			assvPK.setCodeRelate(ALL);
			assvPK.setColumndefinitionRelate(columnDefinitionId2);
			try {
				manager.findByPrimaryKey(assvPK);
				return true;
			} 
			catch (FinderException e) {
				return false;
		  }
		}
		return false;
	}

	/**
	 * Looks up only the exact pair; a value that is covered only by a "*all" row still gives false
	 * here.
	 */
	public boolean isAssociated(String columnValueFor, String columnValueRel, int set, int columnDefinitionId1, int columnDefinitionId2, int environment) throws Exception {
		ECAssociationValuesPK assvPK = null;
		ECAssociationValuesManager manager = null;
		
		RelationColumnDefinitionBOAdapter rcdBO = new RelationColumnDefinitionBOAdapter();
		ECRelationColumnDefinition rcd = rcdBO.findRelation(set,columnDefinitionId1,columnDefinitionId2,environment);
		if( rcd != null) {
			manager = ECAssociationValuesManagerFactory.getInstance();
			assvPK = new ECAssociationValuesPK();
			assvPK.setEnvironment(environment);
			assvPK.setSequence(rcd.getSequence());
			assvPK.setSetNumber(rcd.getSetNumber());
			assvPK.setCodeFor(columnValueFor);
			assvPK.setCodeRelate(columnValueRel);
			assvPK.setColumndefinitionRelate(columnDefinitionId2);
			try {
				manager.findByPrimaryKey(assvPK);
				return true;
			} 
			catch (FinderException e) {
				return false;
		  }
		}
		return false;
	}

	
	/**
	 * Validates the inputs and the existence of the related group or value, then inside a
	 * transaction removes any "*all" row for columnValueFor and finds or creates the specific row.
	 * Validation failures throw IllegalArgumentException to the caller, while failures after the
	 * transaction starts are passed to rollback and reported in the returned Result.
	 */
	public Result create(String typeFor, String columnValueFor, String typeRel, String columnValueRel, int set, int columnDefinitionId1, int columnDefinitionId2, int environment) throws Exception {
		Result result = new Result();
		
		// columnValueRel must be non-null, and a definition cannot be related to itself.
		if( columnValueRel == null) {
			throw new IllegalArgumentException("columnValue_is_empty");
		}
		
		if( columnDefinitionId1 == columnDefinitionId2) {
			throw new IllegalArgumentException("columndefinitions_are_equal");
		}

		// typeRel is dereferenced here, so it must be non-null; GROUP checks ECGroup, anything
		// else checks ECColumnValue under the second definition.
		if(typeRel.equals(GROUP)) {
			try {
				ECGroupPK pkG = new ECGroupPK();
				pkG.setCode(columnValueRel);
				pkG.setColumndefinition(columnDefinitionId2);
				pkG.setEnvironment(environment);
				ECGroupManagerFactory.getInstance().findByPrimaryKey(pkG);
			}
			catch (FinderException fe) {
				throw new IllegalArgumentException("group_not_found");
			}
		} else {
			try {
				ECColumnValuePK pkV = new ECColumnValuePK();
				pkV.setCode(columnValueRel);
				pkV.setColumndefinition(columnDefinitionId2);
				pkV.setEnvironment(environment);
				ECColumnValue cv = ECColumnValueManagerFactory.getInstance().findByPrimaryKey(pkV);
				// A row returned by the key lookup whose code is not exactly equal to
				// columnValueRel is rejected like a missing one.
				if(!cv.getCode().equals(columnValueRel)) {
					throw new IllegalArgumentException("columnValue_not_found");
				}
			}
			catch (FinderException fe) {
				throw new IllegalArgumentException("columnValue_not_found");
			}
		}
		
		// Resolved after validation, so a bad value is reported before a missing relation.
		RelationColumnDefinitionBOAdapter rcdBO = new RelationColumnDefinitionBOAdapter();
		ECRelationColumnDefinition rcd = rcdBO.findRelation(set,columnDefinitionId1,columnDefinitionId2,environment);
		if( rcd == null) {
			throw new IllegalArgumentException("relation_does_not_exist");
		}
		
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		
		try {
			ECAssociationValuesManager manager = ECAssociationValuesManagerFactory.getInstance();
			
			
			// If a transaction is already active this call joins it and leaves the commit to the
			// caller; it commits only a transaction it began itself.
			boolean alreadyBegined = transaction.isActive();
			if ( !alreadyBegined ) {
				transaction.begin();
			}
			// The graph relation is fetched by the relation's sequence and used for both the
			// removal and the addition below.
			StartNode stNode = StartNode.getInstance();
			Relation relation = stNode.getRelation(rcd.getSequence());
			
			// delete *all is required, because the TYPEREL will be an G or V
			ECAssociationValuesPK assvPK = new ECAssociationValuesPK();
			assvPK.setEnvironment(environment);
			assvPK.setSequence(rcd.getSequence());
			assvPK.setSetNumber(rcd.getSetNumber());
			assvPK.setCodeFor(columnValueFor);
			assvPK.setCodeRelate(ALL);
			assvPK.setColumndefinitionRelate(columnDefinitionId2);
			try {
				ECAssociationValues assv = manager.findByPrimaryKey(assvPK);
				// The graph is cleared for the "*all" row before the row itself is deleted, while
				// its data is still available.
				if (TimeConnectProperties.getInstance(0).getAutomaticRebuild()) {
					stNode.deleteValuesForRelation(assv,relation,null);
				}
				assv.delete();
			}
			catch (FinderException fe) {
				// Ignore, this is expected
			}
			
			// findOrCreate means repeating a create for an existing pair updates its types instead
			// of failing.
			ECAssociationValuesPK pk = new ECAssociationValuesPK();
			pk.setCodeFor(columnValueFor);
			pk.setCodeRelate(columnValueRel);
			pk.setColumndefinitionRelate(columnDefinitionId2);
			pk.setEnvironment(environment);
			pk.setSequence(rcd.getSequence());
			pk.setSetNumber(set);
			ECAssociationValues assv = manager.findOrCreate(pk);
			assv.setTypeFor(typeFor);
			assv.setTypeRelate(typeRel);
			// Graph values are added only after the row exists and its types are set, since
			// addValuesToRelation receives that row.
			if (TimeConnectProperties.getInstance(0).getAutomaticRebuild()) {
				stNode.addValuesToRelation(assv,relation,null);
			}
			result.setOk();
			if ( !alreadyBegined ) {
				transaction.commit();
			}
		} catch (Exception e) {
			rollback(transaction,result,e);
		}
		return result;
	}
			
	/**
	 * Replaces every association of columnValueFor in this set and sequence, whatever its relate
	 * definition, with one "*all" row covering all values of the second definition.
	 */
	public Result addAll(String typeFor, String columnValueFor, String typeRelate, int set, int columnDefinitionId1, int columnDefinitionId2, int environment) throws Exception {
		Result result = new Result();
		
		if( columnValueFor == null) {
			throw new IllegalArgumentException("columnValue_is_empty");
		}
		
		if( columnDefinitionId1 == columnDefinitionId2) {
			throw new IllegalArgumentException("columndefinitions_are_equal");
		}
		
		RelationColumnDefinitionBOAdapter rcdBO = new RelationColumnDefinitionBOAdapter();
		ECRelationColumnDefinition rcd = rcdBO.findRelation(set,columnDefinitionId1,columnDefinitionId2,environment);
		if( rcd == null) {
			throw new IllegalArgumentException("relation_does_not_exist");
		}
		
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		
		try {
			ECAssociationValuesManager manager = ECAssociationValuesManagerFactory.getInstance();
			
			boolean alreadyBegined = transaction.isActive();
			if ( !alreadyBegined ) {
				transaction.begin();
			}
			
			// Matches on environment, set, sequence and codeFor only, so specific rows and any
			// earlier "*all" row are all deleted.
			ExecutableQuery  qry = QueryFactory.create(ECAssociationValues.class);
			String filter = "environment=?_env AND setNumber=?_set AND sequence=?_sequence AND codeFor=?_codeFor";
			qry.setFilter(filter);
			qry.setParameter("_env", environment);
			qry.setParameter("_set", set);
			qry.setParameter("_sequence", rcd.getSequence());
			qry.setParameter("_codeFor", columnValueFor);
			
			Iterator iter = qry.getCollection().iterator();
			while(iter.hasNext()) {
				ECAssociationValues assv = (ECAssociationValues)iter.next();
				assv.delete();
			}
			
			// Created rather than found, relying on the delete loop above having cleared any
			// existing row with the same key.
			ECAssociationValues assv = manager.create(environment,set,rcd.getSequence(),columnDefinitionId2,ALL,columnValueFor);
			assv.setTypeFor(typeFor);
			assv.setTypeRelate(typeRelate);
			if (TimeConnectProperties.getInstance(0).getAutomaticRebuild()) {
		        StartNode stNode = StartNode.getInstance();
		        Relation relation = stNode.getRelation(rcd.getSequence());
		        stNode.addValuesToRelation(assv,relation,null);
			}
			result.setOk();
				
			if ( !alreadyBegined ) {
				transaction.commit();
			}
		} catch (Exception e) {
			rollback(transaction,result,e);
		}
		
		return result;
	}

	/**
	 * Re-applies to the graph every "*all" association whose relate side is a value type of the
	 * given definition; association rows are not changed. Does nothing unless automatic rebuild is
	 * on.
	 */
	public void updateAll(int environment, int columnDefinition, boolean add) throws Exception {
		if (!TimeConnectProperties.getInstance(0).getAutomaticRebuild()) {
			return;
		}
		
		ExecutableQuery  qry = QueryFactory.create(ECAssociationValues.class);
		String filter = "environment=?_env AND columndefinitionRelate=?_columnDefinitionRelate AND typeRelate=?_typeRelate AND codeRelate=?_codeRelate";
		qry.setFilter(filter);
		qry.setParameter("_env", environment);
		qry.setParameter("_columnDefinitionRelate", columnDefinition);
		qry.setParameter("_typeRelate", VALUE);
		qry.setParameter("_codeRelate", ALL);

        StartNode stNode = StartNode.getInstance();
        Relation relation = null;
		
		Iterator iter = qry.getCollection().iterator();
		while(iter.hasNext()) {
			ECAssociationValues assv = (ECAssociationValues)iter.next();
	        // Each row may belong to a different relation, so its own sequence selects the graph
	        // relation.
	        relation = stNode.getRelation(assv.getSequence()); 
			if (add) {
		        stNode.addValuesToRelation(assv,relation,null);
			} else {
		        stNode.deleteValuesForRelation(assv,relation,null);
			}
		}
	}
	
	/**
	 * Pushes a group membership change into the graph for codeList, in two passes: rows where the
	 * group is the related code, then rows where the group is the code on the for side. Does
	 * nothing unless automatic rebuild is on.
	 */
	public void updateGroup(int environment, int columnDefinition, String columnValue, ArrayList codeList, boolean add) throws Exception {
		if (!TimeConnectProperties.getInstance(0).getAutomaticRebuild()) {
			return;
		}
		
		ExecutableQuery qryAssv = QueryFactory.create(ECAssociationValues.class);
		String filter = "environment=?_env AND columndefinitionRelate=?_columnDefinitionRelate AND typeRelate=?_typeRelate AND codeRelate=?_codeRelate";
		qryAssv.setFilter(filter);
		qryAssv.setParameter("_env", environment);
		qryAssv.setParameter("_columnDefinitionRelate", columnDefinition);
		qryAssv.setParameter("_typeRelate", GROUP);
		qryAssv.setParameter("_codeRelate", columnValue);

        StartNode stNode = StartNode.getInstance();
        Relation relation = null;
		
		// First pass: associations of type GROUP whose relate code is columnValue under
		// columnDefinition.
		Iterator iter = qryAssv.getCollection().iterator();
		while(iter.hasNext()) {
			ECAssociationValues assv = (ECAssociationValues)iter.next();
	        relation = stNode.getRelation(assv.getSequence()); 
			if (add) {
		        stNode.addValuesToRelation(assv,relation,codeList);
			} else {
		        stNode.deleteValuesForRelation(assv,relation,codeList);
			}
		}
		// Second pass: for each relation definition whose first definition is columnDefinition,
		// the query is reused with a new filter to find rows with typeFor GROUP and codeFor
		// columnValue in that relation's set and sequence.
		ExecutableQuery  qryRel = QueryFactory.create(ECRelationColumnDefinition.class);
		filter = "environment=?_env AND eCColumnDefSet1=?_columnDefinition";
		qryRel.setFilter(filter);
		qryRel.setParameter("_env", environment);
		qryRel.setParameter("_columnDefinition", columnDefinition);
		iter = qryRel.getCollection().iterator();
		while(iter.hasNext()) {
			ECRelationColumnDefinition relColDef = (ECRelationColumnDefinition)iter.next();
			filter = "environment=?_env AND setNumber=?_set AND sequence=?_sequence AND typeFor=?_typeFor AND codeFor=?_codeFor";
			qryAssv.setFilter(filter);
			qryAssv.setParameter("_env", environment);
			qryAssv.setParameter("_set", relColDef.getSetNumber());
			qryAssv.setParameter("_sequence", relColDef.getSequence());
			qryAssv.setParameter("_typeFor", GROUP);
			qryAssv.setParameter("_codeFor", columnValue);
			Iterator iter2 = qryAssv.getCollection().iterator();
			while(iter2.hasNext()) {
				ECAssociationValues assv = (ECAssociationValues)iter2.next();
		        relation = stNode.getRelation(assv.getSequence()); 
				if (add) {
			        stNode.addValuesToRelation(assv,relation,codeList);
				} else {
			        stNode.deleteValuesForRelation(assv,relation,codeList);
				}
			}
		}
	}
	
	/**
	 * Deletes every association of columnValueFor in this set and sequence, specific and "*all"
	 * alike, clearing each from the graph before its row is removed.
	 */
	public Result removeAll(String columnValueFor, int set, int columnDefinitionId1, int columnDefinitionId2, int environment) throws Exception {
		Result result = new Result();
		
		if( columnDefinitionId1 == columnDefinitionId2) {
			throw new IllegalArgumentException("columndefinitions_are_equal");
		}
		
		RelationColumnDefinitionBOAdapter rcdBO = new RelationColumnDefinitionBOAdapter();
		ECRelationColumnDefinition rcd = rcdBO.findRelation(set,columnDefinitionId1,columnDefinitionId2,environment);
		if( rcd == null) {
			throw new IllegalArgumentException("relation_does_not_exist");
		}
		
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		
		try {
			boolean alreadyBegined = transaction.isActive();
			if ( !alreadyBegined ) {
				transaction.begin();
			}
			
			ExecutableQuery  qry = QueryFactory.create(ECAssociationValues.class);
			String filter = "environment=?_env AND setNumber=?_set AND sequence=?_sequence AND codeFor=?_codeFor";
			qry.setFilter(filter);
			qry.setParameter("_env", environment);
			qry.setParameter("_set", set);
			qry.setParameter("_sequence", rcd.getSequence());
			qry.setParameter("_codeFor", columnValueFor);
			
			Iterator iter = qry.getCollection().iterator();
	        StartNode stNode = StartNode.getInstance();
	        Relation relation = stNode.getRelation(rcd.getSequence());

			// Each row is removed from the graph while it still exists, then deleted.
			while(iter.hasNext()) {
				ECAssociationValues assv = (ECAssociationValues)iter.next();
				if (TimeConnectProperties.getInstance(0).getAutomaticRebuild()) {
					stNode.deleteValuesForRelation(assv,relation,null);
				}
				assv.delete();
			}

			// The relation is rebuilt once after all deletions rather than per row.
			if (TimeConnectProperties.getInstance(0).getAutomaticRebuild()) {
				stNode.rebuildRelation(relation);
			}

			result.setOk();
				
			if ( !alreadyBegined ) {
				transaction.commit();
			}
		} catch (Exception e) {
			rollback(transaction,result,e);
		}
		
		return result;
	}
			
	/**
	 * Removes one specific association; unlike the other writers it makes no null-relation check
	 * before using rcd inside the transaction.
	 */
	public Result delete(String columnValueFor, String columnValueRel, int set, int columnDefinitionId1, int columnDefinitionId2, int environment) throws Exception {
		Result result = new Result();
		
		RelationColumnDefinitionBOAdapter rcdBO = new RelationColumnDefinitionBOAdapter();
		ECRelationColumnDefinition rcd = rcdBO.findRelation(set,columnDefinitionId1,columnDefinitionId2,environment);
		DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
		ECAssociationValuesManager manager = ECAssociationValuesManagerFactory.getInstance();
		
		try {
			boolean alreadyBegined = transaction.isActive();
			if ( !alreadyBegined ) {
				transaction.begin();
			}
			
			ECAssociationValuesPK assvPK = new ECAssociationValuesPK();
			assvPK.setEnvironment(environment);
			assvPK.setSequence(rcd.getSequence());
			assvPK.setSetNumber(set);
			assvPK.setCodeFor(columnValueFor);
			assvPK.setColumndefinitionRelate(columnDefinitionId2);
			
			// The result starts as OK, and each failed lookup below flips it, so isOk decides
			// whether anything is deleted.
			result.setOk();
			ECAssociationValues assv = null;

			// First check if there exists ASSV with codeFor = columnValueFor AND codeRelate = *ALL
			assvPK.setCodeRelate(ALL);
			// While a "*all" row exists a single value cannot be removed, so the call ends not OK
			// with all_values_are_allowed and the "*all" row is kept.
			try {
				assv = manager.findByPrimaryKey(assvPK);
				result.addMessage("all_values_are_allowed");
				result.setNotOk();
			}
			catch (FinderException fe) {
				// Find the ASSV with codeFor = columnValueFor AND codeRelate = columnValueRel
				assvPK.setCodeRelate(columnValueRel);
				try {
					assv = manager.findByPrimaryKey(assvPK);
				}
				catch (FinderException fe2) {
					result.addMessage("association_not_found");
					result.setNotOk();
				}
			}
			
			// Reached with assv set only when one of the lookups succeeded.
			if(result.isOk()) {
				StartNode stNode = StartNode.getInstance();
				Relation relation = stNode.getRelation(rcd.getSequence());
				if (TimeConnectProperties.getInstance(0).getAutomaticRebuild()) {
					stNode.deleteValuesForRelation(assv,relation,null);
				}
				assv.delete();
            }
				
			// The commit runs even when nothing was deleted, closing a transaction this call
			// began.
			if ( !alreadyBegined ) {
				transaction.commit();
			}
		} catch (Exception e) {
			rollback(transaction,result,e);
		}

		return result;
	}

	/**
	 * Outcome of the write operations; callers read isOk and the messages added above.
	 */
	public class Result extends DefaultResult {
		private static final long serialVersionUID = 4612050530160543551L;
	}

}
