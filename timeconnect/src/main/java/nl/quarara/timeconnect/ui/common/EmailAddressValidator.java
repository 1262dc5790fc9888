/*
 * Checks that a value parses as an internet address and has exactly one @ with non-blank text on
 * both sides, throwing a translated user error otherwise.
 */
package nl.quarara.timeconnect.ui.common;

import java.io.Serializable;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import nl.quarara.esp.language.TranslationHelperImpl;
import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.vegas.input.Validator;

/**
 * EmailAddress text validator
 */
public class EmailAddressValidator implements Validator, Serializable {

	private static final long serialVersionUID = -9151129057798433552L;

	public void validate(String value, String label) throws Exception {
		boolean error = false;
		try {
			// Only the parse's exception matters; the parsed address is discarded.
			new InternetAddress(value);
			String[] tokens = value.split("@");
			// Example: "a@b" passes; "a@b@c" splits into three parts and "@b" has a blank first
			// part, so both fail.
			error = (tokens.length != 2) || (tokens[0].trim().length() == 0) || (tokens[1].trim().length() == 0);
		} catch (AddressException ex) {
			error = true;
		}
		if (error) {
			throw new UserErrorMessage(TranslationHelperImpl.getInstance().translate("invalidEmailAddress"));
		}
	}
}
