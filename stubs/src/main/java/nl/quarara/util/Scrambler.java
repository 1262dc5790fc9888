// Replacement for the utility that stores passwords in a reversible, non-plain form: each character
// is shifted by a position-dependent amount within the printable ASCII range; other characters
// are kept as they are.
package nl.quarara.util;

public final class Scrambler
{
   private static final int FIRST = 33;
   private static final int RANGE = 94;

   private Scrambler()
   {
   }

   public static String scramble( String text )
   {
      return shift( text, 1 );
   }

   public static String unscramble( String text )
   {
      return shift( text, -1 );
   }

   private static String shift( String text, int direction )
   {
      if( text == null )
      {
         return null;
      }
      StringBuilder sb = new StringBuilder( text.length() );
      for( int i = 0; i < text.length(); i++ )
      {
         char c = text.charAt( i );
         if( c >= FIRST && c < FIRST + RANGE )
         {
            int offset = ( 7 + 3 * i ) % RANGE;
            int shifted = ( ( c - FIRST ) + direction * offset + RANGE ) % RANGE;
            sb.append( ( char )( FIRST + shifted ) );
         }
         else
         {
            sb.append( c );
         }
      }
      return sb.toString();
   }
}
