package sw.viewer.utils.xml.systeminfo;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.converter.htmlescape.StringConverter;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import sw.viewer.utils.xml.XmlString;

/**
 * Reads one <adapter>: <name>, <mac>, <dnshn>, <dnsdomain>, <dhcp>, <dhcpserv> and any number of
 * <ip>, <gw> and <dns>. Unknown children are skipped (rejected in strict mode).
 */
public class SystemInfoNetworkAdapter$$TypeAdapter implements TypeAdapter<SystemInfoNetworkAdapter> {

  private Map<String, ChildElementBinder<SystemInfoNetworkAdapter>> childElementBinders = new HashMap<>();
  private StringConverter stringConverter = new StringConverter();

  public SystemInfoNetworkAdapter$$TypeAdapter() {
    childElementBinders.put("name", new ChildElementBinder<SystemInfoNetworkAdapter>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, SystemInfoNetworkAdapter value) throws IOException {
        value.name = stringConverter.read(text(reader, config));
      }
    });
    childElementBinders.put("mac", new ChildElementBinder<SystemInfoNetworkAdapter>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, SystemInfoNetworkAdapter value) throws IOException {
        value.macAddress = stringConverter.read(text(reader, config));
      }
    });
    childElementBinders.put("dnshn", new ChildElementBinder<SystemInfoNetworkAdapter>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, SystemInfoNetworkAdapter value) throws IOException {
        value.dnsHn = stringConverter.read(text(reader, config));
      }
    });
    childElementBinders.put("dnsdomain", new ChildElementBinder<SystemInfoNetworkAdapter>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, SystemInfoNetworkAdapter value) throws IOException {
        value.dnsDomain = stringConverter.read(text(reader, config));
      }
    });
    childElementBinders.put("dhcp", new ChildElementBinder<SystemInfoNetworkAdapter>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, SystemInfoNetworkAdapter value) throws IOException {
        value.dhcp = stringConverter.read(text(reader, config));
      }
    });
    childElementBinders.put("dhcpserv", new ChildElementBinder<SystemInfoNetworkAdapter>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, SystemInfoNetworkAdapter value) throws IOException {
        value.dhcpserv = stringConverter.read(text(reader, config));
      }
    });
    childElementBinders.put("ip", new ChildElementBinder<SystemInfoNetworkAdapter>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, SystemInfoNetworkAdapter value) throws IOException {
        value.ip.add(config.getTypeAdapter(XmlString.class).fromXml(reader, config));
      }
    });
    childElementBinders.put("gw", new ChildElementBinder<SystemInfoNetworkAdapter>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, SystemInfoNetworkAdapter value) throws IOException {
        value.gw.add(config.getTypeAdapter(XmlString.class).fromXml(reader, config));
      }
    });
    childElementBinders.put("dns", new ChildElementBinder<SystemInfoNetworkAdapter>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, SystemInfoNetworkAdapter value) throws IOException {
        value.dns.add(config.getTypeAdapter(XmlString.class).fromXml(reader, config));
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

  @Override public SystemInfoNetworkAdapter fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
    SystemInfoNetworkAdapter value = new SystemInfoNetworkAdapter();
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
        ChildElementBinder<SystemInfoNetworkAdapter> binder = childElementBinders.get(elementName);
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

  @Override public void toXml(XmlWriter writer, TikXmlConfig config, SystemInfoNetworkAdapter value, String tagName) throws IOException {
    if (value != null) {
      writer.beginElement(tagName == null ? "adapter" : tagName);
      if (value.name != null) {
        writer.beginElement("name").textContent(stringConverter.write(value.name)).endElement();
      }
      if (value.macAddress != null) {
        writer.beginElement("mac").textContent(stringConverter.write(value.macAddress)).endElement();
      }
      if (value.dnsHn != null) {
        writer.beginElement("dnshn").textContent(stringConverter.write(value.dnsHn)).endElement();
      }
      if (value.dnsDomain != null) {
        writer.beginElement("dnsdomain").textContent(stringConverter.write(value.dnsDomain)).endElement();
      }
      if (value.dhcp != null) {
        writer.beginElement("dhcp").textContent(stringConverter.write(value.dhcp)).endElement();
      }
      if (value.dhcpserv != null) {
        writer.beginElement("dhcpserv").textContent(stringConverter.write(value.dhcpserv)).endElement();
      }
      for (XmlString item : value.ip) {
        config.getTypeAdapter(XmlString.class).toXml(writer, config, item, "ip");
      }
      for (XmlString item : value.gw) {
        config.getTypeAdapter(XmlString.class).toXml(writer, config, item, "gw");
      }
      for (XmlString item : value.dns) {
        config.getTypeAdapter(XmlString.class).toXml(writer, config, item, "dns");
      }
      writer.endElement();
    }
  }
}
