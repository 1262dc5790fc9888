/*
 * Upgrades the application's database on IBM i from the stored version to CURRENTVERSION, as a
 * DBManager subclass. skipConversion reads the stored version into dataVersion and decides whether
 * any work is needed. preConvert uses that field to restructure tables through SQL or through CL
 * commands wrapped in QCMDEXC. postConvert migrates data according to the stored application
 * version, or seeds a fresh install through doMinimumSetup, and finalize grants public authority
 * and seeds the transaction key counter. Each statement and command passes through runCommand, and
 * version checks compare plain strings, so their order holds only for the fixed yyyy.nn form.
 */
package nl.quarara.timeconnect.db.conversion;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.DBConfig;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.DBConnectionPool;
import nl.quarara.jsql.sql.DBManager;
import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.jsql.sql.TableDefinition;
import nl.quarara.timeconnect.admin.boadapters.EnvironmentBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UnitBOAdapter;
import nl.quarara.timeconnect.boadapters.TransactionBOAdapter;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECApplicationSettings;
import nl.quarara.timeconnect.db.ECApplicationSettingsManagerFactory;
import nl.quarara.timeconnect.db.ECApplicationSettingsPK;
import nl.quarara.timeconnect.db.ECEnvironment;
import nl.quarara.timeconnect.db.ECEnvironmentManagerFactory;
import nl.quarara.timeconnect.db.ECRole;
import nl.quarara.timeconnect.db.ECRoleManagerFactory;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.db.ECTransactionManagerFactory;
import nl.quarara.timeconnect.db.ECTransactionPK;
import nl.quarara.timeconnect.db.ECUnit;
import nl.quarara.timeconnect.db.ECUnitDataBean;
import nl.quarara.timeconnect.db.ECUnitEnvironmentManagerFactory;
import nl.quarara.timeconnect.db.ECUnitEnvironmentPK;
import nl.quarara.timeconnect.db.ECUnitManagerFactory;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserDataBean;
import nl.quarara.timeconnect.db.ECUserManagerFactory;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.db.PersistenceMetaDataSet;
import nl.quarara.esp.language.LanguageHelper;

/**
 * De DatabaseManager voert alle conversie go tussen het laden en het gereed zetten van de database.
 */
public class TCJSQLManager extends DBManager {

    /**
     * Compared as a string against stored versions, so it must keep the zero-padded yyyy.nn form:
     * "2021.01" sorts after "2009.01" and after "2005.01.001". skipConversion and
     * getNewDataBaseVersion both use it.
     */
    private static final String CURRENTVERSION = "2021.01";

    /**
     * Key of the message in the "nl.quarara.timeconnect.language" bundle that getDataBaseVersion
     * throws when the database is newer than this code.
     */
    private static final String NEW_VERSION = "install_new_version";

    /**
     * Built lazily by getPersistenceMetaDataArray and then reused for the life of this manager.
     */
    private PersistenceMetaData[] pmds = null;
    /**
     * Set by skipConversion and read by preConvert, so skipConversion must run first. null means
     * no version is stored (fresh install). If preConvert ran while the field still held "", every
     * "compareTo(...) < 0" check would be true and every step would run.
     */
    private String                dataVersion = "";

    /**
     * Joins the fixed set from PersistenceMetaDataSet with an optional array from a class loaded
     * by name and called through reflection. The target passed to invoke is ignored for a static
     * method. pmds is assigned the base array before the try, so if the class is absent or any
     * reflection step fails, only the base set is cached. Example: 30 base entries plus 5 extra
     * give a 35-entry array, extras last.
     */
    @SuppressWarnings("unchecked")
    @Override
    public PersistenceMetaData[] getPersistenceMetaDataArray() {

        if (pmds == null) {
            pmds = PersistenceMetaDataSet.getArray();
            try {
                Class c = Class.forName("nl.quarara.timeconnect.db.IndividualPersistenceMetaDataArray");
                Method m = c.getMethod("getPMDS", (Class[]) null);
                PersistenceMetaData[] pmds2 = (PersistenceMetaData[]) m.invoke(c, (Object[]) null);

                PersistenceMetaData[] allPmds = new PersistenceMetaData[pmds.length + pmds2.length];
                System.arraycopy(pmds, 0, allPmds, 0, pmds.length);
                System.arraycopy(pmds2, 0, allPmds, pmds.length, pmds2.length);
                pmds = allPmds;
            } catch (Exception e) {
                // ok, geen aparte pmds gevonden
            }
        }

        return pmds;
    }

