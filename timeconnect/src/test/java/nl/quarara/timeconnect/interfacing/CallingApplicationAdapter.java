package nl.quarara.timeconnect.interfacing;

import nl.quarara.esp.adapter.Adapter;
import nl.quarara.esp.dataobject.DataObject;

/**
 * Example of the calling application, a host that is not part of the repository: a page of that
 * host that passes the values of its request to TimeConnectStartExternalProcess and starts the
 * external process; the host's dispatcher follows the redirect start() adds. It lives with the
 * tests because it needs the application's classes, which stubs/ cannot see, and nothing in the
 * program itself calls it.
 */
public class CallingApplicationAdapter extends Adapter
{
   private static final long serialVersionUID = 1L;

   /** The values of a person that start() passes on as extra attributes. */
   public static final String[] EXTRA_ATTRIBUTES = { "roepnaam", "naam", "initialen", "voorvoegsels", "email", "normUren" };

   public CallingApplicationAdapter( DataObject dataObject )
   {
      super( dataObject );
   }

   /** The page the process sends the user back to. */
   public DataObject main( DataObject dataObject )
   {
      return dataObject;
   }

   public DataObject startExternalProcess( DataObject dataObject )
   {
      TimeConnectStartExternalProcess process = new TimeConnectStartExternalProcess();
      process.setEnvironmentId( Integer.parseInt( dataObject.getString( "environment" ) ) );
      process.setEnvironmentDescription( dataObject.getString( "environmentDescription" ) );
      process.setExternalName( dataObject.getString( "externalName" ) );
      process.setColumnValueCode( dataObject.getString( "code" ) );
      process.setColumnValueDescription( dataObject.getString( "description" ) );
      process.setColumnValueStartdate( java.sql.Date.valueOf( dataObject.getString( "start" ) ) );
      for( String key : EXTRA_ATTRIBUTES )
      {
         if( dataObject.getString( key ) != null )
         {
            process.setExtraAttribute( key, dataObject.getString( key ) );
         }
      }
      process.setBackAdapter( getPageName() );
      process.setBackMethod( "main" );
      process.start( dataObject );
      return dataObject;
   }
}
