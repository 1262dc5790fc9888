/*
 * Checks the association adapter against the association data set: the project values listed for
 * person code 1, a single association test, associating all values, and deleting one. The list
 * comes from fetchData as helpers, and the assertions expect code 1, code 2 and code 3 in that
 * order. The first two carry an association and the third has none.
 */
package nl.quarara.timeconnect.admin.boadapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nl.quarara.timeconnect.BusinessData;
import nl.quarara.timeconnect.adapters.admin.AssociationColValDatahelper;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rows of the association screen: every value of the related column definition, with the code
 * it is associated to, or none.
 */
public class AssociationBOAdapterTest
{
   @BeforeClass
   public static void data() throws Exception
   {
      // Loads the association data set once for the class.
      BusinessData.create( "association" );
   }

   @Test
   public void rowsCarryTheirAssociationOrNone() throws Exception
   {
      AssociationBOAdapter associations = new AssociationBOAdapter();
      List<RelationColumnValueHelper> rows = new ArrayList<RelationColumnValueHelper>();
      // The raw iterator yields Objects, so each one is cast to the helper while it is collected.
      for( Iterator iterator = associations.getColumnValuesODB( BusinessData.code( 1 ), 1, BusinessData.PERSONS, BusinessData.PROJECTS, BusinessData.ENVIRONMENT )
            .fetchData( null, null, null, 0 ).iterator(); iterator.hasNext(); )
      {
         rows.add( ( RelationColumnValueHelper )iterator.next() );
      }
      assertEquals( 3, rows.size() );
      assertEquals( BusinessData.code( 1 ), rows.get( 0 ).getCodeRelate() );
      assertEquals( BusinessData.code( 2 ), rows.get( 1 ).getCodeRelate() );
      // Project 3 has no association, so getCodeRelate is null, yet its helper still fills code,
      // description, column definition and environment from the value itself.
      RelationColumnValueHelper free = rows.get( 2 );
      assertNull( free.getCodeRelate() );
      assertEquals( BusinessData.code( 3 ), free.getCode() );
      assertEquals( "project 3", free.getDescription() );
      assertEquals( BusinessData.PROJECTS, free.getColumndefinition() );
      assertEquals( BusinessData.ENVIRONMENT, free.getEnvironment() );
      // The data helper reads the same environment field when asked for it by the name
      // environment.
      assertEquals( BusinessData.ENVIRONMENT, new AssociationColValDatahelper().getValue( free, "environment" ) );

      assertTrue( associations.isAssociated( BusinessData.code( 1 ), BusinessData.code( 2 ), 1, BusinessData.PERSONS, BusinessData.PROJECTS, BusinessData.ENVIRONMENT ) );
      // After addAll, deleting one association is refused with all_values_are_allowed.
      assertEquals( "all_values_are_allowed", addAllThenDelete( associations ) );
   }

   private static String addAllThenDelete( AssociationBOAdapter associations ) throws Exception
   {
      // addAll with V marks every value as associated for person code 1, which isAllAssociated
      // then confirms.
      BusinessData.check( associations.addAll( "V", BusinessData.code( 1 ), "V", 1, BusinessData.PERSONS, BusinessData.PROJECTS, BusinessData.ENVIRONMENT ) );
      assertTrue( associations.isAllAssociated( BusinessData.code( 1 ), 1, BusinessData.PERSONS, BusinessData.PROJECTS, BusinessData.ENVIRONMENT ) );
      return associations.delete( BusinessData.code( 1 ), BusinessData.code( 2 ), 1, BusinessData.PERSONS, BusinessData.PROJECTS, BusinessData.ENVIRONMENT ).getFirstMessage();
   }
}
