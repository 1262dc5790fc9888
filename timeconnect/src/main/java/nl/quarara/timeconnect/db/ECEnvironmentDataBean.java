/*
 * Mutable, serializable holder for the eight scalar fields of an environment, exchanged with
 * ECEnvironment through getDataBean and update and with ECEnvironmentManager through create and
 * add. It holds no relations, only plain values.
 */
package nl.quarara.timeconnect.db;

import java.io.Serializable;

public class ECEnvironmentDataBean implements Serializable {

    /**
     * A fresh bean reports 0 for environment, bookyear, company and timestamp, and empty strings
     * for description, library and combiningcharacter, so reading an unset field returns these
     * values rather than null.
     */
    protected  int environment = 0;
    protected  String description = "";
    protected  String library = "";
    protected  int bookyear = 0;
    protected  int company = 0;
    /**
     * Locale is the only field with a non-empty default; a bean that is never given a locale
     * carries "nl".
     */
    protected  String locale = "nl";
    protected  String combiningcharacter = "";
    /**
     * Timestamp is a long defaulting to 0, matching the long type used by ECEnvironment.
     */
    protected  long timestamp = 0;

    public int getEnvironment() {
        return environment;
    }

    public String getDescription() {
        return description;
    }

    public String getLibrary() {
        return library;
    }

    public int getBookyear() {
        return bookyear;
    }

    public int getCompany() {
        return company;
    }

    public String getLocale() {
        return locale;
    }

    public String getCombiningcharacter() {
        return combiningcharacter;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Setters store their argument unchanged, null included; no field is checked or trimmed here.
     */
    public void setEnvironment( int _environment) {
        this.environment = _environment;
    }

    public void setDescription( String _description) {
        this.description = _description;
    }

    public void setLibrary( String _library) {
        this.library = _library;
    }

    public void setBookyear( int _bookyear) {
        this.bookyear = _bookyear;
    }

    public void setCompany( int _company) {
        this.company = _company;
    }

    public void setLocale( String _locale) {
        this.locale = _locale;
    }

    public void setCombiningcharacter( String _combiningcharacter) {
        this.combiningcharacter = _combiningcharacter;
    }

    public void setTimestamp( long _timestamp) {
        this.timestamp = _timestamp;
    }

}
