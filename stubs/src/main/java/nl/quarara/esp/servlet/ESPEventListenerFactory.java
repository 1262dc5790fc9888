// Stand-in for the UI host.
package nl.quarara.esp.servlet;

/** Stand-in for the UI host: makes the event listener of an application. */
public interface ESPEventListenerFactory
{
    ESPEventListener createESPEventListener();
}