    /**
     * Returns true only on an exact match with CURRENTVERSION. A null version (nothing stored) or
     * any older one returns false, so conversion goes ahead. A newer one never gets here, because
     * getDataBaseVersion throws first.
     */
    @Override
    protected boolean skipConversion(DBConnectionPool pool) throws Exception {
        // Als dataVersion gelijk is aan CURRENTVERSION hoeft de conversie niet meer uitgevoerd te worden.

        //Database versie ophalen
        dataVersion = getDataBaseVersion(pool);

        Log.warn("***********************************");
        Log.warn("* D A T A B A S E - M A N A G E R *");
        Log.warn("***********************************");
        Log.warn("Current database version: " + dataVersion);
        Log.warn("Required database version: " + CURRENTVERSION);

        if (CURRENTVERSION.equals(dataVersion)) {
            return true;
        }

        return false;
    }

    /**
     * Haalt de huidige database versie op; geeft een fout als de database nieuwer is dan deze applicatie.
     *
     * @param pool
     * @throws Exception
     */
    private String getDataBaseVersion(DBConnectionPool pool) throws Exception {
        String version = null;

        try {
            //Database versie ophalen
            version = getCurrentDataBaseVersion();
            // A null version skips the check. Otherwise a stored version that sorts after
            // CURRENTVERSION, e.g. "2022.01", makes "2021.01".compareTo(...) negative and aborts
            // with the localized message.
            if (version != null) {
                if (CURRENTVERSION.compareTo(version) < 0) {
                    throw new Exception(LanguageHelper.getString("nl.quarara.timeconnect.language", NEW_VERSION));
                }
            }
        } finally {
            // Takes one connection and hands it straight back, in a finally block, so this also
            // happens when the version check throws.
            pool.returnConnection(pool.getConnection());
        }

        return version;
    }

    @Override
    protected void preConvert(DBConnectionPool pool) throws Exception {

        // Checks below compare dataVersion from skipConversion; each block runs independently, so
        // an old database passes through several of them in order.
        if (dataVersion == null) { // If data version is null, it's a fresh install.
            return;
        }

        // TRANS is stripped of its constraint and indexes and renamed to TRANSIBS. postConvert
        // copies the data back into the rebuilt TRANS for the same version threshold. runCommand
        // only logs failures and tells whether the step ran; TRANS is deleted only once renamed.
        if (dataVersion.compareTo("2008.02") < 0) {
            runCommand(pool, null,
                    "ALTER TABLE " + DBConfig.getSchema("tc") + ".TRANS " + "DROP CONSTRAINT " + DBConfig.getSchema("tc") + ".JSQL_PK_ECTRANSACTION CASCADE");
            runCommand(pool, null, "DROP INDEX " + DBConfig.getSchema("tc") + ".JSQL_INDX_EC_TRNSL_N1756415986");
            runCommand(pool, null, "DROP INDEX " + DBConfig.getSchema("tc") + ".JSQL_INDX_EC_TRNSL_N1756415985");
            runCommand(pool, null, "DROP INDEX " + DBConfig.getSchema("tc") + ".JSQL_INDX_EC_TRNSL_N1756415984");
            runCommand(pool, "RMVPFCST FILE(" + DBConfig.getSchema("tc") + "/TRANS) CST(*ALL)", null);
            if (runCommand(pool, "RNMOBJ OBJ(" + DBConfig.getSchema("tc") + "/TRANS) OBJTYPE(*FILE) NEWOBJ(TRANSIBS)", null))
                runCommand(pool, "DLTF FILE(" + DBConfig.getSchema("tc") + "/TRANS)", null);
        }

        // Any version before "2009.01", e.g. "2008.02", triggers this cleanup; the stored
        // "2009.01" itself does not.
        if (dataVersion.compareTo("2009.01") < 0) {
            // Verwijder gebruikerscontracten die nergens meer bij horen.
            DBConnection connection = pool.getConnection();
            DeleteOrphanedUserContracts.execute(connection.getConnection());
            pool.returnConnection(connection);
        }


        // 2021.01
        if (dataVersion.compareTo("2021.01") < 0) {
            // Each of the three tables gets its PERIOD column replaced by PERIODE through
            // conversion2019.
            conversion2019(pool, "WFACPER");
            conversion2019(pool, "WFLOG");
            conversion2019(pool, "ECTIME");
        }
    }

