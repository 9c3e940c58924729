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

import com.tickaroo.tikxml.converter.htmlescape.StringConverter;

/**
 * All three properties are read and written as element text through the single StringConverter converter. Each
 * element is optional in both directions.
 */
public class NewSessionDefaultQueuePolicy$$TypeAdapter implements TypeAdapter<NewSessionDefaultQueuePolicy> {
  private Map<String, ChildElementBinder<NewSessionDefaultQueuePolicy>> childElementBinders = new HashMap<>();

  /**
   * Constructor for all TypeAdapters. Is needed to wire up all the XmlBinders that are used for
   * binding inner xml elements.
   */
  public NewSessionDefaultQueuePolicy$$TypeAdapter() {
    childElementBinders.put("default_department_name", new ChildElementBinder<NewSessionDefaultQueuePolicy>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context,
          NewSessionDefaultQueuePolicy targetObject) throws IOException {
        // When context.exceptionOnUnreadXml() is true, any attribute on these elements whose name does not start with
        // xmlns throws.
        while (reader.hasAttribute()) {
          String attributeName = reader.nextAttributeName();
          if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attributeName + "' at path "
                + reader.getPath());
          } else {
            reader.skipAttributeValue();
          }
        }

        try {
          // Values go through the setter, so any logic in setDefaultDepartmentName also runs
          // during parsing.
          targetObject.setDefaultDepartmentName(typeConverter1.read(reader.nextTextContent()));
        }
        catch (TypeConverterNotFoundException notFound) {
          // TypeConverterNotFoundException passes through unchanged. Any other converter failure is wrapped in an
          // IOException.
          throw notFound;
        } catch (Exception e) {
          throw new IOException(e);
        }

      }
    });
    childElementBinders.put("default_policy", new ChildElementBinder<NewSessionDefaultQueuePolicy>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context,
          NewSessionDefaultQueuePolicy targetObject) throws IOException {
        while (reader.hasAttribute()) {
          String attributeName = reader.nextAttributeName();
          if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attributeName + "' at path "
                + reader.getPath());
          } else {
            reader.skipAttributeValue();
          }
        }

        try {
          // Values go through setDefaultPolicy, so its logic runs during parsing.
          targetObject.setDefaultPolicy(typeConverter1.read(reader.nextTextContent()));
        }
        catch (TypeConverterNotFoundException notFound) {
          throw notFound;
        } catch (Exception e) {
          throw new IOException(e);
        }

      }
    });
    childElementBinders.put("default_department_id", new ChildElementBinder<NewSessionDefaultQueuePolicy>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context,
          NewSessionDefaultQueuePolicy targetObject) throws IOException {
        while (reader.hasAttribute()) {
          String attributeName = reader.nextAttributeName();
          if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attributeName + "' at path "
                + reader.getPath());
          } else {
            reader.skipAttributeValue();
          }
        }

        try {
          // Values go through setDefaultDepartmentId, so its logic runs during parsing.
          targetObject.setDefaultDepartmentId(typeConverter1.read(reader.nextTextContent()));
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
  public NewSessionDefaultQueuePolicy fromXml(XmlReader reader, TikXmlConfig context) throws IOException {
    // Instantiate new object
    NewSessionDefaultQueuePolicy resultObject = new NewSessionDefaultQueuePolicy();
    // Skip attributes, failing on them if unread xml is reported

    while (reader.hasAttribute()) {
      String attributeName = reader.nextAttributeName();
      // Names starting with xmlns never fail, even when context.exceptionOnUnreadXml() is true.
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

        // Binders exist only for default_department_name, default_policy and
        // default_department_id. Any other name throws, or goes to reader.skipRemainingElement() when context.exceptionOnUnreadXml() is
        // false.
        ChildElementBinder<NewSessionDefaultQueuePolicy> xmlBinder = childElementBinders.get(localName);
        if (xmlBinder != null) {
          // The binder reads the element's value. reader.endElement() is then called once by this loop,
          // never inside the binder.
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
        // Text directly inside the root element is not mapped. It throws when context.exceptionOnUnreadXml() is true.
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
    // Properties absent from the XML keep whatever the no-arg constructor set.
    return resultObject;
  }

  @Override
  public void toXml(XmlWriter writer, TikXmlConfig context,
      NewSessionDefaultQueuePolicy value, String elementName) throws IOException {
    if (value != null) {
      if (elementName == null) {
        // This root name is used only when the caller passes no element name.
        writer.beginElement("newSessionDefaultQueuePolicy");
      } else {
        writer.beginElement(elementName);
      }

      // A null property produces no element at all, so null is written as absence rather than as
      // an empty element.
      if (value.getDefaultDepartmentName() != null) {
        writer.beginElement("default_department_name");


        if (value.getDefaultDepartmentName() != null) {
          try {
            writer.textContent(typeConverter1.write(value.getDefaultDepartmentName()));
          }
          catch (TypeConverterNotFoundException notFound) {
            throw notFound;
          } catch (Exception e) {
            throw new IOException(e);
          }
        }
        writer.endElement();
      }


      // Same rule: a null default_policy is left out.
      if (value.getDefaultPolicy() != null) {
        writer.beginElement("default_policy");


        if (value.getDefaultPolicy() != null) {
          try {
            writer.textContent(typeConverter1.write(value.getDefaultPolicy()));
          }
          catch (TypeConverterNotFoundException notFound) {
            throw notFound;
          } catch (Exception e) {
            throw new IOException(e);
          }
        }
        writer.endElement();
      }


      // Same rule: a null default_department_id is left out.
      if (value.getDefaultDepartmentId() != null) {
        writer.beginElement("default_department_id");


        if (value.getDefaultDepartmentId() != null) {
          try {
            writer.textContent(typeConverter1.write(value.getDefaultDepartmentId()));
          }
          catch (TypeConverterNotFoundException notFound) {
            throw notFound;
          } catch (Exception e) {
            throw new IOException(e);
          }
        }
        writer.endElement();
      }


      // Closes the root element opened at the top of toXml.
      writer.endElement();
    }
  }

  /**
   * This one StringConverter instance converts all three properties in both directions.
   */
  private StringConverter typeConverter1 = new StringConverter();
}
