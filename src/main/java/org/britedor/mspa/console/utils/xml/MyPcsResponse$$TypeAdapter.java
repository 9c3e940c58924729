package org.britedor.mspa.console.utils.xml;

import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.TypeConverterNotFoundException;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import sw.viewer.utils.xml.CustomError;
import sw.viewer.utils.xml.LongConverter;

/**
 * Binds the elements customerror, group_content and retcode to MyPcsResponse fields. Any change to
 * these names must match the names toXml writes.
 */
public class MyPcsResponse$$TypeAdapter implements TypeAdapter<MyPcsResponse> {
  private Map<String, ChildElementBinder<MyPcsResponse>> childElementBinders = new HashMap<>();

  /**
   * Constructor for all TypeAdapters. Is needed to wire up all the XmlBinders that are used for
   * binding inner xml elements.
   */
  public MyPcsResponse$$TypeAdapter() {
    childElementBinders.put("customerror", new ChildElementBinder<MyPcsResponse>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context,
          MyPcsResponse targetObject) throws IOException {

        // The registered CustomError adapter parses the nested element. It replaces the instance
        // the MyPcsResponse constructor created.
        targetObject.customerror = context.getTypeAdapter(CustomError.class)
            .fromXml(reader, context);
      }
    });
    childElementBinders.put("group_content", new ChildElementBinder<MyPcsResponse>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context,
          MyPcsResponse targetObject) throws IOException {

        targetObject.groupContent = context.getTypeAdapter(org.britedor.mspa.console.utils.xml.PCGroupContent.class)
            .fromXml(reader, context);
      }
    });
    childElementBinders.put("retcode", new ChildElementBinder<MyPcsResponse>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context,
          MyPcsResponse targetObject) throws IOException {
        // retcode carries no mapped attributes. When context.exceptionOnUnreadXml() is true, any attribute whose name
        // does not start with xmlns throws.
        while (reader.hasAttribute()) {
          String attributeName = reader.nextAttributeName();
          if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attributeName + "' at path "
                + reader.getPath());
          } else {
            reader.skipAttributeValue();
          }
        }

        // TypeConverterNotFoundException is rethrown unchanged. Any other converter failure is wrapped in an IOException, so
        // callers only need to handle IOException.
        try {
          targetObject.retcode = typeConverter1.read(reader.nextTextContent());
        }
        catch (TypeConverterNotFoundException notFound) {
          throw notFound;
        } catch (Exception e) {
          throw new IOException(e);
        }
      }
    });
  }

  /**
   * The fromXml method reads the Xml data from the given reader and converts that data into a
   * Java POJO instance.
   */
  @Override
  public MyPcsResponse fromXml(XmlReader reader, TikXmlConfig context) throws IOException {
    // Instantiate new object
    MyPcsResponse resultObject = new MyPcsResponse();
    // Skip attributes, failing on them if unread xml is reported

    while (reader.hasAttribute()) {
      String attributeName = reader.nextAttributeName();
      if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
        throw new IOException("Could not map the xml attribute with the name '" + attributeName
            + "' at path " + reader.getPath() + " to java class. Have you annotated such a field "
            + "in your java class to map this xml attribute?"
            + " Otherwise you can turn this error message off"
            + " with TikXml.Builder().exceptionOnUnreadXml(false).build().");
      } else {
        reader.skipAttributeValue();
      }
    }
    // Read child elements and text content
    while (true) {
      if (reader.hasElement()) {
        reader.beginElement();
        String localName = reader.nextElementName();

        // An element with no binder throws only when context.exceptionOnUnreadXml() is true. Otherwise it goes to
        // reader.skipRemainingElement() and the loop continues.
        ChildElementBinder<MyPcsResponse> xmlBinder = childElementBinders.get(localName);
        if (xmlBinder != null) {
          // Binders never call reader.endElement() themselves. The loop calls it once after each bound
          // element.
          xmlBinder.fromXml(reader, context, resultObject);
          reader.endElement();
        } else {
          if (context.exceptionOnUnreadXml()) {
            throw new IOException("Could not map the xml element with the tag name <"
                + localName
                + "> at path '"
                + reader.getPath()
                + "' to java class. Have you annotated such a field in your java class to map this xml attribute?"
                + " Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
          } else {
            reader.skipRemainingElement();
          }
        }
      } else if (reader.hasTextContent()) {
        if (context.exceptionOnUnreadXml()) {
          throw new IOException("Could not map the xml element's text content at path '"
              + reader.getPath()
              + " to java class. Have you annotated such a field in your java class to map the xml element's text content?"
              + " Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        } else {
          reader.skipTextContent();
        }
      } else {
        break;
      }
    }
    // Elements missing from the XML keep the constructor defaults: retcode 0, and non-null
    // customerror and groupContent.
    return resultObject;
  }

  @Override
  public void toXml(XmlWriter writer, TikXmlConfig context,
      MyPcsResponse value, String elementName) throws IOException {
    if (value != null) {
      if (elementName == null) {
        // This root name is used only when the caller passes no element name.
        writer.beginElement("myPcsResponse");
      } else {
        writer.beginElement(elementName);
      }


      if (value.customerror != null) {
        context.getTypeAdapter(CustomError.class)
            .toXml(writer, context, value.customerror, "customerror");
      }
      if (value.groupContent != null) {
        context.getTypeAdapter(PCGroupContent.class)
            .toXml(writer, context, value.groupContent, "group_content");
      }

      // retcode is a primitive long, so it is always written, including 0. It comes after the two
      // nested elements.
      writer.beginElement("retcode");
      try {
        writer.textContent(typeConverter1.write(value.retcode));
      }
      catch (TypeConverterNotFoundException notFound) {
        throw notFound;
      } catch (Exception e) {
        throw new IOException(e);
      }

      // The first endElement() pairs with beginElement("retcode"). The second pairs with the root beginElement() call above.
      writer.endElement();

      writer.endElement();
    }
  }

  /**
   * The retcode read and write paths share this converter.
   */
  private LongConverter typeConverter1 = new LongConverter();
}
