/*
 * Gathers the persistence layer's PersistenceMetaData singletons into one static array:
 * DBObjectIDGenerator first, then each of the 34 metadata classes imported from the impl package
 * exactly once. The array is built when this class is first initialized and is handed out by
 * getArray. To bring a new entity into this set, its metadata class must be imported and its
 * getInstance call added to the initializer.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.sql.DBObjectIDGenerator;
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.timeconnect.db.impl.PersistenceMetaDataECApplicationSettings;
import nl.quarara.timeconnect.db.impl.PersistenceMetaDataECAssociationValues;
import nl.quarara.timeconnect.db.impl.PersistenceMetaDataECAuthorisation;
import nl.quarara.timeconnect.db.impl.PersistenceMetaDataECColumnDefinition;
import nl.quarara.timeconnect.db.impl.PersistenceMetaDataECColumnDefinitionSet;
import nl.quarara.timeconnect.db.impl.PersistenceMetaDataECColumnValue;
import nl.quarara.timeconnect.db.impl.PersistenceMetaDataECColumnValueAttributes;
import nl.quarara.timeconnect.db.impl.PersistenceMetaDataECColumnValueGroup;
import nl.quarara.timeconnect.db.impl.PersistenceMetaDataECEnvironment;
import nl.quarara.timeconnect.db.impl.PersistenceMetaDataECGlobalSettings;
import nl.quarara.timeconnect.db.impl.PersistenceMetaDataECGroup;
import nl.quarara.timeconnect.db.impl.PersistenceMetaDataECHoliday;
import nl.quarara.timeconnect.db.impl.PersistenceMetaDataECHolidayDimension;
import nl.quarara.timeconnect.db.impl.PersistenceMetaDataECMailtext;
import nl.quarara.timeconnect.db.impl.PersistenceMetaDataECNote;
import nl.quarara.timeconnect.db.impl.PersistenceMetaDataECRelationColumnDefinition;
import nl.quarara.timeconnect.db.impl.PersistenceMetaDataECRole;
import nl.quarara.timeconnect.db.impl.PersistenceMetaDataECSet;
import nl.quarara.timeconnect.db.impl.PersistenceMetaDataECTime;
import nl.quarara.timeconnect.db.impl.PersistenceMetaDataECTransaction;
import nl.quarara.timeconnect.db.impl.PersistenceMetaDataECUnit;
import nl.quarara.timeconnect.db.impl.PersistenceMetaDataECUnitEnvironment;
import nl.quarara.timeconnect.db.impl.PersistenceMetaDataECUser;
import nl.quarara.timeconnect.db.impl.PersistenceMetaDataECUserContract;
import nl.quarara.timeconnect.db.impl.PersistenceMetaDataECUserGroup;
import nl.quarara.timeconnect.db.impl.PersistenceMetaDataECUserWorkflow;
import nl.quarara.timeconnect.db.impl.PersistenceMetaDataECWorkFlowLog;
import nl.quarara.timeconnect.db.impl.PersistenceMetaDataECWorkFlowPreselectRoute;
import nl.quarara.timeconnect.db.impl.PersistenceMetaDataECWorkFlowRoute;
import nl.quarara.timeconnect.db.impl.PersistenceMetaDataECWorkFlowRouteDetail;
import nl.quarara.timeconnect.db.impl.PersistenceMetaDataECWorkflowAbsent;
import nl.quarara.timeconnect.db.impl.PersistenceMetaDataECWorkflowAcceptedMonth;
import nl.quarara.timeconnect.db.impl.PersistenceMetaDataECWorkflowAcceptedPeriod;
import nl.quarara.timeconnect.db.impl.PersistenceMetaDataECWorkflowReplacer;

public class PersistenceMetaDataSet {
	/**
	 * Each getInstance call runs once, during static initialization of this class, so the first
	 * use of PersistenceMetaDataSet also obtains all 35 singletons. If any of these calls throws,
	 * the JVM raises ExceptionInInitializerError, and later uses of the class fail with
	 * NoClassDefFoundError. Callers iterating the array see the entries in the order below, which
	 * is neither alphabetical nor the import order, so moving an entry changes that sequence.
	 */
	private static PersistenceMetaData[] pmds =  
		{ DBObjectIDGenerator.getInstance(),
		  PersistenceMetaDataECWorkflowReplacer.getInstance(),
		  PersistenceMetaDataECWorkflowAcceptedPeriod.getInstance(),
		  PersistenceMetaDataECColumnDefinition.getInstance(),
		  PersistenceMetaDataECSet.getInstance(),
		  PersistenceMetaDataECUser.getInstance(),
		  PersistenceMetaDataECNote.getInstance(),
		  PersistenceMetaDataECUserWorkflow.getInstance(),
		  PersistenceMetaDataECHolidayDimension.getInstance(),
		  PersistenceMetaDataECUserGroup.getInstance(),
		  PersistenceMetaDataECRole.getInstance(),
		  PersistenceMetaDataECGroup.getInstance(),
		  PersistenceMetaDataECColumnValue.getInstance(),
		  PersistenceMetaDataECEnvironment.getInstance(),
		  PersistenceMetaDataECWorkFlowRoute.getInstance(),
		  PersistenceMetaDataECApplicationSettings.getInstance(),
		  PersistenceMetaDataECColumnValueAttributes.getInstance(),
		  PersistenceMetaDataECUnitEnvironment.getInstance(),
		  PersistenceMetaDataECRelationColumnDefinition.getInstance(),
		  PersistenceMetaDataECWorkFlowPreselectRoute.getInstance(),
		  PersistenceMetaDataECWorkFlowRouteDetail.getInstance(),
		  PersistenceMetaDataECAssociationValues.getInstance(),
		  PersistenceMetaDataECUnit.getInstance(),
		  PersistenceMetaDataECGlobalSettings.getInstance(),
		  PersistenceMetaDataECUserContract.getInstance(),
		  PersistenceMetaDataECColumnDefinitionSet.getInstance(),
		  PersistenceMetaDataECWorkflowAbsent.getInstance(),
		  PersistenceMetaDataECWorkFlowLog.getInstance(),
		  PersistenceMetaDataECTransaction.getInstance(),
		  PersistenceMetaDataECAuthorisation.getInstance(),
		  PersistenceMetaDataECMailtext.getInstance(),
		  PersistenceMetaDataECWorkflowAcceptedMonth.getInstance(),
		  PersistenceMetaDataECTime.getInstance(),
		  PersistenceMetaDataECHoliday.getInstance(),
		  PersistenceMetaDataECColumnValueGroup.getInstance()
		};
	
	/**
	 * Returns the static array itself, not a copy. Every call gives the same reference, and a
	 * caller that assigns into an element changes the set for every later caller, while reading or
	 * iterating leaves it unchanged.
	 */
	public static PersistenceMetaData[] getArray() {
		return pmds;
	}	
}
