/*
 * Serializable value bean carrying one mail text's environment, type, header, close and body,
 * exchanged with ECMailtext and ECMailtextManager.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

public class ECMailtextDataBean 
    implements Serializable
{

    protected int environment = 0;
    protected String header = "";
    protected String close = "";
    /**
     * Unlike header and close, body has no initializer and stays null until setBody is called, so
     * readers must handle a null body.
     */
    protected String body;
    /**
     * Type and environment both start at zero.
     */
    protected int type = 0;




    public int getEnvironment()
    {
        return(this.environment);
    }

    public String getHeader()
    {
        return(this.header);
    }

    public String getClose()
    {
        return(this.close);
    }

    public String getBody()
    {
        return(this.body);
    }

    public int getType()
    {
        return(this.type);
    }

    public void setEnvironment(int _environment)
    {
        this.environment = _environment;
    }

    public void setHeader(String _header)
    {
        this.header = _header;
    }

    public void setClose(String _close)
    {
        this.close = _close;
    }

    public void setBody(String _body)
    {
        this.body = _body;
    }

    public void setType(int _type)
    {
        this.type = _type;
    }

}
