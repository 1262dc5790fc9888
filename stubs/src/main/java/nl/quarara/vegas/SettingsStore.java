// Stand-in for the UI framework host's settings store: values kept per user under up to three
// keys; the users are tried in order when reading.
package nl.quarara.vegas;

public interface SettingsStore
{
   String getValue( String... keys ) throws Exception;

   void setValue( String value, String... keys ) throws Exception;

   void remove( String... keys ) throws Exception;

   String[] getUsers();

   void setUsers( String[] users );
}