    private void conversion2019(final DBConnectionPool pool, String file) throws Exception {
        runCommand(pool, null, "ALTER TABLE " + pool.getPrefix() + file.trim() + " ADD COLUMN PERIODE NUMERIC (3 , 0) NOT NULL WITH DEFAULT");
        boolean copied = runCommand(pool, null, "UPDATE " + pool.getPrefix() + file.trim() + " SET PERIODE = PERIOD");
        runCommand(pool, "CHGMSGD MSGID(CPA32B2) MSGF(QSYS/QCPFMSG) DFT(I)", null);
        if (copied) runCommand(pool, null, "ALTER TABLE " + pool.getPrefix() + file.trim() + " DROP COLUMN PERIOD CASCADE");
        runCommand(pool, "CHGMSGD MSGID(CPA32B2) MSGF(QSYS/QCPFMSG) DFT(C)", null);
        System.out.println("**** Converted PERIOD for " + pool.getPrefix() + file);
    }

    /**
     * Exactly one of cmd or sql is used, and sql wins when it is non-null. Execution errors are
     * logged and swallowed; the result tells whether the statement ran.
     */
    @SuppressWarnings("SameParameterValue")
    private boolean runCommand(DBConnectionPool pool, String cmd, String sql) throws Exception {
        DBConnection dbcon = pool.getConnection();
        Connection con = dbcon.getConnection();
        String result = sql;

        // With no SQL given, the CL command is wrapped in a call to QCMDEXC, passing the command
        // text and its length as a decimal with five fraction digits. Example: cmd "DLTF
        // FILE(TC/TRANS)" becomes CALL QSYS.QCMDEXC('DLTF FILE(TC/TRANS)',0000000019.00000).
        if (result == null) {
            StringBuffer sb = new StringBuffer();
            sb.append("CALL QSYS.QCMDEXC('");
            sb.append(cmd);
            sb.append("',").append(getLength(cmd)).append(".00000)");
            result = sb.toString();
        }

        // The full statement is logged before it runs, so the log shows what was tried even when
        // it fails.
        Log.info(result);

        Statement stmt = con.createStatement();
        boolean ran = true;
        try {
            stmt.executeUpdate(result);
        } catch (Exception ex) {
            Log.error(ex.getMessage());
            ran = false;
        }

        stmt.close();
        pool.returnConnection(dbcon);
        return ran;
    }

    /**
     * Left-pads the character count with zeros to ten digits, e.g. length 19 gives "0000000019".
     * An int length never exceeds ten digits, so nothing is cut off.
     */
    private static final String getLength(String value) {
        String result = Integer.toString(value.length());

        while (result.length() < 10) {
            result = "0" + result;
        }

        return result;
    }

    /**
     * Uses the application version from getDBApplicationVersion, not dataVersion. Blocks are
     * checked newest threshold first, and each is independent. Example: "2005.01.001" runs the
     * 2010.02, 2009.01 and 2008.02 steps, both "2005" blocks, the "2005.01.001" block and the
     * "2006.03.001" step, but not the "2006" or "2006.04.001" ones.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void postConvert(DBConnectionPool pool) throws Exception {
        // Connections of this pool are dropped before the data conversions, which use the manager
        // factories and their own connections.
        pool.disconnectAll();

        /* Minimale setup waar altijd data wordt geinitialiseerd */
        String dbApplicationVersion = getDBApplicationVersion();
        if (dbApplicationVersion == null) {
            doMinimumSetup();
            // doMinimumSetup disconnects all pools itself, so returning here skips nothing that
            // the finally below would have done.
            return; /* Initiele installatie */
        }

