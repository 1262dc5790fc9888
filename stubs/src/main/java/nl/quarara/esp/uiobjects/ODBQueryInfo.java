// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

/** Stand-in for the UI host: a query of a totals table, which also knows its object class. */
public interface ODBQueryInfo extends ODBQuery
{
}
