/*
 * Maps CancelRequestResponse objects to and from XML, where the only mapped child is a retcode
 * element carrying a long. Reading skips or rejects attributes and dispatches child tags through
 * the binder map, aborting on anything unmapped when exceptionOnUnreadXml is set. Writing wraps
 * one retcode element in the outer element.
 */
package org.britedor.mspa.console.utils.xml;

import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.TypeConverterNotFoundException;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import sw.viewer.utils.xml.LongConverter;

/**
 * Reads and writes {@link CancelRequestResponse} as XML.
 */
public class CancelRequestResponse$$TypeAdapter implements TypeAdapter<CancelRequestResponse> {

  /**
   * Holds a single entry, for retcode, so every other tag takes the unmapped-element path in
   * fromXml.
   */
  private Map<String, ChildElementBinder<CancelRequestResponse>> childElementBinders = new HashMap<String, ChildElementBinder<CancelRequestResponse>>();

  private LongConverter longConverter = new LongConverter();

  public CancelRequestResponse$$TypeAdapter() {
    childElementBinders.put("retcode", new ChildElementBinder<CancelRequestResponse>() {
      // Called after fromXml has consumed the child's tag name, and fromXml calls endElement
      // afterwards, so this reads only the attributes and text. No checked exception is declared,
      // so failures leave through sneakyThrow.
      @Override public void fromXml(XmlReader reader, TikXmlConfig typeConverters, CancelRequestResponse value) {
        try {
          while (reader.hasAttribute()) {
            String attribute = reader.nextAttributeName();
            if (typeConverters.exceptionOnUnreadXml() && !attribute.startsWith("xmlns")) {
              throw new IOException("Unread attribute '" + attribute + "' at path " + reader.getPath());
            } else {
              reader.skipAttributeValue();
            }
          }
          try {
            // TypeConverterNotFoundException passes through unchanged, and any other converter
            // failure becomes an IOException with it as cause.
            value.retcode = longConverter.read(reader.nextTextContent());
          } catch (TypeConverterNotFoundException e) {
            throw e;
          } catch (Exception e) {
            throw new IOException(e);
          }
        } catch (Throwable e) {
          throw sneakyThrow(e);
        }
      }

      // The erased unchecked cast rethrows the original Throwable without declaring it; the return
      // type only serves the throw statement at the call site.
      private <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
      }
    });

  }

  /**
   * Expects the reader to be past this element's name, and returns when neither a child nor text
   * remains, leaving the closing tag to the caller.
   */
  @Override public CancelRequestResponse fromXml(XmlReader reader, TikXmlConfig typeConverters) throws IOException {
    // If the XML has no retcode child the field keeps its default of 0, which looks the same as an
    // explicit 0.
    CancelRequestResponse value = new CancelRequestResponse();
    while (reader.hasAttribute()) {
      String attribute = reader.nextAttributeName();
      // Attributes whose names start with xmlns are skipped even when exceptionOnUnreadXml is set.
      if (typeConverters.exceptionOnUnreadXml() && !attribute.startsWith("xmlns")) {
        throw new IOException(
            "Could not map the xml attribute with the name '" + attribute + "' at path " + reader.getPath()
                + " to java class. Have you annotated such a field in your java class to map this xml attribute? "
                + "Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
      } else {
        reader.skipAttributeValue();
      }
    }

    // Child elements and text content may be interleaved
    while (true) {
      if (reader.hasElement()) {
        reader.beginElement();
        String nextTag = reader.nextElementName();
        ChildElementBinder<CancelRequestResponse> b = childElementBinders.get(nextTag);
        if (b != null) {
          b.fromXml(reader, typeConverters, value);
          reader.endElement();
          continue;
        } else {
          if (typeConverters.exceptionOnUnreadXml()) {
            throw new IOException("Could not map the xml element with the tag name <" + nextTag + "> at path '"
                + reader.getPath()
                + "' to java class. Have you annotated such a field in your java class to map this xml attribute? "
                + "Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
          } else {
            // With exceptionOnUnreadXml off, an unknown element is skipped whole instead of
            // aborting the read.
            reader.skipRemainingElement();
          }
        }
      } else if (reader.hasTextContent()) {
        if (typeConverters.exceptionOnUnreadXml()) {
          throw new IOException("Could not map the xml element's text content at path '" + reader.getPath()
              + " to java class. Have you annotated such a field in your java class to map the xml element's text content? "
              + "Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        }
        reader.skipTextContent();
      } else {
        return value;
      }
    }
  }

  @Override public void toXml(XmlWriter writer, TikXmlConfig typeConverters, CancelRequestResponse value,
      String elementName) {
    try {
      // A null value writes nothing at all.
      if (value == null)
        return;
      // Default element name when the caller gives none.
      if (elementName == null) {
        writer.beginElement("cancelRequestResponse");
      } else {
        writer.beginElement(elementName);
      }

      // Always written since retcode is primitive, so a value of 0 still yields a retcode element.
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
    } catch (Throwable e) {
      // IOExceptions from the writer or from the wrapping above leave unchecked, because toXml
      // declares none.
      throw sneakyThrow(e);
    }
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    throw (T) t;
  }
}
