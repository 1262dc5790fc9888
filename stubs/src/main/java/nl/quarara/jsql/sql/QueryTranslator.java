// Replacement for the ORM runtime: translates filters, orderings and free SQL written in
// business-object and Java field names into table and column names. Literals in quotes stay as
// they are; ?name parameters can be collected and replaced by JDBC markers.
package nl.quarara.jsql.sql;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class QueryTranslator
{
   /**
    * Turns a name (a word, possibly dotted) into its SQL form, or returns null to keep it.
    */
   public interface NameResolver
   {
      String resolve( String name ) throws Exception;
   }

   private QueryTranslator()
   {
   }

   /**
    * Translates the Java field names of one business object; ?parameters are kept.
    */
   public static String translateObjectQuery( String objectQuery, PersistenceMetaData pmd, ConnectionProvider provider )
         throws Exception
   {
      return translate( objectQuery, objectResolver( pmd, provider ), null );
   }

   /**
    * Resolves the Java field names of one business object, also when prefixed with its name.
    */
   public static NameResolver objectResolver( final PersistenceMetaData pmd, final ConnectionProvider provider )
   {
      return new NameResolver()
      {
         public String resolve( String name )
         {
            String column = pmd.getFieldNameForJavaField( name, provider );
            if( column != null )
            {
               return column;
            }
            String prefix = pmd.getBusinessObjectName() + ".";
            if( name.startsWith( prefix ) )
            {
               String field = name.substring( prefix.length() );
               column = "*".equals( field ) ? "*" : pmd.getFieldNameForJavaField( field, provider );
               if( column != null )
               {
                  return provider.getPrefix() + pmd.getTableName( provider ) + "." + column;
               }
            }
            return null;
         }
      };
   }

   /**
    * Translates a condition on one business object. Text is compared as DB2 compares it, where
    * trailing blanks do not count ('' equals ' '): a text column becomes RTRIM(column) and a text
    * literal loses its trailing blanks (the query drops those of its text parameters).
    */
   public static String translateCondition( String condition, PersistenceMetaData pmd, ConnectionProvider provider,
         List<String> parameterNames ) throws Exception
   {
      final NameResolver columns = objectResolver( pmd, provider );
      final Set<String> textColumns = new HashSet<String>();
      if( pmd instanceof ExtendedPersistenceMetaData )
      {
         for( String[] column : ( ( ExtendedPersistenceMetaData )pmd ).getColumnDefinitions( provider ) )
         {
            if( column[1].startsWith( "VARCHAR(" ) )
            {
               textColumns.add( column[0].toUpperCase() );
            }
         }
      }
      NameResolver resolver = new NameResolver()
      {
         public String resolve( String name ) throws Exception
         {
            String column = columns.resolve( name );
            if( column != null && textColumns.contains( column.substring( column.lastIndexOf( '.' ) + 1 ).toUpperCase() ) )
            {
               return "RTRIM(" + column + ")";
            }
            return column;
         }
      };
      return translate( condition, resolver, parameterNames, true );
   }

   /**
    * Translates every name the resolver knows. With a parameter list, each ?name is replaced by a
    * JDBC marker and its name added to the list in order; without, it is kept.
    */
   public static String translate( String text, NameResolver resolver, List<String> parameterNames ) throws Exception
   {
      return translate( text, resolver, parameterNames, false );
   }

   private static String translate( String text, NameResolver resolver, List<String> parameterNames, boolean trimLiterals )
         throws Exception
   {
      if( text == null )
      {
         return null;
      }
      StringBuilder sb = new StringBuilder( text.length() + 32 );
      int length = text.length();
      int i = 0;
      while( i < length )
      {
         char c = text.charAt( i );
         if( c == '\'' || c == '"' )
         {
            int end = i + 1;
            while( end < length )
            {
               if( text.charAt( end ) == c )
               {
                  if( end + 1 < length && text.charAt( end + 1 ) == c )
                  {
                     end += 2;
                     continue;
                  }
                  break;
               }
               end++;
            }
            end = Math.min( end + 1, length );
            String literal = text.substring( i + 1, Math.max( i + 1, end - 1 ) );
            if( trimLiterals )
            {
               literal = rtrim( literal );
            }
            if( c == '"' )
            {
               // A filter's "text" is a string literal, as 'text' is.
               sb.append( '\'' ).append( literal.replace( "\"\"", "\"" ).replace( "'", "''" ) ).append( '\'' );
            }
            else if( trimLiterals )
            {
               sb.append( '\'' ).append( literal ).append( '\'' );
            }
            else
            {
               sb.append( text, i, end );
            }
            i = end;
         }
         else if( c == '?' && i + 1 < length && isNamePart( text.charAt( i + 1 ) ) )
         {
            int end = i + 1;
            while( end < length && isNamePart( text.charAt( end ) ) )
            {
               end++;
            }
            if( parameterNames != null )
            {
               parameterNames.add( text.substring( i + 1, end ) );
               sb.append( '?' );
            }
            else
            {
               sb.append( text, i, end );
            }
            i = end;
         }
         else if( Character.isDigit( c ) )
         {
            int end = i;
            while( end < length && ( isNamePart( text.charAt( end ) ) || text.charAt( end ) == '.' ) )
            {
               end++;
            }
            sb.append( text, i, end );
            i = end;
         }
         else if( isNameStart( c ) )
         {
            int end = i;
            while( end < length )
            {
               char current = text.charAt( end );
               if( isNamePart( current ) )
               {
                  end++;
               }
               else if( current == '.' && end + 1 < length
                     && ( isNameStart( text.charAt( end + 1 ) ) || text.charAt( end + 1 ) == '*' ) )
               {
                  end += text.charAt( end + 1 ) == '*' ? 2 : 1;
               }
               else
               {
                  break;
               }
            }
            String name = text.substring( i, end );
            String resolved = resolver.resolve( name );
            // An ordering's direction may be written out in full.
            if( resolved == null && ( name.equalsIgnoreCase( "descending" ) || name.equalsIgnoreCase( "ascending" ) ) )
            {
               resolved = name.equalsIgnoreCase( "descending" ) ? "DESC" : "ASC";
            }
            if( resolved == null && ( name.equals( "true" ) || name.equals( "false" ) ) )
            {
               // A Java boolean in a filter, compared with a boolean column (text, see DBMapping).
               resolved = "'" + name + "'";
            }
            sb.append( resolved != null ? resolved : name );
            i = end;
         }
         else if( c == '=' && i + 1 < length && text.charAt( i + 1 ) == '=' )
         {
            // The filters may compare in Java's way, with ==.
            sb.append( '=' );
            i += 2;
         }
         else
         {
            sb.append( c );
            i++;
         }
      }
      return sb.toString();
   }

   /** The text without its trailing blanks. */
   public static String rtrim( String text )
   {
      int end = text.length();
      while( end > 0 && text.charAt( end - 1 ) == ' ' )
      {
         end--;
      }
      return text.substring( 0, end );
   }

   private static boolean isNameStart( char c )
   {
      return Character.isLetter( c ) || c == '_' || c == '$';
   }

   private static boolean isNamePart( char c )
   {
      return Character.isLetterOrDigit( c ) || c == '_' || c == '$';
   }
}
