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
 * Reads the plain reply of an action: <retcode> (decimal or hex), <customerror>, and for a logout
 * <sso_logout_url> and <silent_logout>. Unknown children are skipped (rejected in strict mode).
 */
public class RetcodeResponse$$TypeAdapter implements TypeAdapter<RetcodeResponse> {

  private Map<String, ChildElementBinder<RetcodeResponse>> childElementBinders = new HashMap<>();
  private StringConverter stringConverter = new StringConverter();
  private LongConverter longConverter = new LongConverter();

  public RetcodeResponse$$TypeAdapter() {
    childElementBinders.put("retcode", new ChildElementBinder<RetcodeResponse>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, RetcodeResponse value) throws IOException {
        value.retcode = longConverter.read(text(reader, config));
      }
    });
    childElementBinders.put("customerror", new ChildElementBinder<RetcodeResponse>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, RetcodeResponse value) throws IOException {
        value.customError = config.getTypeAdapter(CustomError.class).fromXml(reader, config);
      }
    });
    childElementBinders.put("sso_logout_url", new ChildElementBinder<RetcodeResponse>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, RetcodeResponse value) throws IOException {
        value.ssoLogoutUrl = stringConverter.read(text(reader, config));
      }
    });
    childElementBinders.put("silent_logout", new ChildElementBinder<RetcodeResponse>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, RetcodeResponse value) throws IOException {
        value.silentLogout = stringConverter.read(text(reader, config));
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

  @Override public RetcodeResponse fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
    RetcodeResponse value = new RetcodeResponse();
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
        ChildElementBinder<RetcodeResponse> binder = childElementBinders.get(elementName);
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

  @Override public void toXml(XmlWriter writer, TikXmlConfig config, RetcodeResponse value, String tagName) throws IOException {
    if (value != null) {
      writer.beginElement(tagName == null ? "retcodeResponse" : tagName);
      writer.beginElement("retcode").textContent(longConverter.write(value.retcode)).endElement();
      config.getTypeAdapter(CustomError.class).toXml(writer, config, value.customError, "customerror");
      if (value.ssoLogoutUrl != null) {
        writer.beginElement("sso_logout_url").textContent(stringConverter.write(value.ssoLogoutUrl)).endElement();
      }
      if (value.silentLogout != null) {
        writer.beginElement("silent_logout").textContent(stringConverter.write(value.silentLogout)).endElement();
      }
      writer.endElement();
    }
  }
}
