// Replacement for the ORM runtime: settings stored per application and user in the USERSETTINGS
// table under up to three keys. Reading tries the users in order (e.g. the login, then "" for the
// settings of everyone); writing and removing use the first user.
package nl.quarara.jsql;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.vegas.SettingsStore;

public class UserSettings implements SettingsStore, Serializable
{
   private static final long serialVersionUID = 1L;
   private static final String TABLE = "USERSETTINGS";
   private static final int KEYS = 3;
   private static final Set<String> checkedTables = new HashSet<String>();

   private final String application;
   private String[] users;

   public UserSettings( String application, String... users )
   {
      this.application = application;
      this.users = users == null || users.length == 0 ? new String[] { "" } : users.clone();
   }

   public String[] getUsers()
   {
      return users.clone();
   }

   public void setUsers( String[] users )
   {
      this.users = users == null || users.length == 0 ? new String[] { "" } : users.clone();
   }

   private static String[] normalise( String[] keys )
   {
      String[] result = new String[KEYS];
      for( int i = 0; i < KEYS; i++ )
      {
         result[i] = keys != null && i < keys.length && keys[i] != null ? keys[i] : "";
      }
      return result;
   }

   private ConnectionProvider getProvider() throws Exception
   {
      ConnectionProvider provider = DBPersistenceManager.getConnectionProvider( application );
      String table = provider.getPrefix() + TABLE;
      String checked = DBConfigProperties.getInstance().getURL( application ) + "|" + table;
      synchronized( checkedTables )
      {
         if( !checkedTables.contains( checked ) )
         {
            DBConnection connection = provider.getConnection();
            try
            {
               String schema = provider.getPrefix().length() == 0 ? null
                     : provider.getPrefix().substring( 0, provider.getPrefix().length() - 1 ).toUpperCase();
               try( ResultSet rs = connection.getConnection().getMetaData().getTables( null, schema, TABLE, null ) )
               {
                  if( !rs.next() )
                  {
                     connection.executeUpdate( "CREATE TABLE " + table + " (APPLICATION VARCHAR(30) NOT NULL,"
                           + " USERNAME VARCHAR(128) NOT NULL, KEY1 VARCHAR(254) NOT NULL, KEY2 VARCHAR(254) NOT NULL,"
                           + " KEY3 VARCHAR(254) NOT NULL, SETTINGVALUE VARCHAR(4000) NOT NULL,"
                           + " PRIMARY KEY (APPLICATION, USERNAME, KEY1, KEY2, KEY3))" );
                  }
               }
            }
            finally
            {
               provider.returnConnection( connection );
            }
            checkedTables.add( checked );
         }
      }
      return provider;
   }

   /**
    * The value of the first user that has one under the keys, or null.
    */
   public String getValue( String... keys ) throws Exception
   {
      String[] key = normalise( keys );
      ConnectionProvider provider = getProvider();
      DBConnection connection = provider.getConnection();
      try( PreparedStatement select = connection.getConnection().prepareStatement( "SELECT SETTINGVALUE FROM "
            + provider.getPrefix() + TABLE + " WHERE APPLICATION = ? AND USERNAME = ? AND KEY1 = ? AND KEY2 = ? AND KEY3 = ?" ) )
      {
         for( String user : users )
         {
            select.setString( 1, application );
            select.setString( 2, user == null ? "" : user );
            for( int i = 0; i < KEYS; i++ )
            {
               select.setString( 3 + i, key[i] );
            }
            try( ResultSet rs = select.executeQuery() )
            {
               if( rs.next() )
               {
                  return rs.getString( 1 );
               }
            }
         }
         return null;
      }
      finally
      {
         provider.returnConnection( connection );
      }
   }

