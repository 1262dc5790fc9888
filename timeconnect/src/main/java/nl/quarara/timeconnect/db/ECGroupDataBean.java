/*
 * Mutable, serializable holder for a group's description, code, environment and column definition,
 * exchanged with ECGroup through getDataBean and update and with ECGroupManager through create and
 * add.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

public class ECGroupDataBean implements Serializable {

    /**
     * Unset fields read as empty strings or 0, never null, until a setter stores a value; setters
     * store any argument unchanged.
     */
    protected  String description = "";
    protected  String code = "";
    protected  int environment = 0;
    protected  int columndefinition = 0;

    public String getDescription() {
        return description;
    }

    public String getCode() {
        return code;
    }

    public int getEnvironment() {
        return environment;
    }

    public int getColumndefinition() {
        return columndefinition;
    }

    public void setDescription( String _description) {
        this.description = _description;
    }

    public void setCode( String _code) {
        this.code = _code;
    }

    public void setEnvironment( int _environment) {
        this.environment = _environment;
    }

    public void setColumndefinition( int _columndefinition) {
        this.columndefinition = _columndefinition;
    }

}
