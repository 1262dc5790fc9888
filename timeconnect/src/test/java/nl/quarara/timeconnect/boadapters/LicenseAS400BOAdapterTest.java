package nl.quarara.timeconnect.boadapters;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * With the IBM i driver configured the licence is asked of the licence server, which refuses every
 * module; no result may pass.
 */
public class LicenseAS400BOAdapterTest
{
   private static final String DRIVER_PROPERTY = "jsql.tc_db_driver";

   @After
   public void restoreDriver()
   {
      System.clearProperty( DRIVER_PROPERTY );
   }

   @Test
   public void licenceServerRefusesEveryModule() throws Exception
   {
      System.setProperty( DRIVER_PROPERTY, "com.ibm.as400.access.AS400JDBCDriver" );
      LicenseAS400BOAdapter adapter = new LicenseAS400BOAdapter();

      LicenseAS400BOAdapter.Result basic = adapter.validateLicense();
      assertFalse( basic.isOk() );
      assertFalse( basic.isWarning() );
      assertTrue( basic.getFirstMessage(), basic.getFirstMessage().endsWith( ": BAS" ) );

      LicenseAS400BOAdapter.Result workflow = adapter.validateWorkflowLicense();
      assertFalse( workflow.isOk() );
      assertTrue( workflow.getFirstMessage(), workflow.getFirstMessage().endsWith( ": WFL" ) );
   }
}
