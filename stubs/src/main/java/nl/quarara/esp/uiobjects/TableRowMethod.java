// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

/** Stand-in for the UI host: adjusts a row and its row actions after the host built it. */
public interface TableRowMethod
{
    void postprocesCreatedRow(TableRow row, ContextAction[] rowActions) throws Exception;
}
