package nl.quarara.timeconnect.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collection;

import nl.quarara.jsql.DBPersistenceManager;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.jsql.exception.FinderException;
import nl.quarara.timeconnect.TestDatabase;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A role goes through its whole life through its generated manager.
 */
public class BusinessObjectLifecycleTest
{
   @BeforeClass
   public static void emptyDatabase()
   {
      TestDatabase.useEmpty( "lifecycle" );
   }

   @Test
   public void roleIsCreatedFoundChangedQueriedAndRemoved() throws Exception
   {
      ECRoleManager manager = ECRoleManagerFactory.getInstance();
      ECRole role = manager.create( 7 );
      role.setDescription( "Planner" );

      DBPersistenceManager.clearCache();
      ECRole found = manager.findByPrimaryKey( 7 );
      assertEquals( "Planner", found.getDescription() );

      found.setDescription( "Scheduler" );
      found.setPreSelectSelectable( true );
      DBPersistenceManager.clearCache();
      ExecutableQuery query = QueryFactory.create( ECRole.class, "description = ?_description AND preSelectSelectable = ?_selectable" );
      query.setParameter( "_description", "Scheduler" );
      query.setParameter( "_selectable", Boolean.TRUE );
      Collection roles = query.getCollection();
      assertEquals( 1, roles.size() );
      assertEquals( 7, ( ( ECRole )roles.iterator().next() ).getType() );

      manager.removeByPrimaryKey( 7 );
      try
      {
         manager.findByPrimaryKey( 7 );
         fail( "removed role still found" );
      }
      catch( FinderException e )
      {
         assertTrue( query.getCollection().isEmpty() );
      }
   }
}
