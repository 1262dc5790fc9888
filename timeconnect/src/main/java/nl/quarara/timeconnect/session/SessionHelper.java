package nl.quarara.timeconnect.session;

import java.util.Locale;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECEnvironment;
import nl.quarara.timeconnect.db.ECEnvironmentManagerFactory;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserManagerFactory;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.interfacing.AdapterCloseHandler;
import nl.quarara.timeconnect.model.Period;

/**
 * Static accessors for per-session state. Each value has an overload without DataObject, which
 * uses the ESPSessionContext session, and one with DataObject, which uses that object's session.
 * Both go through the same private helpers at the end of the class.
 */
public class SessionHelper {
    
    /**
     * Session attribute keys. Each value is written and read only through these constants, so
     * changing a string leaves values already stored under the old key unreadable for the rest of
     * that session.
     */
    private static final String ADAPTER_CLOSE_HANDLER = "ADAPTER_CLOSE_HANDLER";

    private static String ECUSER = "12345%^USER&*(";

    private static String PRESELECTEDVALUE = "*&^%$preselectedValue^&*";

    private static String PERIOD = "68Period*()";

    private static String ENVIRONMENT = "environment!";

    private static String LOCALE = "$%^&^^%%$$Locale";

    private static String SHOWPRESELECT = "123SHOWPRESELECT";

    private static String ROWADDED = "123ROWADDED";

    private static String NOTEADDED = "12NOTEADDED";

    private static final String USERTYPE = "USER_ROLE456";

    private static final String USER_ENVIRONMENT_IDENTIFIER = "USER_ENVIRONMENT_IDENTIFIER456";

    private static final String ENVIRONMENT_IDENTIFIER = "ENVIRONMENT_IDENTIFIER456";    

    /**
     * Set the application user (ECUserPK object). If the user changes during
     * the session also all other session data must be re-set!
     * 
     * @param user  The ECUserPK object of the user logged on to the application.
     */
    public static void setApplicationUser(ECUserPK user) throws Exception
        {
        // A null DataObject makes every store below go to the ESPSessionContext session.
        setApplicationUser(user, null);
        }

    /**
     * Set the application user (ECUserPK object). If the user changes during
     * the session also all other session data must be re-set!
     * 
     * @param user  The ECUserPK object of the user logged on to the application.
     */
    public static void setApplicationUser(ECUserPK user, DataObject dataObject) throws Exception
        {
        // The user key is stored before the lookups run. If a lookup throws, the user and
        // environment are already replaced while the locale and both identifiers keep their
        // earlier values.
        setSessionAttribute(ECUSER, user, dataObject);

        // The session environment starts as the user's own environment; setEnvironment can replace
        // it later.
        int env = user.getEnvironment();
        setSessionAttribute(ENVIRONMENT, new Integer(env), dataObject);
        ECEnvironment environment = ECEnvironmentManagerFactory.getInstance().findByPrimaryKey(env);
        String userName = ECUserManagerFactory.getInstance().findByPrimaryKey(user).getName();
        // The environment's locale string is used as the language with an empty country, so "nl"
        // gives a language-only locale.
        setLocale(new Locale(environment.getLocale(), ""), dataObject);
        // Both identifiers get the same text here, e.g. "USER1 / Main ( 3 )".
        // USER_ENVIRONMENT_IDENTIFIER keeps this login value, while ENVIRONMENT_IDENTIFIER is
        // rewritten by setEnvironment.
        setSessionAttribute(USER_ENVIRONMENT_IDENTIFIER, userName + " / " + environment.getDescription() + " ( " + environment.getEnvironment() + " )", dataObject);
        setSessionAttribute(ENVIRONMENT_IDENTIFIER, userName + " / " + environment.getDescription() + " ( " + environment.getEnvironment() + " )", dataObject);
        }

    public static String getEnvironmentIdentifier()
        {
        return getEnvironmentIdentifier(null);
        }

    /**
     * Returns null until setApplicationUser or setEnvironment has stored a value through the same
     * route.
     */
    public static String getEnvironmentIdentifier(DataObject dataObject)
        {
        return (String) getSessionAttribute(ENVIRONMENT_IDENTIFIER, dataObject);
        }

    public static String getUserEnvironmentIdentifier()
        {
        return getUserEnvironmentIdentifier(null);
        }

    public static String getUserEnvironmentIdentifier(DataObject dataObject)
        {
        return (String) getSessionAttribute(USER_ENVIRONMENT_IDENTIFIER, dataObject);
        }

