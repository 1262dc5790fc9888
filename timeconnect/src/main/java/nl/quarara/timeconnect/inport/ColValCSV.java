/*
 * Imports column values from a CSV file, adding or changing each value and, for person and
 * subproject columns, also maintaining the matching user, workflow, contract, authorisation and
 * association records. A Quartz job entry reads the file path from user settings and passes it to
 * the static execute. That method renames the file, reads a header to find fourteen named columns,
 * and then handles every non-blank row. checkValues turns each row into a Result holding the
 * environment, column definitions, clamped dates and VAT; the add or change helpers each work on a
 * copy of that Result and return their own. Rows that end not ok go to an error CSV that starts
 * with the same header, and a count summary is returned.
 */
package nl.quarara.timeconnect.inport;

import com.ibm.as400.access.ExtendedIOException;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import nl.quarara.esp.helpers.InternationalisationHelper;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.UserSettings;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.ColumnValueBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.EnvironmentBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.PreselectBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.RelationColumnDefinitionBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UnitBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UserBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UserContractBO;
import nl.quarara.timeconnect.boadapters.DefaultResult;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECAssociationValues;
import nl.quarara.timeconnect.db.ECAssociationValuesManagerFactory;
import nl.quarara.timeconnect.db.ECColumnDefinition;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValueAttributes;
import nl.quarara.timeconnect.db.ECColumnValueAttributesManagerFactory;
import nl.quarara.timeconnect.db.ECColumnValueAttributesPK;
import nl.quarara.timeconnect.db.ECEnvironment;
import nl.quarara.timeconnect.db.ECRelationColumnDefinition;
import nl.quarara.timeconnect.db.ECUnit;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserContract;
import nl.quarara.timeconnect.db.ECUserContractManagerFactory;
import nl.quarara.timeconnect.db.ECUserContractPK;
import nl.quarara.timeconnect.db.ECUserManagerFactory;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.db.ECUserWorkflow;
import nl.quarara.timeconnect.db.ECUserWorkflowManagerFactory;
import nl.quarara.timeconnect.db.ECUserWorkflowPK;
import nl.quarara.timeconnect.model.BOABase;
import nl.quarara.timeconnect.properties.TimeConnectProperties;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 
 * Importeert kolomwaarden uit een CSV-bestand en maakt zo nodig
 * gebruikers en associaties aan.
 *
 */
public class ColValCSV extends ImportCSVHelper implements Job, Serializable {

	private static final long serialVersionUID = 6674628132390874241L;

	/**
	 * Public file name for the import input; the static execute itself takes its path from the
	 * caller and does not read this constant.
	 */
	public static final String FILENAME = "ColVal.csv";
    public static final String CLASSNAME = ColValCSV.class.getName();
    /**
     * Name that renameFile gives the input before it is read, passed as its second argument.
     */
    private static final String TMPFILENAME = "ColVal.tmp";
    /**
     * Name of the error CSV that receives the header line plus every row whose final Result is not
     * ok.
     */
    private static final String ERRORFILENAME = "ColValErrors.csv";
    /**
     * Single-letter unit codes accepted in the unit column; getUnitNr compares against them
     * case-sensitively and looks each one up.
     */
    private static final String UNIT_UREN = "U";
    private static final String UNIT_BEDRAG = "B";
    private static final String UNIT_AANTAL = "A";
    /**
     * External column definition names that trigger extra work: SUBPROJECT rows get a code prefix
     * and associations, and PERSOON rows on a preselect column get a user.
     */
    private static final String SUBPROJECT = "SUBPROJECT";
    private static final String PERSOON = "PERSOON";

    /**
     * Shared parser for the startdate and enddate columns; its pattern comes from the
     * internationalisation mask, and checkValues uses only parse.
     */
    private static DateFormat df = new SimpleDateFormat(InternationalisationHelper.getDateFormatMask());
    
