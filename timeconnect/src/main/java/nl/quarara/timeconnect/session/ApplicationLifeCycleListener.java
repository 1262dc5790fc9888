/*
 * Starts and stops the application together with the servlet container. On start it picks a log
 * directory and reads the database settings. If the settings are filled in, it seeds the
 * transaction id counter, makes sure the returned-job Quartz job exists, starts the scheduler,
 * deletes accepted-month workflow rows and records the library version check. setContextName,
 * given a request once, fixes a backup folder under /home/u4c. On stop the .properties files in
 * WEB-INF/classes are copied into that folder, and the public copyPropertiesFiles() copies them
 * back. Stop then shuts down the scheduler, the database pools and the AS400 connections.
 */
package nl.quarara.timeconnect.session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpServletRequest;

import nl.quarara.jeelog.Log;
import nl.quarara.jsql.sql.DBConnectionPool;
import nl.quarara.quartz.QuartzHelper;
import nl.quarara.quartz.QuartzJob;
import nl.quarara.timeconnect.DBPropertiesHelper;
import nl.quarara.timeconnect.db.ECTransactionManagerFactory;
import nl.quarara.timeconnect.db.ECWorkflowAcceptedMonthManagerFactory;
import nl.quarara.timeconnect.db.conversion.VersionHelper;
import nl.quarara.timeconnect.graph.StartNode;
import nl.quarara.timeconnect.model.TCReturnedJob;
import nl.quarara.util.AS400ConnectionManager;
import nl.quarara.websphere.WebSphereHelper;

public class ApplicationLifeCycleListener implements ServletContextListener {
	private static final long serialVersionUID = -1286318257455332921L;
	private static final String DIRECTORY = "logs";
	private static String logRoot;
	private static String system;
	private static String library;
	private static String databaseUser;
	private static String databasePassword;
	/**
	 * Stays true until settingsValid runs with initialize set, and from then on holds the result
	 * of the version check.
	 */
	private static boolean validTCNOBJLIBVersion = true;
	/**
	 * Set once by setContextName from a request's context path. While it is null, contextDestroyed
	 * skips the backup.
	 */
	private static String contextName = null;
	private static final String WEBAPP_CLASSES = "/WEB-INF/classes";
	/**
	 * Real file-system path of WEB-INF/classes. Every copy lists its .properties file names from
	 * this folder.
	 */
	private static String classesPath = null;

	// -----------------------------------------------------------------------------

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		try {
			// Reads the settings again without initialize, so nothing is started during shutdown.
			// Placeholder settings skip the backup.
			if (settingsValid(false))
				if (contextName != null) {
					// The context path starts with a slash, so /tc2 gives /home/u4c//tc2, which
					// the file system resolves as /home/u4c/tc2.
					String dest = "/home/u4c/" + contextName;
					new File(dest).mkdirs(); // maak directory indien nodig
					copyPropertiesFiles(classesPath, dest);
				}
		}
		catch (Exception e) {
			Log.error(e);
		}
		// A scheduler failure is only printed, so the pools and AS400 connections below are still
		// closed.
		try {
			QuartzHelper.stopScheduler();
		} catch (Exception e) {
			e.printStackTrace();
		}
		DBConnectionPool.disconnectAllPools();
		