    /**
     * Get the application user. If any methods requires the application user
     * the session object is found by calling this method.
     * <p>
     * This method returns only the ECUserPK object! To get the ECUser object
     * call getApplicationECUser().
     * @return The ECUserPK object of the application user.
     */
    public static ECUserPK getApplicationUser()
        {
        return getApplicationUser(null);
        }

    /**
     * Get the application user. If any methods requires the application user
     * the session object is found by calling this method.
     * <p>
     * This method returns only the ECUserPK object! To get the ECUser object
     * call getApplicationECUser(DataObject).
     * @return The ECUserPK object of the application user.
     */
    public static ECUserPK getApplicationUser(DataObject dataObject)
        {
        return (ECUserPK) getSessionAttribute(ECUSER, dataObject);
        }

    /**
     * Get the application ECUser object. If any methods requires the application user
     * the session object is found by calling this method.
     *
     * @return The ECUser object of the application user.
     */
    public static ECUser getApplicationECUser() throws Exception
        {
        return getApplicationECUser(null);
        }

    /**
     * Get the application ECUser object. If any methods requires the application user
     * the session object is found by calling this method.
     *
     * @return The ECUser object of the application user.
     */
    public static ECUser getApplicationECUser(DataObject dataobject) throws Exception
        {
        // pk is null when no user has been stored, and it is passed to the lookup unchanged.
        ECUserPK pk = getApplicationUser(dataobject);
        return ECUserManagerFactory.getInstance().findByPrimaryKey(pk);
        }

    /**
     * Set a preselected value for the application.
     *
     * If all values that a ECColumn can have must be dislayed this method can be
     * called with the value equal to null
     * @param what
     */
    public static void setPreselectedECColumnValue(ECColumnValuePK what)
        {
        setPreselectedECColumnValue(what, null);
        }

    /**
     * Set a preselected value for the application.
     *
     * If all values that a ECColumn can have must be dislayed this method can be
     * called with the value equal to null
     * @param what
     */
    public static void setPreselectedECColumnValue(ECColumnValuePK what, DataObject dataObject)
        {
        // Passing null overwrites any earlier selection instead of leaving it in place.
        setSessionAttribute(PRESELECTEDVALUE, what, dataObject);
        }

    /**
     * Get the preselected value for the application.
     *
     * @return ECColumnValuePK object for the preselected value. Null if no preselected value is found 
     */
    public static ECColumnValuePK getPreselectedECColumnValuePK()
        {
        return getPreselectedECColumnValuePK(null);
        }

    /**
     * Get the preselected value for the application.
     *
     * @return ECColumnValuePK object for the preselected value. Null if no preselected value is found 
     */
    public static ECColumnValuePK getPreselectedECColumnValuePK(DataObject dataObject)
        {
        return (ECColumnValuePK) getSessionAttribute(PRESELECTEDVALUE, dataObject);
        }

    /**
     * Set the period (week) for the application.
     *
     * @param period    The week for the application, null if no week, if the week changes
     *         we must change also the preselected value
     */
    public static void setPeriod(Period period)
        {
        setPeriod(period, null);
        }

    /**
     * Set the period (week) for the application.
     *
     * @param period    The week for the application, null if no week, if the week changes
     *         we must change also the preselected value
     */
    public static void setPeriod(Period period, DataObject dataObject)
        {
        setSessionAttribute(PERIOD, period, dataObject);
        }

    /**
     * Get the period (week) for the application.
     *
     * @return the week for the application, null is no week was set
     */
    public static Period getPeriod()
        {
        return getPeriod(null);
        }

    /**
     * Get the period (week) for the application.
     *
     * @return the week for the application, null is no week was set
     */
    public static Period getPeriod(DataObject dataObject)
        {
        return (Period) getSessionAttribute(PERIOD, dataObject);
        }

    /**
     * Set the environment to get the data from the DB for the page.
     *
     * @param environment    The environment for the application
     */
    public static void setEnvironment(int environment) throws Exception
        {
        setEnvironment(environment, null);
        }