	/**
	 * Quartz entry point: the file path is stored as a user-settings value keyed by this class
	 * name and "QZ", and the import summary returned by execute(String) is discarded.
	 */
	@Override
	public void execute(JobExecutionContext arg0) throws JobExecutionException {
        Log.info("Job: " + getClass().getName() + " started");
        
        try {
            // Settings are read under user "tc" with empty further arguments; whatever string
            // comes back is used unchanged as the path to the file.
            UserSettings userSettings = new UserSettings("tc", "", "");
            String parameters = userSettings.getValue(getClass().getName(), "QZ");
            execute(parameters);
        }
        catch (Exception e) {
            Log.error(e.getMessage());
            // Any failure, including a missing setting or an I/O error during import, is logged
            // and rethrown wrapped so that Quartz records the job as failed.
            throw new JobExecutionException(e);
        }
    }
	
	
	/**
	 * Runs the whole import and returns a one-line summary, or the rename error or "File not
	 * found" text if the file could not be opened; only I/O errors outside the per-row helpers
	 * propagate as exceptions.
	 */
	public static String execute(String pathToFile) throws Exception {
        Log.info("pathToFile: " + pathToFile);
        
        // lineCount counts non-blank data rows only, and okCount counts those whose final Result
        // is ok, so the summary's error count is their difference.
        int                 lineCount = 0;
        int okCount = 0;
        String              message = null;
        BufferedReader      bufferedReader = null;
        FileOutputStream    fos = null;
        
        try {
            try {
                // An ExtendedIOException from the rename is turned into the returned message
                // rather than thrown, so a missing or locked file ends the run without an
                // exception.
                bufferedReader = ImportCSVHelper.renameFile(pathToFile, TMPFILENAME);
            } 
            catch (ExtendedIOException eioe) {
                message = eioe.getMessage();
            }
            // renameFile may return null without throwing; that case is also reported as file not
            // found and no error file is created.
            if (message == null && bufferedReader == null) {
            	message = "File not found: " + pathToFile;
            }
            if (message == null) {
                // The error file is opened only once the input is readable, so a failed open
                // leaves no empty error file behind.
                fos = ImportCSVHelper.getFileOutputStream(pathToFile, ERRORFILENAME, null);
                
                //header lezen mbv deze lezing worden de kolommen benummerd en opgehaald
                String line = bufferedReader.readLine();
                if (line == null) {
                    line = "";
                }
                // The header is copied first, so the rows later written by printErrors line up
                // with the same column names; an empty file yields an empty header line.
                fos.write(line.getBytes());
                fos.write(EOL.getBytes());
                // Column positions are taken from the header, so the file's columns may appear in
                // any order; the names are matched exactly as getColumnNames returns them.
                List names = ImportCSVHelper.getColumnNames(line);
                
                
                int size = names.size();

                
                
                // Fixed slots map header names to column positions: 0 environment, 2 fieldtype, 3
                // mainproject, 4 value (the code), 5 description, 6/7 dates, 8 unit, 9 email, 10
                // projectleader, 11 VAT, 12 normhours, 13 nickname; a name absent from the header
                // gives -1.
                int [] index = new int[14];
                index[0] = names.indexOf("environment");
                index[1] = names.indexOf("source");
                index[2] = names.indexOf("fieldtype");
                index[3] = names.indexOf("mainproject");
                index[4] = names.indexOf("value");
                index[5] = names.indexOf("description");
                index[6] = names.indexOf("startdate");
                index[7] = names.indexOf("enddate");
                index[8] = names.indexOf("unit");
                index[9] = names.indexOf("emailaddress");
                index[10] = names.indexOf("projectleader");
                index[11] = names.indexOf("vatpercentage");
                index[12] = names.indexOf("normhours");
                index[13] = names.indexOf("nickname");

             
                // Each row gets a freshly sized array from getColumnValues, so values never carry
                // over between rows.
                String[] values = new String[size];
                Result result = null;
                line = bufferedReader.readLine();
                while (line != null) {
                    
                    // Rows that are empty or only whitespace are skipped before counting, so they
                    // appear neither in lineCount nor in the error file.
                    if (line.trim().length() == 0) {
                        line = bufferedReader.readLine();
                        continue;
                    }
                    
                    values = ImportCSVHelper.getColumnValues(line, new String[size]);
                    // checkValues does all lookups and date checks; only if it succeeds does the
                    // row's column definition decide which of the branches below run.
                    result = checkValues(values, index);
                    
                    if (result.isOk()) {
                        //in de waarde komen subp - letterteken en dan de eigen projectcode
                        if (result.getColdef().getExternalName().equals(SUBPROJECT) && result.getEnvironment().getCombiningcharacter().length() > 0) {
                            // For subprojects the stored code becomes main project code +
                            // combining character + own code, e.g. mainproject "P1", character
                            // "-", value "07" gives "P1-07"; when the environment has no combining
                            // character the value stays as given.
                            values[index[4]] = values[index[3]] + result.getEnvironment().getCombiningcharacter() + values[index[4]];
                        }
                        // numerieke waarden rechts uitlijnen
                        if (result.getColdef().getType().equals(ConstTimeConnect.NUM_COLDEF)) {
                            // Numeric codes are right-aligned before the lookup below, so the
                            // existence check and any insert or change use the same padded form.
                            values[index[4]] = BOABase.rightAlign29(values[index[4]]); 
                        }
                        
                        
                        // The action defaults to UPDATE and becomes ADD only when the lookup
                        // throws a FinderException; any other lookup error still leads to the
                        // change path.
                        String action = "UPDATE";
                        
                        try {
                            ColumnValueBOAdapter colvalBOA = new ColumnValueBOAdapter();
                            colvalBOA.getColumnValue(values[index[4]], 
                                                     result.getColdef().getColumndefinition(), 
                                                     result.getColdef().getEnvironment());
                                                             
                        }
                        catch (Exception e) {
                            // Only a not-found result switches to insert; other exceptions are
                            // swallowed here and surface later as a failed change.
                            if (e instanceof FinderException)
                                action = "ADD";                            
                        }
                        
                                       
                        
                        
                        //de code bestaat nog niet
                        //----
                        if (action.equalsIgnoreCase("ADD")) {
                            // A new code is inserted first; the user and association steps run
                            // only if that insert succeeded, each taking over the previous Result.
                            result = insertColVal(values, index, result);
                            //hier een kl wijzigingje om bij inserten user ook deze aan te kunnen maken
                            //werkt alleen voor column values die je wilt gebruiken voor preselect
                            if (result.isOk() && result.getColdef().getExternalName().equals(PERSOON) 
                            		&& result.getColdef().getIsPreselect()) {
                                // Users are created only for PERSOON values whose column
                                // definition is a preselect column; the code in the value column
                                // is parsed as the user number.
                                result = addUser(values, index, result);
                            }
                            if (result.isOk() && result.getColdef().getExternalName().equals(SUBPROJECT) &&
                                values[index[3]].length() > 0) {
                                // Associations are made only for subprojects that name a main
                                // project, linking the prefixed subproject code to that main
                                // project code.
                                result = addAssociation(values, index, result);
                            }
                            
                        }
                        //code bestaat al, aktie = wijzigen
                        //---
                        else if (action.equalsIgnoreCase("UPDATE")) {
                            // Existing codes are changed in place; changeColVal reads the VAT
                            // percentage from this checkValues Result, which still holds it
                            // because it has not been copied.
                            result = changeColVal(values, index, result);
                            // Persoon wijzigen?
                            if (result.isOk() && result.getColdef().getExternalName().equals(PERSOON) && result.getColdef().getIsPreselect()) {
                                // For an existing person the user, workflow, contract and
                                // attribute records are found or created and updated, so a missing
                                // user is created here too.
                                result = chgUser(values, index, result);
                            }
                        }   
                        Log.debug("==>import: " + result.isOk() + " " + result.getEnvironment().getEnvironment() + " " + values[index[2]] + " " + values[index[5]]);
                    }
                    // A failure from checkValues or from any later step sends the row, with the
                    // Result's messages, to the error file; otherwise the row counts as ok.
                    if (result.isNOTOk()) {
                        ImportCSVHelper.printErrors(values, result, fos);
                    }
                    else
                    	okCount++;
                    lineCount++;                

                    line = bufferedReader.readLine();

                } //end of file
                // Summary in Dutch: processed rows, ok rows and failed rows; e.g. 10 non-blank
                // rows with 2 failures gives "Verwerkt: 10 aantal ok: 8 aantal fout: 2".
                message = "Verwerkt: " + lineCount + " aantal ok: " + okCount + " aantal fout: " + (lineCount-okCount);
            }
        }
        finally {
            // Both streams are closed even when a row throws out of the loop; in that case no
            // summary is logged and the exception reaches the caller.
            if (bufferedReader != null) 
                bufferedReader.close();
            if (fos != null)
                fos.close();
        }
        

        Log.info(message);
        
        return message;
	}
    