		AS400ConnectionManager.instance().disconnectAll();
		
		
		Log.info("Pool closed");
		Log.info("TimeConnect stopped");

	}

	// -----------------------------------------------------------------------------

	public static void setContextName(HttpServletRequest request) throws Exception{
		// Only the first call has any effect. Later requests keep the stored paths, even with
		// another context path.
		if (contextName != null)
			return;
		contextName = request.getContextPath();
		classesPath = request.getSession().getServletContext().getRealPath(WEBAPP_CLASSES);
		makePropertiesFilesDirectory();
	}
	
	// -----------------------------------------------------------------------------

	public static void copyPropertiesFiles(){
		// Restores the backup: the source is the /home/u4c folder and the destination is
		// WEB-INF/classes, the reverse of the copy made on shutdown.
		copyPropertiesFiles("/home/u4c/" + contextName, classesPath);
	}
	
	// -----------------------------------------------------------------------------

	private static void copyPropertiesFiles(String source, String dest){
		FileInputStream is = null;
		FileOutputStream os = null;
		// File names always come from WEB-INF/classes, whatever the source is. On restore, only
		// backup files whose names already exist there are copied back.
		File[] files = new File(classesPath).listFiles();
		for (int j=0; j<files.length; j++){
			if (files[j].getName().endsWith(".properties")){
				try{
					is = new FileInputStream(source + "/" + files[j].getName());
					os = new FileOutputStream(dest + "/" + files[j].getName());
					byte[] buffer = new byte[1024];
					int length;
					// Copies in 1 KB chunks until read returns -1 at end of file. A file that
					// cannot be opened or read is skipped silently and the loop moves on to the
					// next one.
					while ((length = is.read(buffer)) > 0) {
					    os.write(buffer, 0, length);
					}
				} catch (Exception e){
				} finally {
					try { if (is != null) is.close(); } catch (Exception e){}
					try { if (os != null) os.close(); } catch (Exception e){}
					is = null;
					os = null;
				}
			}
		}
	}
	
	// -----------------------------------------------------------------------------

	private static void makePropertiesFilesDirectory() throws Exception{
		if (contextName != null){
			String dest = "/home/u4c/" + contextName;
			File file = new File(dest);
			// Existence is checked again after mkdirs. If the folder is still missing, the
			// exception reaches setContextName's caller, but contextName is already set by then.
			if (!file.exists()){
				file.mkdirs();
				if (!file.exists())
					throw new Exception(dest + " could not be created");
			}
		}
	}

	// ------------------------------------------------------------------------

	@Override
	public void contextInitialized(ServletContextEvent event) {
		Log.info("TimeConnect is being started");
		// Any failure from the WebSphere helper, including a missing class, falls back to the
		// relative logs directory.
		try {
			final WebSphereHelper helper = new WebSphereHelper();
			logRoot = helper.getLogFilePath();
			Log.info(logRoot);
		} catch (Throwable t) {
			Log.warn(t.getMessage());
			logRoot = DIRECTORY;
		}

		try {
			// A false result or an exception during initialisation is only logged. Startup still
			// completes and logs that it started.
			if (!settingsValid(true)) {
				Log.error(system);
				Log.error(databaseUser);
				Log.error(library);
				throw new Exception("settings are invalid");
			}			
		} catch (Exception e) {
			Log.error(e);
		}
		Log.info("TimeConnect started");
	}

	// -----------------------------------------------------------------------------

	public static String getLogRoot() {
		return logRoot;
	}

	// ------------------------------------------------------------------------
	
	@SuppressWarnings("unused")
	public static boolean settingsValid(boolean initialize) throws Exception {
		// Loads the properties before reading them. If any value still equals its placeholder
		// text, the method returns false before anything is started.
		DBPropertiesHelper.getProperties();
		system = DBPropertiesHelper.getSystem();
		databaseUser = DBPropertiesHelper.getDatabaseUser();
		databasePassword = DBPropertiesHelper.getDatabasePassword();
		library = DBPropertiesHelper.getLibrary();
		if ("<SYSTEEM>".equals(system))
			return false;
		if ("<BIBLIOTHEEK>".equals(library))
			return false;
		if ("<GEBRUIKER>".equals(databaseUser))
			return false;
		if ("<WACHTWOORD>".equals(databasePassword))
			return false;
		if (initialize){
			StartNode.getInstance();
			// Sets the ECTransaction row in AUTOID to one above the highest stored key, for
			// example 41 becomes HIGHESTID = 42, so new transaction ids do not collide with
			// existing ones.
			long max = ECTransactionManagerFactory.getInstance().getKeyMax();
			DBConnectionPool pool = DBConnectionPool.getInstance("tc");
			pool.executeUpdate("UPDATE " + pool.getPrefix() + "AUTOID SET HIGHESTID = " + (max+1) + " WHERE BONAME = 'ECTransaction'");
			String className = TCReturnedJob.class.getName();
			QuartzJob job = QuartzHelper.getJob(className);
			// In Quartz cron order this expression fires at 00:00:01 every day. A job that already
			// exists keeps its own schedule and is only logged.
			if (job == null)
				QuartzHelper.addJob(className, "1 0 0 ? * 1-7", "", "");
			else{
				Log.info(className);
				Log.info(job.getCron());
			}
			QuartzHelper.startScheduler();
			ECWorkflowAcceptedMonthManagerFactory.getInstance().generalDelete("environment>-999");
			// This runs last, so a failure in any earlier step leaves the flag unchanged.
			validTCNOBJLIBVersion = new VersionHelper().isValidTCNOBJLIBVersion();
		}
		return true;
	}

	// -----------------------------------------------------------------------------
	
	public static boolean isValidTCNOBJLIBVersion(){
		return validTCNOBJLIBVersion;
	}
	
}
