// Replacement for the web-service client: posts a bean in its OXML form and reads the answer back
// the same way.
package nl.quarara.ws;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import nl.quarara.oxml.OXML;

public class WebServiceClient
{
   /**
    * The body is the bean's XML; the content type is the one the service servlet accepts.
    */
   public static Object getObject( String endPoint, Object bean ) throws Exception
   {
      HttpURLConnection connection = ( HttpURLConnection )new URL( endPoint ).openConnection();
      try
      {
         connection.setRequestMethod( "POST" );
         connection.setDoOutput( true );
         connection.setRequestProperty( "Content-Type", "multipart/form-data" );
         OutputStream output = connection.getOutputStream();
         try
         {
            OXML.stream( bean, output );
         }
         finally
         {
            output.close();
         } // try
         int status = connection.getResponseCode();
         if( status != HttpURLConnection.HTTP_OK )
         {
            throw new IOException( "HTTP " + status + " " + connection.getResponseMessage() + " from " + endPoint );
         } // if
         InputStream input = connection.getInputStream();
         try
         {
            return OXML.parse( input );
         }
         finally
         {
            input.close();
         } // try
      }
      finally
      {
         connection.disconnect();
      } // try
   } // getObject
} // WebServiceClient
