/*
 * TikXml type adapter that reads and writes AcceptRequestResponse as an element with requestkey,
 * serverid and retcode children. The constructor fills a tag-to-binder map; fromXml walks the
 * current element's children and hands each one to its binder, and toXml writes the same tags
 * back. config.exceptionOnUnreadXml() decides whether an unknown attribute, child or stray text
 * throws IOException or is skipped.
 */
package org.britedor.mspa.console.utils.xml;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.TypeConverterNotFoundException;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.converter.htmlescape.StringConverter;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import sw.viewer.utils.xml.LongConverter;

public class AcceptRequestResponse$$TypeAdapter implements TypeAdapter<AcceptRequestResponse> {

  /**
   * Keyed by exact, case-sensitive tag name; filled once in the constructor and only read
   * afterwards.
   */
  private Map<String, ChildElementBinder<AcceptRequestResponse>> childElementBinders = new HashMap<>();

  private LongConverter longConverter = new LongConverter();
    private StringConverter stringConverter;

    public AcceptRequestResponse$$TypeAdapter() {

      stringConverter = new StringConverter();

    // Binder for <requestkey>: it deals with the child's attributes, then stores its text in
    // requestKey; a repeated element overwrites the earlier value.
    childElementBinders.put("requestkey", new ChildElementBinder<AcceptRequestResponse>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, AcceptRequestResponse value) throws IOException {
        while (reader.hasAttribute()) {
          String name = reader.nextAttributeName();

          // Attributes starting with xmlns, such as namespace declarations, are skipped even in
          // strict mode.
          if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + name + "' at path " + reader.getPath());
          } else {
            reader.skipAttributeValue();
          }
        }

        try {
          value.requestKey = stringConverter.read(reader.nextTextContent());
        } catch (TypeConverterNotFoundException e) {
          throw e;
        } catch (Exception e) {
          throw new IOException(e);
        }
      }
    });

    // Same pattern for <serverid>, stored in serverID.
    childElementBinders.put("serverid", new ChildElementBinder<AcceptRequestResponse>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, AcceptRequestResponse value) throws IOException {
        while (reader.hasAttribute()) {
          String name = reader.nextAttributeName();

          if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + name + "' at path " + reader.getPath());
          } else {
            reader.skipAttributeValue();
          }
        }

        try {
          value.serverID = stringConverter.read(reader.nextTextContent());
        } catch (TypeConverterNotFoundException e) {
          throw e;
        } catch (Exception e) {
          throw new IOException(e);
        }
      }
    });

    // Binder for <retcode>: text the long converter cannot parse surfaces as an IOException
    // wrapping the converter's exception.
    childElementBinders.put("retcode", new ChildElementBinder<AcceptRequestResponse>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, AcceptRequestResponse value) throws IOException {
        while (reader.hasAttribute()) {
          String name = reader.nextAttributeName();

          if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + name + "' at path " + reader.getPath());
          } else {
            reader.skipAttributeValue();
          }
        }

        try {
          value.retcode = longConverter.read(reader.nextTextContent());
        } catch (TypeConverterNotFoundException e) {
          throw e;
        } catch (Exception e) {
          throw new IOException(e);
        }
      }
    });
  }

  /**
   * Reads the contents of an element the caller has already begun and will end. Children that
   * never appear leave their field at the class default, which is an empty string or 0.
   */
  @Override public AcceptRequestResponse fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
    AcceptRequestResponse value = new AcceptRequestResponse();

    // The outer element's attributes have no fields, so all are skipped or, in strict mode,
    // rejected unless they start with xmlns.
    while (reader.hasAttribute()) {
      String name = reader.nextAttributeName();

      if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
        throw new IOException("Could not map the xml attribute with the name '" + name + "' at path " + reader.getPath()
              + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
      } else {
        reader.skipAttributeValue();
      }
    }

    // Runs until neither a child element nor text is left in the current element; children may
    // come in any order.
    while (true) {
      if (reader.hasElement()) {
        reader.beginElement();
        String elementName = reader.nextElementName();
        ChildElementBinder<AcceptRequestResponse> binder = childElementBinders.get(elementName);

        if (binder != null) {
          binder.fromXml(reader, config, value);
          // The loop, not the binder, closes a known child after its text is read.
          reader.endElement();
        } else {
          if (config.exceptionOnUnreadXml()) {
            throw new IOException("Could not map the xml element with the tag name <" + elementName
                + "> at path '" + reader.getPath()
                + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
          } else {
            // Lenient mode drops the unknown child together with anything nested in it.
            reader.skipRemainingElement();
          }
        }
      } else if (reader.hasTextContent()) {
        // Text lying directly in the outer element, between children, has no field to receive it.
        if (config.exceptionOnUnreadXml()) {
          throw new IOException("Could not map the xml element's text content at path '" + reader.getPath()
              + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        } else {
          reader.skipTextContent();
        }
      } else {
        break;
      }
    }

    return value;
  }

  /**
   * Writes nothing for a null value; otherwise wraps the fields in tagName, or in
   * acceptRequestResponse when no tag is given.
   */
  @Override
  public void toXml(XmlWriter writer, TikXmlConfig config, AcceptRequestResponse value, String tagName) throws IOException {
      if (value != null) {
        if (tagName == null) {
          writer.beginElement("acceptRequestResponse");
        } else {
          writer.beginElement(tagName);
        }

        // A null string field is left out, while an empty string still gives an empty element, so
        // a fresh instance writes both tags.
        if (value.requestKey != null) {
          writer.beginElement("requestkey");
          String elementText = value.requestKey;
          if (elementText != null) {
            try {
              writer.textContent(stringConverter.write(elementText));
            } catch (TypeConverterNotFoundException e) {
              throw e;
            } catch (Exception e) {
              throw new IOException(e);
            } 
          }
          writer.endElement();
        }

        if (value.serverID != null) {
          writer.beginElement("serverid");
          String elementText = value.serverID;
          if (elementText != null) {
            try {
              writer.textContent(stringConverter.write(elementText));
            } catch (TypeConverterNotFoundException e) {
              throw e;
            } catch (Exception e) {
              throw new IOException(e);
            } 
          }
          writer.endElement();
        }

        // retcode is a primitive, so its element is written every time, 0 included.
        writer.beginElement("retcode");
        try {
          writer.textContent(longConverter.write(value.retcode));
        } catch (TypeConverterNotFoundException e) {
          throw e;
        } catch (Exception e) {
          throw new IOException(e);
        } 
        writer.endElement();

        writer.endElement();
      }
  }
}
