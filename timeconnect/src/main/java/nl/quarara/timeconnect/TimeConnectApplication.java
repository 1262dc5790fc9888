/*
 * Plugs Time Connect into ApplicationAdapter by supplying text bundle paths, an ESP event
 * listener, a servlet context listener and a table of diagnostics. getApplicationInfo gathers JDBC
 * driver details, the TCNOBJLIB version and graph statistics. Each of these is read in its own try
 * block, so one failure does not hide the others.
 */
package nl.quarara.timeconnect;

import java.sql.Driver;

import javax.servlet.ServletContextListener;

import nl.quarara.esp.servlet.ESPEventListener;
import nl.quarara.jsql.DBData;
import nl.quarara.timeconnect.db.conversion.VersionHelper;
import nl.quarara.timeconnect.graph.StartNode;
import nl.quarara.timeconnect.session.ApplicationLifeCycleListener;
import nl.quarara.timeconnect.session.TCESPEventListenerFactory;
import nl.quarara.vegas.suite.ApplicationAdapter;

public class TimeConnectApplication extends ApplicationAdapter
{
   /**
    * One factory is shared by this instance, and getESPEventListener asks it for a listener on
    * each call.
    */
   TCESPEventListenerFactory tcESPEventListenerFactory = new TCESPEventListenerFactory();
   
   @Override
   public String getTextCodePaths()
   {
      // Two text bundle paths separated by a semicolon.
      return "nl/quarara/timeconnect/language/Texts;nl/quarara/timeconnect/ui/common/Texts";
   } // getTextCodePaths
   
   @Override
   public ESPEventListener getESPEventListener( )
   {
      return tcESPEventListenerFactory.createESPEventListener();
   } // getESPEventListener
   
   @Override
   public ServletContextListener getServletContextListener()
   {
      // Returns a new listener instance on every call.
      return new ApplicationLifeCycleListener();
   } // getServletContextListener
   
   @Override
   public String[][] getApplicationInfo()
   {
      DBData data = null;
      String driverDescription = "";
      String compliant = "?";
      String tcobjlibversion = "?";
      String urlAccepted = "?";
      try
      {
         // If this throws, data stays null and the URL, schema and user rows show "?". A failure
         // after this line leaves data set, so those rows still show real values.
         data = DBData.getDefaultDBData( "tc" );
         String driver = data.getDriver();
         driverDescription = driver;
         // Loads the driver class and creates an instance only to read its version, its JDBC
         // compliance and whether it accepts the configured URL.
         Driver driverClass = ( Driver )Class.forName( driver ).newInstance();
         driverDescription += ", version: " + driverClass.getMajorVersion() + "." + driverClass.getMinorVersion() + " ";
         compliant = driverClass.jdbcCompliant() ? "JDBC Compliant" : "NOT JDBC Compliant";
         urlAccepted = driverClass.acceptsURL( data.getURL() ) ? "accepted" : "rejected";
      }
      catch( Exception e )
      {
         // The problem text is appended, so the description keeps the driver name when the failure
         // came after the name was read.
         driverDescription += " PROBLEM ==> " + e.getMessage();
      }
      try
      {
         tcobjlibversion = new VersionHelper().getTCNOBJLIBVersion();
      }
      catch( Exception e )
      {
         tcobjlibversion += " PROBLEM ==> " + e.getMessage();
      }
      String graph_size = "?";
      String build_time = "?";
      String numberOfNodes = "?";
      String numberOfConnections = "?";
      // Any graph failure is ignored, and rows not yet filled stay at "?".
      try
      {
         StartNode startNode = StartNode.getInstance();
         // Integer division truncates, so a memory size of 12,345,678 shows as "12 MB" and a build
         // time of 2,500 shows as "2 s".
         graph_size = startNode.getMemorySize() / 1000000 + " MB";
         build_time = startNode.getTimeToBuild() / 1000 + " s";
         numberOfNodes = String.valueOf( startNode.getNumberOfNodes() );
         numberOfConnections = String.valueOf( startNode.getNumberOfConnections() );
      }
      catch( Exception e )
      {
      } // try
      // Rows are {application, key, value} triples, and the version row is a fixed string.
      return new String[][]{
                              {"Time Connect", "version", "2021.01"},
                              {"Time Connect", "version_TCNOBJLIB", tcobjlibversion},
                              {"Time Connect", "JDBC Driver", driverDescription},
                              {"Time Connect", "JDBC Compliance", compliant},
                              {"Time Connect", "JDBC URL", data == null ? "?" : data.getURL()},
                              {"Time Connect", "JDBC URL Acceptance", urlAccepted},
                              {"Time Connect", "JDBC Schema", data == null ? "?" : data.getSchema()},
                              {"Time Connect", "JDBC User", data == null ? "?" : data.getUser()},
                              {"Time Connect", "graph_size", graph_size},
                              {"Time Connect", "build_time", build_time},
                              {"Time Connect", "numberOfNodes", numberOfNodes},
                              {"Time Connect", "numberOfConnections", numberOfConnections},
      };
   } // getApplicationInfo
}
