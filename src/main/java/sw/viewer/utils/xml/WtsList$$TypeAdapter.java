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
 * Reads the sessions on the remote computer: each <session> and <current>, the id of the one
 * shown. Unknown children are skipped (rejected in strict mode).
 */
public class WtsList$$TypeAdapter implements TypeAdapter<WtsList> {

  private Map<String, ChildElementBinder<WtsList>> childElementBinders = new HashMap<>();
  private StringConverter stringConverter = new StringConverter();

  public WtsList$$TypeAdapter() {
    childElementBinders.put("current", new ChildElementBinder<WtsList>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, WtsList value) throws IOException {
        value.current = stringConverter.read(text(reader, config));
      }
    });
    childElementBinders.put("session", new ChildElementBinder<WtsList>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, WtsList value) throws IOException {
        value.sessions.add(config.getTypeAdapter(WtsSession.class).fromXml(reader, config));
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

  @Override public WtsList fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
    WtsList value = new WtsList();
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
        ChildElementBinder<WtsList> binder = childElementBinders.get(elementName);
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

  @Override public void toXml(XmlWriter writer, TikXmlConfig config, WtsList value, String tagName) throws IOException {
    if (value != null) {
      writer.beginElement(tagName == null ? "wtsList" : tagName);
      if (value.current != null) {
        writer.beginElement("current").textContent(stringConverter.write(value.current)).endElement();
      }
      for (WtsSession item : value.sessions) {
        config.getTypeAdapter(WtsSession.class).toXml(writer, config, item, "session");
      }
      writer.endElement();
    }
  }
}
