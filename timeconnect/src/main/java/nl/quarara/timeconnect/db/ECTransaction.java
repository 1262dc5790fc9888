/*
 * Describes one transaction record as a business object: string constants naming its attributes, a
 * getter for each stored attribute, setters for all attributes except the key ones, links to a
 * unit, a set and a user, and query-driven access to the notes that reference the record. The
 * camelCase constants for plain attributes match the field names of ECTransactionDataBean.
 * getDataBean returns that bean and update accepts it, so the whole record can be read or written
 * as one bean. Instances come from ECTransactionManager, which creates and finds them by
 * environment and transaction number. Most methods here are declared to throw Exception.
 */
package nl.quarara.timeconnect.db;

import java.math.BigDecimal;
import java.util.Collection;

/**
 * Interface for the 'ECTransaction' object.
 */
public interface ECTransaction extends nl.quarara.jsql.BusinessObject {

    /**
     * Interface fields are implicitly public static final. For plain attributes, each string
     * equals the data bean field it names: BLOCKED is "blocked" and the bean field is blocked.
     */
    String BLOCKED = "blocked";

    String BLOCKED2 = "blocked2";

    String DAY1 = "day1";

    String DAY2 = "day2";

    String DAY3 = "day3";

    String DAY4 = "day4";

    String DAY5 = "day5";

    String DAY6 = "day6";

    String DAY7 = "day7";

    String EC_COLUMN_CODE1 = "eCColumnCode1";

    String EC_COLUMN_CODE10 = "eCColumnCode10";

    String EC_COLUMN_CODE11 = "eCColumnCode11";

    String EC_COLUMN_CODE12 = "eCColumnCode12";

    String EC_COLUMN_CODE2 = "eCColumnCode2";

    String EC_COLUMN_CODE3 = "eCColumnCode3";

    String EC_COLUMN_CODE4 = "eCColumnCode4";

    String EC_COLUMN_CODE5 = "eCColumnCode5";

    String EC_COLUMN_CODE6 = "eCColumnCode6";

    String EC_COLUMN_CODE7 = "eCColumnCode7";

    String EC_COLUMN_CODE8 = "eCColumnCode8";

    String EC_COLUMN_CODE9 = "eCColumnCode9";

    String EC_COLUMN_CODE_VISIT = "eCColumnCodeVisit";

    /**
     * This name, together with EC_SET, EC_UNIT and EC_USER, lines up with the relation methods
     * further down rather than with stored values. ECTransactionDataBean has no field by any of
     * these names.
     */
    String EC_NOTES_REFERENCING_EC_TRANSACTION_AS_TRANSACTIONS = "eCNotesReferencingECTransactionAsTransactions";

    String EC_SET = "eCSet";

    String EC_UNIT = "eCUnit";

    String EC_USER = "eCUser";

    String ECOLUMN_DECRIPTION1 = "eColumnDecription1";

    String ECOLUMN_DECRIPTION10 = "eColumnDecription10";

    String ECOLUMN_DECRIPTION11 = "eColumnDecription11";

    String ECOLUMN_DECRIPTION12 = "eColumnDecription12";

    String ECOLUMN_DECRIPTION2 = "eColumnDecription2";

    String ECOLUMN_DECRIPTION3 = "eColumnDecription3";

    String ECOLUMN_DECRIPTION4 = "eColumnDecription4";

    String ECOLUMN_DECRIPTION5 = "eColumnDecription5";

    String ECOLUMN_DECRIPTION6 = "eColumnDecription6";

    String ECOLUMN_DECRIPTION7 = "eColumnDecription7";

    String ECOLUMN_DECRIPTION8 = "eColumnDecription8";

    String ECOLUMN_DECRIPTION9 = "eColumnDecription9";

    String ECOLUMN_DECRIPTION_VISIT = "eColumnDecriptionVisit";

    String ECOLUMN_REPLACE = "eColumnReplace";

    String ENVIRONMENT = "environment";

    String EXPENSES_TYPE = "expensesType";

    /**
     * The four FK_ names have no getter, setter or bean field of their own. The related set and
     * user are exposed as whole objects through getECSet and getECUser instead.
     */
    String FK_SET_ENVIRONMENT = "fkSetEnvironment";

