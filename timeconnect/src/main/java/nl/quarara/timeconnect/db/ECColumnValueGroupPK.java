/*
 * Serializable composite key for column value group records, made of environment,
 * columndefinitionid, code and grpcode. It is filled through setters and passed to the manager's
 * findByPrimaryKey, findOrCreate and removeByPrimaryKey.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

public class ECColumnValueGroupPK implements Serializable {

    /**
     * Fields have no initialisers, so until set the ints read 0 and code and grpcode read null,
     * unlike the data bean's empty strings.
     */
    private int environment;
    private int columndefinitionid;
    private String code;
    private String grpcode;

    public void setEnvironment( int _environment ) {
        environment = _environment;
    }

    public void setColumndefinitionid( int _columndefinitionid ) {
        columndefinitionid = _columndefinitionid;
    }

    public void setCode( String _code ) {
        code = _code;
    }

    public void setGrpcode( String _grpcode ) {
        grpcode = _grpcode;
    }

    public int getEnvironment() {
        return environment ;
    }

    public int getColumndefinitionid() {
        return columndefinitionid;
    }

    public String getCode() {
        return code ;
    }

    public String getGrpcode() {
        return grpcode ;
    }
}
