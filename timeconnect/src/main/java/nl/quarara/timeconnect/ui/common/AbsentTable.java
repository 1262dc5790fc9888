/*
 * A database-backed table for absence rows that behaves like its base table, except that the
 * header of the description column gets no action.
 */
package nl.quarara.timeconnect.ui.common;

import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.util.ObjectDataReader;
import nl.quarara.vegas.persistence.Manager;

public class AbsentTable extends ODBTable {
	private static final long serialVersionUID = 4293176084486239068L;

	public AbsentTable(Class clss, ODBQuery _odbqry, String[] keys, int tableLength) throws Exception {
		super(clss, _odbqry, keys, tableLength);
	}

	public AbsentTable(Manager _resource, int tableLength) throws Exception {
		super(_resource, tableLength);
	}

	public AbsentTable(ObjectDataReader _reader, ODBQuery _odbqry, String[] keys, int tableLength) throws Exception {
		super(_reader, _odbqry, keys, tableLength);
	}

	/**
	 * Returning null removes the sort action for the description column, because its value is
	 * computed per row by AbsentTableFactory's reader and is not a stored field the query can
	 * order by; every other column keeps the base action.
	 */
	protected Action getTableHeaderFieldAction(String tableColumnName) {
		// the description column cannot be sorted
		if (tableColumnName.equals(AbsentTableFactory.DESCRIPTION)) {
			return null;
		}
		return super.getTableHeaderFieldAction(tableColumnName);
	}
}
