/*
 * Maintains relation column definitions: ordered pairs of two column definition ids inside a
 * numbered set of an environment, keyed by sequence, set number and environment. create adds a
 * pair only when findRelation finds no identical pair, and takes the next sequence from the
 * manager's maximum. delete removes a relation together with its association values in one
 * transaction. The remaining methods are read-only queries. Writes follow the same pattern: begin
 * and commit only when no transaction is already active, and pass any exception to rollback with
 * the Result.
 */
package nl.quarara.timeconnect.admin.boadapters;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransaction;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.db.ECAssociationValues;
import nl.quarara.timeconnect.db.ECRelationColumnDefinition;
import nl.quarara.timeconnect.db.ECRelationColumnDefinitionManager;
import nl.quarara.timeconnect.db.ECRelationColumnDefinitionManagerFactory;
import nl.quarara.timeconnect.db.ECRelationColumnDefinitionPK;
import nl.quarara.timeconnect.model.BOABase;

public class RelationColumnDefinitionBOAdapter extends BOABase implements Serializable{
	private static final long serialVersionUID = 3955294298247893431L;

	public class Result extends DefaultResult{
		private static final long serialVersionUID = -8681206604635521630L;

	}
	/**
	 * Returns every relation with the given environment and set number; the third argument to
	 * create is "sequence".
	 */
	public Collection getRelationColumnDefinitionsInSet(int setNumber, int environment)throws Exception {
		ExecutableQuery qry = QueryFactory.create(ECRelationColumnDefinition.class, null, "sequence");
		String filter = "environment=?_env AND setNumber=?_setNumber";
	    qry.setFilter(filter); 
	    qry.setParameter("_env", environment);
	    qry.setParameter("_setNumber", setNumber);
		return qry.getCollection();

		}
		
		/**
		 * Identical ids are rejected with an exception. The pair is ordered: (1, 2) and (2, 1) are
		 * separate relations, because findRelation compares each id to its own column. If the pair
		 * already exists, the Result comes back without being marked ok by this method.
		 */
		public Result create(int set, int columnDefinitionId1, int columnDefinitionId2, int environment)throws Exception{
			Result result = new Result();
			if(columnDefinitionId1==columnDefinitionId2){
				throw new IllegalArgumentException("columndefinitions_are_equal");
			}
			ECRelationColumnDefinition rcd=findRelation(set, columnDefinitionId1, columnDefinitionId2, environment);
			if(rcd==null){
				DBTransaction transaction = DBPersistenceManager.getCurrentTransaction(); 
				ECRelationColumnDefinitionManager manager=ECRelationColumnDefinitionManagerFactory.getInstance();
				try{
			        boolean alreadyBegined = transaction.isActive();
					if(!alreadyBegined){
						transaction.begin();
					}
					// The new sequence is computed inside the transaction, just before the insert.
					rcd = manager.create(environment, set, getNewPrimaryKey(), columnDefinitionId1, columnDefinitionId2);
					if(!alreadyBegined){
						transaction.commit();
					}
					result.setOk();

			} catch(Exception e){
				rollback(transaction, result, e);
			}
			}
			return result;
		}
		/**
		 * Takes getSequenceMax with no environment or set argument and adds one; for example, a
		 * maximum of 7 gives 8.
		 */
		private int getNewPrimaryKey() throws Exception {
			return ECRelationColumnDefinitionManagerFactory.getInstance().getSequenceMax() + 1;
		}
		
		/**
		 * An unknown key returns the untouched Result without opening a transaction. Otherwise the
		 * association values that share the relation's environment, set and sequence are deleted
		 * first and then the relation itself, all in one transaction.
		 */
		public Result delete(int sequence, int setNumber, int environment)throws Exception{
	        Result result = new Result();
			ECRelationColumnDefinition rcd=findByPK(sequence, setNumber, environment);
			if(rcd==null){
				return result;
			}
			DBTransaction transaction = DBPersistenceManager.getCurrentTransaction(); 
			try{
				boolean alreadyBegined = transaction.isActive();
				if(!alreadyBegined){
					transaction.begin();
				}
				result.setOk();
				if(result.isOk()){
					ExecutableQuery qry = QueryFactory.create(ECAssociationValues.class);
				    String filter = "environment=?_env AND setNumber=?_setNumber AND sequence=?_sequence";
				    qry.setFilter(filter);
				    qry.setParameter("_env", environment);
				    qry.setParameter("_setNumber", setNumber);
				    qry.setParameter("_sequence", sequence);
					Iterator iterator = qry.getCollection().iterator();
					while(iterator.hasNext()){
						ECAssociationValues assv = (ECAssociationValues)iterator.next();
						assv.delete();
					}
					rcd.delete();
				}
				if(!alreadyBegined){
					transaction.commit();
				}
		} catch(Exception e){
			rollback(transaction, result, e);
		}

			
			return result;
		}
		
