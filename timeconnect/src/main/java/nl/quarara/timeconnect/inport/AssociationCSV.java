/*
 * Imports association records from a semicolon separated file, as a Quartz job or by a direct call
 * with a file path. The file is first renamed to a temporary name so it is not read twice, then
 * each non-blank line is split into fields and handed to create or delete. Both check the
 * environment, the relation column definition and the two codes before touching the database.
 * Persisting happens inside the current DBTransaction, and rejected lines are copied with their
 * messages into an error file next to the input.
 */
package nl.quarara.timeconnect.inport;

import com.ibm.as400.access.ExtendedIOException;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.Serializable;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.DBTransaction;
import nl.quarara.jsql.UserSettings;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.timeconnect.admin.boadapters.ColumnValueBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.EnvironmentBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.RelationColumnDefinitionBOAdapter;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.db.ECAssociationValues;
import nl.quarara.timeconnect.db.ECAssociationValuesManager;
import nl.quarara.timeconnect.db.ECAssociationValuesManagerFactory;
import nl.quarara.timeconnect.db.ECAssociationValuesPK;
import nl.quarara.timeconnect.db.ECColumnValueManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECGroupManagerFactory;
import nl.quarara.timeconnect.db.ECGroupPK;
import nl.quarara.timeconnect.db.ECRelationColumnDefinition;
import nl.quarara.timeconnect.graph.Relation;
import nl.quarara.timeconnect.graph.StartNode;
import nl.quarara.timeconnect.model.BOABase;
import nl.quarara.timeconnect.properties.TimeConnectProperties;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class AssociationCSV extends ImportCSVHelper implements Job, Serializable {
	private static final long serialVersionUID = 1L; //default UID
	/**
	 * Name of the input file; TMPFILENAME and ERRORFILENAME are created in the same folder as the
	 * path passed to execute.
	 */
	public static final String FILENAME = "Association.csv";
	public static final String CLASSNAME = AssociationCSV.class.getName();
	private static final String TMPFILENAME = "Association.tmp";
	private static final String ERRORFILENAME = "AssociationErrors.csv";
	//The input file contains the following fields:
	//action (empty = create, otherwise delete); typeFor; codeFor; typeRel; codeRel; environment; set; sequence

	public void execute(JobExecutionContext context) throws JobExecutionException {
		// The job's parameter string is read from the user settings under this class name and key
		// "QZ" and used as the full path of the input file.
		Log.info("Job: " + getClass().getName() + " started");
		try {
			UserSettings userSettings = new UserSettings("tc","","");
			String parameters = userSettings.getValue(getClass().getName(), "QZ");
			execute(parameters);
		} catch (Exception e) {
			Log.error(e.getMessage());
			// Wrapping the failure lets Quartz record the job as failed.
			throw new JobExecutionException(e);
		} 
	}

	/**
	 * Returns a summary message: either the rename error, "File not found" (also given when the
	 * rename fails), or the processed and OK line counts.
	 */
	public static String execute(String pathToFile) throws Exception {
	    Log.info("pathToFile: " + pathToFile);
		int lineCount = 0;
		int okCount = 0;
		
		String message = null;
		BufferedReader bufferedReader = null;
		FileOutputStream fos = null;
		
		try {
			try {
				// After this call the original file no longer exists under its own name, so a
				// rerun with the same path reports it as not found.
				bufferedReader = renameFile(pathToFile, TMPFILENAME);
			} catch (ExtendedIOException e) {
				message = e.getMessage();
			}
	
			if (message == null) {
				if (bufferedReader == null) { 
					message = "File not found: " + pathToFile;
				} else {
					// Opening the error file replaces any earlier error file in that folder.
					fos = getFileOutputStream(pathToFile, ERRORFILENAME, null);
					// A new array is used for every line, so fields a line does not supply stay
					// empty. Fields after the tenth are ignored.
					String[] values = new String[10];
					EnvironmentBOAdapter environmentBOAdapter = new EnvironmentBOAdapter();
					RelationColumnDefinitionBOAdapter relationColumnDefinitionBOAdapter = new RelationColumnDefinitionBOAdapter();
					ColumnValueBOAdapter columnValueBOAdapter = new ColumnValueBOAdapter();
					DefaultResult result = null;
					String line = bufferedReader.readLine();
					while (line != null) {
						// Blank lines are neither counted nor written to the error file.
						if (line.trim().length() == 0) { // trap empty inputline
							line = bufferedReader.readLine();
							continue;
						}
						lineCount++;
						values = new String[10];
						try {
							// For example ";V;00123;G;GRP1;1;2;3" gives an empty field 0, so
							// create is called with typeFor V, code 00123, typeRel G, code GRP1,
							// environment 1, set 2, sequence 3. Any non-blank first field, such as
							// "D", selects delete instead.
							values = getColumnValues(line, values);
							// A line with no separator leaves every field null, so this call
							// throws and the line is reported through the catch below.
							if (values[0].trim().length() == 0) {
								result = create(values[1], values[2], values[3], values[4], Integer.parseInt(values[5]), Integer.parseInt(values[6]), Integer.parseInt(values[7]), environmentBOAdapter, relationColumnDefinitionBOAdapter, columnValueBOAdapter);
							} else {
								result = delete(values[1], values[2], values[3], values[4], Integer.parseInt(values[5]), Integer.parseInt(values[6]), Integer.parseInt(values[7]), environmentBOAdapter, relationColumnDefinitionBOAdapter, columnValueBOAdapter);
							}
						} catch (Exception e) {
							// Parse errors, null fields and every validation
							// IllegalArgumentException from create or delete end here, so the
							// message is usually one of their keys.
							result = new DefaultResult();
							result.addMessage(e.getMessage());
						}
						// Only failed lines go to the error file; the rest just raise okCount.
						if (result.isNOTOk()) {
							printErrors(values, result, fos);		
						} else {
							okCount++;
						}
						line = bufferedReader.readLine();
					}
					fos.close();
					message = "lines processed: " + lineCount  + ". lines OK: " + okCount;
				}
			}
		} finally {
			if(bufferedReader != null){
				bufferedReader.close();
			}
			if(fos != null){
				fos.close();
			}
		}

		Log.info(message);
		
		return message;
	}

    /**
     * Validates both ends of the association and then, in the current transaction, replaces any
     * '*all' association for the same code with the new one. Validation failures are thrown before
     * the transaction starts; failures after that are handed to BOABase.rollback with the result.
     */
    private static DefaultResult create(String typeFor, String columnValueFor, String typeRel, String columnValueRel, int environment, int set, int sequence, EnvironmentBOAdapter environmentBOAdapter, RelationColumnDefinitionBOAdapter relationColumnDefinitionBOAdapter, ColumnValueBOAdapter columnValueBOAdapter) throws Exception {
        
		DefaultResult result = new DefaultResult();
        
        // check input parameters
		if (columnValueFor == null) {
			throw new IllegalArgumentException("columnValueFor_is_empty");
		}
		environmentBOAdapter.getEnvironment(environment); // will throw exception if environment does not exist
        // The definition is looked up by sequence, set and environment; its first column
        // definition applies to the 'for' code and its second to the related code.
        ECRelationColumnDefinition relationColumnDefinition = relationColumnDefinitionBOAdapter.findByPK(sequence, set, environment);
        if (relationColumnDefinition == null) {
            throw new IllegalArgumentException("relationColumnDefinition_not_found");
        }
        int columndefinitionFor = relationColumnDefinition.getECColumnDefSet1();

        // "G" means the code must exist as a group and "V" as a column value; any other type,
        // including lowercase, is rejected.
        if (typeFor.equals("G")) {
			try {
				ECGroupPK pkG = new ECGroupPK();
				pkG.setCode(columnValueFor);
				pkG.setColumndefinition(columndefinitionFor);
				pkG.setEnvironment(environment);
				ECGroupManagerFactory.getInstance().findByPrimaryKey(pkG);
			} catch (FinderException fe) {
				throw new IllegalArgumentException("columnValueFor_not_found");
			}
		} else if (typeFor.equals("V")) {
		    // The code returned by rightAlignValue replaces the input and is the one used in every
		    // later key.
		    columnValueFor = columnValueBOAdapter.rightAlignValue(columnValueFor, columndefinitionFor, environment);
			try {
				ECColumnValuePK pkV = new ECColumnValuePK();
				pkV.setCode(columnValueFor);
				pkV.setColumndefinition(columndefinitionFor);
				pkV.setEnvironment(environment);
				ECColumnValueManagerFactory.getInstance().findByPrimaryKey(pkV);
			} catch (FinderException fe) {
				throw new IllegalArgumentException("columnValueFor_not_found");
			}
		} else {
			throw new IllegalArgumentException("typeFor_is_not_correct");
		}
        
		if (columnValueRel == null) {
			throw new IllegalArgumentException("columnValueRel_is_empty");
		}
        int columndefinitionRel = relationColumnDefinition.getECColumnDefSet2();

        if (typeRel.equals("G")) {
			try {
				ECGroupPK pkG = new ECGroupPK();
				pkG.setCode(columnValueRel);
				pkG.setColumndefinition(columndefinitionRel);
				pkG.setEnvironment(environment);
				ECGroupManagerFactory.getInstance().findByPrimaryKey(pkG);
			} catch (FinderException fe) {
				throw new IllegalArgumentException("columnValueRel_not_found");
			}
		} else if (typeRel.equals("V")) {
		    columnValueRel = columnValueBOAdapter.rightAlignValue(columnValueRel, columndefinitionRel, environment);
			try {
				ECColumnValuePK pkV = new ECColumnValuePK();
				pkV.setCode(columnValueRel);
				pkV.setColumndefinition(columndefinitionRel);
				pkV.setEnvironment(environment);
				ECColumnValueManagerFactory.getInstance().findByPrimaryKey(pkV);
			} catch (FinderException fe) {
				throw new IllegalArgumentException("columnValueRel_not_found");
			}
		} else {
			throw new IllegalArgumentException("typeRel_is_not_correct");
		}
		
        // start persisting
        DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
        try {
        	ECAssociationValuesManager manager = ECAssociationValuesManagerFactory.getInstance();
            // When a caller already has a transaction active, this method joins it and leaves
            // begin and commit to that caller.
            boolean alreadyBegined = transaction.isActive();
            if (!alreadyBegined) {
                transaction.begin();
            }
            StartNode stNode = StartNode.getInstance();
            // The relation is fetched by sequence only; set and environment do not take part in
            // this lookup.
            Relation relation = stNode.getRelation(sequence);
            // an existing '*all' association is replaced: remove its values (if 'automatic rebuild' is set) and the record
    		ECAssociationValuesPK assvPK = new ECAssociationValuesPK();
    		assvPK.setEnvironment(environment);
    		assvPK.setSequence(sequence);
    		assvPK.setSetNumber(set);
    		assvPK.setCodeFor(columnValueFor);
    		assvPK.setCodeRelate("*all");
    		assvPK.setColumndefinitionRelate(columndefinitionRel);		
    		try {
    			// A FinderException here only means there is no '*all' association to replace.
    			ECAssociationValues assv = manager.findByPrimaryKey(assvPK);
    			if (TimeConnectProperties.getInstance(0).getAutomaticRebuild()) {
    				stNode.deleteValuesForRelation(assv, relation, null);
    			}
    			assv.delete();
    		} catch (FinderException fe) {
    			// just ignore
    		}
            ECAssociationValuesPK pk = new ECAssociationValuesPK();
            pk.setCodeFor(columnValueFor);
            pk.setCodeRelate(columnValueRel);
            pk.setColumndefinitionRelate(columndefinitionRel);
            pk.setEnvironment(environment);
            pk.setSequence(sequence);
            pk.setSetNumber(set);
            // The types are not part of the key, so the same codes with other types reach the same
            // record.
            ECAssociationValues assv = manager.findOrCreate(pk);
            assv.setTypeFor(typeFor);
            assv.setTypeRelate(typeRel);
            // Cube values are added only while automatic rebuild is enabled; otherwise only the
            // record changes.
            if (TimeConnectProperties.getInstance(0).getAutomaticRebuild()) {
            	stNode.addValuesToRelation(assv, relation, null);
            }
            
            // Set before the commit, so the result depends on the rollback handling if the commit
            // fails.
            result.setOk();
            
            if (!alreadyBegined) {
                transaction.commit();
            }
        } catch (Exception e) {
            BOABase.rollback(transaction, result, e);
        }
        
        return result;
    }

    /**
     * Validates the line exactly as create does, then deletes the association with the given
     * related code. The delete is refused while an '*all' association exists for the same 'for'
     * code, because that one allows every value.
     */
    private static DefaultResult delete(String typeFor, String columnValueFor, String typeRel, String columnValueRel, int environment, int set, int sequence, EnvironmentBOAdapter environmentBOAdapter, RelationColumnDefinitionBOAdapter relationColumnDefinitionBOAdapter, ColumnValueBOAdapter columnValueBOAdapter) throws Exception {

        DefaultResult result = new DefaultResult();
        
        // check input parameters
		if (columnValueFor == null) {
			throw new IllegalArgumentException("columnValueFor_is_empty");
		}
		environmentBOAdapter.getEnvironment(environment); // will throw exception if environment does not exist
        ECRelationColumnDefinition relationColumnDefinition = relationColumnDefinitionBOAdapter.findByPK(sequence, set, environment);
        if (relationColumnDefinition == null) {
            throw new IllegalArgumentException("relationColumnDefinition_not_found");
        }
        int columndefinitionFor = relationColumnDefinition.getECColumnDefSet1();

        if (typeFor.equals("G")) {
			try {
				ECGroupPK pkG = new ECGroupPK();
				pkG.setCode(columnValueFor);
				pkG.setColumndefinition(columndefinitionFor);
				pkG.setEnvironment(environment);
				ECGroupManagerFactory.getInstance().findByPrimaryKey(pkG);
			} catch (FinderException fe) {
				throw new IllegalArgumentException("columnValueFor_not_found");
			}
		} else if (typeFor.equals("V")) {
		    columnValueFor = columnValueBOAdapter.rightAlignValue(columnValueFor, columndefinitionFor, environment);
			try {
				ECColumnValuePK pkV = new ECColumnValuePK();
				pkV.setCode(columnValueFor);
				pkV.setColumndefinition(columndefinitionFor);
				pkV.setEnvironment(environment);
				ECColumnValueManagerFactory.getInstance().findByPrimaryKey(pkV);
			} catch (FinderException fe) {
				throw new IllegalArgumentException("columnValueFor_not_found");
			}
		} else {
			throw new IllegalArgumentException("typeFor_is_not_correct");
		}
        
		if (columnValueRel == null) {
			throw new IllegalArgumentException("columnValueRel_is_empty");
		}
        int columndefinitionRel = relationColumnDefinition.getECColumnDefSet2();

        if (typeRel.equals("G")) {
			try {
				ECGroupPK pkG = new ECGroupPK();
				pkG.setCode(columnValueRel);
				pkG.setColumndefinition(columndefinitionRel);
				pkG.setEnvironment(environment);
				ECGroupManagerFactory.getInstance().findByPrimaryKey(pkG);
			} catch (FinderException fe) {
				throw new IllegalArgumentException("columnValueRel_not_found");
			}
		} else if (typeRel.equals("V")) {
		    columnValueRel = columnValueBOAdapter.rightAlignValue(columnValueRel, columndefinitionRel, environment);
			try {
				ECColumnValuePK pkV = new ECColumnValuePK();
				pkV.setCode(columnValueRel);
				pkV.setColumndefinition(columndefinitionRel);
				pkV.setEnvironment(environment);
				ECColumnValueManagerFactory.getInstance().findByPrimaryKey(pkV);
			} catch (FinderException fe) {
				throw new IllegalArgumentException("columnValueRel_not_found");
			}
		} else {
			throw new IllegalArgumentException("typeRel_is_not_correct");
		}
		
        // start persisting
        DBTransaction transaction = DBPersistenceManager.getCurrentTransaction();
        try {
            ECAssociationValuesManager manager = ECAssociationValuesManagerFactory.getInstance();
            boolean alreadyBegined = transaction.isActive();
            if (!alreadyBegined) {
                transaction.begin();
            }
    		ECAssociationValuesPK assvPK = new ECAssociationValuesPK();
    		assvPK.setEnvironment(environment);
    		assvPK.setSequence(sequence);
    		assvPK.setSetNumber(set);
    		assvPK.setCodeFor(columnValueFor);
			// The key is built once; only the related code is switched between the '*all' lookup
			// and the specific lookup.
			assvPK.setColumndefinitionRelate(columndefinitionRel);		
    		result.setOk();
    		ECAssociationValues assv = null;
    		// first try if all values are allowed
    		assvPK.setCodeRelate("*all");
    		try {
    			assv = manager.findByPrimaryKey(assvPK);
    			result.addMessage("all_values_are_allowed");
    			// The result goes not OK here, so the specific association is left in place and
    			// this line goes to the error file.
    			result.setNotOk();
    		} catch (FinderException fe) {
    			assvPK.setCodeRelate(columnValueRel);
    			try {
    				assv = manager.findByPrimaryKey(assvPK);
    			} catch (FinderException fe2) {
    				// Reached only when neither an '*all' nor a specific association exists.
    				result.addMessage("association_not_found");
        			result.setNotOk();
    			}
    		}
    		if (result.isOk()) {
    			// remove values from cube when 'automatic rebuild' is set
    			StartNode stNode = StartNode.getInstance();
    			Relation relation = stNode.getRelation(sequence);
    			if (TimeConnectProperties.getInstance(0).getAutomaticRebuild()) {
    				stNode.deleteValuesForRelation(assv, relation, null);
    			}
        		// Runs only when one of the lookups found a record, so assv is not null here.
        		assv.delete();
    		}
            
            // The commit also runs for refused lines, when nothing was changed.
            if (!alreadyBegined) {
                transaction.commit();
            }
        } catch (Exception e) {
            BOABase.rollback(transaction, result, e);
        }
        
        return result;
    }

}
