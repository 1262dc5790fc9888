package nl.quarara.timeconnect.adapters.admin;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.quarara.esp.host.EspHost;
import nl.quarara.esp.host.InProcessClient;

/**
 * Uses of the admin pages through the in-process host: request values by name and the buttons a
 * page shows next to an input (value-change actions) or in a part of the page.
 */
final class AdminPages
{
   private AdminPages()
   {
   }

   /** Request values from name, value pairs. */
   static Map<String, String> values( String... namesAndValues )
   {
      Map<String, String> values = new HashMap<String, String>();
      for( int i = 0; i + 1 < namesAndValues.length; i += 2 )
      {
         values.put( namesAndValues[i], namesAndValues[i + 1] );
      }
      return values;
   }

   /** Uses the first button after the text on the last page, with the given name, value pairs. */
   static String useAfter( InProcessClient client, String text, String... namesAndValues ) throws Exception
   {
      Matcher matcher = Pattern.compile( Pattern.quote( text ) + ".*?<button type=\"submit\" name=\"_action\" value=\"([^\"]+)\"", Pattern.DOTALL )
            .matcher( client.getHtml() );
      if( !matcher.find() )
      {
         throw new IllegalArgumentException( "no button after " + text + " in " + client.getHtml() );
      }
      Map<String, String> values = values( namesAndValues );
      values.put( EspHost.ACTION, matcher.group( 1 ) );
      return client.call( "", null, values ).getHtml();
   }

   /** Uses the action of the last page with the name, with the given name, value pairs. */
   static String use( InProcessClient client, String action, String... namesAndValues ) throws Exception
   {
      return client.use( action, values( namesAndValues ) ).getHtml();
   }
}
