package sw.viewer.utils.xml.systeminfo;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the network adapters of the remote computer, each <adapter>. Unknown children are skipped
 * (rejected in strict mode).
 */
public class SystemInfoNetworkAdapters$$TypeAdapter implements TypeAdapter<SystemInfoNetworkAdapters> {

  private Map<String, ChildElementBinder<SystemInfoNetworkAdapters>> childElementBinders = new HashMap<>();

  public SystemInfoNetworkAdapters$$TypeAdapter() {
    childElementBinders.put("adapter", new ChildElementBinder<SystemInfoNetworkAdapters>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, SystemInfoNetworkAdapters value) throws IOException {
        value.adapters.add(config.getTypeAdapter(SystemInfoNetworkAdapter.class).fromXml(reader, config));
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

  @Override public SystemInfoNetworkAdapters fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
    SystemInfoNetworkAdapters value = new SystemInfoNetworkAdapters();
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
        ChildElementBinder<SystemInfoNetworkAdapters> binder = childElementBinders.get(elementName);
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

  @Override public void toXml(XmlWriter writer, TikXmlConfig config, SystemInfoNetworkAdapters value, String tagName) throws IOException {
    if (value != null) {
      writer.beginElement(tagName == null ? "systemInfoNetworkAdapters" : tagName);
      for (SystemInfoNetworkAdapter item : value.adapters) {
        config.getTypeAdapter(SystemInfoNetworkAdapter.class).toXml(writer, config, item, "adapter");
      }
      writer.endElement();
    }
  }
}
