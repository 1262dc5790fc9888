package nl.quarara.timeconnect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.dataobject.HttpDataObject;
import nl.quarara.esp.host.DispatchResult;
import nl.quarara.esp.host.EspHost;
import nl.quarara.esp.host.InProcessClient;
import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.session.ActiveUsers;
import nl.quarara.jsql.UserSettings;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.db.ECRole;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserManagerFactory;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.model.PeriodFactory;
import nl.quarara.timeconnect.session.SessionHelper;

/**
 * A session of the in-process host that begins behind the login, whose licence check always
 * refuses here: it is set up the way Login.isValidUser and completeLogin set it after that check.
 */
public final class LoggedInSession
{
   private LoggedInSession()
   {
   }

   /** A session of the user, with the current period and no preselect value chosen yet. */
   public static InProcessClient open( ECUserPK user ) throws Exception
   {
      InProcessClient client = new InProcessClient( new TimeConnectApplication() );
      DataObject dataObject = new HttpDataObject( client.getSession(), new HashMap<String, String[]>(), null );
      ESPSessionContext.setCurrentSession( client.getSession() );
      try
      {
         ECUser ecUser = ECUserManagerFactory.getInstance().findByPrimaryKey( user );
         ECRole role = ecUser.getRoleFor();
         SessionHelper.setUserType( role != null ? role.getType() : 0, dataObject );
         SessionHelper.setApplicationUser( user, dataObject );
         SessionHelper.setPeriod( PeriodFactory.getPeriod( PeriodFactory.WEEKPERIOD ), dataObject );
         SessionHelper.setEnvironment( ecUser.getEnvironment(), dataObject );
         SessionHelper.setRowAdded( false, dataObject );
         ESPSessionContext.setSettingStore( new UserSettings( "tc", ecUser.getLogin(), "" ) );
         ActiveUsers.addUser( ecUser.getLogin(), ecUser.getName(), dataObject );
         SessionHelper.setPreselectedECColumnValue( null, dataObject );
         client.getSession().setLoggedOn( true );
      }
      finally
      {
         ESPSessionContext.setCurrentSession( null );
      }
      return client;
   }

   /** A session of the user with the preselect value chosen, as the Preselect page leaves it. */
   public static InProcessClient open( ECUserPK user, ECColumnValuePK preselect ) throws Exception
   {
      InProcessClient client = open( user );
      DataObject dataObject = new HttpDataObject( client.getSession(), new HashMap<String, String[]>(), null );
      SessionHelper.setPreselectedECColumnValue( preselect, dataObject );
      return client;
   }

   /** Request values from names and values in turn. */
   public static Map<String, String> values( String... namesAndValues )
   {
      Map<String, String> values = new HashMap<String, String>();
      for( int i = 0; i < namesAndValues.length; i += 2 )
      {
         values.put( namesAndValues[i], namesAndValues[i + 1] );
      }
      return values;
   }

   /** Uses the action of that name on the first table row of the last page holding the text. */
   public static DispatchResult useOnRow( InProcessClient client, String rowText, String actionName ) throws Exception
   {
      Matcher matcher = Pattern.compile( "value=\"([^\"]+)\" data-name=\"" + Pattern.quote( actionName ) + "\"" ).matcher( row( client, rowText ) );
      if( !matcher.find() )
      {
         throw new IllegalArgumentException( "no action " + actionName + " on the row " + row( client, rowText ) );
      }
      Map<String, String> values = new HashMap<String, String>();
      values.put( EspHost.ACTION, matcher.group( 1 ) );
      return client.call( client.getLast().getAdapter().getPageName(), null, values );
   }

   /** Uses the first action the last page shows after the text (an input's own action). */
   public static DispatchResult useAfter( InProcessClient client, String text, Map<String, String> values ) throws Exception
   {
      Matcher matcher = Pattern.compile( Pattern.quote( text ) + ".*?<button type=\"submit\" name=\"" + EspHost.ACTION + "\" value=\"([^\"]+)\"",
            Pattern.DOTALL ).matcher( client.getHtml() );
      if( !matcher.find() )
      {
         throw new IllegalArgumentException( "no action after " + text );
      }
      Map<String, String> all = new HashMap<String, String>();
      if( values != null )
      {
         all.putAll( values );
      }
      all.put( EspHost.ACTION, matcher.group( 1 ) );
      return client.call( client.getLast().getAdapter().getPageName(), null, all );
   }

   /** The request value that selects the first table row of the last page holding the text. */
   public static Map<String, String> selectRow( InProcessClient client, String rowText )
   {
      Matcher matcher = Pattern.compile( "name=\"(" + Pattern.quote( EspHost.SELECTION ) + "[^\"]+)\" value=\"([^\"]+)\"" ).matcher( row( client, rowText ) );
      if( !matcher.find() )
      {
         throw new IllegalArgumentException( "no selectable row of " + rowText );
      }
      Map<String, String> values = new HashMap<String, String>();
      values.put( matcher.group( 1 ), matcher.group( 2 ) );
      return values;
   }

   /** The ids (taken as names) of the text inputs of the first table row of the last page holding the text. */
   public static List<String> rowInputs( InProcessClient client, String rowText )
   {
      List<String> names = new ArrayList<String>();
      Matcher matcher = Pattern.compile( "<input type=\"text\"[^>]* id=\"([^\"]+)\">" ).matcher( row( client, rowText ) );
      while( matcher.find() )
      {
         names.add( matcher.group( 1 ) );
      }
      return names;
   }

   private static String row( InProcessClient client, String rowText )
   {
      for( String row : client.getHtml().split( "<tr>" ) )
      {
         row = row.substring( 0, Math.max( 0, row.indexOf( "</tr>" ) ) );
         if( row.contains( rowText ) )
         {
            return row;
         }
      }
      throw new IllegalArgumentException( "no row of " + rowText + " in " + client.getHtml() );
   }
}
