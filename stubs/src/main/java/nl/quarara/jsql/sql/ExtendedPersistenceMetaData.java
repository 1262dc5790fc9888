// Replacement for the ORM runtime: the metadata parts the DBManager needs to create and extend
// tables.
package nl.quarara.jsql.sql;

import java.util.Map;

public interface ExtendedPersistenceMetaData extends PersistenceMetaData
{
   PersistenceMetaData getPersistingPMD();

   /** Rows of {column, SQL type, default value, null clause, description}. */
   String[][] getColumnDefinitions( ConnectionProvider provider );

   /** Index name to CREATE INDEX statement. */
   Map getIndexDefinitions( ConnectionProvider provider );

   /** Constraint name to its " CONSTRAINT ..." clause. */
   Map getConstraintDefinitions( ConnectionProvider provider );

   /** Table name to CREATE TABLE statement of association tables. */
   Map getAssociativeTableDefinitions( ConnectionProvider provider );
}
