package nl.quarara.timeconnect.adapters.admin;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.quarara.esp.host.InProcessClient;

/**
 * Uses of the admin pages through the in-process host: request values from name, value pairs (a
 * name given twice fills the inputs of that name in page order), and the buttons a page shows next
 * to an input (value-change actions) or in a part of the page.
 */
final class AdminPages
{
   private AdminPages()
   {
   }

   private static Map<String, String[]> values( String... namesAndValues )
   {
      Map<String, String[]> values = new LinkedHashMap<String, String[]>();
      for( int i = 0; i + 1 < namesAndValues.length; i += 2 )
      {
         String[] given = values.get( namesAndValues[i] );
         given = given == null ? new String[1] : Arrays.copyOf( given, given.length + 1 );
         given[given.length - 1] = namesAndValues[i + 1];
         values.put( namesAndValues[i], given );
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
      return client.useById( matcher.group( 1 ), values( namesAndValues ) ).getHtml();
   }

   /** Uses the action of the last page with the name, with the given name, value pairs. */
   static String use( InProcessClient client, String action, String... namesAndValues ) throws Exception
   {
      String id = client.findAction( action );
      if( id == null )
      {
         throw new IllegalArgumentException( "the last page shows no action " + action );
      }
      return client.useById( id, values( namesAndValues ) ).getHtml();
   }
}
