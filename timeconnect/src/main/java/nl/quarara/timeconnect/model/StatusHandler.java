/*
 * Maps integer status codes to description keys and computes the next status of the approval flow.
 * The workflow flag, fixed at construction, picks between two flows. With it, editing leads to
 * ACCEPTED_BY_USER and then to ACCORDED_BY_MANAGER_PL. Without it, editing goes straight to
 * ACCORDED_BY_MANAGER_PL, and the description keys for statuses 5 and 10 change to match.
 */
package nl.quarara.timeconnect.model;

import java.io.Serializable;

import nl.quarara.timeconnect.exceptions.StatusException;

/**
 * This class handles the translation of status codes into descriptions<br>
 * Also determines the next status from the current one<br>
 */
public class StatusHandler implements Serializable {
   private static final long serialVersionUID = -572130620622512788L;
   private boolean workflow;
   /**
    * START_STATUS and EDIT_STATUS share the value 2, so they name the same status and cannot both
    * be case labels in one switch.
    */
   public static final int START_STATUS = 2;
   public static final int EDIT_STATUS = 2;
   public static final int ACCEPTED_BY_USER = 5;
   public static final int ACCORDED_BY_MANAGER_PL = 10;
   public static final int REJECTED_BY_MANAGER_PL = 4;
   public static final int PROCESSED_BY_EXTERNAL = 80;
   public static final int ERROR = -1;

   /**
    * @param workflow
    */
   public StatusHandler(boolean workflow) {
      super();
      this.workflow = workflow;
   }

   /**
    * @param current the current status
    * @param accepted yes or no
    * @return the next status
    * @throws StatusException
    */
   public int nextStatus(int current, boolean accepted) throws StatusException {
      // PROCESSED_BY_EXTERNAL passes this check but reaches the default branch and throws
      // StatusException; any code outside the five, such as 3, throws IllegalArgumentException
      // here.
      if (!(current == EDIT_STATUS || current == REJECTED_BY_MANAGER_PL || current == ACCEPTED_BY_USER
            || current == ACCORDED_BY_MANAGER_PL || current == PROCESSED_BY_EXTERNAL)) {
         throw new IllegalArgumentException("Status not in range.");
      }
      switch (current) {
         case EDIT_STATUS:
            return workflow ? ACCEPTED_BY_USER : ACCORDED_BY_MANAGER_PL;
         case ACCEPTED_BY_USER:
            return ACCORDED_BY_MANAGER_PL;
         case REJECTED_BY_MANAGER_PL:
            return workflow ? ACCEPTED_BY_USER : ACCORDED_BY_MANAGER_PL;
         case ACCORDED_BY_MANAGER_PL:
            // The accepted flag only matters from status 10: true moves it to 80, and false sends
            // it back to 4.
            return accepted ? PROCESSED_BY_EXTERNAL : REJECTED_BY_MANAGER_PL;
         default:
            throw new StatusException();
      }
   }

   /**
    * @param status
    * @return the description code for the status
    */
   public String statusToDescriptionCodeShort(int status) {
      // Appends _short to the full key, so status 2 gives _edit_status_short.
      return statusToDescriptionCode(status) + "_short";
   }

   public String statusToDescriptionCode(int status) {
      switch (status) {
         case EDIT_STATUS:
            return "_edit_status";
         case ACCEPTED_BY_USER:
            if (!workflow) {
               return "_send_to";
            }
            else {
               return "_send_status";
            }
         case REJECTED_BY_MANAGER_PL:
            return "_rejected_by_manager_status";
         case ACCORDED_BY_MANAGER_PL:
            if (!workflow) {
               return "_accepted_by_external";
            }
            else {
               return "_accepted_by_manager_status";
            }
         case PROCESSED_BY_EXTERNAL:
            return "_processed_by_external_status";
         default:
            return "_status_not_known";
      }
   }

   /**
    * Get the first status
    * 
    * @return the first (EDIT_STATUS)
    */
   public static int getFirstStatus() {
      return EDIT_STATUS;
   }
}
