/*
 * Mutable, serializable holder for the four fields of a column value group, exchanged with
 * ECColumnValueGroup through getDataBean and update and with the manager through create and add.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

public class ECColumnValueGroupDataBean implements Serializable {

    /**
     * A new bean reports 0 and empty strings rather than null until its setters run, and the
     * setters store any value, null included, without checks.
     */
    protected  int environment = 0;
    protected  int columndefinitionid = 0;
    protected  String grpcode = "";
    protected  String code = "";

    public int getEnvironment() {
        return environment;
    }

    public int getColumndefinitionid() {
        return columndefinitionid;
    }

    public String getGrpcode() {
        return grpcode;
    }

    public String getCode() {
        return code;
    }

    public void setEnvironment( int _environment) {
        this.environment = _environment;
    }

    public void setColumndefinitionid( int _columndefinitionid) {
        this.columndefinitionid = _columndefinitionid;
    }

    public void setGrpcode( String _grpcode) {
        this.grpcode = _grpcode;
    }

    public void setCode( String _code) {
        this.code = _code;
    }

}