    /**
     * Updates an existing or new user for a PERSOON code: the name and nickname come from the row,
     * the active-till date from the end date, and the norm hours go to the workflow and to the
     * contract that starts on the row's start date.
     */
    private static Result chgUser(String[] values, int[] index, Result res) {
        Result result = Result.copy(res);
        
        try {

            // The user key is the environment plus the code from the value column, so a
            // non-numeric code throws NumberFormatException and the row fails.
            ECUserPK pk = new ECUserPK();
            pk.setEnvironment(res.getEnvironment().getEnvironment());
            pk.setUsernumber(Integer.parseInt(values[index[4]].trim()));
                       
            // Active-till is the row's end date plus the configured extra active days, e.g. end
            // date 31-12-2025 plus 14 days gives 14-01-2026.
            Date eind = res.getEndDate();
            Calendar cal = Calendar.getInstance();
            cal.setTime(eind);
            cal.add(Calendar.DATE, TimeConnectProperties.getInstance(res.getEnvironment().getEnvironment()).getAdditionalUserActiveDays());
            
            // kijken of datum niet groter dan 31-12-2039 anders vervangen met maxdatamove
            Calendar maxDate = Calendar.getInstance();
            // Calendar months are zero-based, so (2039, 11, 31) is 31 December 2039, keeping the
            // current time of day; later active-till dates are clamped to it.
            maxDate.set(2039, 11, 31);
            if (maxDate.before(cal)) { 
                   cal.setTime(maxDate.getTime()); }
            
                        
            // lees of create
            ECUser user = ECUserManagerFactory.getInstance().findOrCreate(pk);
            // findOrCreate means the user record is filled in even when the number was not yet
            // known.
            if (user != null) {
                user.setName(values[index[5]]);
                user.setGivenName(values[index[13]]);
                user.setActiveTill(cal.getTime());
            }
            //INT NORMHOURS
            BigDecimal norm = BigDecimal.ZERO;
            // An empty normhours column means zero norm hours, and any value above 998 is also
            // treated as zero; a non-numeric value throws and fails the row.
            if (values[index[12]].length() > 0) {
                norm = new BigDecimal(values[index[12]]);
                if (norm.doubleValue() > 998)  // we hebben hier te maken met 999
                    norm = BigDecimal.ZERO;
                }                
            
            // workflowgegevens van de gebruiker bijwerken
            ECUserWorkflowPK eCUserWFPK = new ECUserWorkflowPK();
            // The workflow record is keyed on the same environment and user number and gets the
            // row's email address and norm hours.
            eCUserWFPK.setEnvironment(user.getEnvironment()); 
            eCUserWFPK.setUsernumber(user.getUsernumber());
            ECUserWorkflow eCUserWF = ECUserWorkflowManagerFactory.getInstance().findOrCreate(eCUserWFPK);
            eCUserWF.setEMail(values[index[9]]);
            eCUserWF.setNormhours(norm);
            // eerste norm contract wijzigen of toevoegen als deze niet bestaat
            // 1.find contract uit unieke sleutel env, usernr, datum
        	ECUserContractPK userConPK = new ECUserContractPK();
        	userConPK.setEnvironment(user.getEnvironment());
        	userConPK.setUsernumber(user.getUsernumber());
        	userConPK.setDate(res.getStartDate());
        	ECUserContract userCon;
        	try {                       
        		// First try the contract that starts exactly on the row's start date, using
        		// environment, user number and date as the key.
        		userCon = ECUserContractManagerFactory.getInstance().findByPrimaryKey(userConPK);
                        
        	} catch (FinderException fe) {
        		// If none exists, walk the user's contracts and keep the last one whose date is
        		// not after the start date, stopping at the first later one.
        		userCon = null;
        		// zoek eerste record dat groter is dan startdatum
        		Collection userCons = UserContractBO.getUserConstracts(user.getEnvironment(), user.getUsernumber());
        		Iterator iter = userCons.iterator();
        		while (iter.hasNext()) {
        			ECUserContract contract = (ECUserContract)iter.next();
        			if (contract.getDate().after(res.getStartDate())) {
        				break;
        			}
        			userCon = contract;
        		}
        	}
            // contract niet gevonden?
            if (userCon != null) {
                // is contact gevonden is deze de juiste
                if (!userCon.getDate().equals(res.getStartDate())) {
                    // A contract found on an earlier date is left alone and a new one is created
                    // from the start date, so the row's norm takes effect only from that date
                    // onwards.
                    userCon = ECUserContractManagerFactory.getInstance().create(user.getUsernumber(), user.getEnvironment(), res.getStartDate());
                }
            }
            else {
                // null betekent er was geen contract gevonden met een jongere datum, middoeten dus wel
                userCon = ECUserContractManagerFactory.getInstance().create(user.getUsernumber(), user.getEnvironment(), res.getStartDate());
            }
            // nu de dagnormen wijzgin if needed
            if (norm.compareTo(userCon.getNormhours()) != 0) {
                
                // WERKDAGNORM en NORMaal UREN vullen WERKDAGEN IS IN PROPERT
                
                // PER DAG NORM VOOR IEDERE WERKDAG INVULLEN MET DE PER DAY WORKINGHOURS STARTEND BIJ IEDER NIEUW CONTRACT
                // IEDERE WERKDAG MAX. normaluren
                
                double   workdays  = TimeConnectProperties.getInstance(res.getEnvironment().getEnvironment()).getWorkingDays();
                // When the norm differs from the contract's, it is spread over the configured
                // working days: each working day gets the daily working hours until the norm runs
                // out, and the remaining days get zero.
                BigDecimal workhours = new BigDecimal(TimeConnectProperties.getInstance(res.getEnvironment().getEnvironment()).getWorkingHours());
                BigDecimal resthours = norm;
                BigDecimal[] days      = new BigDecimal[7];                
                // Example: norm 36, 8 working hours, 5 working days gives 8, 8, 8, 8, 4, 0, 0; a
                // norm of 50 gives 8 on each of the five days, and the remaining 10 hours are not
                // placed.
                for (int i = 0; i < days.length; i++) {
                    if (i < workdays) {
                        if (workhours.compareTo(resthours) <= 0) {
                            days[i] = workhours;
                            resthours = resthours.subtract(workhours);
                        } else {
                            days[i] = resthours;
                            resthours = BigDecimal.ZERO;
                        }
                    } else {
                        days[i] = BigDecimal.ZERO;
                    }
                }
                
                // The total norm and the seven day values are set together, so later comparisons
                // against getNormhours see the same total that was spread.
                userCon.setNormhours(norm);
                userCon.setContractHoursDay1(days[0]);
                userCon.setContractHoursDay2(days[1]);
                userCon.setContractHoursDay3(days[2]);
                userCon.setContractHoursDay4(days[3]);
                userCon.setContractHoursDay5(days[4]);
                userCon.setContractHoursDay6(days[5]);
                userCon.setContractHoursDay7(days[6]);
                
            }
                     
            // Records the user number as an attribute of the code under the preselect column
            // definition, keyed with TCUSER, so the code can be traced to its user.
            ECColumnValueAttributesPK attr = new ECColumnValueAttributesPK();
            attr.setCode(values[index[4]]);
            attr.setEnvironment(res.getEnvironment().getEnvironment());
            attr.setColdef(res.getPreselectColDef().getColumndefinition());
            attr.setKeyValue(ConstTimeConnect.TCUSER);
            ECColumnValueAttributes eCcvattr = ECColumnValueAttributesManagerFactory.getInstance().findOrCreate(attr);
            eCcvattr.setValueNum(user.getUsernumber());
            eCcvattr.setValueString("");
            
            // Ok is set only after every step above succeeded; any exception, including a missing
            // user, turns into a not-ok Result with the exception message.
            result.setOk();            
        }
        catch (Exception e) {
        	result.setNotOk();
            result.addMessage(e.getMessage());
        }            
        
        return result;
    }
    
    
	/**
	 * Creates a user for a new PERSOON code, together with its workflow record, a first contract,
	 * preselect authorisation and the code-to-user attribute; it fails if a user with that number
	 * already exists.
	 */
	private static Result addUser(String[] values, int[] index, Result res) {
		
        //create a user, status personeel is automatisch als je authoriseert dan komt er user functie bij
        // deze methode bouwt dan een user, user workflow en user contract op
       	Result result = Result.copy(res);

       	try {

            // The code must be numeric because it becomes the user number; surrounding spaces are
            // trimmed first.
            int userNr = Integer.parseInt(values[index[4]].trim());
            // The converted description is written back into the row array, so the user name and
            // any error row written later show the plain-letter form.
            values[index[5]] = convertChar(values[index[5]]); //umlautjes etc converteren
            // The login name is derived from the description; for example, "Smith, Anna B." gives
            // "smithab".
            String loginName  = createLoginName(values[index[5]]);
            int role = ConstTimeConnect.USER_TYPE;
            // Every imported user starts with the environment's configured default password.
            String password   = TimeConnectProperties.getInstance(res.getEnvironment().getEnvironment()).getDefaultPassword();

            Date eind = res.getEndDate();
            Calendar cal = Calendar.getInstance();
            cal.setTime(eind);
            cal.add(Calendar.DATE, TimeConnectProperties.getInstance(res.getEnvironment().getEnvironment()).getAdditionalUserActiveDays());
            
            // kijken of datum niet groter dan 31-12-2039 anders vervangen met maxdatamove
            Calendar maxDate = Calendar.getInstance();
            maxDate.set(2039, 11, 31);
            // The same end-date-plus-extra-days rule as in chgUser, capped at 31 December 2039.
            if (maxDate.before(cal)) { 
                   cal.setTime(maxDate.getTime()); }
            
                        
            // copyuser takes the configured default only when copying with value is enabled for
            // the environment; otherwise it stays false.
            boolean copyuser = false;
            if (TimeConnectProperties.getInstance(res.getEnvironment().getEnvironment()).getCopyWithValue()) {
                copyuser = TimeConnectProperties.getInstance(res.getEnvironment().getEnvironment()).getCopyWithValueDefaultUser();
            }
            
        	// The time-for-time flag likewise takes its configured default only when the feature
        	// is enabled for the environment.
        	boolean tft = false;
            //veld timefortime van de user op true of false
            if (TimeConnectProperties.getInstance(res.getEnvironment().getEnvironment()).timeForTimeEnabled()) {
                tft = TimeConnectProperties.getInstance(res.getEnvironment().getEnvironment()).timeForTimeDefault();
            }
            UserBOAdapter userBOA = new UserBOAdapter();
            ECUser user = null;
            // A failed lookup is expected for a new number and leaves user null, which is the
            // condition for creating it.
            try {
                user = userBOA.getUser(res.getEnvironment().getEnvironment(), userNr);
            } catch (Exception e) {
                // is error maar vangen want normaal zou user nummer niet mogen bestaan
                Log.debug("user doesn't exist (yet)");
            }
            UserBOAdapter.Result resUser = null;
            // Arguments to create, in order: environment, login, name, password, active-till,
            // role, 0L, copy flag, time-for-time flag, nickname, user number, true.
            if (user == null) {
            	resUser = userBOA.create(res.getEnvironment().getEnvironment(), 
                        loginName, 
                        values[index[5]], 
                        password, 
                        cal.getTime(), 
                        role, 
                        0L, 
                        copyuser, 
                        tft,
                        values[index[13]],
                        userNr,
                        true);
            }
            else {
            	// An existing user is not changed here; the row fails with a message even though
            	// its column value was just inserted.
            	result.setNotOk();
                result.addMessage("user with this number already exists");
                return result;
            }


            
            
            //INT NORMHOURS
            BigDecimal norm = BigDecimal.ZERO;
            // The same normhours rule as in chgUser: empty or above 998 becomes zero.
            if (values[index[12]].length() > 0) {
                norm = new BigDecimal(values[index[12]]);
                if (norm.doubleValue() > 998)  // we hebben hier te maken met 999
                    norm = BigDecimal.ZERO;
                }
            
            // The workflow record is created with the row's email and the norm, keyed by the user
            // key returned from create.
            userBOA.createWorkflowUser(values[index[9]], norm, 
                                                    resUser.getUserPK().getUsernumber(), 
                                                    resUser.getUserPK().getEnvironment());


            //nu aanmaken contract (per dag norm onthouden)
            // deze add user wordt 1x per customer gehandeld dit is de eerste, give startdate
            // 
            // WERKDAGNORM en NORMaal UREN vullen WERKDAGEN IS IN PROPERT
            // 
            // PER DAG NORM VOOR IEDERE WERKDAG INVULLEN MET DE PER DAY WORKINGHOURS STARTEND BIJ IEDER NIEUW CONTRACT
            // IEDERE WERKDAG MAX. normaluren
                
            Double workdays  = TimeConnectProperties.getInstance(res.getEnvironment().getEnvironment()).getWorkingDays();
            BigDecimal workhours = new BigDecimal(TimeConnectProperties.getInstance(res.getEnvironment().getEnvironment()).getWorkingHours());
            BigDecimal resthours = norm;
            BigDecimal[] days      = new BigDecimal[7];
                
            // Same spreading as in chgUser, but always applied because this is the user's first
            // contract, starting on the row's start date.
            for (int i = 0; i < days.length; i++) {
                if (i < workdays) {
                    if (workhours.compareTo(resthours) <= 0) {
                        days[i] = workhours;
                        resthours = resthours.subtract(workhours);
                    } else {
                        days[i] = resthours;
                        resthours = BigDecimal.ZERO;
                    }
                } else {
                    days[i] = BigDecimal.ZERO;
                }
            }
            
            // UserContractBO.create returns an array whose element 1 is an error message, or null
            // on success.
            Object[] resCrt = UserContractBO.create(resUser.getUserPK().getEnvironment(), 
                    resUser.getUserPK().getUsernumber(), 
                    res.getStartDate(), 
                    norm,
                    days[0], days[1], days[2], days[3],
                    days[4], days[5], days[6]);
            
            // A contract error stops the method before authorisation, leaving the user and
            // workflow records already created.
            String message = (String) resCrt[1];
            if (message != null) {
                result.setNotOk();
                result.addMessage(message);
                
                return result;                    
            }
            //User aangemaakt, geef autorisatie
            PreselectBOAdapter prBOA = new PreselectBOAdapter();
            
            // The new user is authorised for its own code on the preselect column, valid from the
            // row's start date to its end date.
            prBOA.authorise(res.getEnvironment().getEnvironment(), 
                    resUser.getUserPK().getUsernumber(), 
                    res.getPreselectColDef().getColumndefinition(), 
                    values[index[4]],
                    res.getStartDate(),
                    res.getEndDate());
            
            // Stores the new user number on the code under the preselect column definition, as
            // chgUser does for existing users.
            ECColumnValueAttributesPK attr = new ECColumnValueAttributesPK();
            attr.setCode(values[index[4]]);
            attr.setEnvironment(res.getEnvironment().getEnvironment());
            attr.setColdef(res.getPreselectColDef().getColumndefinition());
            attr.setKeyValue(ConstTimeConnect.TCUSER);
            ECColumnValueAttributes eCcvattr = ECColumnValueAttributesManagerFactory.getInstance().findOrCreate(attr);
            eCcvattr.setValueNum(resUser.getUserPK().getUsernumber());
            eCcvattr.setValueString("");
            
            result.setOk();
        }
        catch (Exception e) {
        	// The exception class name is added in addition to its message, so a failure with a
        	// null message still shows its type in the error file.
        	e.printStackTrace();
            result.setNotOk();
            result.addMessage(e.getClass().getName());
            result.addMessage(e.getMessage());
        }
       
        return result;
	}
    

