package nl.quarara.timeconnect.soapi;

import java.util.Arrays;
import java.util.Calendar;

import nl.quarara.timeconnect.BusinessData;
import nl.quarara.timeconnect.admin.boadapters.PreselectBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.UserBOAdapter;

import org.junit.BeforeClass;
import org.junit.Test;

public class TCSOapiImplTest
{
   @BeforeClass
   public static void data() throws Exception
   {
      BusinessData.create( "soapi" );
      Calendar calendar = Calendar.getInstance();
      calendar.set( 2039, Calendar.DECEMBER, 31 );
      BusinessData.check( new UserBOAdapter().create( 1, "jan", "Jan", "geheim", calendar.getTime(), 1, 0, false, false, "Jan", 999, false ) );
      calendar.set( 2000, Calendar.JANUARY, 1 );
      java.util.Date start = calendar.getTime();
      calendar.set( 2039, Calendar.DECEMBER, 31 );
      BusinessData.check( new PreselectBOAdapter().authorise( 1, 999, 1, BusinessData.code( 1 ), start, calendar.getTime() ) );
   }

   @Test
   public void explore() throws Exception
   {
      TCSOapi_impl impl = new TCSOapi_impl();
      System.out.println( "wrong: " + impl.login( "jan", "fout" ) );
      String key = impl.login( "jan", "geheim" );
      System.out.println( "key " + key );
      System.out.println( "year " + impl.periodYear( key ) + " week " + impl.periodWeek( key ) );
      System.out.println( "d " + impl.getCurrentDescription( key ) + " n " + impl.hasNextCollumnDef( key ) );
      System.out.println( "gPV " + Arrays.toString( impl.getPossibleValues( key ) ) );
      System.out.println( "sCV " + impl.setCurrent( key, "1" ) );
      System.out.println( "d " + impl.getCurrentDescription( key ) + " n " + impl.hasNextCollumnDef( key ) );
      System.out.println( "vl " + Arrays.toString( impl.getCurrentValues( key ) ) );
      System.out.println( "alw " + Arrays.toString( impl.allowedDaysInCurrentPeriod( key ) ) );
      System.out.println( "nVls " + impl.newValuesForCurrent( key, new String[] { "1", "2", "3", "4", "5", "0", "0" } ) );
      System.out.println( "vl " + Arrays.toString( impl.getCurrentValues( key ) ) );
      System.out.println( "iPA " + impl.isPeriodAccepted( key ) );
      System.out.println( "all " + Arrays.deepToString( impl.getAllValues( key ) ) );
      System.out.println( "desc " + Arrays.deepToString( impl.getTransactionDescriptions( key ) ) );
      System.out.println( "colors " + Arrays.toString( impl.getCurrentColors( key ) ) );
      System.out.println( "acc " + impl.accept( key ) );
      System.out.println( "iPA " + impl.isPeriodAccepted( key ) );
      System.out.println( "nVls " + impl.newValuesForCurrent( key, new String[] { "9", "9", "9", "9", "9", "0", "0" } ) );
      System.out.println( "vl " + Arrays.toString( impl.getCurrentValues( key ) ) );
      System.out.println( "nt " + impl.nextPeriod( key ) + " week " + impl.periodWeek( key ) + " d " + impl.getCurrentDescription( key ) );
      System.out.println( "vl " + Arrays.toString( impl.getCurrentValues( key ) ) );
      System.out.println( "pr " + impl.previousPeriod( key ) + impl.previousPeriod( key ) + " week " + impl.periodWeek( key ) );
      System.out.println( "r " + impl.reset( key ) + " d " + impl.getCurrentDescription( key ) );
      System.out.println( "lo " + impl.logoff( key ) + " " + impl.getClientHandler( key ) );
      System.out.println( "again " + impl.login( "jan", "geheim" ) );
   }
}
