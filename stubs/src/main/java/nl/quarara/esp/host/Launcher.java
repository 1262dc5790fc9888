// Stand-in for the UI host and the application server: starts the program.
package nl.quarara.esp.host;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.EventListener;

import javax.servlet.Servlet;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.resource.Resource;

import nl.quarara.vegas.suite.ApplicationAdapter;

/**
 * Stand-in for the UI host and application server: starts embedded Jetty on 127.0.0.1 (port
 * esp.port, default 8080) with the application under /tc2: its ServletContextListener, its
 * servlets, the SOAP service place and the ESP dispatcher.
 */
public class Launcher
{
    /** The project's servlets by path; a class not in the build is left out. */
    private static final String[][] SERVLETS = {
        { "/StackedGraphPeriodViewServlet", "nl.quarara.timeconnect.ui.periodview.StackedGraphPeriodViewServlet" },
        { "/LegendStackedGraph", "nl.quarara.timeconnect.ui.periodview.LegendStackedGraph" },
        { "/ServiceServlet", "nl.quarara.timeconnect.session.ServiceServlet" },
        { "/service", "nl.quarara.timeconnect.service.servlet.ServiceServlet" },
    };

    /**
     * The SOAP engine: Axis with TCSOapi as a service, under /services/*. Without the engine on
     * the class path the place is left out, as a servlet not in the build is.
     */
    private static final String[] SOAP = { "/services/*", "org.apache.axis.transport.http.AxisServlet" };

    public static void main(String[] args) throws Exception
    {
        Server server;
        try
        {
            server = start(HostSettings.getPort());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.exit(1);
            return;
        }
        server.join();
    }

    public static Server start(int port) throws Exception
    {
        ApplicationAdapter application = HostSettings.loadApplication();
        final File classes = HostSettings.getClassesFolder();

        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        server.addConnector(connector);

        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS)
        {
            /** /WEB-INF/classes is the folder the application's settings file is read from. */
            public Resource getResource(String path) throws MalformedURLException
            {
                if (classes != null && path != null && path.startsWith("/WEB-INF/classes"))
                    return Resource.newResource(new File(classes, path.substring("/WEB-INF/classes".length())));
                // The application's other WEB-INF files (the Axis deployment server-config.wsdd) come from the class path.
                if (path != null && path.startsWith("/WEB-INF/") && getClassLoader().getResource(path.substring(1)) != null)
                    return Resource.newResource(getClassLoader().getResource(path.substring(1)));
                return super.getResource(path);
            }
        };
        context.setContextPath(HostSettings.CONTEXT_PATH);
        context.setClassLoader(Thread.currentThread().getContextClassLoader());

        ServletContextListener listener = application.getServletContextListener();
        if (listener != null)
            context.addEventListener((EventListener) listener);

        EspHost host = new EspHost(application, HostSettings.newConfiguration(), HostSettings.CONTEXT_PATH + HostSettings.DISPATCHER_PATH);
        context.addServlet(new ServletHolder(new EspServlet(host)), HostSettings.DISPATCHER_PATH);
        context.addServlet(new ServletHolder(new HttpServlet()
        {
            private static final long serialVersionUID = 1L;

            protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException
            {
                response.sendRedirect(request.getContextPath() + HostSettings.DISPATCHER_PATH);
            }
        }), "");

        for (String[] servlet : SERVLETS)
            addServlet(context, servlet[0], servlet[1]);
        addServlet(context, SOAP[0], SOAP[1]);

        server.setHandler(context);
        server.setStopAtShutdown(true);
        try
        {
            server.start();
        }
        catch (Exception e)
        {
            server.stop();
            throw e;
        }
        System.out.println("Serving on http://127.0.0.1:" + port + HostSettings.CONTEXT_PATH + HostSettings.DISPATCHER_PATH);
        return server;
    }

    private static void addServlet(ServletContextHandler context, String path, String className)
    {
        try
        {
            Class<?> type = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
            context.addServlet(new ServletHolder((Servlet) type.getDeclaredConstructor().newInstance()), path);
        }
        catch (ClassNotFoundException | NoClassDefFoundError e)
        {
            System.out.println("Not served (not in the build): " + className);
        }
        catch (Exception e)
        {
            System.out.println("Not served: " + className + ": " + e);
        }
    }
}
