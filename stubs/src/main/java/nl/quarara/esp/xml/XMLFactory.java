// Stand-in for the UI host.
package nl.quarara.esp.xml;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/** Stand-in for the UI host: hands out XML document builders. */
public class XMLFactory
{
    public static DocumentBuilder getBuilder() throws ParserConfigurationException
    {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder();
    }
}
