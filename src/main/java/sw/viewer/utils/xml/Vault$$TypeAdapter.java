package sw.viewer.utils.xml;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.converter.htmlescape.StringConverter;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.NestedChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads one <vault>: uid, name and the <secret>s of <secrets>, each linked back to the vault. Unknown children are skipped (rejected in strict mode).
 */
public class Vault$$TypeAdapter implements TypeAdapter<Vault> {

  private Map<String, ChildElementBinder<Vault>> childElementBinders = new HashMap<>();
  private StringConverter stringConverter = new StringConverter();

  public Vault$$TypeAdapter() {
    childElementBinders.put("uid", new ChildElementBinder<Vault>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, Vault value) throws IOException {
        value.uid = stringConverter.read(text(reader, config));
      }
    });
    childElementBinders.put("name", new ChildElementBinder<Vault>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, Vault value) throws IOException {
        value.name = stringConverter.read(text(reader, config));
      }
    });
    childElementBinders.put("secrets", new NestedChildElementBinder<Vault>(false) {
      {
        childElementBinders = new HashMap<>();
        childElementBinders.put("secret", new ChildElementBinder<Vault>() {
          @Override public void fromXml(XmlReader reader, TikXmlConfig config, Vault value) throws IOException {
            Secret secret = config.getTypeAdapter(Secret.class).fromXml(reader, config);
            secret.parent = value;
            value.secrets.add(secret);
          }
        });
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

  @Override public Vault fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
    Vault value = new Vault();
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
        ChildElementBinder<Vault> binder = childElementBinders.get(elementName);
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

  @Override public void toXml(XmlWriter writer, TikXmlConfig config, Vault value, String tagName) throws IOException {
    if (value != null) {
      writer.beginElement(tagName == null ? "vault" : tagName);
      if (value.uid != null) {
        writer.beginElement("uid").textContent(stringConverter.write(value.uid)).endElement();
      }
      if (value.name != null) {
        writer.beginElement("name").textContent(stringConverter.write(value.name)).endElement();
      }
      writer.beginElement("secrets");
      for (Secret item : value.secrets) {
        config.getTypeAdapter(Secret.class).toXml(writer, config, item, "secret");
      }
      writer.endElement();
      writer.endElement();
    }
  }
}
