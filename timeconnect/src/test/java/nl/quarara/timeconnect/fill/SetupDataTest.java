package nl.quarara.timeconnect.fill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import nl.quarara.jsql.FreeQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.LoggedInSession;
import nl.quarara.timeconnect.TestDatabase;
import nl.quarara.timeconnect.adapters.PeriodView;
import nl.quarara.timeconnect.adapters.PeriodViewProcess;
import nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionBOAdapter;
import nl.quarara.timeconnect.db.ECAssociationValues;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECTransaction;
import nl.quarara.timeconnect.db.ECUserManagerFactory;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.model.BOABase;

import org.junit.Test;

/**
 * SetupData runs as the command it is (it ends the JVM) and leaves its sample data behind.
 */
public class SetupDataTest
{
   @Test
   public void fillsAnEmptyDatabase() throws Exception
   {
      // This JVM turns to the database only once the command has ended, so nothing here (nor a
      // thread left by another test) has it open or prepares it meanwhile.
      String url = TestDatabase.deleteDatabase( "setupdata" );
      File log = new File( "target/setupdata.log" );
      Process process = new ProcessBuilder( System.getProperty( "java.home" ) + "/bin/java", "-cp",
            System.getProperty( "java.class.path" ), "-Djava.locale.providers=" + System.getProperty( "java.locale.providers" ),
            "-D" + TestDatabase.URL_PROPERTY + "=" + url, SetupData.class.getName() )
            .redirectErrorStream( true ).redirectOutput( log ).start();
      assertEquals( "exit status, see " + log, 0, process.waitFor() );
      TestDatabase.use( url );

      ECUserPK user = new ECUserPK();
      user.setEnvironment( 1 );
      user.setUsernumber( 999 );
      assertEquals( "user999", ECUserManagerFactory.getInstance().findByPrimaryKey( user ).getLogin() );
      assertEquals( 2, QueryFactory.create( ECColumnValue.class, "environment = 1 AND columndefinition = 1" ).getCollection().size() );
      assertEquals( 1000, QueryFactory.create( ECColumnValue.class, "environment = 1 AND columndefinition = 2" ).count() );
      assertEquals( 2000, QueryFactory.create( ECAssociationValues.class, "environment = 1" ).count() );
      FreeQuery transactions = QueryFactory.createFreeQuery( ECTransaction.class,
            "SELECT COUNT(*), SUM(total) FROM ECTransaction WHERE environment = ?_environment" );
      transactions.setParameter( "_environment", 1 );
      Object[] row = transactions.getResultArray()[0];
      assertEquals( Integer.valueOf( 2000 ), row[0] );
      assertEquals( 40000, ( ( Number )row[1] ).intValue() );

      // The timesheet of person 1 shows this week's rows (projects 900 to 999). It reads the
      // definitions named HFDPROJECT and WERKSOORT for every row, which SetupData does not make.
      ColumnDefinitionBOAdapter definitions = new ColumnDefinitionBOAdapter();
      assertTrue( definitions.create( 1, "hoofdproject", "N", true, false, "hoofdproject", 29, "", true, "HFDPROJECT", "CMS/PRS" ).isOk() );
      assertTrue( definitions.create( 1, "werksoort", "N", true, false, "werksoort", 29, "", true, "WERKSOORT", "CMS/PRS" ).isOk() );
      ECColumnValuePK person = new ECColumnValuePK();
      person.setEnvironment( 1 );
      person.setColumndefinition( 1 );
      person.setCode( BOABase.rightAlign29( "1" ) );
      String html = LoggedInSession.open( user, person )
            .call( PeriodViewProcess.class.getName() + "|" + PeriodView.class.getName(), "show", null ).getHtml();
      assertTrue( html, html.contains( "project 900" ) );
   }
}
