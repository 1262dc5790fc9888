/*
 * Starts the external process for a new person through CallingApplicationAdapter, in-process, with
 * the request values a calling host would post. The business data is extended first with two
 * column definitions, two definition sets and two person groups. The test then checks the stored
 * user, workflow, contract, authorisation, group and association for person 7. Each client call
 * works on the page the previous call left behind, so the steps must run in this order. useButton
 * presses a float bar button by its data-name.
 */
package nl.quarara.timeconnect.interfacing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.quarara.esp.host.EspHost;
import nl.quarara.esp.host.InProcessClient;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.timeconnect.BusinessData;
import nl.quarara.timeconnect.LoggedInSession;
import nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.ColumnDefinitionSetBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.GroupBOAdapter;
import nl.quarara.timeconnect.db.ECAssociationValues;
import nl.quarara.timeconnect.db.ECAuthorisation;
import nl.quarara.timeconnect.db.ECColumnValueGroup;
import nl.quarara.timeconnect.db.ECColumnValueManagerFactory;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.db.ECUserContract;
import nl.quarara.timeconnect.db.ECUserManagerFactory;
import nl.quarara.timeconnect.db.ECUserPK;
import nl.quarara.timeconnect.db.ECUserWorkflow;
import nl.quarara.timeconnect.db.ECUserWorkflowManagerFactory;
import nl.quarara.timeconnect.db.ECUserWorkflowPK;
import nl.quarara.timeconnect.properties.TimeConnectProperties;
import nl.quarara.util.Scrambler;

import org.junit.Test;

/**
 * The calling application starts the external process for a new person: the column value, user,
 * workflow record, contract and authorisation are made; a ticked group and a ticked association
 * are stored; associating with no relation chosen is refused.
 */