    String FK_SET_NUMBER = "fkSetNumber";

    String FK_USER_ENVIRONMENT = "fkUserEnvironment";

    String FK_USER_NUMBER = "fkUserNumber";

    String LAST_MUTATION = "lastMutation";

    String NORM_INCREASING = "normIncreasing";

    String PERIOD = "period";

    String PRESELECT_DESCRIPTION = "preselectDescription";

    String PRESELECT_VALUE = "preselectValue";

    String PROCESS_RUN_NUMBER = "processRunNumber";

    String PROJECTLEADER = "projectleader";

    String STARTDATE = "startdate";

    String STATUS = "status";

    String STATUS2 = "status2";

    String TIME_FOR_TIME = "timeForTime";

    String TOTAL = "total";

    String TRANSACTION_NUMBER = "transactionNumber";

    String TRANSACTION_TYPE = "transactionType";

    String UNIT = "unit";

    String VISIT = "visit";

    String VISIT2 = "visit2";

    String YEAR = "year";

    /**
     * TOTALYEAR holds "totalForYear", not the constant's own name, and no bean field carries it.
     * It matches the two getTotalForYear methods at the end.
     */
    String TOTALYEAR = "totalForYear";

    //TimeConnect constant
    String TYPE_STANDARD = " ";

    /**
     * These three codes, together with TYPE_STANDARD (a single space, not empty), are the
     * transactionType values named here. A fresh bean's transactionType is the empty string, which
     * equals none of the four, so it matches no named type until set.
     */
    String TYPE_EXPENSES = "D";

    String TYPE_EXPENSES2 = "E";

    String TYPE_HOLIDAY = "F";

    /**
     * This interface has no setter for the transaction number or the environment. These two values
     * form the key passed to ECTransactionManager.create(environment, transactionNumber), and only
     * the data bean has setters for them.
     */
    public long getTransactionNumber() throws Exception;

    /**
     * A fresh ECTransactionDataBean starts status at 2 and status2 at 0, so those are the values a
     * default bean carries until set.
     */
    public int getStatus() throws Exception;

    /**
     * Amounts are BigDecimal. The bean's defaults are 0.00 at scale 2, but its setters store the
     * value as given without rescaling. So setting 7.5 leaves scale 1, and 7.5.equals(7.50) is
     * false while compareTo returns 0.
     */
    public java.math.BigDecimal getTotal() throws Exception;

    public String getECColumnCode1() throws Exception;

    public String getEColumnDecription1() throws Exception;

    public String getECColumnCode2() throws Exception;

    public String getEColumnDecription2() throws Exception;

    public String getECColumnCode3() throws Exception;

    public String getEColumnDecription3() throws Exception;

    public String getECColumnCode4() throws Exception;

    public String getEColumnDecription4() throws Exception;

    public String getECColumnCode5() throws Exception;

    public String getEColumnDecription5() throws Exception;

    public String getECColumnCode6() throws Exception;

    public String getEColumnDecription6() throws Exception;

    public String getECColumnCode7() throws Exception;

    public String getEColumnDecription7() throws Exception;

    public String getECColumnCode8() throws Exception;

    public String getEColumnDecription8() throws Exception;

    public String getECColumnCode9() throws Exception;

    public String getEColumnDecription9() throws Exception;

    public String getECColumnCode10() throws Exception;

    public String getEColumnDecription10() throws Exception;

    public String getECColumnCode11() throws Exception;

    public String getEColumnDecription11() throws Exception;

    public String getECColumnCode12() throws Exception;

    public String getEColumnDecription12() throws Exception;

    public java.util.Date getStartdate() throws Exception;

    public java.util.Date getLastMutation() throws Exception;

    public String getPreselectValue() throws Exception;

    public int getProcessRunNumber() throws Exception;

    public int getEnvironment() throws Exception;

    public int getPeriod() throws Exception;

    public int getYear() throws Exception;

    public int getProjectleader() throws Exception;

    public String getBlocked() throws Exception;

    /**
     * The seven day amounts get the same BigDecimal handling as total. These declarations state no
     * link between total and the sum of day1 to day7.
     */
    public java.math.BigDecimal getDay1() throws Exception;