    /**
     * Set the environment to get the data from the DB for the page.
     *
     * @param environment    The environment for the application
     */
    public static void setEnvironment(int environment, DataObject dataObject) throws Exception
        {
        // The key is stored before the lookups, so if a lookup throws, the new environment stays
        // in effect while the identifier still names the previous one.
        setSessionAttribute(ENVIRONMENT, new Integer(environment), dataObject);

        ECEnvironment environ = ECEnvironmentManagerFactory.getInstance().findByPrimaryKey(environment);
        // Needs an application user already in the session, because the identifier is built from
        // that user's name.
        String userName = getApplicationECUser(dataObject).getName();
        // Only ENVIRONMENT_IDENTIFIER follows the switch; USER_ENVIRONMENT_IDENTIFIER keeps
        // showing the login environment.
        setSessionAttribute(ENVIRONMENT_IDENTIFIER, userName + " / " + environ.getDescription() + " ( " + environ.getEnvironment() + " )", dataObject);
        }

    /**
     * Get the environment to get the data from the DB for the current page.
     * Most times the environment will be equal to the environment of the
     * usual user. If an administration user is logging he can set
     * another environment and the data must be collected from this
     * environment.
     * @return The key of the environment that must be used
     * to get the data.
     */
    public static Integer getEnvironmentPK() throws Exception
        {
        return getEnvironmentPK(null);
        }

    /**
     * Get the environment to get the data from the DB for the current page.
     * Most times the environment will be equal to the environment of the
     * usual user. If an administration user is logging he can set
     * another environment and the data must be collected from this
     * environment.
     * @return The key of the environment that must be used
     * to get the data.
     */
    public static Integer getEnvironmentPK(DataObject dataObject) throws Exception
        {
        // When nothing is stored, this falls back to the user's own environment from the database.
        // That result is not written back, so every such call repeats the lookup.
        Integer key = (Integer) getSessionAttribute(ENVIRONMENT, dataObject);
        if (key != null)
            return key;
        //key was not found
        ECUser user = getApplicationECUser(dataObject);
        return new Integer(user.getEnvironment());
        }

    /**
     * Get the environment to get the data from the DB for the current page.
     * Most times the environment will be equal to the environment of the
     * usual user. If an administration user is logging he can set
     * another environment and the data must be collected from this
     * environment.
     * @return The ECEnvironment object for the environment that must be used
     * to get the data.
     */
    public static ECEnvironment getEnvironment() throws Exception
        {
        return getEnvironment(null);
        }

    /**
     * Get the environment to get the data from the DB for the current page.
     * Most times the environment will be equal to the environment of the
     * usual user. If an administration user is logging he can set
     * another environment and the data must be collected from this
     * environment.
     * @return The ECEnvironment object for the environment that must be used
     * to get the data.
     */
    public static ECEnvironment getEnvironment(DataObject dataobject) throws Exception
        {
        Integer key = getEnvironmentPK(dataobject);
        return ECEnvironmentManagerFactory.getInstance().findByPrimaryKey(key);
        }

    /**
     * Get the locale stored in the session.
     * @return The session locale, or the locale of the data object
     * if none was stored
     */
    public static Locale getLocale(DataObject dataobject)
        {
        // dataobject must not be null, because there is no ESPSessionContext route here. A stored
        // locale takes precedence over the data object's own locale.
        Locale loc = (Locale) dataobject.getSessionAttribute(LOCALE);
        if (loc == null)
            {
            // if not found, get it from the data object
            loc = dataobject.getLocale();
            }
        return loc;
        }

    public static void setLocale(Locale loc, DataObject dataObject)
        {
        // Null is ignored, so the earlier locale stays in place instead of being cleared.
        if (loc != null)
            setSessionAttribute(LOCALE, loc, dataObject);
        }

    public static void setShowPreselect(boolean showpreselect, DataObject object)
        {
        // The flag is stored boxed as a Boolean, which is the type the getter casts to.
        object.setSessionAttribute(SHOWPRESELECT, showpreselect);
        }

    public static boolean getShowPreselect(DataObject dataobject)
        {
        // A flag that was never set reads as false.
        boolean pre = false;
        if (dataobject.getSessionAttribute(SHOWPRESELECT) != null)
            pre = ((Boolean) dataobject.getSessionAttribute(SHOWPRESELECT)).booleanValue();
        return pre;
        }

    public static void setRowAdded(boolean rowadded, DataObject object)
        {
        object.setSessionAttribute(ROWADDED, rowadded);
        }

    public static boolean getRowAdded(DataObject dataobject)
        {
        // A flag that was never set reads as false.
        boolean new_row = false;
        if (dataobject.getSessionAttribute(ROWADDED) != null)
            new_row = ((Boolean) dataobject.getSessionAttribute(ROWADDED)).booleanValue();
        return new_row;
        }

