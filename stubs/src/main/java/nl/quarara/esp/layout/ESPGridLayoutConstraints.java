// Stand-in for the UI host.
package nl.quarara.esp.layout;

/** Stand-in for the UI host: the anchors and fills of a grid cell. */
public class ESPGridLayoutConstraints
{
    public static final String GRID_ANCHOR_CENTER = "center";
    public static final String GRID_ANCHOR_EAST = "east";
    public static final String GRID_ANCHOR_WEST = "west";
    public static final String GRID_FILL_NONE = "none";
}
