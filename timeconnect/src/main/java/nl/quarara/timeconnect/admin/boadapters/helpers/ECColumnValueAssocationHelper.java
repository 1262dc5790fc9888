package nl.quarara.timeconnect.admin.boadapters.helpers;

import java.io.Serializable;

import nl.quarara.esp.language.TranslationHelperImpl;
import nl.quarara.timeconnect.db.ECColumnValue;

/**
 * Helper class for displaying a column value together with
 * whether it is associated.
 */
public class ECColumnValueAssocationHelper implements Serializable {

	private static final long serialVersionUID = -8357672655187662393L;
	private ECColumnValue columnValue = null;
	private boolean associated ;
	
	/**
	 * Keeps the given column value reference. The association flag is fixed at construction.
	 */
	public ECColumnValueAssocationHelper(ECColumnValue pcolumnValue,boolean passociated) throws Exception{
		columnValue = pcolumnValue;
		associated = passociated;
	}

	/**
	 * Returns the associated columnValue
	 * 
	 * @return columnValue
	 */
	public ECColumnValue getECColumnValue() throws Exception {
		return columnValue;
	}

	/**
	 * Returns the associated flag, translated
	 * 
	 * @return The associated yes or no
	 */
	public String getAssociated() throws Exception{
		
		// The flag becomes "true" or "false", and that string is used as the translation key. The
		// displayed text therefore depends on those two keys.
		return TranslationHelperImpl.getInstance().translate(Boolean.valueOf(associated).toString());
		
	}

	/**
	 * Gets the code associated with the columnvalue
	 * @return String representing the code
	 * @throws Exception
	 */
	public String getCode() throws Exception {
		// Needs a non-null column value; getDescription below has the same requirement.
		return columnValue.getCode();
	}

	/**
	 * Returns the description of this column value
	 * @return Description
	 */
	public String getDescription() throws Exception {
		return columnValue.getDescription();
	}

}