	// Max. 30 tekens van de omschrijving worden bekeken
	// login name = kleine en hoofdletters voor de komma + alleen hoofdletters na de komma
	private static String createLoginName(String desc) {
		// Only the first 30 characters of the description are examined, and characters outside
		// those are ignored.
		StringBuffer s = new StringBuffer();
		boolean kommagehad = false;
        for (int i=0;i<30  && i<desc.length();i++) {
        	// ASCII 'a'..'z' are kept only before the first comma, 'A'..'Z' are kept anywhere, and
        	// spaces, digits and punctuation are always dropped.
        	if (((desc.charAt(i) >= 0x61) && (desc.charAt(i) <= 0x7a) && (kommagehad == false))
        		|| ((desc.charAt(i) >= 0x41) && (desc.charAt(i) <= 0x5a))) {
        		s.append(desc.charAt(i));
        	}
        	// 0x2c is the comma; from here on only capitals are kept, so in a "Surname, Given
        	// names" form only the initials of the given names remain.
        	if (desc.charAt(i) == 0x2c )
        		kommagehad = true;
        }
        // The kept letters are lower-cased; a description without comma, e.g. "Anna Smith", gives
        // "annasmith", and an empty description gives an empty login.
        return s.toString().toLowerCase();
	}
    
    /**
     * Manual check that prints, for environment 1, a day split of 19 hours, the default password
     * and its scrambled form, and the login names for four sample descriptions, then exits.
     */
    public static void main (String args[]) throws Exception {

        double   workdays  = TimeConnectProperties.getInstance(1).getWorkingDays();
        double workhours = TimeConnectProperties.getInstance(1).getWorkingHours();
        double[] days      = new double[7];
        
        
        double resthours = 19;
        
        
        // Unlike the import methods, this loop stops at the first partial day and leaves later
        // days at 0.0; e.g. 8 hours per day over 5 days gives 8, 8, 3, 0, 0, 0, 0.
        for (int i = 0; i < days.length; i++) {
            if (i < workdays) {
                if (workhours <= resthours) {
                    days[i] = workhours;
                    resthours = resthours - workhours;
                } else {
                    days[i] = resthours;
                    break;
                }
            }
        }
        
        System.out.println(days[0] + " " + days[1] + " " + days[2] + " " + days[3] + " " + days[4] + " " + days[5] + " " + days[6]);
        
        String password = TimeConnectProperties.getInstance(1).getDefaultPassword();
        System.out.println(password + " " + UserBOAdapter.scramble(password));
        
        String s = ColValCSV.createLoginName("Jansen, Piet Karel Willem");
        System.out.println(s);
        s = ColValCSV.createLoginName("Piet Jansen");
        System.out.println(s);
        s = ColValCSV.createLoginName("Voorbeeldsoft");
        System.out.println(s);
        s = ColValCSV.createLoginName("Jansen, P.");
        System.out.println(s);
        System.exit(0);
    }
    
