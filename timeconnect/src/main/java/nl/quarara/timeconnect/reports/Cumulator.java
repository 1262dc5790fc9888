/*
 * Sums rows of values column by column into BigDecimal totals, read with getTotals. The first call
 * to add sets the number of columns from that row's length, and each later row adds into the same
 * columns. BigDecimal cells are added as they are. Strings are parsed with the default-locale
 * number format and rounded to two decimals. Unparseable strings, nulls and any other object types
 * count as zero.
 */
package nl.quarara.timeconnect.reports;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * <p>Diese Klasse summiert die Werte mehrerer Zeilen spaltenweise.
 */

public class Cumulator
{
	private boolean initialized = false;
	/**
	 * Stays null until the first add, so getTotals returns null when no row was added.
	 */
	private BigDecimal[] total = null;
	private DecimalFormat df = (DecimalFormat)DecimalFormat.getInstance();

	public Cumulator()
	{
		super();
	}

	private void initialize(int nrOfColumns)
		throws Exception
	{
		total = new BigDecimal[nrOfColumns];
		for (int col = 0; col < nrOfColumns; col++)
		{
			total[col] = BigDecimal.ZERO;
		}
		initialized = true;
	}

	public void add(Object[] values)
		throws Exception
	{
		if (!initialized)
		{
			// The column count is fixed by the first row. A later, longer row throws
			// ArrayIndexOutOfBoundsException.
			initialize(values.length);
		}

		BigDecimal val = BigDecimal.ZERO;
		Object obj = null;

		for (int col = 0; col < values.length; col++)
		{
			// Alle Objekte werden in BigDecimals umgewandelt
			obj = values[col];
			val = BigDecimal.ZERO;
			if (obj instanceof BigDecimal)
			{
				val = (BigDecimal)obj;
			}
			else
			if (obj instanceof String)
			{
				val = getValueOf((String)obj);
			}
			else
			if (obj == null)
			{
				val = BigDecimal.ZERO;
			}

			// Zur Zeitsumme addieren
			total[col] = total[col].add(val);
		}
	}

	public BigDecimal[] getTotals()
		throws Exception
	{
		return total;
	}

	private BigDecimal getValueOf(String s)
	{
		try
		{
			// Parsing goes through a double before it is rounded half-up to two decimals, so "2.5"
			// becomes 2.50 in a locale that uses a dot for decimals.
			return new BigDecimal(df.parse(s).doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
		}
		catch (ParseException e)
		{
			return BigDecimal.ZERO.setScale(2, BigDecimal.ROUND_HALF_UP);
		}
	}

}
