/*
 * Turns a BigDecimal into display output through IBSDecimal.format, using a decimal count and
 * zero-suppression flag that are fixed when the transformer is built.
 */
package nl.quarara.timeconnect.ui.common;

import java.math.BigDecimal;

import nl.quarara.esp.util.Transformer;

public class DecimalTransformer implements Transformer
{
	private static final long serialVersionUID = 1030648711180947405L;

	/**
	 * Both settings are passed unchanged to IBSDecimal.format on every transform call.
	 */
	protected int decimals;
	protected boolean suppressZero;
	
	public DecimalTransformer(boolean suppressZero) {
		// Two decimals by default.
		this(IBSDecimal.DECIMALS, suppressZero);
	}
	
	public DecimalTransformer(int decimals, boolean suppressZero) {
		this.decimals = decimals;
		this.suppressZero = suppressZero;
	}

	public Object transform(Object aObject) {
		// Expects a BigDecimal; any other type fails with a ClassCastException.
		BigDecimal bd = (BigDecimal)aObject;
		return IBSDecimal.format(bd, decimals, suppressZero);
	}
}