    /**
     * Replaces lowercase and uppercase vowels and y that carry a diaeresis with the plain letter
     * at the same position in the target string; all other characters are left unchanged.
     */
    private static String convertChar(String cnvStr) {
        String s = cnvStr; 
        // Source and target strings pair by position, so both must keep the same length and order.
        String sourceCharacters = "\u00e4\u00ef\u00f6\u00fc\u00ff";
        String targetCharacters = "aiouy";
        for (int i = 0; i < sourceCharacters.length(); i++) {
            s = s.replace(sourceCharacters.charAt(i), targetCharacters.charAt(i));
        }
        sourceCharacters = "\u00c4\u00cf\u00d6\u00dc\u0178";
        targetCharacters = "AIOUY";
        for (int i = 0; i < sourceCharacters.length(); i++) {
            s = s.replace(sourceCharacters.charAt(i), targetCharacters.charAt(i));
        }
        return s;
    }
	/**
	 * Links a newly added subproject code to its main project code in every relation set defined
	 * between the main project and subproject column definitions.
	 */
	private static Result addAssociation(String[] values, int[] index, Result res) {
        Result result = Result.copy(res);
        RelationColumnDefinitionBOAdapter relColDefBOA = new RelationColumnDefinitionBOAdapter();
                
        try {
            // The relation sets are looked up by environment plus the main project and subproject
            // column definitions that checkValues stored on the Result.
            ArrayList listRelDefs = (ArrayList) relColDefBOA.getRelSetsHfdSub(res.getEnvironment().getEnvironment(), 
                                                                res.getHfdProjectColdef().getColumndefinition(), 
                                                                res.getSubProjectColdef().getColumndefinition());
        
            
            // One association is created per relation set, using its set number, sequence and
            // second column definition; when no set is defined, nothing is created and the result
            // is still ok.
            Iterator iterator = listRelDefs.iterator();
            while (iterator.hasNext()) {
                ECRelationColumnDefinition relColDef = (ECRelationColumnDefinition) iterator.next();
                //leg codes en hfdcode aan elkaar
                ECAssociationValues assv = ECAssociationValuesManagerFactory.getInstance().
                            create(relColDef.getEnvironment(), relColDef.getSetNumber(), 
                                   relColDef.getSequence(), relColDef.getECColumnDefSet2().intValue(), 
                                   values[index[4]], values[index[3]]);
                // Both type fields of each new association are set to "V".
                assv.setTypeFor("V");
                assv.setTypeRelate("V");               
            }
            
            result.setOk();
        }
        catch (Exception e) {
            result.setNotOk();
            result.addMessage(e.getClass().getName());
            result.addMessage(e.getMessage());
        }
        return result;
	}
    
    
	/**
	 * Inserts the code with its description, dates and unit into the row's column definition, and
	 * then sets the project leader on the new value.
	 */
	private static Result insertColVal(String[] values, int[] index, Result res) {
		Result result = Result.copy(res);
		ColumnValueBOAdapter colvalBOA = new ColumnValueBOAdapter();
		try {
            // The unit column is mapped through getUnitNr, so an empty or unknown unit is passed
            // as -1.
            ColumnValueBOAdapter.Result createRes = colvalBOA.create(res.getEnvironment().getEnvironment(), 
                    res.getColdef().getColumndefinition(), 
                    values[index[4]], 
                    values[index[5]], 
                    res.getStartDate(), 
                    res.getEndDate(), 
                    false,
                    getUnitNr(values[index[8]]));
            // A not-ok result from create is reported as "already exists", even though the caller
            // only gets here after the lookup found nothing.
            if (createRes.isOk()) {
                result = Result.copy(res);
                result.setOk();
                ECColumnValue colvalue = createRes.getValue();
                // Only subprojects take a project leader from the row, and it must be numeric;
                // every other new value, or a subproject with an empty leader column, gets 0.
                if (res.getColdef().getExternalName().equals(SUBPROJECT) &&
                        values[index[10]].length() > 0) {
                    int pl = Integer.parseInt(values[index[10]]);
                    colvalue.setProjectleader(pl);
                }
                else {
                    colvalue.setProjectleader(0);
                }
                
            }
            else {
                result.setNotOk();
                result.addMessage("column value already exist");
            }
            
        }
        catch (Exception e) {
        	e.printStackTrace();
            result.setNotOk();
            result.addMessage(e.getClass().getName());
            result.addMessage(e.getMessage());
        }
        return result;
	}
	
