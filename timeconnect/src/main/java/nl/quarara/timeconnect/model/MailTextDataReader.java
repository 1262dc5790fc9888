/*
 * Supplies table cell text for mail texts. For types 1, 2, 3, 5, 6 and 7 it returns a fixed label,
 * whatever column name is asked for. Any other type, and any object that is not a mail text,
 * yields an empty string; getType always reports String.
 */
package nl.quarara.timeconnect.model;

import nl.quarara.esp.util.ObjectDataReader;
import nl.quarara.timeconnect.db.ECMailtext;

public class MailTextDataReader implements ObjectDataReader {

	private static final long serialVersionUID = -8054486658463478470L;

	@Override
	public Object getValue(Object object, String name) throws Exception {
		if (object instanceof ECMailtext) {
			ECMailtext text = (ECMailtext) object;
			int type = text.getType();
			switch (type) {
			case 1:
				return "afwijzing gebruiker";
			case 2:
				return "afwijzing manager";
			case 3:
				return "herinnering gebruiker";
			case 5:
				return "goedkeuring declaratie";
			case 6:
				return "afwijzing declaratie";
			case 7:
				return "aanlog gegevens";
			default:
				break;
			}			
		} 
		return "";
	}

	public Class getType(String name) throws Exception {
		return String.class;
	}
}
