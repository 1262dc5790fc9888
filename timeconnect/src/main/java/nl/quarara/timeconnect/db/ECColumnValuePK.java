/*
 * Serializable three-part key for ECColumnValue records, filled by setters and handed to
 * ECColumnValueManager lookups and removal.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

public class ECColumnValuePK implements Serializable {

    private int environment;
    /**
     * This field is called columndefinition here, while ECColumnValueGroupPK uses
     * columndefinitionid.
     */
    private int columndefinition;
    private String code;

    public void setEnvironment( int _environment ) {
        environment = _environment;
    }

    public void setColumndefinition( int _columndefinition ) {
        columndefinition = _columndefinition;
    }

    public void setCode( String _code ) {
        code = _code;
    }

    public int getEnvironment() {
        return environment ;
    }

    public int getColumndefinition() {
        return columndefinition;
    }

    public String getCode() {
        return code ;
    }
}
