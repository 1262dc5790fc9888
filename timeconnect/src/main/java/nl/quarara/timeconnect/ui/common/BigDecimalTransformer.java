/*
 * Formats BigDecimal values for display with a mask read in the environment's locale, and shows a
 * zero value as an empty string.
 */
package nl.quarara.timeconnect.ui.common;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

import nl.quarara.esp.util.Transformer;
import nl.quarara.timeconnect.db.ECEnvironment;
import nl.quarara.timeconnect.db.ECEnvironmentManagerFactory;

public class BigDecimalTransformer implements Transformer {
	private static final long serialVersionUID = 3554219133159588796L;

	private DecimalFormat decimalFormat;

	public BigDecimalTransformer(String mask, int sEnvironment) throws Exception {
		String decPattern = mask;
		ECEnvironment environment = ECEnvironmentManagerFactory.getInstance().findByPrimaryKey(sEnvironment);
		decimalFormat = (DecimalFormat) DecimalFormat.getInstance(new Locale(environment.getLocale(), ""));
		// applyLocalizedPattern reads the mask with the locale's own symbols, so in a locale whose
		// decimal separator is a comma the mask must use a comma as well.
		decimalFormat.applyLocalizedPattern(decPattern);
	}
	
	public Object transform(Object object) {
		// A non-BigDecimal input throws ClassCastException here, before the zero check.
		double bd = ((BigDecimal)object).doubleValue();
		if (bd == 0.0) {
			return "";
		}
		else { 
			try {
				return decimalFormat.format(bd);
			} catch (Exception e) {
				// If formatting fails, the unformatted value is returned instead.
				return object;
			}
		}
	}
}
