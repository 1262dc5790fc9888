/*
 * Dumps the business-object definitions in model.xml, loaded from the system class path, to
 * standard output as a semicolon-separated table. It prints a header row, then for each Attributes
 * element of each BusinessObject a blank line followed by one row per attribute element inside it.
 * Table and column names fall back to the upper-cased object or attribute name, and the row's type
 * comes from the attribute element's tag name.
 */
package nl.quarara.timeconnect.model;

import nl.quarara.esp.xml.XMLFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Prints the business objects of model.xml as a semicolon-separated list of object, table, attribute,
 * column, length, type and description.
 */
public class PrintModel {
   /**
    * Startpoint of the program
    * 
    * @param args
    * @throws Exception
    */
   public static void main(String[] args) throws Exception {
      System.out.println("Object      ;Table        ;Attribute      ;Column         ;Length         ;Type         ;Description         ");
      Document doc = XMLFactory.getBuilder().parse(ClassLoader.getSystemResourceAsStream("model.xml"));
      NodeList bos = doc.getElementsByTagName("BusinessObject");
      for (int i = 0; i < bos.getLength(); i++) {
         if (bos.item(i).getNodeType() == Node.ELEMENT_NODE) {
            Element boe = (Element) bos.item(i);
            String boName = boe.getAttribute("name");
            String tableName = boe.getAttribute("table");
            // A missing table attribute comes back from getAttribute as an empty string, so the
            // blank test is what triggers the fallback; for example, a name of employee gives
            // table EMPLOYEE.
            if (tableName == null || tableName.trim().length() == 0) {
               tableName = boName.toUpperCase();
            }
            NodeList boChildren;
            boChildren = boe.getChildNodes();
            for (int j = 0; j < boChildren.getLength(); j++) {
               Node child = boChildren.item(j);
               // Only element children named Attributes are read, and other children of the
               // business object are skipped.
               if ("Attributes".equals(child.getNodeName()) && child.getNodeType() == Node.ELEMENT_NODE) { //$NON-NLS-1$
                  NodeList attributes = child.getChildNodes();
                  System.out.println();
                  for (int k = 0; k < attributes.getLength(); k++) {
                     if (attributes.item(k).getNodeType() == Node.ELEMENT_NODE) {
                        Element attribute = (Element) attributes.item(k);
                        String attName = attribute.getAttribute("name");
                        String collumnName = attribute.getAttribute("column");
                        if (collumnName == null || collumnName.trim().length() == 0) {
                           collumnName = attName.toUpperCase();
                        }
                        String type = attribute.getNodeName().toLowerCase();
                        if (type.equals("amount")) { //$NON-NLS-1$
                           type = "decimal"; //$NON-NLS-1$
                        }
                        // Length and decimals are joined with a comma when decimals is non-blank,
                        // so length 10 with decimals 2 prints as 10,2; otherwise only the length
                        // is printed.
                        String length = attribute.getAttribute("length");
                        String decimals = attribute.getAttribute("decimals");
                        String description = attribute.getAttribute("description"); //$NON-NLS-1$
                        // A description identical to the attribute name has its underscores turned
                        // into spaces, so hours_worked becomes hours worked; any other description
                        // is printed unchanged.
                        if (description.equals(attName)) {
                           description = description.replace('_', ' ');
                        }
                        System.out.println(boName + ";" + tableName.toUpperCase() + ";" + attName + ";" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                              + collumnName.toUpperCase() + ";" + length + (decimals.trim().length() == 0 ? "" : ("," + decimals)) + ";" + type + ";" + description); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
                     }
                  }
               }
            }
         }
      }
   }
}