    public java.math.BigDecimal getDay2() throws Exception;

    public java.math.BigDecimal getDay3() throws Exception;

    public java.math.BigDecimal getDay4() throws Exception;

    public java.math.BigDecimal getDay5() throws Exception;

    public java.math.BigDecimal getDay6() throws Exception;

    public java.math.BigDecimal getDay7() throws Exception;

    public String getPreselectDescription() throws Exception;

    public String getECColumnCodeVisit() throws Exception;

    public String getEColumnDecriptionVisit() throws Exception;

    public int getEColumnReplace() throws Exception;

    public java.math.BigDecimal getVisit() throws Exception;

    public String getTransactionType() throws Exception;

    public String getExpensesType() throws Exception;

    /**
     * The boolean attributes use get rather than is as prefix, matching the data bean, where both
     * default to false.
     */
    public boolean getNormIncreasing() throws Exception;

    public boolean getTimeForTime() throws Exception;

    public int getStatus2() throws Exception;

    public String getBlocked2() throws Exception;

    public java.math.BigDecimal getVisit2() throws Exception;

    /**
     * Related records are returned as whole business objects, and the matching setters near the
     * end take the same types.
     */
    public ECUnit getECUnit() throws Exception;

    public ECSet getECSet() throws Exception;

    public ECUser getECUser() throws Exception;

    /**
     * Each note accessor takes a jsql Query and returns the matching notes in one of five shapes:
     * a single ECNote, a Collection, a DOM Document, a DocumentFragment or an ArrayList. These
     * mirror getFirstObject, getCollection, getDocument, getDocumentFragment and
     * getDocumentFragmentArrayList on ECTransactionManager.
     */
    public nl.quarara.timeconnect.db.ECNote getECNotesReferencingECTransactionAsTransactionsObject(nl.quarara.jsql.Query pQuery) throws Exception;

    /**
     * Collection and ArrayList are raw types here, so the compiler does not check element types
     * and callers must cast each element.
     */
    public Collection getECNotesReferencingECTransactionAsTransactionsCollection(nl.quarara.jsql.Query pQuery) throws Exception;

    public org.w3c.dom.Document getECNotesReferencingECTransactionAsTransactionsDocument(nl.quarara.jsql.Query pQuery) throws Exception;

    public org.w3c.dom.DocumentFragment getECNotesReferencingECTransactionAsTransactionsDocumentFragment(nl.quarara.jsql.Query pQuery) throws Exception;

    /**
     * On ECTransactionManager the same ArrayList shape is documented as holding DocumentFragment
     * and BusinessObject pairs.
     */
    public java.util.ArrayList getECNotesReferencingECTransactionAsTransactionsDocumentFragmentArrayList(nl.quarara.jsql.Query pQuery) throws Exception;

    /**
     * The raw Collection leaves the element type unfixed by this declaration.
     */
    public Collection referencedByBusinessObjects() throws Exception;

    public void setStatus(int _status) throws Exception;

    public void setTotal(java.math.BigDecimal _total) throws Exception;

    public void setECColumnCode1(String _eCColumnCode1) throws Exception;

    public void setEColumnDecription1(String _eColumnDecription1) throws Exception;

    public void setECColumnCode2(String _eCColumnCode2) throws Exception;

    public void setEColumnDecription2(String _eColumnDecription2) throws Exception;

    public void setECColumnCode3(String _eCColumnCode3) throws Exception;

    public void setEColumnDecription3(String _eColumnDecription3) throws Exception;

    public void setECColumnCode4(String _eCColumnCode4) throws Exception;

    public void setEColumnDecription4(String _eColumnDecription4) throws Exception;

    public void setECColumnCode5(String _eCColumnCode5) throws Exception;

    public void setEColumnDecription5(String _eColumnDecription5) throws Exception;

    public void setECColumnCode6(String _eCColumnCode6) throws Exception;

    public void setEColumnDecription6(String _eColumnDecription6) throws Exception;

    public void setECColumnCode7(String _eCColumnCode7) throws Exception;

    public void setEColumnDecription7(String _eColumnDecription7) throws Exception;

