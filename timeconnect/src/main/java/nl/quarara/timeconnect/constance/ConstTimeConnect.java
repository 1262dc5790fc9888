/*
 * Holds the program's shared constants: short letter codes, type numbers and format settings that
 * other classes compare with stored or configured values. The same letters recur across groups,
 * for example "A" is a workflow setting, unit type, column type, period type, block role, print
 * option and credentials option. A code therefore has meaning only together with the field it was
 * read from. Only some of the fields are declared final.
 */
package nl.quarara.timeconnect.constance;

public abstract class ConstTimeConnect {
	public static final String WF_CHANGE_UNDEFINED = "";
	public static final String WF_CHANGE_TRUE = "T";
	public static final String WF_CHANGE_TRUE_PLUS_VISITS = "U";
	public static final String WF_CHANGE_AUT_ACC = "A";
	public static final String WF_CHANGE_AUT_ACC_PLUS_VISITS = "B";
	public static final String WF_CHANGE_FALSE = "F";
	
	// Types of units
	public static String UNIT_TYPE_A = "A";		// ActiveUnit
	public static String UNIT_TYPE_B = "B";		// InActiveUnit
	public static String UNIT_TYPE_U = "U";		// Unit
	
	// Types of column definitions
	public static String ALFA_COLDEF = "A";
	public static String NUM_COLDEF = "N";
	
	// Types of mails
	public static int MAIL_REJECT_TYPE_USER = 1;
	public static int MAIL_REJECT_TYPE_MANAGER = 2;
	public static int MAIL_REMINDER_TYPE_USER = 3;
	/**
	 * Unlike the other mail type numbers, this one is final. The numbers 1 to 7 are all distinct,
	 * so each mail type can be told apart by its number alone.
	 */
	public static final int MAIL_ABSENT_MANAGER = 4;
	public static int MAIL_EXPENSE_ACCEPT = 5;
	public static int MAIL_EXPENSE_REJECT = 6;
	public static int MAIL_LOGIN_DATA = 7;
	public static String EMAIL_ATTRIBUTE = "((((EMAIL))))";
	public static String TCUSER = "TC-USER";
	
	// Maintenance and reports
	public static final int DEFAULT_PERIOD_LENGTH = 7;
	/**
	 * This is a SimpleDateFormat-style pattern: two-digit day, two-digit month and four-digit
	 * year, with no separators. The text is therefore always eight digits long.
	 */
	public static final String MASK = "ddMMyyyy";
	
	public static final char MODUS_CODE = 'C';
	public static final char MODUS_DESCRIPTION = 'D';
	
	public static final int USER_TYPE = 1;
	public static final int ADMIN_TYPE = 2;
	public static final int MANAGER_TYPE = 3;
	public static final int PROJECTLEADER_TYPE = 4;
	public static final int APPROVER_TYPE = 5;
	
	public static final String USER = "U";
	public static final String GROUP = "G";
	public static final String ROUTE_ACTIVE = "J";
	public static final String ROUTE_DE_ACTIVE = "N";
	public static final int DYNAMIC_ROUTE_STEP = 99;
	
	public static final String TRANSACTION_BLOCKED = "J";
	public static final String TRANSACTION_NOT_BLOCKED = "";
	public static final String VALUE_COPY_INCL = "I";
	public static final String VALUE_COPY_EXCL = "E";
	
	public static final String EXPENSES_PROC_CHARGE = "D";	// Declaratie
	public static final String EXPENSES_PROC_PAY = "U";		// Uitbetaling
	public static final String EXPENSES_PROC_BOTH = "B";		// Both
	public static final String NORM_WARNING_DIFFERENT = "WD";		// both
	
	public static final String NORM_WARNING_LESS = "WL";		// Less
	public static final String NORM_WARNING_MORE = "WM";		// More
	public static final String NORM_ERROR_DIFFERENT = "ED";		// both
	public static final String NORM_ERROR_LESS = "EL";		// Less
	public static final String NORM_ERROR_MORE = "EM";		// More
	
	/**
	 * Time-for-time code compares its period type with the literals "A" and "B". With "A", its day
	 * loops stop at index startDayOfMonth - 1. With "B", they skip every index below it. For
	 * example, with a start day of 4, "A" covers indexes 0 to 2 and "B" covers indexes 3 to 6.
	 */
	public static final String PERIOD_TYPE_FIRST = "A"; 	// days before the start of the month
	public static final String PERIOD_TYPE_SECOND = "B"; 	// days from the start of the month
	public static final String BLOCK_NO = "N"; 				// no blocking
	public static final String BLOCK_ROLE_USER = "U"; 		// user role
	public static final String BLOCK_ROLE_ALL = "A"; 		// all roles
	
	/**
	 * This is read from the JVM system property once, when the class loads. It therefore differs
	 * between platforms, for example "\n" versus "\r\n".
	 */
	public static final String EOL = System.getProperty("line.separator"); // The end of line
	public static final String LANG = "nl.quarara.timeconnect.language";
	
	// key in the property table
	public static final String LAST_REORGANIZE_DATE = "LastReorganizeDate";
	
	public static final String PRINT_REPORT_ALLWAYS = "A" ;
	public static final String PRINT_REPORT_AFTER_SEND = "S" ;
	
	public static final String CHANGE_CREDENTIALS_NO = "N" ;
	public static final String CHANGE_CREDENTIALS_ONLY_PASSWORD = "P" ;
	public static final String CHANGE_CREDENTIALS_ALL = "A" ;
	
	public static final String AUTOMATIC_COUNT_VISITS_NO = "no" ;
	public static final String AUTOMATIC_COUNT_VISITS_YES = "yes_not_changeable" ;
	public static final String AUTOMATIC_COUNT_VISITS_YES_CHANGEABLE = "yes_changeable" ;
	
	public static final String CURRENTWEEK = "current_week" ;
	public static final String PREVIOUSWEEK = "previous_week" ;
	public static final String BYSYSTEM = "by_system" ;
	
	public static final int MAXRECORDSTODOWNLOAD = 3000;
	
}
