// Replacement for the ORM runtime: reads and writes the fields of business objects by Java name,
// converting between number types (relation setters copy key fields this way).
package nl.quarara.jsql.sql;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AttributeAccessor
{
   private static final Map<String, Field> fields = new ConcurrentHashMap<String, Field>();

   public Object getObjectAttribute( Object object, String name ) throws Exception
   {
      return getField( object.getClass(), name ).get( object );
   }

   public void setAttribute( Object object, String name, Object value ) throws Exception
   {
      Field field = getField( object.getClass(), name );
      field.set( object, convert( value, field.getType() ) );
   }

   private static Field getField( Class<?> type, String name ) throws NoSuchFieldException
   {
      String key = type.getName() + "#" + name;
      Field field = fields.get( key );
      if( field == null )
      {
         for( Class<?> current = type; current != null && field == null; current = current.getSuperclass() )
         {
            for( Field candidate : current.getDeclaredFields() )
            {
               if( candidate.getName().equalsIgnoreCase( name ) )
               {
                  field = candidate;
                  if( candidate.getName().equals( name ) )
                  {
                     break;
                  }
               }
            }
         }
         if( field == null )
         {
            throw new NoSuchFieldException( type.getName() + "." + name );
         }
         field.setAccessible( true );
         fields.put( key, field );
      }
      return field;
   }

   /**
    * Converts a value to the type of a field: numbers to each other, dates to java.util.Date.
    */
   public static Object convert( Object value, Class<?> type )
   {
      if( value == null )
      {
         if( type.isPrimitive() )
         {
            return type == boolean.class ? Boolean.FALSE : convert( Integer.valueOf( 0 ), type );
         }
         return null;
      }
      if( type.isInstance( value ) )
      {
         return value;
      }
      if( value instanceof Number )
      {
         Number number = ( Number )value;
         if( type == int.class || type == Integer.class )
         {
            return Integer.valueOf( number.intValue() );
         }
         if( type == long.class || type == Long.class )
         {
            return Long.valueOf( number.longValue() );
         }
         if( type == short.class || type == Short.class )
         {
            return Short.valueOf( number.shortValue() );
         }
         if( type == double.class || type == Double.class )
         {
            return Double.valueOf( number.doubleValue() );
         }
         if( type == float.class || type == Float.class )
         {
            return Float.valueOf( number.floatValue() );
         }
         if( type == BigDecimal.class )
         {
            return new BigDecimal( number.toString() );
         }
         if( type == String.class )
         {
            return number.toString();
         }
      }
      if( value instanceof java.util.Date && type == java.util.Date.class )
      {
         return new java.util.Date( ( ( java.util.Date )value ).getTime() );
      }
      if( type == String.class )
      {
         return value.toString();
      }
      if( ( type == boolean.class || type == Boolean.class ) && value instanceof String )
      {
         return Boolean.valueOf( ( ( String )value ).trim() );
      }
      if( value instanceof String && ( type.isPrimitive() || Number.class.isAssignableFrom( type ) ) )
      {
         return convert( new BigDecimal( ( ( String )value ).trim() ), type );
      }
      return value;
   }
}
