package nl.quarara.timeconnect.db.conversion;

import static org.junit.Assert.assertEquals;

import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.TestDatabase;
import nl.quarara.timeconnect.db.ECApplicationSettings;
import nl.quarara.timeconnect.db.ECEnvironmentManagerFactory;
import nl.quarara.timeconnect.db.ECRole;
import nl.quarara.timeconnect.db.ECRoleManagerFactory;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserManagerFactory;
import nl.quarara.timeconnect.db.ECUserPK;

import org.junit.Test;

/**
 * The first connection to an empty database creates every table and the minimum setup.
 */
public class TCJSQLManagerTest
{
   @Test
   public void emptyDatabaseGetsTablesAndAdmin() throws Exception
   {
      TestDatabase.useEmpty( "manager" );
      ECUserPK key = new ECUserPK();
      key.setEnvironment( 1 );
      key.setUsernumber( 100000000 );
      ECUser admin = ECUserManagerFactory.getInstance().findByPrimaryKey( key );
      assertEquals( "admin", admin.getLogin() );
      assertEquals( "Administrator", ECRoleManagerFactory.getInstance().findByPrimaryKey( admin.getRole().intValue() ).getDescription() );
      assertEquals( 5, QueryFactory.create( ECRole.class ).getCollection().size() );
      assertEquals( 3, QueryFactory.create( ECApplicationSettings.class, "environment = 1" ).getCollection().size() );
      assertEquals( "Automatisch gegenereerd", ECEnvironmentManagerFactory.getInstance().findByPrimaryKey( 1 ).getDescription() );
   }
}
