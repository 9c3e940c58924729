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
 * Reads one <session>: <id>, <name>, <user> and <state>. Unknown children are skipped (rejected in
 * strict mode).
 */
public class WtsSession$$TypeAdapter implements TypeAdapter<WtsSession> {

  private Map<String, ChildElementBinder<WtsSession>> childElementBinders = new HashMap<>();
  private StringConverter stringConverter = new StringConverter();

  public WtsSession$$TypeAdapter() {
    childElementBinders.put("id", new ChildElementBinder<WtsSession>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, WtsSession value) throws IOException {
        value.id = stringConverter.read(text(reader, config));
      }
    });
    childElementBinders.put("name", new ChildElementBinder<WtsSession>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, WtsSession value) throws IOException {
        value.name = stringConverter.read(text(reader, config));
      }
    });
    childElementBinders.put("user", new ChildElementBinder<WtsSession>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, WtsSession value) throws IOException {
        value.user = stringConverter.read(text(reader, config));
      }
    });
    childElementBinders.put("state", new ChildElementBinder<WtsSession>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, WtsSession value) throws IOException {
        value.state = stringConverter.read(text(reader, config));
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

  @Override public WtsSession fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
    WtsSession value = new WtsSession();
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
        ChildElementBinder<WtsSession> binder = childElementBinders.get(elementName);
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

  @Override public void toXml(XmlWriter writer, TikXmlConfig config, WtsSession value, String tagName) throws IOException {
    if (value != null) {
      writer.beginElement(tagName == null ? "session" : tagName);
      if (value.id != null) {
        writer.beginElement("id").textContent(stringConverter.write(value.id)).endElement();
      }
      if (value.name != null) {
        writer.beginElement("name").textContent(stringConverter.write(value.name)).endElement();
      }
      if (value.user != null) {
        writer.beginElement("user").textContent(stringConverter.write(value.user)).endElement();
      }
      if (value.state != null) {
        writer.beginElement("state").textContent(stringConverter.write(value.state)).endElement();
      }
      writer.endElement();
    }
  }
}
