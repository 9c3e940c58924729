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
 * Reads one <tech> of a tech list. Unknown children are skipped (rejected in strict mode).
 */
public class Tech$$TypeAdapter implements TypeAdapter<Tech> {

  private Map<String, ChildElementBinder<Tech>> childElementBinders = new HashMap<>();
  private StringConverter stringConverter = new StringConverter();

  public Tech$$TypeAdapter() {
    childElementBinders.put("id", new ChildElementBinder<Tech>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, Tech value) throws IOException {
        value.id = stringConverter.read(text(reader, config));
      }
    });
    childElementBinders.put("name", new ChildElementBinder<Tech>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, Tech value) throws IOException {
        value.name = stringConverter.read(text(reader, config));
      }
    });
    childElementBinders.put("username", new ChildElementBinder<Tech>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, Tech value) throws IOException {
        value.username = stringConverter.read(text(reader, config));
      }
    });
    childElementBinders.put("online", new ChildElementBinder<Tech>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, Tech value) throws IOException {
        value.online = stringConverter.read(text(reader, config));
      }
    });
    childElementBinders.put("total", new ChildElementBinder<Tech>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, Tech value) throws IOException {
        value.total = stringConverter.read(text(reader, config));
      }
    });
    childElementBinders.put("login_type", new ChildElementBinder<Tech>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, Tech value) throws IOException {
        value.loginType = stringConverter.read(text(reader, config));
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

  @Override public Tech fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
    Tech value = new Tech();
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
        ChildElementBinder<Tech> binder = childElementBinders.get(elementName);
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

  @Override public void toXml(XmlWriter writer, TikXmlConfig config, Tech value, String tagName) throws IOException {
    if (value != null) {
      writer.beginElement(tagName == null ? "tech" : tagName);
      if (value.id != null) {
        writer.beginElement("id").textContent(stringConverter.write(value.id)).endElement();
      }
      if (value.name != null) {
        writer.beginElement("name").textContent(stringConverter.write(value.name)).endElement();
      }
      if (value.username != null) {
        writer.beginElement("username").textContent(stringConverter.write(value.username)).endElement();
      }
      if (value.online != null) {
        writer.beginElement("online").textContent(stringConverter.write(value.online)).endElement();
      }
      if (value.total != null) {
        writer.beginElement("total").textContent(stringConverter.write(value.total)).endElement();
      }
      if (value.loginType != null) {
        writer.beginElement("login_type").textContent(stringConverter.write(value.loginType)).endElement();
      }
      writer.endElement();
    }
  }
}