	/**
	 * Changes description, dates, unit and VAT percentage of an existing code; a not-ok result
	 * from change is reported as the code not existing.
	 */
	private static Result changeColVal(String[] values, int[] index, Result res) {
		Result result = Result.copy(res);
		ColumnValueBOAdapter colvalBOA = new ColumnValueBOAdapter();
		try {
            // The VAT percentage comes from the checkValues Result, where an empty column has
            // already become zero.
            ColumnValueBOAdapter.Result changeRes = colvalBOA.change(res.getEnvironment().getEnvironment(), 
                    res.getColdef().getColumndefinition(), 
                    values[index[4]], 
                    values[index[5]], 
                    res.getStartDate(), 
                    res.getEndDate(), 
                    false,
                    getUnitNr(values[index[8]]),
                    false, 
                    res.getVatPercentage());
            if (changeRes.isOk()) {
                result.setOk();
            }
            else {
                result.setNotOk();
                result.addMessage("column value doesn't exist");
            }
		}
		catch (Exception e) {
            e.printStackTrace();
            result.setNotOk();
            result.addMessage(e.getClass().getName());
            result.addMessage(e.getMessage());
		}
		return result;
	}

	/**
	 * Maps the unit codes "U", "B" and "A" to their stored unit numbers; any other string,
	 * including an empty one, gives -1, and a failed lookup throws to the caller.
	 */
	private static int getUnitNr(String unitStr) throws Exception {
        if (unitStr.equals(UNIT_UREN)) {
            ECUnit unit = UnitBOAdapter.getUnit(UNIT_UREN);
            return unit.getNr();
        } else if (unitStr.equals(UNIT_BEDRAG)) {
            ECUnit unit = UnitBOAdapter.getUnit(UNIT_BEDRAG);
            return unit.getNr();
        } else if (unitStr.equals(UNIT_AANTAL)) {
            ECUnit unit = UnitBOAdapter.getUnit(UNIT_AANTAL);
            return unit.getNr();
        }
        return -1;
	}

