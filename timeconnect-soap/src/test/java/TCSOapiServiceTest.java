/*
 * Starts the web application once on a loopback port and drives it over HTTP from JUnit: SOAP
 * calls sent as RPC-encoded envelopes, chart requests whose answers are checked as PNG images, and
 * master-data posts in OXML form. start fills the test data and login before the server runs, and
 * stop ends the server after all tests; server and base are the state every test shares. The SOAP
 * and chart tests get a key from loginWithAmounts, pass it to each later call and hand it to "lo"
 * at the end. One test also reads the stored amounts back through the "tc" connection pool.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import nl.quarara.esp.host.Launcher;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.jsql.sql.DBConnectionPool;
import nl.quarara.oxml.OXML;
import nl.quarara.timeconnect.BusinessData;
import nl.quarara.timeconnect.service.beans.ImportMasterData;
import nl.quarara.timeconnect.service.beans.ImportResult;
import nl.quarara.timeconnect.service.client.ImportMasterDataClient;
import nl.quarara.ws.WebServiceClient;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The services of the start, on a free loopback port: the SOAP facade under Axis, the chart
 * servlets and the master-data service.
 */
public class TCSOapiServiceTest
{
   /**
    * Compared with the first four bytes of every chart answer that is given a key.
    */
   private static final byte[] PNG = { ( byte )0x89, 'P', 'N', 'G' };

   /**
    * Set once in start and shared by all tests, so the tests run against one server and one set of
    * data.
    */
   private static Server server;
   private static String base;

   @BeforeClass
   public static void start() throws Exception
   {
      BusinessData.create( "services" );
      BusinessData.createLogin( "jan", "geheim", 999, 1 );
      server = Launcher.start( 0 );
      base = "http://127.0.0.1:" + ( ( ServerConnector )server.getConnectors()[0] ).getLocalPort() + "/tc2";
   }

   @AfterClass
   public static void stop() throws Exception
   {
      server.stop();
   }

   /**
    * Calls an operation of the SOAP service with its parameters (name, value, ...; a String[] is
    * sent as an array) and gives the texts of the answer (null for a nil answer).
    */
   private static List<String> call( String operation, Object... parameters ) throws Exception
   {
      StringBuilder values = new StringBuilder();
      // Parameters come in name and value pairs, so an odd count fails on parameters[i + 1].
      for( int i = 0; i < parameters.length; i += 2 )
      {
         String name = ( String )parameters[i];
         if( parameters[i + 1] instanceof String[] )
         {
            String[] items = ( String[] )parameters[i + 1];
            // The array type carries the item count; seven amounts give xsd:string[7].
            values.append( "<" + name + " xsi:type='soapenc:Array' soapenc:arrayType='xsd:string[" + items.length + "]'>" );
            for( String item : items )
            {
               values.append( "<item xsi:type='xsd:string'>" + item + "</item>" );
            }
            values.append( "</" + name + ">" );
         }
         else
         {
            values.append( "<" + name + " xsi:type='xsd:string'>" + parameters[i + 1] + "</" + name + ">" );
         }
      }
      String envelope = "<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/'"
            + " xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'"
            + " xmlns:soapenc='http://schemas.xmlsoap.org/soap/encoding/'><soapenv:Body><" + operation
            + " soapenv:encodingStyle='http://schemas.xmlsoap.org/soap/encoding/'>" + values + "</" + operation
            + "></soapenv:Body></soapenv:Envelope>";
      HttpURLConnection connection = post( "/services/TCSOapi", "text/xml; charset=utf-8", envelope );
      // A status other than 200 fails the test before the body is parsed.
      assertEquals( 200, connection.getResponseCode() );
      // The default factory is not namespace-aware, so names match exactly as written, prefix
      // included; item(0) is the first match in document order, which is the outer answer element.
      Element answer = ( Element )DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( connection.getInputStream() )
            .getElementsByTagName( operation + "Return" ).item( 0 );
      List<String> texts = new ArrayList<String>();
      // An array answer nests its items under the outer element with the same name; a scalar
      // answer has none, since only descendants are searched.
      NodeList items = answer.getElementsByTagName( operation + "Return" );
      if( items.getLength() == 0 )
      {
         // A scalar answer gives a one-element list, holding null when xsi:nil is "true".
         texts.add( "true".equals( answer.getAttribute( "xsi:nil" ) ) ? null : answer.getTextContent() );
      }
      for( int i = 0; i < items.getLength(); i++ )
      {
         texts.add( items.item( i ).getTextContent() );
      }
      return texts;
   }

   private static HttpURLConnection post( String path, String contentType, String body ) throws Exception
   {
      HttpURLConnection connection = ( HttpURLConnection )new URL( base + path ).openConnection();
      connection.setRequestMethod( "POST" );
      connection.setDoOutput( true );
      connection.setRequestProperty( "Content-Type", contentType );
      // Sent with every post, including those to /service.
      connection.setRequestProperty( "SOAPAction", "\"\"" );
      // Closing the stream ends the body; the request is answered when the caller reads the status
      // or input.
      try( OutputStream output = connection.getOutputStream() )
      {
         output.write( body.getBytes( StandardCharsets.UTF_8 ) );
      }
      return connection;
   }

