package nl.quarara.timeconnect.admin.boadapters.helpers;

import java.io.Serializable;

import nl.quarara.timeconnect.db.ECColumnValue;

/**
 * Exposes a column value's fields to forms. Every getter except getECColumnValue needs a non-null
 * column value.
 */
public class ECColumnValueHelper implements Serializable {

	private static final long serialVersionUID = -8785280378034659136L;
	private ECColumnValue columnValue = null;

	public ECColumnValueHelper(ECColumnValue pcolumnValue) {
		columnValue = pcolumnValue;
	}

	/**
	 * Returns the columnValue
	 * 
	 * @return columnValue
	 */
	public ECColumnValue getECColumnValue() {
		return columnValue;
	}

	/**
	 * Returns the trimmed code of the columnValue
	 * 
	 * @return trimmedCode
	 */
	public String getTrimmedCode() throws Exception {
		// Both ends are trimmed, e.g. "AB  " becomes "AB"; getCode returns the untrimmed value.
		return columnValue.getCode().trim();
	}

	/**
	 * Returns the code of the columnValue
	 * 
	 * @return code
	 */
	public String getCode() throws Exception {
		return columnValue.getCode();
	}

	/**
	 * Returns the description of the columnvalue
	 * @return Description
	 * @throws Exception
	 */
	public String getDescription() throws Exception {
		return columnValue.getDescription();
	}

	/**
	 * Returns the primary key of the columnValue
	 * @return primaryKey
	 * @throws Exception
	 */
	public Object getPrimaryKey() throws Exception {
		return columnValue.getPrimaryKey();
	}
}
