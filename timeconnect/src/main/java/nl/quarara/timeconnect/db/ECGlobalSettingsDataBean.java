/*
 * Serializable identifier and value pair used to pass an ECGlobalSettings record's state to and
 * from update and create.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

public class ECGlobalSettingsDataBean implements Serializable {

    /**
     * Both fields start as empty strings, so an unset bean has an empty identifier.
     */
    protected  String identifier = "";
    protected  String value = "";

    public String getIdentifier() {
        return identifier;
    }

    public String getValue() {
        return value;
    }

    public void setIdentifier( String _identifier) {
        this.identifier = _identifier;
    }

    public void setValue( String _value) {
        this.value = _value;
    }

}
