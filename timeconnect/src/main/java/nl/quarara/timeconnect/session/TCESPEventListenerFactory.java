/*
 * Supplies ESP with a single TCESPEventListener, built on the first call and returned unchanged on
 * every later call.
 */
package nl.quarara.timeconnect.session;

import nl.quarara.esp.servlet.ESPEventListener;
import nl.quarara.esp.servlet.ESPEventListenerFactory;

public class TCESPEventListenerFactory implements ESPEventListenerFactory
    {
    /**
     * Static, so all factory instances share one listener.
     */
    private static TCESPEventListener listener = null;

    /**
     * @see nl.quarara.esp.servlet.ESPEventListenerFactory#createESPEventListener()
     */
    public ESPEventListener createESPEventListener()
        {
        if (listener == null)
            {
            listener = new TCESPEventListener();
            }
        return listener;
        }

    }