		/**
		 * Both ids must match exactly and in order within the environment and set; returns the
		 * first match, or null when there is none.
		 */
		public ECRelationColumnDefinition findRelation(int set, int columnDefinitionId1, int columnDefinitionId2, int environment) throws Exception {
			ExecutableQuery qry = QueryFactory.create(ECRelationColumnDefinition.class);
		    String filter = "environment=?_env AND setNumber=?_set AND eCColumnDefSet1=?_columnDefinitionSet1 AND eCColumnDefSet2=?_columnDefinitionSet2";
		    qry.setFilter(filter); 
		    qry.setParameter("_env", environment);
		    qry.setParameter("_set", set);
		    qry.setParameter("_columnDefinitionSet1", columnDefinitionId1);
		    qry.setParameter("_columnDefinitionSet2", columnDefinitionId2);
		    return (ECRelationColumnDefinition)qry.getFirstObject();
	
		}
		/**
		 * Only a FinderException is turned into a null result; any other exception from the lookup
		 * propagates to the caller.
		 */
		public ECRelationColumnDefinition findByPK(int sequence, int setNumber, int environment) throws Exception {
			ECRelationColumnDefinitionManager manager = ECRelationColumnDefinitionManagerFactory.getInstance();
			ECRelationColumnDefinitionPK rcdPK = new ECRelationColumnDefinitionPK(); 
			rcdPK.setSequence(sequence);
			rcdPK.setSetNumber(setNumber);
			rcdPK.setEnvironment(environment);
			
			ECRelationColumnDefinition rcd = null;
			
			try{
				rcd = manager.findByPrimaryKey(rcdPK);
			}
			catch(FinderException fe){
				// niet gevonden: null teruggeven
			}
			return rcd;
		}
		
		
		/**
		 * Zoek alle relaties binnen de omgeving met deze eerste en tweede column definition
		 * @param environment
		 * @param colDefId1
		 * @param colDefId2
		 * @return
		 * @throws Exception
		 */
		public Collection getRelSetsHfdSub (int environment, int colDefId1, int colDefId2) throws Exception {
			ExecutableQuery qry = QueryFactory.create(ECRelationColumnDefinition.class);
		    String filter = "environment=?_env AND eCColumnDefSet1=?_columnDefinitionSet1 AND eCColumnDefSet2=?_columnDefinitionSet2";
		    qry.setFilter(filter); 
		    qry.setParameter("_env", environment);
		    qry.setParameter("_columnDefinitionSet1", colDefId1);
		    qry.setParameter("_columnDefinitionSet2", colDefId2);
		    return qry.getCollection();
		}
		
		/**
		 * Matches the given definition only in the second column, eCColumnDefSet2, so it returns
		 * the relations in the set where that definition is the second member of the pair; the
		 * result may be served from the query cache.
		 */
		public Collection getRelationColumnDefinitions(int columnDefinition, int environment, int set) throws Exception {
			FreeQuery relQry = QueryFactory.createFreeQuery(ECRelationColumnDefinition.class);
			relQry.setQuery("SELECT * FROM ECRelationColumnDefinition " +
					        "WHERE environment = ?_env " +
					        "AND eCColumnDefSet2 = ?_def " +
					        "AND setNumber = ?_set");
			relQry.setParameter("_def", columnDefinition);
			relQry.setParameter("_env", environment);
			relQry.setParameter("_set", set);
			relQry.setCacheable(true);

			return relQry.getCollection();
		}
		
		/**
		 * True when the definition appears on either side of any relation in the set. The single
		 * _def binding fills both places in the OR, and only the first row is fetched, to test for
		 * existence.
		 */
		public boolean hasRelationColumnDefinition(int columnDefinition, int environment, int set) throws Exception {
			FreeQuery relQry = QueryFactory.createFreeQuery(ECRelationColumnDefinition.class);
			relQry.setQuery("SELECT * FROM ECRelationColumnDefinition " +
					        "WHERE environment = ?_env " +
					        "AND setNumber = ?_set " +
					        "AND ( eCColumnDefSet1 = ?_def OR eCColumnDefSet2 = ?_def )");
			relQry.setParameter("_def", columnDefinition);
			relQry.setParameter("_env", environment);
			relQry.setParameter("_set", set);
			relQry.setCacheable(true);

			return (relQry.getFirstObject() != null);
		}

}
