/*
 * Table row that keeps up to nine output fields in fixed slots addressed by sequence number.
 */
package nl.quarara.timeconnect.ui.periodview;

import nl.quarara.esp.uiobjects.OutputField;
import nl.quarara.esp.uiobjects.TableRow;

public class TimeRow extends TableRow
{
	private static final long serialVersionUID = -8518132432641007348L;

	private OutputField[] times = new OutputField[9];

	public TimeRow() throws Exception
	{
	}

	/**
	 * Sequence must be 0 to 8; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public void setField(int sequence, OutputField field)
	{
		times[sequence] = field;
	}

	public OutputField getField(int sequence)
	{
		return times[sequence];
	}
}
