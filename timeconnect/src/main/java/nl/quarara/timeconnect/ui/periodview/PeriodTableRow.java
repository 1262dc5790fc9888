/*
 * Table row for the period view that stores per-row data beside the cells. It holds the
 * transaction type, total and total-fact output fields, two detail fields, an array of
 * column-value keys and a set of inputs, each behind a plain getter and setter.
 */
package nl.quarara.timeconnect.ui.periodview;

import java.util.HashSet;

import nl.quarara.esp.uiobjects.OutputField;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.timeconnect.db.ECColumnValuePK;

public class PeriodTableRow extends TableRow
{
	private static final long serialVersionUID = 4198395593315306041L;

	private OutputField fldTotal;

	private OutputField fldTotalFact;

	private ECDetailField fldVisit;

	private ECDetailField fldVisit2;

	/**
	 * The owning table, fixed at construction and without a setter.
	 */
	private PeriodTable table;

	private String type;

	private ECColumnValuePK[] valuePK;

	/**
	 * This field and valuePK stay null until their setters run.
	 */
	private HashSet inputs;

	public PeriodTableRow(PeriodTable table) throws Exception
	{
		this.table = table;
	}

	public void setTransactionType(String type)
	{
		this.type = type;
	}

	public String getTransactionType()
	{
		return type;
	}

	public void setFldTotal(OutputField fldTotal)
	{
		this.fldTotal = fldTotal;
	}

	public OutputField getFldTotal()
	{
		return fldTotal;
	}

	public void setFldTotalFact(OutputField fldTotalFact)
	{
		this.fldTotalFact = fldTotalFact;
	}

	public OutputField getFldTotalFact()
	{
		return fldTotalFact;
	}

	public PeriodTable getPeriodTable()
	{
		return table;
	}

	public ECDetailField getFldVisit()
	{
		return fldVisit;
	}

	public void setFldVisit(ECDetailField fldVisit)
	{
		this.fldVisit = fldVisit;
	}

	public ECDetailField getFldVisit2()
	{
		return fldVisit2;
	}

	public void setFldVisit2(ECDetailField fldVisit2)
	{
		this.fldVisit2 = fldVisit2;
	}

	public ECColumnValuePK[] getValuePK()
	{
		return valuePK;
	}

	public void setValuePK(ECColumnValuePK[] valuePK)
	{
		this.valuePK = valuePK;
	}

	public HashSet getInputs()
	{
		return inputs;
	}

	public void setInputs(HashSet inputs)
	{
		this.inputs = inputs;
	}
}