    public static void setNoteAdded(boolean noteadded, DataObject object)
        {
        object.setSessionAttribute(NOTEADDED, noteadded);
        }

    public static boolean getNoteAdded(DataObject dataobject)
        {
        // A flag that was never set reads as false.
        boolean new_note = false;
        if (dataobject.getSessionAttribute(NOTEADDED) != null)
            new_note = ((Boolean) dataobject.getSessionAttribute(NOTEADDED)).booleanValue();
        return new_note;
        }

    /**
    Set the user type in the session:
    1 for a regular user, 2 for an administrator
    */
    public static void setUserType(int type)
        {
        setUserType(type, null);
        }

    /**
    Set the user type in the session:
    1 for a regular user, 2 for an administrator
    */
    public static void setUserType(int type, DataObject object)
        {
        // The value is stored boxed as an Integer, which is the type getUserType casts to.
        setSessionAttribute(USERTYPE, new Integer(type), object);
        }

    /**
    Get the user type of session:
    1 for a regular user, 2 for an administrator
    */
    public static int getUserType(DataObject dataobject)
        { // defaults to a regular user
        // Without a stored type the session counts as a regular user (1). Any value other than 1
        // or 2 makes both isAdmin and isUser false.
        int type = ConstTimeConnect.USER_TYPE;
        if (dataobject.getSessionAttribute(USERTYPE) != null)
            {
            type = ((Integer) dataobject.getSessionAttribute(USERTYPE)).intValue();
            }
        return type;
        }

    public static boolean isAdmin(DataObject _dataObject) throws Exception
        {
        return getUserType(_dataObject) == ConstTimeConnect.ADMIN_TYPE;
        }

    public static boolean isUser(DataObject _dataObject) throws Exception
        {
        return getUserType(_dataObject) == ConstTimeConnect.USER_TYPE;
        }
    
    public static void resetApplicationIdentifyingString(DataObject _dataObject) throws Exception
        {
        // Uses ENVIRONMENT_IDENTIFIER, so the shown text reflects an environment picked with
        // setEnvironment rather than the login one.
        _dataObject.setApplicationIdentifyingString(getEnvironmentIdentifier(_dataObject));
        }

    /**
     * Sets an AdapterCloseHandler in the session.
     * 
     * @param adapterCloseHandler
     */
    public static void setAdapterCloseHandler(AdapterCloseHandler adapterCloseHandler)
        {
        setAdapterCloseHandler(adapterCloseHandler, null);
        }

    /**
     * Sets an AdapterCloseHandler in the session.
     * 
     * @param tcProcessAwareAdapterCloseHandler
     */
    public static void setAdapterCloseHandler(AdapterCloseHandler tcProcessAwareAdapterCloseHandler, DataObject dataObject) {
        setSessionAttribute(ADAPTER_CLOSE_HANDLER, tcProcessAwareAdapterCloseHandler, dataObject);        
    }

    /**
     * Get the current adapter close handler    
     * 
     * @return AdapterCloseHandler got be executed on close adapter
     */
    public static AdapterCloseHandler getAdapterCloseHandler()
        {
        return getAdapterCloseHandler(null);
        }

    /**
     * Get the current adapter close handler
     * 
     * @return AdapterCloseHandler got be executed on close adapter
     */
    public static AdapterCloseHandler getAdapterCloseHandler(DataObject dataObject)
        {
        return (AdapterCloseHandler) getSessionAttribute(ADAPTER_CLOSE_HANDLER, dataObject);
        }

    /**
     * Sets an attribute either to the session (when dataObject is null)
     * or to the dataObject session.     
     *
     */
    private final static void setSessionAttribute(String key, Object value, DataObject dataObject)
        {
        // A null dataObject selects ESPSessionContext; otherwise the DataObject's session store is
        // used. Getters apply the same rule, so a value should be read through the same route it
        // was written.
        if (dataObject == null)
            ESPSessionContext.setSessionAttribute(key, value);
        else
            dataObject.setSessionAttribute(key, value);
        }

    /**
     * Gets an attribute from either the session (when dataObject is null)
     * or from dataObject session.     
     *
     */
    private final static Object getSessionAttribute(String key, DataObject dataObject)
        {
        if (dataObject == null)
            return ESPSessionContext.getSessionAttribute(key);
        else
            return dataObject.getSessionAttribute(key);
        }
    }