   public void setValue( String value, String... keys ) throws Exception
   {
      String[] key = normalise( keys );
      ConnectionProvider provider = getProvider();
      DBConnection connection = provider.getConnection();
      String where = " WHERE APPLICATION = ? AND USERNAME = ? AND KEY1 = ? AND KEY2 = ? AND KEY3 = ?";
      try( PreparedStatement update = connection.getConnection().prepareStatement(
            "UPDATE " + provider.getPrefix() + TABLE + " SET SETTINGVALUE = ?" + where ) )
      {
         update.setString( 1, value == null ? "" : value );
         update.setString( 2, application );
         update.setString( 3, firstUser() );
         for( int i = 0; i < KEYS; i++ )
         {
            update.setString( 4 + i, key[i] );
         }
         if( update.executeUpdate() > 0 )
         {
            return;
         }
         try( PreparedStatement insert = connection.getConnection().prepareStatement( "INSERT INTO " + provider.getPrefix()
               + TABLE + " (APPLICATION, USERNAME, KEY1, KEY2, KEY3, SETTINGVALUE) VALUES (?, ?, ?, ?, ?, ?)" ) )
         {
            insert.setString( 1, application );
            insert.setString( 2, firstUser() );
            for( int i = 0; i < KEYS; i++ )
            {
               insert.setString( 3 + i, key[i] );
            }
            insert.setString( 6, value == null ? "" : value );
            insert.executeUpdate();
         }
      }
      finally
      {
         provider.returnConnection( connection );
      }
   }

   public void remove( String... keys ) throws Exception
   {
      String[] key = normalise( keys );
      ConnectionProvider provider = getProvider();
      DBConnection connection = provider.getConnection();
      try( PreparedStatement delete = connection.getConnection().prepareStatement( "DELETE FROM " + provider.getPrefix()
            + TABLE + " WHERE APPLICATION = ? AND USERNAME = ? AND KEY1 = ? AND KEY2 = ? AND KEY3 = ?" ) )
      {
         delete.setString( 1, application );
         delete.setString( 2, firstUser() );
         for( int i = 0; i < KEYS; i++ )
         {
            delete.setString( 3 + i, key[i] );
         }
         delete.executeUpdate();
      }
      finally
      {
         provider.returnConnection( connection );
      }
   }

   /**
    * With all true, removes every setting of the first user.
    */
   public void remove( boolean all ) throws Exception
   {
      if( !all )
      {
         return;
      }
      ConnectionProvider provider = getProvider();
      DBConnection connection = provider.getConnection();
      try( PreparedStatement delete = connection.getConnection().prepareStatement(
            "DELETE FROM " + provider.getPrefix() + TABLE + " WHERE APPLICATION = ? AND USERNAME = ?" ) )
      {
         delete.setString( 1, application );
         delete.setString( 2, firstUser() );
         delete.executeUpdate();
      }
      finally
      {
         provider.returnConnection( connection );
      }
   }

   /**
    * The settings of the first user whose leading keys equal the given ones, ordered by key.
    */
   public Collection<UserSetting> getSettings( String... keys ) throws Exception
   {
      int count = keys == null ? 0 : Math.min( keys.length, KEYS );
      StringBuilder sql = new StringBuilder();
      ConnectionProvider provider = getProvider();
      sql.append( "SELECT SETTINGVALUE FROM " ).append( provider.getPrefix() ).append( TABLE )
            .append( " WHERE APPLICATION = ? AND USERNAME = ?" );
      for( int i = 0; i < count; i++ )
      {
         sql.append( " AND KEY" ).append( i + 1 ).append( " = ?" );
      }
      sql.append( " ORDER BY KEY1, KEY2, KEY3" );
      Collection<UserSetting> settings = new ArrayList<UserSetting>();
      DBConnection connection = provider.getConnection();
      try( PreparedStatement select = connection.getConnection().prepareStatement( sql.toString() ) )
      {
         select.setString( 1, application );
         select.setString( 2, firstUser() );
         for( int i = 0; i < count; i++ )
         {
            select.setString( 3 + i, keys[i] == null ? "" : keys[i] );
         }
         try( ResultSet rs = select.executeQuery() )
         {
            while( rs.next() )
            {
               settings.add( new UserSetting( firstUser(), rs.getString( 1 ) ) );
            }
         }
      }
      finally
      {
         provider.returnConnection( connection );
      }
      return settings;
   }

   private String firstUser()
   {
      return users[0] == null ? "" : users[0];
   }
}
