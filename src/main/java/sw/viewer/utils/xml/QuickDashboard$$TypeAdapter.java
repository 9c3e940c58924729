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
 * Reads the dashboard the remote computer sends: <os>, <computer>, <user>, <cpu>, <memory> and
 * <uptime>. Unknown children are skipped (rejected in strict mode).
 */
public class QuickDashboard$$TypeAdapter implements TypeAdapter<QuickDashboard> {

  private Map<String, ChildElementBinder<QuickDashboard>> childElementBinders = new HashMap<>();
  private StringConverter stringConverter = new StringConverter();

  public QuickDashboard$$TypeAdapter() {
    childElementBinders.put("os", new ChildElementBinder<QuickDashboard>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, QuickDashboard value) throws IOException {
        value.os = config.getTypeAdapter(DashboardOs.class).fromXml(reader, config);
      }
    });
    childElementBinders.put("computer", new ChildElementBinder<QuickDashboard>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, QuickDashboard value) throws IOException {
        value.computer = stringConverter.read(text(reader, config));
      }
    });
    childElementBinders.put("user", new ChildElementBinder<QuickDashboard>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, QuickDashboard value) throws IOException {
        value.user = stringConverter.read(text(reader, config));
      }
    });
    childElementBinders.put("cpu", new ChildElementBinder<QuickDashboard>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, QuickDashboard value) throws IOException {
        value.cpu = stringConverter.read(text(reader, config));
      }
    });
    childElementBinders.put("memory", new ChildElementBinder<QuickDashboard>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, QuickDashboard value) throws IOException {
        value.memory = stringConverter.read(text(reader, config));
      }
    });
    childElementBinders.put("uptime", new ChildElementBinder<QuickDashboard>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, QuickDashboard value) throws IOException {
        value.uptime = stringConverter.read(text(reader, config));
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

  @Override public QuickDashboard fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
    QuickDashboard value = new QuickDashboard();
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
        ChildElementBinder<QuickDashboard> binder = childElementBinders.get(elementName);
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

  @Override public void toXml(XmlWriter writer, TikXmlConfig config, QuickDashboard value, String tagName) throws IOException {
    if (value != null) {
      writer.beginElement(tagName == null ? "quickDashboard" : tagName);
      config.getTypeAdapter(DashboardOs.class).toXml(writer, config, value.os, "os");
      if (value.computer != null) {
        writer.beginElement("computer").textContent(stringConverter.write(value.computer)).endElement();
      }
      if (value.user != null) {
        writer.beginElement("user").textContent(stringConverter.write(value.user)).endElement();
      }
      if (value.cpu != null) {
        writer.beginElement("cpu").textContent(stringConverter.write(value.cpu)).endElement();
      }
      if (value.memory != null) {
        writer.beginElement("memory").textContent(stringConverter.write(value.memory)).endElement();
      }
      if (value.uptime != null) {
        writer.beginElement("uptime").textContent(stringConverter.write(value.uptime)).endElement();
      }
      writer.endElement();
    }
  }
}