	/**
     * Toetsen van de inhoud van een record.
	 * @param values De waarden van het record
	 * @param index Nummers van de kolommen
	 */
	private static Result checkValues(String[] values, int[] index) {
		// Each check below runs only if all earlier ones passed, so the first failure decides the
		// Result's message; any exception replaces the Result with a fresh not-ok one.
		Result result = new Result();
	
		try {
			// The environment column must be an integer; otherwise the parse error is caught below
			// and the row fails with the exception's class and message.
			int envNr = Integer.parseInt(values[index[0]]);
            EnvironmentBOAdapter boa = new EnvironmentBOAdapter();
            EnvironmentBOAdapter.Result res = boa.getEnvironment(envNr);
            
            // A missing environment result counts as success here, so the getEnvironment call
            // below it throws and the row fails through the catch.
            if (res != null && res.isNOTOk()) {
            	result.setNotOk();
            	result.addMessage(res.getMessagesCollection());
            }
            else {
            	result.setOk();
            	result.setEnvironment(res.getEnvironment());
            }
		
            if (result.isOk()) {
            	ColumnDefinitionBOAdapter coldefBoa = new ColumnDefinitionBOAdapter();
            	// The fieldtype column names the column definition within the environment that
            	// receives the code.
            	ECColumnDefinition coldef = coldefBoa.getColumnDefinition(envNr, values[index[2]]);
            	if (coldef == null) {
                	result.setNotOk();
                	result.addMessage("coldef bestaat niet");
            	}
            	else {
                	result.setOk();
                	result.setColdef(coldef);
            	}
            }
            
       
            // One Calendar is reused: it is first set to 1 January 1940 as the start-date floor
            // and later to 31 December 2039 as the end-date ceiling, keeping the current time of
            // day.
            Calendar cal = Calendar.getInstance();
            if (result.isOk()) {
            	try {
                    Date sDate = null;
                    // An empty start date becomes the floor, and a parsed date before it is raised
                    // to it; e.g. 15-06-1930 becomes 01-01-1940.
                    cal.set(1940,0,1);   // bepaal  minimum start datum op 01-01-1940 just to be sure            	
		            if (values[index[6]].length() > 0) {
		            	sDate = df.parse(values[index[6]]);
		            }
		            else {
		            	sDate = cal.getTime();
		            }
                    // A date that does not match the mask gives a ParseException and fails the row
                    // with "startdate not correct".
                    if (sDate.before(cal.getTime()))
                        sDate = cal.getTime();
		            result.setStartDate(sDate);
		        }
		        catch (ParseException pe) {
		        	result.setNotOk();
		        	result.addMessage("startdate not correct");		        
                        	}
            	}
			
            if (result.isOk()) {
            	try {
                    // bepaal  maximum eind datum op 31-12-2039 just to be sure
                    Date eDate = null;
                    // The end date is handled the same way, with empty becoming 31 December 2039
                    // and later dates lowered to it.
                    cal.set(2039,11,31);
		            if (values[index[7]].length() > 0) {
	            		eDate = df.parse(values[index[7]]);
		            }
		            else {
		            	eDate = cal.getTime();
		            }
                    if (eDate.after(cal.getTime()))
                        eDate = cal.getTime();
		            result.setEndDate(eDate);
				}
				catch (ParseException pe) {
					result.setNotOk();
					result.addMessage("enddate not correct");
				}
            }
            
            // startdatum mag niet na de einddatum liggen
            if (result.isOk()) {
            	// A start date after the end date fails the row; equal dates pass.
            	if (result.getStartDate() != null && result.getEndDate() != null) {
	            	if (result.getStartDate().after(result.getEndDate())) {
						result.setNotOk();
						result.addMessage("enddate before start date");
	            	}
            	}
            }
            
            if (result.isOk()) {
            	ColumnDefinitionBOAdapter coldefBoa = new ColumnDefinitionBOAdapter();
            	// The main project and subproject column definitions are required for every row,
            	// not only for subprojects, because the Result carries them for addAssociation.
            	ECColumnDefinition coldef = coldefBoa.getHoofdProject(envNr);
            	if (coldef == null) {
                	result.setNotOk();
                	result.addMessage("coldef bestaat niet");
            	}
            	else {
                	result.setOk();
                	result.setHfdProjectColDef(coldef);
            	}
            }
            
            if (result.isOk()) {
            	ColumnDefinitionBOAdapter coldefBoa = new ColumnDefinitionBOAdapter();
            	ECColumnDefinition coldef = coldefBoa.getSubProject(envNr);
            	if (coldef == null) {
                	result.setNotOk();
                	result.addMessage("coldef bestaat niet");
            	}
            	else {
                	result.setOk();
                	result.setSubProjectColDef(coldef);
            	}
            }
            
            if (result.isOk()) {
            	PreselectBOAdapter preselBoa = new PreselectBOAdapter();
            	// Every row also needs a preselect column definition for its environment, used by
            	// addUser and chgUser.
            	PreselectBOAdapter.ResultPr resPr = preselBoa.getPreselectForEnvironment(envNr);
            	if (resPr.isNOTOk()) {
            		result.setNotOk();
            		result.addMessage("preselect coldef bestaat niet");
            	}
            	else {
            		result.setOk();
            		result.setPreselectColDef(resPr.getColdef());
            	}
            }

            // BTW-percentage, leeg betekent 0
			if (result.isOk()) {
				// An empty VAT column means zero; a non-numeric value throws and fails the row
				// through the catch below.
				if (values[index[11]].length() > 0) {
					result.setVatPercentage(new BigDecimal(values[index[11]]));
				}
				else {
					result.setVatPercentage(BigDecimal.ZERO);
				}
			}
			
		}
		catch (Exception e) {
			e.printStackTrace();
			// The fresh Result drops the environment and column definitions found so far, so
			// execute only writes the row to the error file.
			result = new Result();
	        result.setNotOk();
	        result.addMessage(e.getClass().getName());
	        result.addMessage(e.getMessage());
	    }
		
		return result;
	}
	
