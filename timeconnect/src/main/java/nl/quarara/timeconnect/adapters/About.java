/*
 * Builds the Time Connect about screen on top of AboutAdapter. The constructor registers a
 * download action for the job log. It also adds application info entries: the object library
 * version and the graph statistics of the StartNode singleton. getExtraInfo supplies database rows
 * read from the "Time Connect" DBConfig entry, and the driver row comes from loading the
 * configured JDBC driver class. jobLog fetches job logs from an AS400 system with the stored
 * configuration credentials and returns them as a CSV download.
 */
package nl.quarara.timeconnect.adapters;

import java.sql.Driver;

import nl.quarara.esp.adapter.AboutAdapter;
import nl.quarara.esp.dataobject.BinaryObject;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.jsql.DBConfig;
import nl.quarara.timeconnect.FixVersion;
import nl.quarara.timeconnect.TcDBConfigProperties;
import nl.quarara.timeconnect.db.conversion.VersionHelper;
import nl.quarara.timeconnect.graph.StartNode;
import nl.quarara.util.AS400ConnectionManager;

public class About extends AboutAdapter {

    private static final long serialVersionUID = 1710073231217500709L;

    public About(DataObject dobj) throws Exception {
        super(dobj);

        // Extra actions
        Action a = new Action("jobLog");
        // The action calls back into this class's jobLog method by class name. Flagging it as a
        // download lets its BinaryObject result be offered as a file.
        a.setAdapter(About.class.getName()).setMethod("jobLog");
        a.setIsDownloadAction(true);
        addAction(a);
        
        addApplicationInfo("version_TCNOBJLIB", new VersionHelper().getTCNOBJLIBVersion());
        
        StartNode st = StartNode.getInstance();
        // These use integer division, so a memory size of 2,500,000 shows as "2 MB" and a build
        // time of 1500 shows as "1 s".
        addApplicationInfo("graph_size", "" + st.getMemorySize() / 1000000L + " MB");
        addApplicationInfo("build_time", "" + st.getTimeToBuild() / 1000L + " s");
        addApplicationInfo("numberOfNodes", "" + st.getNumberOfNodes());
        addApplicationInfo("numberOfConnections", "" + st.getNumberOfConnections());
    } // About

    protected String[][] getExtraInfo() {
        // Each row is {group label, item label, value}, and all four rows share the Label.Database
        // group.
        final String[] TC_DB_GROUP = {"Label.Database", "Label.JDBCDriver", getDriverDescription()};
        final String[] TC_URL_GROUP = {"Label.Database", "Label.DBURL", DBConfig.getURL("Time Connect")};
        final String[] TC_SCHEMA_GROUP = {"Label.Database", "Label.DBSchema", DBConfig.getSchema("Time Connect")};
        final String[] TC_USER_GROUP = {"Label.Database", "Label.DBUser", DBConfig.getUser("Time Connect")};

        String[][] ret = null;

        ret = new String[][]{TC_DB_GROUP, TC_URL_GROUP, TC_SCHEMA_GROUP, TC_USER_GROUP};

        return ret;
    } // getExtraInfo

    private String getDriverDescription() {
        String jdbcDriver = DBConfig.getJDBCDriver("Time Connect");
        String driverDescription = null;
        try {
            // The driver is instantiated by class name only to read its compliance flag and
            // version. Any failure, such as a missing class, a class that is not a Driver or a
            // failed instantiation, makes the method return null for the value.
            Driver driver = (Driver) Class.forName(jdbcDriver).newInstance();
            driverDescription = jdbcDriver;
            // A compliant driver at version 4.2 gives "<class> JDBC compliant, 4.2 ". A
            // non-compliant one gives "<class> NOT JDBC compliant, version 4.2 ".
            driverDescription += driver.jdbcCompliant() ? " JDBC compliant, " : " NOT JDBC compliant, version ";
            driverDescription += driver.getMajorVersion() + "." + driver.getMinorVersion() + " ";
        } catch (Exception e) {
            return null;
        }
        return driverDescription;
    } // getDriverDescription

    public DataObject jobLog(DataObject _dataObject) throws Exception {
        String systeem = TcDBConfigProperties.getSystem();
        String user = TcDBConfigProperties.getUser();
        String password = TcDBConfigProperties.getPassword();
        String data = AS400ConnectionManager.instance().getJobLogs(systeem, user, password);

        // The job log string is turned into bytes with the platform default charset and served
        // under an Excel MIME type as JobLog.csv.
        BinaryObject bobj = new BinaryObject(data.getBytes(), "application/vnd.ms-excel", _dataObject);
        bobj.openSaveAsDialog("JobLog.csv");
        return bobj;
    } // jobLog

	public String getProcessIconUrl() {

		return "info.png";
	}

	protected String getApplicationName() {
		return "Time Connect";
	}

	protected String getApplicationVersion() {
		// This is the base release. When FixVersion reports a fix such as "3", the result becomes
		// "2021.01 FIX 3".
		String version="2021.01";

		String fix = FixVersion.getFixVersion();
		if (fix != null) {
			version += " FIX " + fix;
		}
		return version;
	}

	protected String getUserDescription() {

		return "";
	}

	protected String getUserId() {

		return "";
	}
	
	
}
