package sw.viewer.utils.xml;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.converter.htmlescape.StringConverter;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the error a reply carries: <errortype>, <errormsg> and the urls of its OK, Yes and No
 * buttons. Unknown children are skipped (rejected in strict mode).
 */
public class CustomError$$TypeAdapter implements TypeAdapter<CustomError> {

  private Map<String, ChildElementBinder<CustomError>> childElementBinders = new HashMap<>();
  private StringConverter stringConverter = new StringConverter();

  public CustomError$$TypeAdapter() {
    childElementBinders.put("errortype", new ChildElementBinder<CustomError>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, CustomError value) throws IOException {
        value.errorType = stringConverter.read(text(reader, config));
      }
    });
    childElementBinders.put("errormsg", new ChildElementBinder<CustomError>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, CustomError value) throws IOException {
        value.errorMsg = stringConverter.read(text(reader, config));
      }
    });
    childElementBinders.put("errorokurl", new ChildElementBinder<CustomError>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, CustomError value) throws IOException {
        value.errorOkUrl = stringConverter.read(text(reader, config));
      }
    });
    childElementBinders.put("erroryesurl", new ChildElementBinder<CustomError>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, CustomError value) throws IOException {
        value.errorYesUrl = stringConverter.read(text(reader, config));
      }
    });
    childElementBinders.put("errornourl", new ChildElementBinder<CustomError>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, CustomError value) throws IOException {
        value.errorNoUrl = stringConverter.read(text(reader, config));
      }
    });
  }

  // Skips the attributes of a text element, which map to nothing, and returns its text.
  private static String text(XmlReader reader, TikXmlConfig config) throws IOException {
    while (reader.hasAttribute()) {
      String name = reader.nextAttributeName();
      if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
        throw new IOException("Unread attribute '" + name + "' at path " + reader.getPath());
      }
      reader.skipAttributeValue();
    }
    return reader.nextTextContent();
  }

  @Override public CustomError fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
    CustomError value = new CustomError();
    while (reader.hasAttribute()) {
      String name = reader.nextAttributeName();
      if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
        throw new IOException("Unread attribute '" + name + "' at path " + reader.getPath());
      }
      reader.skipAttributeValue();
    }
    while (true) {
      if (reader.hasElement()) {
        reader.beginElement();
        String elementName = reader.nextElementName();
        ChildElementBinder<CustomError> binder = childElementBinders.get(elementName);
        if (binder != null) {
          binder.fromXml(reader, config, value);
          reader.endElement();
        } else if (config.exceptionOnUnreadXml()) {
          throw new IOException("Could not map the xml element with the tag name <" + elementName + "> at path '" + reader.getPath()
              + "' to java class. Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        } else {
          reader.skipRemainingElement();
        }
      } else if (reader.hasTextContent()) {
        if (config.exceptionOnUnreadXml()) {
          throw new IOException("Could not map the xml element's text content at path '" + reader.getPath()
              + " to java class. Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        }
        reader.skipTextContent();
      } else {
        break;
      }
    }
    return value;
  }

  @Override public void toXml(XmlWriter writer, TikXmlConfig config, CustomError value, String tagName) throws IOException {
    if (value != null) {
      writer.beginElement(tagName == null ? "customerror" : tagName);
      if (value.errorType != null) {
        writer.beginElement("errortype").textContent(stringConverter.write(value.errorType)).endElement();
      }
      if (value.errorMsg != null) {
        writer.beginElement("errormsg").textContent(stringConverter.write(value.errorMsg)).endElement();
      }
      if (value.errorOkUrl != null) {
        writer.beginElement("errorokurl").textContent(stringConverter.write(value.errorOkUrl)).endElement();
      }
      if (value.errorYesUrl != null) {
        writer.beginElement("erroryesurl").textContent(stringConverter.write(value.errorYesUrl)).endElement();
      }
      if (value.errorNoUrl != null) {
        writer.beginElement("errornourl").textContent(stringConverter.write(value.errorNoUrl)).endElement();
      }
      writer.endElement();
    }
  }
}
