// Replacement for the ORM runtime: the SQL types of the Java types of the generated code, in the
// form DB2 on the IBM i uses (numbers as NUMERIC with their digits, text as VARCHAR).
package nl.quarara.jsql.sql;

import java.sql.Types;

public class DBMapping
{
   public int getJDBCTypeFor( String javaType )
   {
      switch( javaType )
      {
         case "String":
            return Types.VARCHAR;
         case "int":
         case "Integer":
         case "long":
         case "Long":
         case "short":
         case "Short":
         case "BigDecimal":
            return Types.NUMERIC;
         case "double":
         case "Double":
         case "float":
         case "Float":
            return Types.DOUBLE;
         case "boolean":
         case "Boolean":
            return Types.VARCHAR;
         case "Date":
            return Types.DATE;
         case "Time":
            return Types.TIME;
         case "Timestamp":
            return Types.TIMESTAMP;
         case "byte[]":
            return Types.VARBINARY;
         default:
            return Types.OTHER;
      }
   }

   public String getSQLDefinition( String javaType, int length, int scale )
   {
      switch( javaType )
      {
         case "String":
            return "VARCHAR(" + Math.max( length, 1 ) + ")";
         case "int":
         case "Integer":
            return "NUMERIC(" + ( length > 0 ? length : 9 ) + ",0)";
         case "long":
         case "Long":
            return "NUMERIC(" + ( length > 0 ? length : 18 ) + ",0)";
         case "short":
         case "Short":
            return "NUMERIC(" + ( length > 0 ? length : 4 ) + ",0)";
         case "BigDecimal":
            return "NUMERIC(" + ( length > 0 ? length : 15 ) + "," + scale + ")";
         case "double":
         case "Double":
         case "float":
         case "Float":
            return "DOUBLE";
         case "boolean":
         case "Boolean":
            // Stored as text, as the code compares it: isPreselect = 'true'.
            return "VARCHAR_IGNORECASE(5)";
         case "Date":
            return "DATE";
         case "Time":
            return "TIME";
         case "Timestamp":
            return "TIMESTAMP";
         case "byte[]":
            return length > 0 ? "VARBINARY(" + length + ")" : "BLOB";
         default:
            throw new IllegalArgumentException( "No SQL type for " + javaType );
      }
   }

   /** Whether indexes are made on the columns of foreign keys. */
   public boolean addConstraintForeignKeyColumns()
   {
      return false;
   }

   /** The keyword in front of the name of a foreign-key index (the DBManager puts CREATE before it). */
   public String getConstraintForeignKeyColumns()
   {
      return "INDEX";
   }

   public boolean cascadeDeletionSupport()
   {
      return true;
   }
}