	//============================================================
	
	private static class Result extends DefaultResult {
		
		/**
		 * Per-row state carried from checkValues into the action helpers; it adds the looked-up
		 * records, clamped dates and VAT to the ok flag and messages inherited from DefaultResult.
		 */
		private static final long serialVersionUID = -3556138439582615683L;
		private ECEnvironment           environment      = null;
		private ECColumnDefinition      coldef           = null;
		private Date                    startDate        = null;
		private Date                    endDate          = null;
		private ECColumnDefinition      hfdProjectColDef = null;
		private ECColumnDefinition      subProjectColDef = null;
		private ECColumnDefinition      preselectColDef  = null;
		private BigDecimal	            vatPercentage    = null;
		   
		public ECEnvironment getEnvironment() {
			return environment;
		}

		public void setEnvironment(ECEnvironment environment) {
			this.environment = environment;
		}

		public ECColumnDefinition getColdef() {
			return coldef;
		}

		public void setColdef(ECColumnDefinition coldef) {
			this.coldef = coldef;
		}

		public Date getStartDate() {
			return startDate;
		}

		public void setStartDate(Date startDate) {
			this.startDate = startDate;
		}

		public Date getEndDate() {
			return endDate;
		}

		public void setEndDate(Date endDate) {
			this.endDate = endDate;
		}

        public ECColumnDefinition getHfdProjectColdef() {
            return hfdProjectColDef;
        }

        public void setHfdProjectColDef(ECColumnDefinition def) {
            this.hfdProjectColDef = def;
        }

        public ECColumnDefinition getSubProjectColdef() {
            return subProjectColDef;
        }

        public void setSubProjectColDef(ECColumnDefinition def) {
            this.subProjectColDef = def;
        }
        
        public ECColumnDefinition getPreselectColDef() {
            return preselectColDef;
        }

        public void setPreselectColDef(ECColumnDefinition preselectColDef) {
            this.preselectColDef = preselectColDef;
        }
		
        public BigDecimal getVatPercentage() {
            return vatPercentage;
        }

        public void setVatPercentage(BigDecimal vatPercentage) {
            this.vatPercentage = vatPercentage;
        }

        /**
         * Takes over the seven lookup and date fields but neither the VAT percentage nor the
         * messages, status or other DefaultResult data, so each helper sets ok or not ok itself.
         */
        public static Result copy(Result res) {
			Result result = new Result();
			result.setEnvironment(res.getEnvironment());
			result.setColdef(res.getColdef());
			result.setStartDate(res.getStartDate());
			result.setEndDate(res.getEndDate());
			result.setHfdProjectColDef(res.getHfdProjectColdef());
			result.setSubProjectColDef(res.getSubProjectColdef());
			result.setPreselectColDef(res.getPreselectColDef());
			return result;
		}
	}
	
}