    public void setECColumnCode8(String _eCColumnCode8) throws Exception;

    public void setEColumnDecription8(String _eColumnDecription8) throws Exception;

    public void setECColumnCode9(String _eCColumnCode9) throws Exception;

    public void setEColumnDecription9(String _eColumnDecription9) throws Exception;

    public void setECColumnCode10(String _eCColumnCode10) throws Exception;

    public void setEColumnDecription10(String _eColumnDecription10) throws Exception;

    public void setECColumnCode11(String _eCColumnCode11) throws Exception;

    public void setEColumnDecription11(String _eColumnDecription11) throws Exception;

    public void setECColumnCode12(String _eCColumnCode12) throws Exception;

    public void setEColumnDecription12(String _eColumnDecription12) throws Exception;

    public void setStartdate(java.util.Date _startdate) throws Exception;

    public void setLastMutation(java.util.Date _lastMutation) throws Exception;

    public void setPreselectValue(String _preselectValue) throws Exception;

    public void setProcessRunNumber(int _processRunNumber) throws Exception;

    public void setPeriod(int _period) throws Exception;

    public void setYear(int _year) throws Exception;

    public void setProjectleader(int _projectleader) throws Exception;

    public void setBlocked(String _blocked) throws Exception;

    public void setDay1(java.math.BigDecimal _day1) throws Exception;

    public void setDay2(java.math.BigDecimal _day2) throws Exception;

    public void setDay3(java.math.BigDecimal _day3) throws Exception;

    public void setDay4(java.math.BigDecimal _day4) throws Exception;

    public void setDay5(java.math.BigDecimal _day5) throws Exception;

    public void setDay6(java.math.BigDecimal _day6) throws Exception;

    public void setDay7(java.math.BigDecimal _day7) throws Exception;

    public void setPreselectDescription(String _preselectDescription) throws Exception;

    public void setECColumnCodeVisit(String _eCColumnCodeVisit) throws Exception;

    public void setEColumnDecriptionVisit(String _eColumnDecriptionVisit) throws Exception;

    public void setEColumnReplace(int _eColumnReplace) throws Exception;

    public void setVisit(java.math.BigDecimal _visit) throws Exception;

    public void setTransactionType(String _transactionType) throws Exception;

    public void setExpensesType(String _expensesType) throws Exception;

    public void setNormIncreasing(boolean _normIncreasing) throws Exception;

    public void setTimeForTime(boolean _timeForTime) throws Exception;

    public void setStatus2(int _status2) throws Exception;

    public void setBlocked2(String _blocked2) throws Exception;

    public void setVisit2(java.math.BigDecimal _visit2) throws Exception;

    public void setECUnit(ECUnit _ecUnit) throws Exception;

    public void setECSet(ECSet _ecSet) throws Exception;

    public void setECUser(ECUser _ecUser) throws Exception;

    /**
     * This method and getECTransactionDataBean both return ECTransactionDataBean. Whether edits to
     * the returned bean reach this object is not fixed here. update(bean) is the declared way to
     * write bean values back.
     */
    public nl.quarara.timeconnect.db.ECTransactionDataBean getDataBean() throws Exception;

    public nl.quarara.timeconnect.db.ECTransactionDataBean getECTransactionDataBean() throws Exception;

    @Override
    public void delete() throws Exception;

    /**
     * A bean made with new ECTransactionDataBean() holds defaults in every field left unset (empty
     * strings, 0.00 amounts, status 2), not this object's current values.
     */
    public void update(nl.quarara.timeconnect.db.ECTransactionDataBean aECTransactionDataBean) throws Exception;

    /**
     * holdUpdates declares no checked exception while releaseUpdates declares Exception. So within
     * this pair, a checked failure can surface only from releaseUpdates.
     */
    public void holdUpdates();

    public void releaseUpdates() throws Exception;

    /**
     * Unlike the other accessors, both getTotalForYear overloads declare no checked exception, so
     * an implementation must handle any checked failure inside the method.
     */
    BigDecimal getTotalForYear(int year);

    /**
     * This overload takes no year, and the interface does not say which year it totals.
     */
    BigDecimal getTotalForYear();

}
