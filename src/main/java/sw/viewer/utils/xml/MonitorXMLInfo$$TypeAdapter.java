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
 * Reads one <monitor>: <device>, <name>, <offsetx>, <offsety>, <width> and <height>. Unknown
 * children are skipped (rejected in strict mode).
 */
public class MonitorXMLInfo$$TypeAdapter implements TypeAdapter<MonitorXMLInfo> {

  private Map<String, ChildElementBinder<MonitorXMLInfo>> childElementBinders = new HashMap<>();
  private StringConverter stringConverter = new StringConverter();

  public MonitorXMLInfo$$TypeAdapter() {
    childElementBinders.put("device", new ChildElementBinder<MonitorXMLInfo>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, MonitorXMLInfo value) throws IOException {
        value.device = stringConverter.read(text(reader, config));
      }
    });
    childElementBinders.put("name", new ChildElementBinder<MonitorXMLInfo>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, MonitorXMLInfo value) throws IOException {
        value.name = stringConverter.read(text(reader, config));
      }
    });
    childElementBinders.put("offsetx", new ChildElementBinder<MonitorXMLInfo>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, MonitorXMLInfo value) throws IOException {
        value.offsetx = stringConverter.read(text(reader, config));
      }
    });
    childElementBinders.put("offsety", new ChildElementBinder<MonitorXMLInfo>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, MonitorXMLInfo value) throws IOException {
        value.offsety = stringConverter.read(text(reader, config));
      }
    });
    childElementBinders.put("width", new ChildElementBinder<MonitorXMLInfo>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, MonitorXMLInfo value) throws IOException {
        value.width = stringConverter.read(text(reader, config));
      }
    });
    childElementBinders.put("height", new ChildElementBinder<MonitorXMLInfo>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, MonitorXMLInfo value) throws IOException {
        value.height = stringConverter.read(text(reader, config));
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

  @Override public MonitorXMLInfo fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
    MonitorXMLInfo value = new MonitorXMLInfo();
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
        ChildElementBinder<MonitorXMLInfo> binder = childElementBinders.get(elementName);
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

  @Override public void toXml(XmlWriter writer, TikXmlConfig config, MonitorXMLInfo value, String tagName) throws IOException {
    if (value != null) {
      writer.beginElement(tagName == null ? "monitor" : tagName);
      if (value.device != null) {
        writer.beginElement("device").textContent(stringConverter.write(value.device)).endElement();
      }
      if (value.name != null) {
        writer.beginElement("name").textContent(stringConverter.write(value.name)).endElement();
      }
      if (value.offsetx != null) {
        writer.beginElement("offsetx").textContent(stringConverter.write(value.offsetx)).endElement();
      }
      if (value.offsety != null) {
        writer.beginElement("offsety").textContent(stringConverter.write(value.offsety)).endElement();
      }
      if (value.width != null) {
        writer.beginElement("width").textContent(stringConverter.write(value.width)).endElement();
      }
      if (value.height != null) {
        writer.beginElement("height").textContent(stringConverter.write(value.height)).endElement();
      }
      writer.endElement();
    }
  }
}