public class ExternalProcessTest
{
   @Test
   public void newPersonWithGroupAndAssociation() throws Exception
   {
      BusinessData.create( "external" );
      ColumnDefinitionBOAdapter definitions = new ColumnDefinitionBOAdapter();
      BusinessData.check( definitions.create( BusinessData.ENVIRONMENT, "hoofdproject", "N", true, false, "hoofdproject", 29, "", true, "HFDPROJECT", "CMS/PRS" ) );
      BusinessData.check( definitions.create( BusinessData.ENVIRONMENT, "subproject", "N", true, false, "subproject", 29, "", true, "SUBPROJECT", "CMS/PRS" ) );
      BusinessData.check( new ColumnDefinitionSetBOAdapter().create( 3, 1, BusinessData.ENVIRONMENT ) );
      BusinessData.check( new ColumnDefinitionSetBOAdapter().create( 4, 1, BusinessData.ENVIRONMENT ) );
      // The groups page that start() leads to must list these, which the "developers" check after
      // the call relies on.
      BusinessData.check( new GroupBOAdapter().create( BusinessData.ENVIRONMENT, BusinessData.PERSONS, "DEV", "developers" ) );
      BusinessData.check( new GroupBOAdapter().create( BusinessData.ENVIRONMENT, BusinessData.PERSONS, "OPS", "operations" ) );
      // The client keeps the last page; later use(), selectRow and useButton calls read their
      // buttons and rows from it.
      InProcessClient client = LoggedInSession.open( BusinessData.admin() );

      // The keys are the ones startExternalProcess reads; the last six are its EXTRA_ATTRIBUTES,
      // copied only when present.
      Map<String, String> values = new HashMap<String, String>();
      values.put( "environment", "1" );
      values.put( "environmentDescription", "environment 1" );
      values.put( "externalName", TimeConnectStartExternalProcess.PERSOON );
      // The code becomes the person's column value code, and the checks below find the user,
      // workflow and contract under user number 7.
      values.put( "code", "7" );
      values.put( "description", "Jan van Dijk" );
      // Written as yyyy-mm-dd because java.sql.Date.valueOf parses only that form.
      values.put( "start", "2020-01-06" );
      values.put( "roepnaam", "Jan" );
      values.put( "naam", "Dijk" );
      values.put( "initialen", "J" );
      values.put( "voorvoegsels", "van" );
      values.put( "email", "jan@example.org" );
      values.put( "normUren", "36" );
      String page = client.call( CallingApplicationAdapter.class.getName(), "startExternalProcess", values ).getHtml();
      assertTrue( page, page.contains( "developers" ) );

      // Built the way column value codes are stored, so the quoted filters below match the
      // person's rows.
      String code = BusinessData.code( 7 );
      assertEquals( "Jan van Dijk", ECColumnValueManagerFactory.getInstance().findByPrimaryKey( BusinessData.value( BusinessData.PERSONS, 7 ) ).getDescription() );
      ECUserPK userKey = new ECUserPK();
      userKey.setEnvironment( BusinessData.ENVIRONMENT );
      userKey.setUsernumber( 7 );
      ECUser user = ECUserManagerFactory.getInstance().findByPrimaryKey( userKey );
      // The login joins initials, prefixes and surname in lower case ("J", "van", "Dijk" give
      // "jvandijk"); the name keeps them apart with spaces.
      assertEquals( "jvandijk", user.getLogin().trim() );
      assertEquals( "J van Dijk", user.getName().trim() );
      // A new user gets the environment's default password, trimmed and scrambled.
      assertEquals( Scrambler.scramble( TimeConnectProperties.getInstance( BusinessData.ENVIRONMENT ).getDefaultPassword().trim() ), user.getPassword() );
      ECUserWorkflowPK workflowKey = new ECUserWorkflowPK();
      workflowKey.setEnvironment( BusinessData.ENVIRONMENT );
      workflowKey.setUsernumber( 7 );
      ECUserWorkflow workflow = ECUserWorkflowManagerFactory.getInstance().findByPrimaryKey( workflowKey );
      assertEquals( "jan@example.org", workflow.getEMail().trim() );
      ECUserContract contract = ( ECUserContract )QueryFactory.create( ECUserContract.class, "environment = 1 AND usernumber = 7" ).getCollection().iterator().next();
      // compareTo ignores BigDecimal scale, so a stored 36.00 still equals 36.
      assertEquals( 0, new BigDecimal( 36 ).compareTo( contract.getNormhours() ) );
      assertEquals( 0, new BigDecimal( 4 ).compareTo( contract.getContractHoursDay5() ) );
      assertEquals( 1, QueryFactory.create( ECAuthorisation.class, "environment = 1 AND usrGrpid = 7 AND columnvaluecode = '" + code + "'" ).count() );

      // Ticking the "developers" row and using update_groups stores one group row, DEV, for the
      // person's code.
      client.use( "update_groups", LoggedInSession.selectRow( client, "developers" ) );
      assertEquals( "DEV", ( ( ECColumnValueGroup )QueryFactory.create( ECColumnValueGroup.class, "environment = 1 AND code = '" + code + "'" ).getCollection().iterator().next() ).getGrpcode().trim() );

      // Pressing associations from the float bar without first choosing a relation must give the
      // nothing_selected message instead of a page of values.
      client.use( "relations", LoggedInSession.selectRow( client, "developers" ) );
      page = useButton( client, "associations" );
      assertTrue( page, page.contains( "nothing_selected" ) );

      // This time the associations button on the "project" row is used; associating with "project
      // 2" must leave exactly one stored association, pointing at code 2.
      LoggedInSession.useOnRow( client, "project", "associations" );
      page = client.use( "associate", LoggedInSession.selectRow( client, "project 2" ) ).getHtml();
      assertEquals( BusinessData.code( 2 ), ( ( ECAssociationValues )QueryFactory.create( ECAssociationValues.class, "environment = 1 AND codeFor = '" + code + "'" ).getCollection().iterator().next() ).getCodeRelate() );
      assertEquals( 1, QueryFactory.create( ECAssociationValues.class, "environment = 1 AND codeFor = '" + code + "'" ).count() );
   }

   /** Uses the button of that name in the float bar of the last page (rows carry one too). */
   private static String useButton( InProcessClient client, String name ) throws Exception
   {
      // Cutting the page at the float bar makes the search start there, so a row button of the
      // same name earlier in the page is not taken.
      String floatBar = client.getHtml().substring( client.getHtml().indexOf( "class=\"floatbar\"" ) );
      // The button's action is its value attribute, which comes directly before data-name;
      // Pattern.quote keeps the name literal.
      Matcher matcher = Pattern.compile( "value=\"([^\"]+)\" data-name=\"" + Pattern.quote( name ) + "\"" ).matcher( floatBar );
      assertTrue( floatBar, matcher.find() );
      Map<String, String> values = new HashMap<String, String>();
      // Posting that value as EspHost.ACTION to the last page's adapter, with no method, runs the
      // button's action.
      values.put( EspHost.ACTION, matcher.group( 1 ) );
      return client.call( client.getLast().getAdapter().getPageName(), null, values ).getHtml();
   }
}
