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
 * Here customerror is bound as element text through a converter from context.getTypeConverter(...), not parsed as
 * a nested object as in MyPcsResponse$$TypeAdapter.
 */
public class NewAccountResponse$$TypeAdapter implements TypeAdapter<NewAccountResponse> {
  private Map<String, ChildElementBinder<NewAccountResponse>> childElementBinders = new HashMap<>();

  /**
   * Constructor for all TypeAdapters. Is needed to wire up all the XmlBinders that are used for
   * binding inner xml elements.
   */
  public NewAccountResponse$$TypeAdapter() {
    childElementBinders.put("customerror", new ChildElementBinder<NewAccountResponse>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, NewAccountResponse targetObject)
          throws IOException {
        // When context.exceptionOnUnreadXml() is true, any attribute on customerror whose name does not start with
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
          // The whole customerror value comes from the element's text, so child elements inside
          // customerror are not part of this mapping.
          targetObject.customError = context.getTypeConverter(CustomError.class).read(reader.nextTextContent());
        }
        catch (TypeConverterNotFoundException notFound) {
          // TypeConverterNotFoundException passes through unchanged. Other conversion failures become an IOException.
          throw notFound;
        } catch (Exception e) {
          throw new IOException(e);
        }

      }
    });
    childElementBinders.put("retcode", new ChildElementBinder<NewAccountResponse>() {
      @Override
      public void fromXml(XmlReader reader, TikXmlConfig context, NewAccountResponse targetObject)
          throws IOException {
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
          // retcode stays 0 if no retcode element appears.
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
  public NewAccountResponse fromXml(XmlReader reader, TikXmlConfig context) throws IOException {
    // Instantiate new object
    NewAccountResponse resultObject = new NewAccountResponse();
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

        // Only customerror and retcode have binders. Any other element throws, or goes to
        // reader.skipRemainingElement() when context.exceptionOnUnreadXml() is false.
        ChildElementBinder<NewAccountResponse> xmlBinder = childElementBinders.get(localName);
        if (xmlBinder != null) {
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
    // Missing elements leave retcode at 0 and customError at the constructor's non-null instance.
    return resultObject;
  }

  @Override
  public void toXml(XmlWriter writer, TikXmlConfig context,
      NewAccountResponse value, String elementName) throws IOException {
    if (value != null) {
      if (elementName == null) {
        // This root name is used only when the caller passes no element name.
        writer.beginElement("newAccountResponse");
      } else {
        writer.beginElement(elementName);
      }

      // A null customError writes no customerror element. Reading that XML back then yields the
      // constructor's non-null default, not null.
      if (value.customError != null) {
        writer.beginElement("customerror");


        if (value.customError != null) {
          try {
            writer.textContent(context.getTypeConverter(CustomError.class).write(value.customError));
          }
          catch (TypeConverterNotFoundException notFound) {
            throw notFound;
          } catch (Exception e) {
            throw new IOException(e);
          }
        }
        writer.endElement();
      }


      // retcode is primitive and always written, even when 0.
      writer.beginElement("retcode");
      try {
        writer.textContent(typeConverter1.write(value.retcode));
      }
      catch (TypeConverterNotFoundException notFound) {
        throw notFound;
      } catch (Exception e) {
        throw new IOException(e);
      }
      writer.endElement();

      // Closes the root element opened at the top of toXml.
      writer.endElement();
    }
  }

  private LongConverter typeConverter1 = new LongConverter();
}
