// Replacement for the object/XML mapping: a bean of a mapped class is one element named by its
// mapping, with one child element per bean property that has a value.
package nl.quarara.oxml;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OXML
{
   private static final String STRING = "String";
   private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
   private static final Map<Class<?>, String> elementNames = new HashMap<Class<?>, String>();
   private static final Map<String, Class<?>> classes = new HashMap<String, Class<?>>();

   static
   {
      addMapping( String.class, STRING );
   }

   public static synchronized void addMapping( Class<?> beanClass, String elementName )
   {
      elementNames.put( beanClass, elementName );
      classes.put( elementName, beanClass );
   } // addMapping

   /**
    * Writes the object as an XML document. A String is written as a text element.
    */
   public static void stream( Object object, OutputStream output ) throws Exception
   {
      String elementName = elementName( object.getClass() );
      Document document = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().newDocument();
      Element root = document.createElement( elementName );
      document.appendChild( root );
      if( object instanceof String )
      {
         root.setTextContent( ( String )object );
      }
      else
      {
         for( PropertyDescriptor property : properties( object.getClass() ) )
         {
            Object value = property.getReadMethod().invoke( object );
            if( value != null )
            {
               Element element = document.createElement( property.getName() );
               element.setTextContent( toText( value ) );
               root.appendChild( element );
            } // if
         } // for
      } // if
      Transformer transformer = TransformerFactory.newDefaultInstance().newTransformer();
      transformer.setOutputProperty( OutputKeys.ENCODING, "UTF-8" );
      transformer.transform( new DOMSource( document ), new StreamResult( output ) );
      output.flush();
   } // stream

   /**
    * Reads one XML document into a new object of the class mapped to its root element. An empty
    * input gives null.
    */
   public static Object parse( InputStream input ) throws Exception
   {
      PushbackInputStream pushback = new PushbackInputStream( input );
      int first = pushback.read();
      if( first == -1 )
      {
         return null;
      } // if
      pushback.unread( first );
      Element root = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse( pushback ).getDocumentElement();
      Class<?> beanClass;
      synchronized( OXML.class )
      {
         beanClass = classes.get( root.getTagName() );
      }
      if( beanClass == null )
      {
         throw new IllegalArgumentException( "no mapping for element " + root.getTagName() );
      } // if
      if( beanClass == String.class )
      {
         return root.getTextContent();
      } // if
      Object bean = beanClass.getDeclaredConstructor().newInstance();
      Map<String, PropertyDescriptor> byName = new HashMap<String, PropertyDescriptor>();
      for( PropertyDescriptor property : properties( beanClass ) )
      {
         byName.put( property.getName(), property );
      } // for
      NodeList children = root.getChildNodes();
      for( int i = 0; i < children.getLength(); i++ )
      {
         Node child = children.item( i );
         if( child.getNodeType() == Node.ELEMENT_NODE )
         {
            PropertyDescriptor property = byName.get( child.getNodeName() );
            if( property == null )
            {
               throw new IllegalArgumentException( "unknown property " + child.getNodeName() + " of " + root.getTagName() );
            } // if
            property.getWriteMethod().invoke( bean, fromText( child.getTextContent(), property.getPropertyType() ) );
         } // if
      } // for
      return bean;
   } // parse

   private static synchronized String elementName( Class<?> beanClass )
   {
      String elementName = elementNames.get( beanClass );
      if( elementName == null )
      {
         throw new IllegalArgumentException( "no mapping for " + beanClass.getName() );
      } // if
      return elementName;
   } // elementName

   /**
    * The properties with both a getter and a setter.
    */
   private static List<PropertyDescriptor> properties( Class<?> beanClass ) throws Exception
   {
      BeanInfo beanInfo = Introspector.getBeanInfo( beanClass, Object.class );
      List<PropertyDescriptor> properties = new ArrayList<PropertyDescriptor>();
      for( PropertyDescriptor property : beanInfo.getPropertyDescriptors() )
      {
         if( property.getReadMethod() != null && property.getWriteMethod() != null )
         {
            properties.add( property );
         } // if
      } // for
      return properties;
   } // properties

   private static String toText( Object value )
   {
      if( value instanceof Date )
      {
         return new SimpleDateFormat( DATE_FORMAT ).format( ( Date )value );
      } // if
      if( value instanceof BigDecimal )
      {
         return ( ( BigDecimal )value ).toPlainString();
      } // if
      return value.toString();
   } // toText

   private static Object fromText( String text, Class<?> type ) throws Exception
   {
      if( type == String.class )
      {
         return text;
      }
      else if( type == int.class || type == Integer.class )
      {
         return Integer.valueOf( text.trim() );
      }
      else if( type == long.class || type == Long.class )
      {
         return Long.valueOf( text.trim() );
      }
      else if( type == boolean.class || type == Boolean.class )
      {
         return Boolean.valueOf( text.trim() );
      }
      else if( type == BigDecimal.class )
      {
         return new BigDecimal( text.trim() );
      }
      else if( type == Date.class )
      {
         return new SimpleDateFormat( DATE_FORMAT ).parse( text.trim() );
      } // if
      throw new IllegalArgumentException( "unsupported property type " + type.getName() );
   } // fromText
} // OXML
