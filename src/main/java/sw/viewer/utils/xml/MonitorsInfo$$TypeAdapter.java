package sw.viewer.utils.xml;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the monitors of the remote computer: each <monitor> and <selected>, the index of the one
 * shown. Unknown children are skipped (rejected in strict mode).
 */
public class MonitorsInfo$$TypeAdapter implements TypeAdapter<MonitorsInfo> {

  private Map<String, ChildElementBinder<MonitorsInfo>> childElementBinders = new HashMap<>();

  public MonitorsInfo$$TypeAdapter() {
    childElementBinders.put("selected", new ChildElementBinder<MonitorsInfo>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, MonitorsInfo value) throws IOException {
        value.selectedMonitor = Integer.parseInt(text(reader, config).trim());
      }
    });
    childElementBinders.put("monitor", new ChildElementBinder<MonitorsInfo>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, MonitorsInfo value) throws IOException {
        value.monitors.add(config.getTypeAdapter(MonitorXMLInfo.class).fromXml(reader, config));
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

  @Override public MonitorsInfo fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
    MonitorsInfo value = new MonitorsInfo();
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
        ChildElementBinder<MonitorsInfo> binder = childElementBinders.get(elementName);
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

  @Override public void toXml(XmlWriter writer, TikXmlConfig config, MonitorsInfo value, String tagName) throws IOException {
    if (value != null) {
      writer.beginElement(tagName == null ? "monitorsInfo" : tagName);
      writer.beginElement("selected").textContent(value.selectedMonitor).endElement();
      for (MonitorXMLInfo item : value.monitors) {
        config.getTypeAdapter(MonitorXMLInfo.class).toXml(writer, config, item, "monitor");
      }
      writer.endElement();
    }
  }
}
