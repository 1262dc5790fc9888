/*
 * Validates environment input. It must be non-blank, parse as an integer after trimming, and match
 * an existing environment through the business adapter. Each failure throws an Exception whose
 * message is a fixed key.
 */
package nl.quarara.timeconnect.ui.common;

import java.io.Serializable;

import nl.quarara.timeconnect.admin.boadapters.EnvironmentBOAdapter;
import nl.quarara.vegas.input.Validator;

public class EnvironmentValidator  implements Validator, Serializable {
	private static final long serialVersionUID = -1192903680141759272L;

	public void validate(String value, String label) throws Exception {
        if (value.trim().length() == 0)
        	throw new Exception("environment_is_empty");

        int env;
        try {
            // Example: " 12 " parses to 12; "1a" throws the not-a-number key.
            env = Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new Exception("environment_is_not_a_number");
        }

		EnvironmentBOAdapter boa = new EnvironmentBOAdapter();
		EnvironmentBOAdapter.Result result = boa.getEnvironment(env);
		// A found environment returns normally; the result itself is not kept.
		if (result.isNOTOk()) {
			throw new Exception("environment_does_not_exists");
		}
    }
}