        try {
            // 2010.02

            if (dbApplicationVersion.compareTo("2010.02") < 0) {
                SetPreselectSelectableRoles.execute();
            }
            if (dbApplicationVersion.compareTo("2010.02") < 0) {
                ConvertCountAutomaticVisits.execute();
            }
            // 2009.01
            if (dbApplicationVersion.compareTo("2009.01") < 0) {
                SetCurrentRouteStep.execute();
            }
            // 2008.02
            if (dbApplicationVersion.compareTo("2008.02") < 0) {
                // TRANSIBS was created by the rename in preConvert. *MAP copies fields by name
                // into the new TRANS layout and *DROP discards fields that no longer exist.
                // TRANSIBS is deleted once copied.
                if (runCommand(pool, "CPYF FROMFILE(" + DBConfig.getSchema("tc") + "/TRANSIBS) " +
                        "TOFILE(" + DBConfig.getSchema("tc") + "/TRANS) MBROPT(*REPLACE) FMTOPT(*MAP *DROP)", null))
                    runCommand(pool, "DLTF FILE(" + DBConfig.getSchema("tc") + "/TRANSIBS)", null);
                ConvertNormHours.convert();
            }

            // 2005.01.001
            if (dbApplicationVersion.startsWith("2005.01.001")) {
                // Each copy happens only if WFLOG's table definition lists both columns; the
                // source column is copied into two columns each time.
                copyDataToNewColumn(pool, "WFLOG", "MAN_ENV", "R1ENV");
                copyDataToNewColumn(pool, "WFLOG", "MAN_ENV", "R2ENV");
                copyDataToNewColumn(pool, "WFLOG", "MAN", "R1USER");
                copyDataToNewColumn(pool, "WFLOG", "MAN", "R2USER");

                // Every setting of environment 1 is copied to each other environment, reading the
                // same settings collection once per environment.
                ExecutableQuery qry = QueryFactory.create(ECEnvironment.class, "environment <> 1");
                Collection col = qry.getCollection();
                Iterator iteEnv = col.iterator();

                ExecutableQuery settingsQry = QueryFactory.create(ECApplicationSettings.class, "environment = 1");
                Collection colSettings = settingsQry.getCollection();

                while (iteEnv.hasNext()) {
                    ECEnvironment env = (ECEnvironment) iteEnv.next();
                    Iterator settingsIte = colSettings.iterator();
                    while (settingsIte.hasNext()) {
                        ECApplicationSettings oldSettings = (ECApplicationSettings) settingsIte.next();
                        ECApplicationSettingsPK settingsPK = new ECApplicationSettingsPK();
                        settingsPK.setEnvironment(env.getEnvironment());
                        settingsPK.setIdentifier(oldSettings.getIdentifier());
                        ECApplicationSettings settings = ECApplicationSettingsManagerFactory.getInstance().findOrCreate(settingsPK);
                        settings.setValue(oldSettings.getValue());
                    }
                }
            }

            // 2005.01.000
            if (dbApplicationVersion.startsWith("2005")) {
                DBConnection con = pool.getConnection();
                ResultSet rs = con.executeQuery("SELECT MIN(UNIT_NR) FROM " + pool.getPrefix() + "UNIT");
                // MIN returns SQL NULL on an empty table, which getInt reads as 0, so an empty
                // UNIT also takes the copy path.
                int min = rs.next() ? rs.getInt(1) : 0;
                if (min == 0) {
                    copyDataToNewColumn(pool, "UNIT", "UNIT_OBJID", "UNIT_NR");
                }
                rs = con.executeQuery("SELECT MAX(UNIT_NR) FROM " + pool.getPrefix() + "UNIT");
                // Units still numbered 0 are re-created with numbers after the current maximum,
                // e.g. max 12 and two such units give 13 and 14. The generalDelete then removes
                // the old rows still holding nr 0.
                int nr = rs.next() ? rs.getInt(1) : 0;
                pool.returnConnection(con);
                Iterator iteUnits = new UnitBOAdapter().getUnits().iterator();
                ECUnit unit;
                while (iteUnits.hasNext()) {
                    unit = (ECUnit) iteUnits.next();
                    if (unit.getNr() == 0) {
                        ECUnitDataBean db = unit.getECUnitDataBean();
                        db.setNr(++nr);
                        ECUnitManagerFactory.getInstance().create(db);
                    }
                }
                ECUnitManagerFactory.getInstance().generalDelete("nr = 0 ");

                // Every unit is then paired with every environment; findOrCreate leaves existing
                // pairs as they are.
                iteUnits = new UnitBOAdapter().getUnits().iterator();
                while (iteUnits.hasNext()) {
                    unit = (ECUnit) iteUnits.next();
                    Iterator iteEnvs = new EnvironmentBOAdapter().getEnvironments().iterator();
                    while (iteEnvs.hasNext()) {
                        ECEnvironment env = (ECEnvironment) iteEnvs.next();
                        ECUnitEnvironmentPK euPK = new ECUnitEnvironmentPK();
                        euPK.setEnvironment(env.getEnvironment());
                        euPK.setUnitnumber(unit.getNr());
                        ECUnitEnvironmentManagerFactory.getInstance().findOrCreate(euPK);
                    }
                }
            }

            // 2005.01
            if (dbApplicationVersion.startsWith("2005")) {
                DBConnection con = pool.getConnection();
                ResultSet rs = con.executeQuery("SELECT TD_ENV, TD_TRN, TD_SEQ, TD_VALUE FROM " + pool.getPrefix() + "TRDET");
                TransactionBOAdapter transactionBOAdapter = new TransactionBOAdapter();
                // TD_SEQ 1 to 7 selects the day column that receives TD_VALUE; any other value
                // changes no day, but the transaction total is still recalculated.
                while (rs.next()) {
                    ECTransactionPK pk = new ECTransactionPK();
                    pk.setEnvironment(rs.getInt(1));
                    pk.setTransactionNumber(rs.getLong(2));
                    ECTransaction trans = ECTransactionManagerFactory.getInstance().findByPrimaryKey(pk);
                    switch (rs.getInt(3)) {
                        case 1:
                            trans.setDay1(rs.getBigDecimal(4));
                            break;
                        case 2:
                            trans.setDay2(rs.getBigDecimal(4));
                            break;
                        case 3:
                            trans.setDay3(rs.getBigDecimal(4));
                            break;
                        case 4:
                            trans.setDay4(rs.getBigDecimal(4));
                            break;
                        case 5:
                            trans.setDay5(rs.getBigDecimal(4));
                            break;
                        case 6:
                            trans.setDay6(rs.getBigDecimal(4));
                            break;
                        case 7:
                            trans.setDay7(rs.getBigDecimal(4));
                            break;
                    }
                    transactionBOAdapter.updateTransactionTotal(pk.getEnvironment(), pk.getTransactionNumber());
                }
                pool.returnConnection(con);
                // Transactions with a NULL blocked value get an empty string; the "2006" block
                // below does the same for those versions.
                ECTransactionManagerFactory.getInstance().generalUpdate("blocked=''", "blocked IS NULL");
            }

            // 2006.01 en hoger
            if (dbApplicationVersion.startsWith("2006")) {
                ECTransactionManagerFactory.getInstance().generalUpdate("blocked=''", "blocked IS NULL");
            }

            if (dbApplicationVersion.compareTo("2006.03.001") < 0) {
                FillPreselectDescriptions.convert();
            }

            // An exact match only. findOrCreate followed by setValue overwrites existing values
            // here, unlike doMinimumSetup, which sets them only where none exist. The one pk
            // object is reused, and both of its fields are reset before each lookup.
            if (dbApplicationVersion.equals("2006.04.001")) {
                // Zet de volgende defaults.
                ECApplicationSettingsPK pk = new ECApplicationSettingsPK();
                Iterator iteEnvs = new EnvironmentBOAdapter().getEnvironments().iterator();
                while (iteEnvs.hasNext()) {
                    ECEnvironment env = (ECEnvironment) iteEnvs.next();
                    pk.setEnvironment(env.getEnvironment());
                    pk.setIdentifier("CopyWithValue");
                    ECApplicationSettings as = ECApplicationSettingsManagerFactory.getInstance().findOrCreate(pk);
                    as.setValue(Boolean.FALSE.toString());

                    pk.setEnvironment(env.getEnvironment());
                    pk.setIdentifier("DefaultValueUser");
                    as = ECApplicationSettingsManagerFactory.getInstance().findOrCreate(pk);
                    as.setValue(Boolean.FALSE.toString());

                    pk.setEnvironment(env.getEnvironment());
                    pk.setIdentifier("DefaultValueCopy");
                    as = ECApplicationSettingsManagerFactory.getInstance().findOrCreate(pk);
                    as.setValue("E");
                }
            }
        } finally {
            // Pools in ieder geval opruimen
            DBConnectionPool.disconnectAllPools();
        }
    }

    /**
     * Minimale setup van de applicatie.
     *
     * @throws Exception
     */
    private void doMinimumSetup() throws Exception {
        // Environment 1 and role descriptions are created through findOrCreate. A role's
        // description is filled in only when it is blank, so names already in place are kept.
        // Manager and Administrator are also marked as preselect-selectable.
        ECUserPK admin = new ECUserPK();
        admin.setEnvironment(1);
        int userNumber = 100000000;
        admin.setUsernumber(userNumber);
        try {
            ECEnvironment aEnvironment = ECEnvironmentManagerFactory.getInstance().findOrCreate(1);

            //Standaard Rollen creëren binnen TimeConnect.
            ECRole role = ECRoleManagerFactory.getInstance().findOrCreate(ConstTimeConnect.USER_TYPE);
            if (role.getDescription().trim().length() == 0) {
                role.setDescription("User");
            }
            role = ECRoleManagerFactory.getInstance().findOrCreate(ConstTimeConnect.MANAGER_TYPE);
            if (role.getDescription().trim().length() == 0) {
                role.setDescription("Manager");
                role.setPreSelectSelectable(true);
            }
            role = ECRoleManagerFactory.getInstance().findOrCreate(ConstTimeConnect.PROJECTLEADER_TYPE);
            if (role.getDescription().trim().length() == 0) {
                role.setDescription("Projectleader");
            }

            // After this sequence, role holds the ADMIN_TYPE role, and that role is the one given
            // to the admin user below.
            role = ECRoleManagerFactory.getInstance().findOrCreate(ConstTimeConnect.APPROVER_TYPE);
            if (role.getDescription().trim().length() == 0) {
                role.setDescription("Approver");
            }

            role = ECRoleManagerFactory.getInstance().findOrCreate(ConstTimeConnect.ADMIN_TYPE);
            if (role.getDescription().trim().length() == 0) {
                role.setDescription("Administrator");
                role.setPreSelectSelectable(true);
            }

            //Testen op het bestaan van de admin
            ECUser theAdmin = null;

            // Any exception from the lookup is treated as a missing admin, so a user is created
            // then; the environment description is also set only in that case.
            try {
                theAdmin = ECUserManagerFactory.getInstance().findByPrimaryKey(admin);
            } catch (Exception e1) {
                aEnvironment.setDescription("Automatisch gegenereerd");
                ECUserDataBean bean = new ECUserDataBean();
                bean.setEnvironment(1);

                bean.setUsernumber(userNumber);
                bean.setLogin("admin");
                bean.setName("Admin");
                bean.setPassword("08J9");
                bean.setRole(new Integer(role.getType()));
                bean.setType("U");

                Calendar cal = Calendar.getInstance();
                // Calendar months count from 0, so 11 is December. Hour, minute and second keep
                // the values of the moment this runs.
                cal.set(Calendar.YEAR, new Integer("2039"));
                cal.set(Calendar.DAY_OF_MONTH, new Integer("31"));
                cal.set(Calendar.MONTH, new Integer("11"));

                bean.setActiveTill(cal.getTime());
                theAdmin = ECUserManagerFactory.getInstance().create(bean);
            }

            //Toekennen Admin rol aan gebruiker admin
            theAdmin.setRoleFor(role);

            //Initieel de defaultwaarden zetten voor CopyWithValue, DefaultValueUser en DefaultValueCopy
            //voor alle environments die nog geen waarde hebben.
            ECApplicationSettingsPK pk = new ECApplicationSettingsPK();
            Iterator iteEnvs = new EnvironmentBOAdapter().getEnvironments().iterator();
            while (iteEnvs.hasNext()) {
                ECEnvironment env = (ECEnvironment) iteEnvs.next();
                pk.setEnvironment(env.getEnvironment());
                pk.setIdentifier("CopyWithValue");
                ECApplicationSettings as;
                // Only a FinderException leads to creating the setting with its default. An
                // existing setting keeps its value, and any other exception ends the setup.
                try {
                    ECApplicationSettingsManagerFactory.getInstance().findByPrimaryKey(pk);
                } catch (FinderException e) {
                    as = ECApplicationSettingsManagerFactory.getInstance().create(pk.getEnvironment(), pk.getIdentifier());
                    as.setValue(Boolean.FALSE.toString());
                }

                pk.setEnvironment(env.getEnvironment());
                pk.setIdentifier("DefaultValueUser");
                try {
                    as = ECApplicationSettingsManagerFactory.getInstance().findByPrimaryKey(pk);
                } catch (FinderException e) {
                    as = ECApplicationSettingsManagerFactory.getInstance().create(pk.getEnvironment(), pk.getIdentifier());
                    as.setValue(Boolean.FALSE.toString());
                }

                pk.setEnvironment(env.getEnvironment());
                pk.setIdentifier("DefaultValueCopy");
                try {
                    as = ECApplicationSettingsManagerFactory.getInstance().findByPrimaryKey(pk);
                } catch (FinderException e) {
                    as = ECApplicationSettingsManagerFactory.getInstance().create(pk.getEnvironment(), pk.getIdentifier());
                    as.setValue("E");
                }
            }
        } finally {
            // Pools in ieder geval opruimen
            DBConnectionPool.disconnectAllPools();
        }
    }

    /**
     * Overrides DBManager's finalize(DBConnectionPool), not Object.finalize. Both authority grants
     * go through runCommand, so a failed grant is only logged.
     */
    @Override
    protected void finalize(DBConnectionPool pool) throws Exception {

        String jsqlschema = DBConfig.getSchema("tc");

        String cmd = "GRTOBJAUT OBJ(QSYS/" + jsqlschema + ") OBJTYPE(*LIB) USER(*PUBLIC) AUT(*USE)";
        runCommand(pool, cmd, null);
        cmd = "GRTOBJAUT OBJ(" + jsqlschema + "/*ALL) OBJTYPE(*FILE) USER(*PUBLIC) AUT(*CHANGE)";
        runCommand(pool, cmd, null);
        // De autoId voor transacties in de AUTOID tabel op de hoogste sleutel + 1 zetten.
        try {
            // The AUTOID row for ECTransaction gets the highest existing key plus one, e.g. 5000
            // gives 5001. Any failure of the lookup or the insert is ignored.
            long max = ECTransactionManagerFactory.getInstance().getKeyMax();
            String sql = "INSERT INTO " + pool.getPrefix() + "AUTOID VALUES ('ECTransaction'," + (max + 1) + ")";
            pool.executeUpdate(sql);
        } catch (Exception e) {
            // Ook prima als dit niet lukt.
        }
    }

    @Override
    protected String getNewDataBaseVersion() {
        return CURRENTVERSION;
    }

    /**
     * Does nothing unless the table definition exists and its column map has both names as keys.
     * "WHERE 1 = 1" applies the copy to every row, and the printed count is what executeUpdate
     * returned.
     */
    private void copyDataToNewColumn(DBConnectionPool pool, String table, String oldCollumn, String newCollumn) throws Exception {
        TableDefinition td = this.getTableDefinition(table);
        if (td != null) {
            Map cd = td.getColumnDefinitions();
            if (cd.containsKey(oldCollumn) && cd.containsKey(newCollumn)) {
                int n = pool.executeUpdate("UPDATE " + pool.getPrefix() + table + " SET  " + newCollumn + " = " + oldCollumn + "  WHERE 1 = 1");
                System.out.println("Copied " + n + " values from column " + oldCollumn + " to column " + newCollumn + " in table " + table);
            }
        }
    }
}
