package sw.viewer.utils.xml;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.NestedChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the vault list: each <vault> of <vaults>. Unknown children are skipped (rejected in strict
 * mode).
 */
public class MSPAVaultResponse$$TypeAdapter implements TypeAdapter<MSPAVaultResponse> {

  private Map<String, ChildElementBinder<MSPAVaultResponse>> childElementBinders = new HashMap<>();

  public MSPAVaultResponse$$TypeAdapter() {
    childElementBinders.put("vaults", new NestedChildElementBinder<MSPAVaultResponse>(false) {
      {
        childElementBinders = new HashMap<>();
        childElementBinders.put("vault", new ChildElementBinder<MSPAVaultResponse>() {
          @Override public void fromXml(XmlReader reader, TikXmlConfig config, MSPAVaultResponse value) throws IOException {
            value.vaults.add(config.getTypeAdapter(Vault.class).fromXml(reader, config));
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

  @Override public MSPAVaultResponse fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
    MSPAVaultResponse value = new MSPAVaultResponse();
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
        ChildElementBinder<MSPAVaultResponse> binder = childElementBinders.get(elementName);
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

  @Override public void toXml(XmlWriter writer, TikXmlConfig config, MSPAVaultResponse value, String tagName) throws IOException {
    if (value != null) {
      writer.beginElement(tagName == null ? "mspaVaultResponse" : tagName);
      writer.beginElement("vaults");
      for (Vault item : value.vaults) {
        config.getTypeAdapter(Vault.class).toXml(writer, config, item, "vault");
      }
      writer.endElement();
      writer.endElement();
    }
  }
}
