/*
 * Table row that keeps up to eleven total output fields in fixed slots addressed by sequence
 * number.
 */
package nl.quarara.timeconnect.ui.periodview;

import nl.quarara.esp.uiobjects.OutputField;
import nl.quarara.esp.uiobjects.TableRow;

public class TotalRow extends TableRow
{
	private static final long serialVersionUID = 1276432500675913360L;

	private OutputField[] totals = new OutputField[11];

	public TotalRow() throws Exception
	{
	}

	/**
	 * Sequence must be 0 to 10; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public void setField(int sequence, OutputField field)
	{
		totals[sequence] = field;
	}

	public OutputField getField(int sequence)
	{
		return totals[sequence];
	}
}
