// Stand-in for the UI host.
package nl.quarara.esp.uiobjects;

/** Stand-in for the UI host: a line between items of a menu. */
public class Separator extends UIObject
{
    private static final long serialVersionUID = 1L;
}
