/*
 * Creates Period objects from an integer type code through three overloads, one per WeekPeriod
 * constructor: by period number, by start and end date, or with no argument. Type 0 (WEEKPERIOD)
 * is the only code handled, and any other code throws IllegalArgumentException.
 */
package nl.quarara.timeconnect.model;

import java.util.Date;

public class PeriodFactory {

   public static final int WEEKPERIOD = 0;
   
   /**
    * The period number is handed to WeekPeriod as its week number.
    */
   public static Period getPeriod (int type, int periodNumber) {
      switch (type) {
         case WEEKPERIOD:
            return new WeekPeriod(periodNumber);
         default:
            throw new java.lang.IllegalArgumentException("No good period type");                         
      }
   }
   
   public static Period getPeriod(int type, Date start, Date end) {
      switch (type) {
         case WEEKPERIOD:
            return new WeekPeriod(start, end);
         default:
            throw new java.lang.IllegalArgumentException("No good period type");                         
      }
   }

   public static Period getPeriod (int type) {
      switch (type) {
         case WEEKPERIOD:
            return new WeekPeriod();
         default:
            throw new java.lang.IllegalArgumentException("No good period type");                         
      }
   }
}