   private static byte[] get( String path, String expectedType ) throws Exception
   {
      HttpURLConnection connection = ( HttpURLConnection )new URL( base + path ).openConnection();
      assertEquals( 200, connection.getResponseCode() );
      // A null type skips the content-type check, as for the text answer without a key.
      if( expectedType != null )
      {
         assertEquals( expectedType, connection.getContentType() );
      }
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      try( InputStream input = connection.getInputStream() )
      {
         input.transferTo( bytes );
      }
      return bytes.toByteArray();
   }

   /** Logs in as jan and enters the amounts for project 2 of this week. */
   private static String loginWithAmounts( String... amounts ) throws Exception
   {
      String key = call( "lg", "user", "jan", "password", "geheim" ).get( 0 );
      assertNotNull( key );
      // The test data must hold exactly these two projects, in this order.
      assertEquals( Arrays.asList( "project 1", "project 2" ), call( "gPV", "handler", key ) );
      call( "sCV", "handler", key, "value", "1" );
      // A String[] value goes out as a SOAP array, one item per amount.
      call( "nVls", "handler", key, "values", amounts );
      return key;
   }

   @Test
   public void soapLoginAndDayAmountsRoundTrip() throws Exception
   {
      // The cast makes asList build a one-element list holding null instead of taking null as the
      // varargs array.
      assertEquals( Arrays.asList( ( String )null ), call( "lg", "user", "jan", "password", "fout" ) );
      String key = loginWithAmounts( "7.5", "8", "8", "8", "4", "0", "0" );
      // Amounts come back as sent, "7.5" not "7.50".
      assertEquals( Arrays.asList( "7.5", "8", "8", "8", "4", "0", "0" ), call( "vl", "handler", key ) );

      DBConnectionPool pool = DBConnectionPool.getInstance( "tc" );
      DBConnection connection = pool.getConnection();
      // TRIM lets the match succeed even when the stored description is padded.
      try( PreparedStatement select = connection.getConnection().prepareStatement(
            "SELECT TR_DAY1, TR_TOTAL FROM " + pool.getPrefix() + "TRANS WHERE TRIM(TR_DESCR01) = ?" ) )
      {
         select.setString( 1, "project 2" );
         ResultSet row = select.executeQuery();
         assertTrue( row.next() );
         // The column keeps two decimals, so 7.5 reads as "7.50".
         assertEquals( "7.50", row.getBigDecimal( 1 ).toPlainString() );
         // The total is 7.5 + 8 + 8 + 8 + 4 + 0 + 0 = 35.5, read as "35.50".
         assertEquals( "35.50", row.getBigDecimal( 2 ).toPlainString() );
      }
      finally
      {
         // Returned in finally, so a failed assertion still gives the connection back to the pool.
         pool.returnConnection( connection );
      }
      call( "lo", "handler", key );
   }

   @Test
   public void chartServletsAnswerAPngForAKeyAndTheirTextWithout() throws Exception
   {
      String key = loginWithAmounts( "1", "2", "3", "4", "5", "0", "0" );
      for( String chart : new String[] { "/StackedGraphPeriodViewServlet", "/LegendStackedGraph" } )
      {
         byte[] image = get( chart + "?handler=" + key, "image/png" );
         // The servlet path is the assertion message, so a failure names the chart.
         assertArrayEquals( chart, PNG, Arrays.copyOf( image, 4 ) );
         // The same servlet without a handler parameter must answer this exact text.
         assertEquals( "TimeConnect service here!", new String( get( chart, null ), StandardCharsets.UTF_8 ) );
      }
      call( "lo", "handler", key );
   }

   @Test
   public void chartsAskedWiderThanTheLargestSizeAreDrawnAtIt() throws Exception
   {
      String key = loginWithAmounts( "1", "2", "3", "4", "5", "0", "0" );
      for( String chart : new String[] { "/StackedGraphPeriodViewServlet", "/LegendStackedGraph" } )
      {
         ByteBuffer header = ByteBuffer.wrap( get( chart + "?handler=" + key + "&w=2400&l=80", "image/png" ) );
         // A PNG stores the image width as a big-endian int at byte 16, after the 8-byte signature
         // and the first chunk's length and type; asking w=2400 must give 2000 there.
         assertEquals( chart, 2000, header.getInt( 16 ) );
      }
      call( "lo", "handler", key );
   }

   @Test
   public void masterDataPostRoundTrip() throws Exception
   {
      ImportMasterData masterData = new ImportMasterData();
      // The environment must match the one BusinessData created.
      masterData.setEnvironment( BusinessData.ENVIRONMENT );
      masterData.setSource( "HFDPROJECT" );
      masterData.setDescription( "dit is het begin" );
      ImportResult result = ImportMasterDataClient.importData( base + "/service", masterData );
      assertTrue( result.isOk() );
      assertEquals( "alles ok.", result.getMessage() );
   }

   @Test
   public void masterDataServiceAnswersNoInputAndUnknownInput() throws Exception
   {
      // WebServiceClient sends the String in OXML form, and the answer names the class of the
      // input it did not accept.
      assertEquals( "unknown input: java.lang.String", WebServiceClient.getObject( base + "/service", "hallo" ) );
      HttpURLConnection empty = post( "/service", "multipart/form-data", "" );
      // getInputStream throws for an error status, so this also requires a successful answer to an
      // empty body.
      assertEquals( "no input", OXML.parse( empty.getInputStream() ) );
   }
}
