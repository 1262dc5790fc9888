/*
 * Sets the locale of ESPUserContext when request handling starts. It uses the request's locale,
 * passed through the locale mapping of the session's Configuration whenever one is stored.
 */
package nl.quarara.timeconnect.session;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nl.quarara.esp.servlet.Configuration;
import nl.quarara.esp.servlet.ESPEventAdapter;
import nl.quarara.esp.servlet.ESPUserContext;

public class TCESPEventListener extends ESPEventAdapter
    {

    /**
     * @see nl.quarara.esp.servlet.ESPEventListener#onInitRequest(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public void onInitRequest(HttpServletRequest request, HttpServletResponse response)
        {
        // Without an "esp_config" attribute this is null, and the raw request locale is used
        // unmapped; getSession() creates a session if none exists.
        Configuration conf = (Configuration) request.getSession().getAttribute("esp_config");
        
        // This runs on every request, so the ESPUserContext locale follows each incoming request.
        ESPUserContext.setLocale(conf==null ? request.getLocale() : conf.getMappedLocale(request.getLocale()));
        }

    }
