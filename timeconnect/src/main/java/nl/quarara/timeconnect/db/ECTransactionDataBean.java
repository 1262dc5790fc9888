package nl.quarara.timeconnect.db;

/**
 * Data Bean for the object 'ECTransaction'.
 */
public class ECTransactionDataBean implements java.io.Serializable {
    /**
     * Starting values for a bean made with new. transactionNumber and environment together are the
     * key passed to ECTransactionManager.create(int, long), and both stay 0 until set. The class
     * is Serializable, and every field type used here (BigDecimal, String, Date, primitives) is
     * serializable as well.
     */
    protected long transactionNumber = 0;

    /**
     * status defaults to 2, not 0 like status2 and the other int fields, so a new bean does not
     * carry a zero status.
     */
    protected int status = 2;

    /**
     * Every BigDecimal field starts at zero with scale 2. The setScale call leaves "0.00"
     * unchanged because it already has two decimals. BigDecimal.equals compares scale, so new
     * BigDecimal("0.00").equals(BigDecimal.ZERO) is false; use compareTo to test for zero.
     */
    protected java.math.BigDecimal total = new java.math.BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);

    /**
     * The string fields start as "" rather than null. Their setters store whatever is passed, null
     * included, so readers cannot assume a non-null value after a set.
     */
    protected String eCColumnCode1 = "";

    protected String eColumnDecription1 = "";

    protected String eCColumnCode2 = "";

    protected String eColumnDecription2 = "";

    protected String eCColumnCode3 = "";

    protected String eColumnDecription3 = "";

    protected String eCColumnCode4 = "";

    protected String eColumnDecription4 = "";

    protected String eCColumnCode5 = "";

    protected String eColumnDecription5 = "";

    protected String eCColumnCode6 = "";

    protected String eColumnDecription6 = "";

    protected String eCColumnCode7 = "";

    protected String eColumnDecription7 = "";

    protected String eCColumnCode8 = "";

    protected String eColumnDecription8 = "";

    protected String eCColumnCode9 = "";

    protected String eColumnDecription9 = "";

    protected String eCColumnCode10 = "";

    protected String eColumnDecription10 = "";

    protected String eCColumnCode11 = "";

    protected String eColumnDecription11 = "";

    protected String eCColumnCode12 = "";

    protected String eColumnDecription12 = "";

    /**
     * Both dates default to a fixed java.sql.Date at local midnight, not to the current time.
     * java.sql.Date is a subclass of java.util.Date, and its toString prints only the date part.
     */
    protected java.util.Date startdate = java.sql.Date.valueOf("2003-01-01");

    /**
     * Nothing in this bean updates lastMutation when other fields change; it keeps its default
     * until setLastMutation is called.
     */
    protected java.util.Date lastMutation = java.sql.Date.valueOf("2003-01-01");

    protected String preselectValue = "";

    protected int processRunNumber = 0;

    protected int environment = 0;

    protected int period = 0;

    /**
     * year has a fixed nonzero default, unlike period, so a new bean already names a year.
     */
    protected int year = 2000;

    protected int projectleader = 0;

    protected String blocked = "";

    /**
     * The seven day fields are independent values with the same zero default as total. Nothing
     * here keeps total equal to their sum: setting day1 to 8.00 leaves total at 0.00.
     */
    protected java.math.BigDecimal day1 = new java.math.BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);

    protected java.math.BigDecimal day2 = new java.math.BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);

    protected java.math.BigDecimal day3 = new java.math.BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);

    protected java.math.BigDecimal day4 = new java.math.BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);

    protected java.math.BigDecimal day5 = new java.math.BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);

    protected java.math.BigDecimal day6 = new java.math.BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);

    protected java.math.BigDecimal day7 = new java.math.BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);

    protected String preselectDescription = "";

    protected String eCColumnCodeVisit = "";

    protected String eColumnDecriptionVisit = "";

    /**
     * eColumnReplace is an int defaulting to 0, while the other EColumn fields are strings.
     */
    protected int eColumnReplace = 0;

    /**
     * visit and visit2 default to zero at scale 2, like the day fields.
     */
    protected java.math.BigDecimal visit = new java.math.BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);

    /**
     * transactionType starts as "", which equals none of the ECTransaction TYPE_ constants.
     * TYPE_STANDARD is a single space, and " ".equals("") is false.
     */
    protected String transactionType = "";

    protected String expensesType = "";

    /**
     * The booleans default to false. Being primitive, they can never be null, unlike the
     * BigDecimal, String and Date fields.
     */
    protected boolean normIncreasing = false;

    protected boolean timeForTime = false;

    protected int status2 = 0;

    protected String blocked2 = "";

    protected java.math.BigDecimal visit2 = new java.math.BigDecimal("0.00").setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN);

    /** 
     * generated getter for TRANSACTION_NUMBER
     */
    public long getTransactionNumber() {
        // Getters return the field itself with no defaulting. After a setter has stored null, the
        // getter returns null even though the field started as "" or zero.
        return transactionNumber;
    }

    /** 
     * generated getter for STATUS
     */
    public int getStatus() {
        return status;
    }

    /** 
     * generated getter for TOTAL
     */
    public java.math.BigDecimal getTotal() {
        return total;
    }

    /** 
     * generated getter for EC_COLUMN_CODE_1
     */
    public String getECColumnCode1() {
        return eCColumnCode1;
    }

    /** 
     * generated getter for ECOLUMN_DECRIPTION_1
     */
    public String getEColumnDecription1() {
        return eColumnDecription1;
    }

    /** 
     * generated getter for EC_COLUMN_CODE_2
     */
    public String getECColumnCode2() {
        return eCColumnCode2;
    }

    /** 
     * generated getter for ECOLUMN_DECRIPTION_2
     */
    public String getEColumnDecription2() {
        return eColumnDecription2;
    }

    /** 
     * generated getter for EC_COLUMN_CODE_3
     */
    public String getECColumnCode3() {
        return eCColumnCode3;
    }

    /** 
     * generated getter for ECOLUMN_DECRIPTION_3
     */
    public String getEColumnDecription3() {
        return eColumnDecription3;
    }

    /** 
     * generated getter for EC_COLUMN_CODE_4
     */
    public String getECColumnCode4() {
        return eCColumnCode4;
    }

    /** 
     * generated getter for ECOLUMN_DECRIPTION_4
     */
    public String getEColumnDecription4() {
        return eColumnDecription4;
    }

    /** 
     * generated getter for EC_COLUMN_CODE_5
     */
    public String getECColumnCode5() {
        return eCColumnCode5;
    }

    /** 
     * generated getter for ECOLUMN_DECRIPTION_5
     */
    public String getEColumnDecription5() {
        return eColumnDecription5;
    }

    /** 
     * generated getter for EC_COLUMN_CODE_6
     */
    public String getECColumnCode6() {
        return eCColumnCode6;
    }

    /** 
     * generated getter for ECOLUMN_DECRIPTION_6
     */
    public String getEColumnDecription6() {
        return eColumnDecription6;
    }

    /** 
     * generated getter for EC_COLUMN_CODE_7
     */
    public String getECColumnCode7() {
        return eCColumnCode7;
    }

    /** 
     * generated getter for ECOLUMN_DECRIPTION_7
     */
    public String getEColumnDecription7() {
        return eColumnDecription7;
    }

    /** 
     * generated getter for EC_COLUMN_CODE_8
     */
    public String getECColumnCode8() {
        return eCColumnCode8;
    }

    /** 
     * generated getter for ECOLUMN_DECRIPTION_8
     */
    public String getEColumnDecription8() {
        return eColumnDecription8;
    }

    /** 
     * generated getter for EC_COLUMN_CODE_9
     */
    public String getECColumnCode9() {
        return eCColumnCode9;
    }

    /** 
     * generated getter for ECOLUMN_DECRIPTION_9
     */
    public String getEColumnDecription9() {
        return eColumnDecription9;
    }

    /** 
     * generated getter for EC_COLUMN_CODE_10
     */
    public String getECColumnCode10() {
        return eCColumnCode10;
    }

    /** 
     * generated getter for ECOLUMN_DECRIPTION_10
     */
    public String getEColumnDecription10() {
        return eColumnDecription10;
    }

    /** 
     * generated getter for EC_COLUMN_CODE_11
     */
    public String getECColumnCode11() {
        return eCColumnCode11;
    }

    /** 
     * generated getter for ECOLUMN_DECRIPTION_11
     */
    public String getEColumnDecription11() {
        return eColumnDecription11;
    }

    /** 
     * generated getter for EC_COLUMN_CODE_12
     */
    public String getECColumnCode12() {
        return eCColumnCode12;
    }

    /** 
     * generated getter for ECOLUMN_DECRIPTION_12
     */
    public String getEColumnDecription12() {
        return eColumnDecription12;
    }

    /** 
     * generated getter for STARTDATE
     */
    public java.util.Date getStartdate() {
        // Returns the stored Date itself. Changing it through the returned reference changes this
        // bean.
        return startdate;
    }

    /** 
     * generated getter for LAST_MUTATION
     */
    public java.util.Date getLastMutation() {
        return lastMutation;
    }

    /** 
     * generated getter for PRESELECT_VALUE
     */
    public String getPreselectValue() {
        return preselectValue;
    }

    /** 
     * generated getter for PROCESS_RUN_NUMBER
     */
    public int getProcessRunNumber() {
        return processRunNumber;
    }

    /** 
     * generated getter for ENVIRONMENT
     */
    public int getEnvironment() {
        return environment;
    }

    /** 
     * generated getter for PERIOD
     */
    public int getPeriod() {
        return period;
    }

    /** 
     * generated getter for YEAR
     */
    public int getYear() {
        return year;
    }

    /** 
     * generated getter for PROJECTLEADER
     */
    public int getProjectleader() {
        return projectleader;
    }

    /** 
     * generated getter for BLOCKED
     */
    public String getBlocked() {
        return blocked;
    }

    /** 
     * generated getter for DAY1
     */
    public java.math.BigDecimal getDay1() {
        return day1;
    }

    /** 
     * generated getter for DAY2
     */
    public java.math.BigDecimal getDay2() {
        return day2;
    }

    /** 
     * generated getter for DAY3
     */
    public java.math.BigDecimal getDay3() {
        return day3;
    }

    /** 
     * generated getter for DAY4
     */
    public java.math.BigDecimal getDay4() {
        return day4;
    }

    /** 
     * generated getter for DAY5
     */
    public java.math.BigDecimal getDay5() {
        return day5;
    }

    /** 
     * generated getter for DAY6
     */
    public java.math.BigDecimal getDay6() {
        return day6;
    }

    /** 
     * generated getter for DAY7
     */
    public java.math.BigDecimal getDay7() {
        return day7;
    }

    /** 
     * generated getter for PRESELECT_DESCRIPTION
     */
    public String getPreselectDescription() {
        return preselectDescription;
    }

    /** 
     * generated getter for EC_COLUMN_CODE_VISIT
     */
    public String getECColumnCodeVisit() {
        return eCColumnCodeVisit;
    }

    /** 
     * generated getter for ECOLUMN_DECRIPTION_VISIT
     */
    public String getEColumnDecriptionVisit() {
        return eColumnDecriptionVisit;
    }

    /** 
     * generated getter for ECOLUMN_REPLACE
     */
    public int getEColumnReplace() {
        return eColumnReplace;
    }

    /** 
     * generated getter for VISIT
     */
    public java.math.BigDecimal getVisit() {
        return visit;
    }

    /** 
     * generated getter for TRANSACTION_TYPE
     */
    public String getTransactionType() {
        return transactionType;
    }

    /** 
     * generated getter for EXPENSES_TYPE
     */
    public String getExpensesType() {
        return expensesType;
    }

    /** 
     * generated getter for NORM_INCREASING
     */
    public boolean getNormIncreasing() {
        return normIncreasing;
    }

    /** 
     * generated getter for TIME_FOR_TIME
     */
    public boolean getTimeForTime() {
        return timeForTime;
    }

    /** 
     * generated getter for STATUS_2
     */
    public int getStatus2() {
        return status2;
    }

    /** 
     * generated getter for BLOCKED_2
     */
    public String getBlocked2() {
        return blocked2;
    }

    /** 
     * generated getter for VISIT_2
     */
    public java.math.BigDecimal getVisit2() {
        return visit2;
    }

    /** 
     * generated setter for TRANSACTION_NUMBER
     *
     * @param	_transactionNumber
     *            new value
     */
    public void setTransactionNumber(long _transactionNumber) {
        // Setters assign without checking or converting: no null check, no rescaling of
        // BigDecimal, no copy of Date. For example, setTotal(new BigDecimal("8.5")) keeps scale 1,
        // so getTotal() returns 8.5, not 8.50.
        this.transactionNumber = _transactionNumber;
    }

    /** 
     * generated setter for STATUS
     *
     * @param	_status
     *            new value
     */
    public void setStatus(int _status) {
        this.status = _status;
    }

    /** 
     * generated setter for TOTAL
     *
     * @param	_total
     *            new value
     */
    public void setTotal(java.math.BigDecimal _total) {
        // Setting total does not touch day1 to day7, and setting a day does not update total.
        this.total = _total;
    }

    /** 
     * generated setter for EC_COLUMN_CODE_1
     *
     * @param	_eCColumnCode1
     *            new value
     */
    public void setECColumnCode1(String _eCColumnCode1) {
        this.eCColumnCode1 = _eCColumnCode1;
    }

    /** 
     * generated setter for ECOLUMN_DECRIPTION_1
     *
     * @param	_eColumnDecription1
     *            new value
     */
    public void setEColumnDecription1(String _eColumnDecription1) {
        this.eColumnDecription1 = _eColumnDecription1;
    }

    /** 
     * generated setter for EC_COLUMN_CODE_2
     *
     * @param	_eCColumnCode2
     *            new value
     */
    public void setECColumnCode2(String _eCColumnCode2) {
        this.eCColumnCode2 = _eCColumnCode2;
    }

    /** 
     * generated setter for ECOLUMN_DECRIPTION_2
     *
     * @param	_eColumnDecription2
     *            new value
     */
    public void setEColumnDecription2(String _eColumnDecription2) {
        this.eColumnDecription2 = _eColumnDecription2;
    }

    /** 
     * generated setter for EC_COLUMN_CODE_3
     *
     * @param	_eCColumnCode3
     *            new value
     */
    public void setECColumnCode3(String _eCColumnCode3) {
        this.eCColumnCode3 = _eCColumnCode3;
    }

    /** 
     * generated setter for ECOLUMN_DECRIPTION_3
     *
     * @param	_eColumnDecription3
     *            new value
     */
    public void setEColumnDecription3(String _eColumnDecription3) {
        this.eColumnDecription3 = _eColumnDecription3;
    }

    /** 
     * generated setter for EC_COLUMN_CODE_4
     *
     * @param	_eCColumnCode4
     *            new value
     */
    public void setECColumnCode4(String _eCColumnCode4) {
        this.eCColumnCode4 = _eCColumnCode4;
    }

    /** 
     * generated setter for ECOLUMN_DECRIPTION_4
     *
     * @param	_eColumnDecription4
     *            new value
     */
    public void setEColumnDecription4(String _eColumnDecription4) {
        this.eColumnDecription4 = _eColumnDecription4;
    }

    /** 
     * generated setter for EC_COLUMN_CODE_5
     *
     * @param	_eCColumnCode5
     *            new value
     */
    public void setECColumnCode5(String _eCColumnCode5) {
        this.eCColumnCode5 = _eCColumnCode5;
    }

    /** 
     * generated setter for ECOLUMN_DECRIPTION_5
     *
     * @param	_eColumnDecription5
     *            new value
     */
    public void setEColumnDecription5(String _eColumnDecription5) {
        this.eColumnDecription5 = _eColumnDecription5;
    }

    /** 
     * generated setter for EC_COLUMN_CODE_6
     *
     * @param	_eCColumnCode6
     *            new value
     */
    public void setECColumnCode6(String _eCColumnCode6) {
        this.eCColumnCode6 = _eCColumnCode6;
    }

    /** 
     * generated setter for ECOLUMN_DECRIPTION_6
     *
     * @param	_eColumnDecription6
     *            new value
     */
    public void setEColumnDecription6(String _eColumnDecription6) {
        this.eColumnDecription6 = _eColumnDecription6;
    }

    /** 
     * generated setter for EC_COLUMN_CODE_7
     *
     * @param	_eCColumnCode7
     *            new value
     */
    public void setECColumnCode7(String _eCColumnCode7) {
        this.eCColumnCode7 = _eCColumnCode7;
    }

    /** 
     * generated setter for ECOLUMN_DECRIPTION_7
     *
     * @param	_eColumnDecription7
     *            new value
     */
    public void setEColumnDecription7(String _eColumnDecription7) {
        this.eColumnDecription7 = _eColumnDecription7;
    }

    /** 
     * generated setter for EC_COLUMN_CODE_8
     *
     * @param	_eCColumnCode8
     *            new value
     */
    public void setECColumnCode8(String _eCColumnCode8) {
        this.eCColumnCode8 = _eCColumnCode8;
    }

    /** 
     * generated setter for ECOLUMN_DECRIPTION_8
     *
     * @param	_eColumnDecription8
     *            new value
     */
    public void setEColumnDecription8(String _eColumnDecription8) {
        this.eColumnDecription8 = _eColumnDecription8;
    }

    /** 
     * generated setter for EC_COLUMN_CODE_9
     *
     * @param	_eCColumnCode9
     *            new value
     */
    public void setECColumnCode9(String _eCColumnCode9) {
        this.eCColumnCode9 = _eCColumnCode9;
    }

    /** 
     * generated setter for ECOLUMN_DECRIPTION_9
     *
     * @param	_eColumnDecription9
     *            new value
     */
    public void setEColumnDecription9(String _eColumnDecription9) {
        this.eColumnDecription9 = _eColumnDecription9;
    }

    /** 
     * generated setter for EC_COLUMN_CODE_10
     *
     * @param	_eCColumnCode10
     *            new value
     */
    public void setECColumnCode10(String _eCColumnCode10) {
        this.eCColumnCode10 = _eCColumnCode10;
    }

    /** 
     * generated setter for ECOLUMN_DECRIPTION_10
     *
     * @param	_eColumnDecription10
     *            new value
     */
    public void setEColumnDecription10(String _eColumnDecription10) {
        this.eColumnDecription10 = _eColumnDecription10;
    }

    /** 
     * generated setter for EC_COLUMN_CODE_11
     *
     * @param	_eCColumnCode11
     *            new value
     */
    public void setECColumnCode11(String _eCColumnCode11) {
        this.eCColumnCode11 = _eCColumnCode11;
    }

    /** 
     * generated setter for ECOLUMN_DECRIPTION_11
     *
     * @param	_eColumnDecription11
     *            new value
     */
    public void setEColumnDecription11(String _eColumnDecription11) {
        this.eColumnDecription11 = _eColumnDecription11;
    }

    /** 
     * generated setter for EC_COLUMN_CODE_12
     *
     * @param	_eCColumnCode12
     *            new value
     */
    public void setECColumnCode12(String _eCColumnCode12) {
        this.eCColumnCode12 = _eCColumnCode12;
    }

    /** 
     * generated setter for ECOLUMN_DECRIPTION_12
     *
     * @param	_eColumnDecription12
     *            new value
     */
    public void setEColumnDecription12(String _eColumnDecription12) {
        this.eColumnDecription12 = _eColumnDecription12;
    }

    /** 
     * generated setter for STARTDATE
     *
     * @param	_startdate
     *            new value
     */
    public void setStartdate(java.util.Date _startdate) {
        // The Date is kept by reference, so later changes the caller makes to the passed object
        // show up in this bean.
        this.startdate = _startdate;
    }

    /** 
     * generated setter for LAST_MUTATION
     *
     * @param	_lastMutation
     *            new value
     */
    public void setLastMutation(java.util.Date _lastMutation) {
        this.lastMutation = _lastMutation;
    }

    /** 
     * generated setter for PRESELECT_VALUE
     *
     * @param	_preselectValue
     *            new value
     */
    public void setPreselectValue(String _preselectValue) {
        this.preselectValue = _preselectValue;
    }

    /** 
     * generated setter for PROCESS_RUN_NUMBER
     *
     * @param	_processRunNumber
     *            new value
     */
    public void setProcessRunNumber(int _processRunNumber) {
        this.processRunNumber = _processRunNumber;
    }

    /** 
     * generated setter for ENVIRONMENT
     *
     * @param	_environment
     *            new value
     */
    public void setEnvironment(int _environment) {
        // setEnvironment and setTransactionNumber exist only on the bean; the ECTransaction
        // interface has no setters for these key fields.
        this.environment = _environment;
    }

    /** 
     * generated setter for PERIOD
     *
     * @param	_period
     *            new value
     */
    public void setPeriod(int _period) {
        this.period = _period;
    }

    /** 
     * generated setter for YEAR
     *
     * @param	_year
     *            new value
     */
    public void setYear(int _year) {
        this.year = _year;
    }

    /** 
     * generated setter for PROJECTLEADER
     *
     * @param	_projectleader
     *            new value
     */
    public void setProjectleader(int _projectleader) {
        this.projectleader = _projectleader;
    }

    /** 
     * generated setter for BLOCKED
     *
     * @param	_blocked
     *            new value
     */
    public void setBlocked(String _blocked) {
        this.blocked = _blocked;
    }

    /** 
     * generated setter for DAY1
     *
     * @param	_day1
     *            new value
     */
    public void setDay1(java.math.BigDecimal _day1) {
        // Scale is kept as passed. setDay1(new BigDecimal("7")) stores scale 0, so compareTo
        // against 7.00 gives 0, but equals gives false.
        this.day1 = _day1;
    }

    /** 
     * generated setter for DAY2
     *
     * @param	_day2
     *            new value
     */
    public void setDay2(java.math.BigDecimal _day2) {
        this.day2 = _day2;
    }

    /** 
     * generated setter for DAY3
     *
     * @param	_day3
     *            new value
     */
    public void setDay3(java.math.BigDecimal _day3) {
        this.day3 = _day3;
    }

    /** 
     * generated setter for DAY4
     *
     * @param	_day4
     *            new value
     */
    public void setDay4(java.math.BigDecimal _day4) {
        this.day4 = _day4;
    }

    /** 
     * generated setter for DAY5
     *
     * @param	_day5
     *            new value
     */
    public void setDay5(java.math.BigDecimal _day5) {
        this.day5 = _day5;
    }

    /** 
     * generated setter for DAY6
     *
     * @param	_day6
     *            new value
     */
    public void setDay6(java.math.BigDecimal _day6) {
        this.day6 = _day6;
    }

    /** 
     * generated setter for DAY7
     *
     * @param	_day7
     *            new value
     */
    public void setDay7(java.math.BigDecimal _day7) {
        this.day7 = _day7;
    }

    /** 
     * generated setter for PRESELECT_DESCRIPTION
     *
     * @param	_preselectDescription
     *            new value
     */
    public void setPreselectDescription(String _preselectDescription) {
        this.preselectDescription = _preselectDescription;
    }

    /** 
     * generated setter for EC_COLUMN_CODE_VISIT
     *
     * @param	_eCColumnCodeVisit
     *            new value
     */
    public void setECColumnCodeVisit(String _eCColumnCodeVisit) {
        this.eCColumnCodeVisit = _eCColumnCodeVisit;
    }

    /** 
     * generated setter for ECOLUMN_DECRIPTION_VISIT
     *
     * @param	_eColumnDecriptionVisit
     *            new value
     */
    public void setEColumnDecriptionVisit(String _eColumnDecriptionVisit) {
        this.eColumnDecriptionVisit = _eColumnDecriptionVisit;
    }

    /** 
     * generated setter for ECOLUMN_REPLACE
     *
     * @param	_eColumnReplace
     *            new value
     */
    public void setEColumnReplace(int _eColumnReplace) {
        this.eColumnReplace = _eColumnReplace;
    }

    /** 
     * generated setter for VISIT
     *
     * @param	_visit
     *            new value
     */
    public void setVisit(java.math.BigDecimal _visit) {
        this.visit = _visit;
    }

    /** 
     * generated setter for TRANSACTION_TYPE
     *
     * @param	_transactionType
     *            new value
     */
    public void setTransactionType(String _transactionType) {
        // The value is stored exactly as passed. Trimming it first would turn TYPE_STANDARD's
        // single space into "", which no TYPE_ constant matches.
        this.transactionType = _transactionType;
    }

    /** 
     * generated setter for EXPENSES_TYPE
     *
     * @param	_expensesType
     *            new value
     */
    public void setExpensesType(String _expensesType) {
        this.expensesType = _expensesType;
    }

    /** 
     * generated setter for NORM_INCREASING
     *
     * @param	_normIncreasing
     *            new value
     */
    public void setNormIncreasing(boolean _normIncreasing) {
        this.normIncreasing = _normIncreasing;
    }

    /** 
     * generated setter for TIME_FOR_TIME
     *
     * @param	_timeForTime
     *            new value
     */
    public void setTimeForTime(boolean _timeForTime) {
        this.timeForTime = _timeForTime;
    }

    /** 
     * generated setter for STATUS_2
     *
     * @param	_status2
     *            new value
     */
    public void setStatus2(int _status2) {
        this.status2 = _status2;
    }

    /** 
     * generated setter for BLOCKED_2
     *
     * @param	_blocked2
     *            new value
     */
    public void setBlocked2(String _blocked2) {
        this.blocked2 = _blocked2;
    }

    /** 
     * generated setter for VISIT_2
     *
     * @param	_visit2
     *            new value
     */
    public void setVisit2(java.math.BigDecimal _visit2) {
        this.visit2 = _visit2;
    }

}
