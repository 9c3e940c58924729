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
 * Reads a secret reply: <retcode>, the <userkey> and the <secret>. Unknown children are skipped
 * (rejected in strict mode).
 */
public class MSPASecretResponse$$TypeAdapter implements TypeAdapter<MSPASecretResponse> {

  private Map<String, ChildElementBinder<MSPASecretResponse>> childElementBinders = new HashMap<>();
  private StringConverter stringConverter = new StringConverter();
  private LongConverter longConverter = new LongConverter();

  public MSPASecretResponse$$TypeAdapter() {
    childElementBinders.put("retcode", new ChildElementBinder<MSPASecretResponse>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, MSPASecretResponse value) throws IOException {
        value.retcode = longConverter.read(text(reader, config));
      }
    });
    childElementBinders.put("userkey", new ChildElementBinder<MSPASecretResponse>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, MSPASecretResponse value) throws IOException {
        value.userkey = stringConverter.read(text(reader, config));
      }
    });
    childElementBinders.put("secret", new ChildElementBinder<MSPASecretResponse>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, MSPASecretResponse value) throws IOException {
        value.secret = config.getTypeAdapter(Secret.class).fromXml(reader, config);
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

  @Override public MSPASecretResponse fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
    MSPASecretResponse value = new MSPASecretResponse();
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
        ChildElementBinder<MSPASecretResponse> binder = childElementBinders.get(elementName);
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

  @Override public void toXml(XmlWriter writer, TikXmlConfig config, MSPASecretResponse value, String tagName) throws IOException {
    if (value != null) {
      writer.beginElement(tagName == null ? "mspaSecretResponse" : tagName);
      writer.beginElement("retcode").textContent(longConverter.write(value.retcode)).endElement();
      if (value.userkey != null) {
        writer.beginElement("userkey").textContent(stringConverter.write(value.userkey)).endElement();
      }
      config.getTypeAdapter(Secret.class).toXml(writer, config, value.secret, "secret");
      writer.endElement();
    }
  }
}
