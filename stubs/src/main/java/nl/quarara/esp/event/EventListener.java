// Stand-in for the UI host.
package nl.quarara.esp.event;

import java.io.Serializable;

import nl.quarara.esp.uiobjects.UIObject;

/** Stand-in for the UI host: told when an input changed its value. */
public interface EventListener extends Serializable
{
    void event(UIObject object, String eventType) throws Exception;
}
