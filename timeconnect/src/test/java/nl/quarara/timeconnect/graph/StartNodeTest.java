/*
 * Checks the association graph held by the StartNode singleton against business data made once for
 * the class. associated() asks relation 1 whether a person node and a project node are linked.
 * projectsFor() asks which project values a row may take when its preselect is one person. The
 * tests change associations through the admin adapters and then read the graph back straight away.
 * All tests share the data made in data() and the singleton, so a change one test makes stays in
 * place for any test run after it.
 */
package nl.quarara.timeconnect.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import nl.quarara.timeconnect.BusinessData;
import nl.quarara.timeconnect.admin.boadapters.AssociationBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.ColumnValueGroupBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.GroupBOAdapter;
import nl.quarara.timeconnect.admin.boadapters.RelationColumnDefinitionBOAdapter;
import nl.quarara.timeconnect.db.ECColumnDefinitionPK;
import nl.quarara.timeconnect.db.ECColumnValue;
import nl.quarara.timeconnect.db.ECColumnValuePK;
import nl.quarara.timeconnect.model.WeekPeriod;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The graph of associations: kept up to date as associations change, built again from the table,
 * and asked which values a row may take.
 */
public class StartNodeTest
{
   /**
    * The relation number that associated() asks about; the tests pass the same 1 to the
    * association and relation adapters.
    */
   private static final int RELATION = 1;

   /**
    * Runs once for the class, so every test starts from the same data set, made under the name
    * "graph".
    */
   @BeforeClass
   public static void data() throws Exception
   {
      BusinessData.create( "graph" );
   }

   /**
    * Fetches each node from NodeFactory by three parts: the code BusinessData gives the number,
    * the environment, and the column definition (persons or projects). The person node and the
    * project node must come from their own definitions for relation 1 to find the link.
    */
   private static boolean associated( int person, int project ) throws Exception
   {
      NodeFactory nodes = NodeFactory.getInstance();
      return StartNode.getInstance().getRelation( RELATION ).isInRelation(
            nodes.get( BusinessData.code( person ), BusinessData.ENVIRONMENT, BusinessData.PERSONS ),
            nodes.get( BusinessData.code( project ), BusinessData.ENVIRONMENT, BusinessData.PROJECTS ) );
   }

   /**
    * Builds the key of the projects column definition and asks for the values it may take in a row
    * preselected with the one person value; the arguments 1, 1 and 0 are passed as they stand.
    */
   private static List<String> projectsFor( int person ) throws Exception
   {
      ECColumnDefinitionPK projects = new ECColumnDefinitionPK();
      projects.setEnvironment( BusinessData.ENVIRONMENT );
      projects.setColumndefinition( BusinessData.PROJECTS );
      StartNode.CollectionResult result = StartNode.getInstance().getCollectionForDefinition( projects, 1, 1,
            new ECColumnValuePK[] { BusinessData.value( BusinessData.PERSONS, person ) }, new WeekPeriod(), 0 );
      // The result's message becomes the failure text, so a refusal shows its reason.
      assertTrue( result.getMessage(), result.isOk() );
      List<String> codes = new ArrayList<String>();
      for( Iterator iterator = result.getResult().iterator(); iterator.hasNext(); )
      {
         // Codes are trimmed so the list compares with plain numbers, as in "[1, 2]".
         codes.add( ( ( ECColumnValue )iterator.next() ).getCode().trim() );
      }
      return codes;
   }

   @Test
   public void associationsChangeTheGraphAndTheTableRebuildsIt() throws Exception
   {
      AssociationBOAdapter associations = new AssociationBOAdapter();
      assertFalse( associated( 1, 3 ) );
      // The "V" before each code marks it as a single value; the group test passes "G" with a
      // group code instead.
      BusinessData.check( associations.create( "V", BusinessData.code( 1 ), "V", BusinessData.code( 3 ), 1, BusinessData.PERSONS, BusinessData.PROJECTS, BusinessData.ENVIRONMENT ) );
      assertTrue( associated( 1, 3 ) );
      BusinessData.check( associations.delete( BusinessData.code( 1 ), BusinessData.code( 2 ), 1, BusinessData.PERSONS, BusinessData.PROJECTS, BusinessData.ENVIRONMENT ) );
      assertFalse( associated( 1, 2 ) );

      // Marking the graph dirty makes the next question rebuild it from the stored associations.
      // These three answers therefore show that the adapter calls wrote the table as well as the
      // graph: 1–1 kept, 1–2 gone, 1–3 added.
      StartNode.setDirty();
      assertTrue( associated( 1, 1 ) );
      assertFalse( associated( 1, 2 ) );
      assertTrue( associated( 1, 3 ) );
   }

   @Test
   public void rowTakesOnlyTheValuesAssociatedWithItsPreselect() throws Exception
   {
      assertEquals( 3, projectsFor( 2 ).size() );
      // relationOk checks the row against every relation definition in this collection; here it
      // holds only the person–project relation 1.
      Collection relations = new ArrayList();
      relations.add( new RelationColumnDefinitionBOAdapter().findRelation( 1, BusinessData.PERSONS, BusinessData.PROJECTS, BusinessData.ENVIRONMENT ) );
      ECColumnValuePK[] row = { BusinessData.value( BusinessData.PERSONS, 2 ), BusinessData.value( BusinessData.PROJECTS, 3 ) };
      assertTrue( StartNode.getInstance().relationOk( row, relations ) );
      // Once the association of person 2 with project 3 is deleted, the same row fails, and
      // projectsFor drops 3, leaving 1 and 2.
      BusinessData.check( new AssociationBOAdapter().delete( BusinessData.code( 2 ), BusinessData.code( 3 ), 1, BusinessData.PERSONS, BusinessData.PROJECTS, BusinessData.ENVIRONMENT ) );
      assertFalse( StartNode.getInstance().relationOk( row, relations ) );
      assertEquals( "[1, 2]", projectsFor( 2 ).toString() );
   }

   @Test
   public void codesWhoseKeysRunTogetherGetTheirOwnNodes() throws Exception
   {
      NodeFactory nodes = NodeFactory.getInstance();
      // Joined without a separator, "A1" with definition 2 and "A" with definition 12 would both
      // read "A12". The assert proves the second call gets its own node with definition 12 instead
      // of the first node.
      nodes.get( "A1", BusinessData.ENVIRONMENT, 2 );
      assertEquals( 12, nodes.get( "A", BusinessData.ENVIRONMENT, 12 ).getPk().getColumndefinition() );
   }

   @Test
   public void groupAssociationExpandsToTheGroupMembers() throws Exception
   {
      // Project group G1 gets members 2 and 3, and person 3 is associated with the group as a
      // whole through "G". The graph then links person 3 to exactly those members and not to
      // project 1.
      BusinessData.check( new GroupBOAdapter().create( BusinessData.ENVIRONMENT, BusinessData.PROJECTS, "G1", "group" ) );
      BusinessData.check( new ColumnValueGroupBOAdapter().create( BusinessData.PROJECTS,
            new String[] { BusinessData.code( 2 ), BusinessData.code( 3 ) }, "G1", BusinessData.ENVIRONMENT ) );
      BusinessData.check( new AssociationBOAdapter().create( "V", BusinessData.code( 3 ), "G", "G1", 1, BusinessData.PERSONS, BusinessData.PROJECTS, BusinessData.ENVIRONMENT ) );
      assertFalse( associated( 3, 1 ) );
      assertTrue( associated( 3, 2 ) );
      assertTrue( associated( 3, 3 ) );
   }
}
