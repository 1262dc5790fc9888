package nl.quarara.timeconnect.ui.common;

import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.ODBQuery;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.util.ObjectDataReader;
import nl.quarara.vegas.persistence.Manager;

/**
 * Table in which the group, role and absence columns get no header action. All other columns keep
 * the ODBTable behaviour.
 */
public class UserTable extends ODBTable
{

  private static final long serialVersionUID = -3161288563097760825L;
  /**
   * Only membership in this list matters, not the order.
   */
  private static final String[] fields=new String[] { "groupDescription", "roleDescription", "isAbsent" }; 

/**
 * Constructor.
 *
 * @param manager
 * @param maxRows
 *
 * @throws Exception
 */
public UserTable(Manager manager, int maxRows) throws Exception {
	super(manager, maxRows);
}

/**
 * Constructor.
 *
 * @param c
 * @param tableQuery
 * @param sortableColumns
 * @param maxRows
 *
 * @throws Exception
 */
public UserTable(Class c, ODBQuery tableQuery, String[] sortableColumns, int maxRows) throws Exception {
	super(c, tableQuery, sortableColumns, maxRows);
}

/**
 * Constructor.
 *
 * @param objectDataReader
 * @param tableQuery
 * @param sortableColumns
 * @param maxRows
 *
 * @throws Exception
 */
public UserTable(
		ObjectDataReader objectDataReader,
		ODBQuery tableQuery,
		String[] sortableColumns,
		int maxRows)
	throws Exception {
	super(objectDataReader, tableQuery, sortableColumns, maxRows);
}


@Override
protected Action getTableHeaderFieldAction(String valueId)
{
	// Calling equals on the constants keeps a null valueId from throwing; a null id falls through
	// to the superclass.
	if(fields[0].equals(valueId) || fields[1].equals(valueId)  || fields[2].equals(valueId)  ) 
	{
		return null;
	}
	return super.getTableHeaderFieldAction(valueId);
}

}
