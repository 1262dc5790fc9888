/*
 * Declares a settings record with a string identifier and a string value. Only the value has a
 * setter, so this interface gives no way to change the identifier. The record's state moves in and
 * out as an ECGlobalSettingsDataBean through getDataBean and update.
 */
package nl.quarara.timeconnect.db;

import nl.quarara.jsql.BusinessObject;

public interface ECGlobalSettings extends BusinessObject {

    public static final String IDENTIFIER = "identifier";
    public static final String VALUE = "value";

    public String getIdentifier() throws Exception;

    public String getValue() throws Exception;

    public void setValue(String value) throws Exception;

    ECGlobalSettingsDataBean getDataBean() throws Exception;

    ECGlobalSettingsDataBean getECGlobalSettingsDataBean() throws Exception;

    public void delete() throws Exception;

    void update(ECGlobalSettingsDataBean _dataBean) throws Exception;
}
