/*
 * Maps ConnectToPCResponse objects to and from XML with TikXml. The constructor registers one
 * binder per child tag: request and customerror are delegated to nested adapters from the
 * TikXmlConfig, retcode text goes through the LongConverter, and secondstoexpire, numberofsessions
 * and silentlyaccept are kept as strings via the StringConverter. fromXml fills a fresh object by
 * dispatching each child tag through that map, so child order in the input does not matter. toXml
 * writes request, secondstoexpire, customerror, numberofsessions, retcode and silentlyaccept in
 * that fixed order, which differs from the field order in the class.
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

import com.tickaroo.tikxml.converter.htmlescape.StringConverter;

import sw.viewer.utils.xml.CustomError;
import sw.viewer.utils.xml.LongConverter;

/**
 * Reads and writes {@link ConnectToPCResponse} as XML.
 */
public class ConnectToPCResponse$$TypeAdapter implements TypeAdapter<ConnectToPCResponse> {

  /**
   * Keys are exact, case-sensitive tag names; for example, a RetCode tag would not match retcode
   * and is treated as unread XML.
   */
  private Map<String, ChildElementBinder<ConnectToPCResponse>> childElementBinders = new HashMap<String, ChildElementBinder<ConnectToPCResponse>>();

  /**
   * Shared by the retcode binder and toXml.
   */
  private LongConverter longConverter = new LongConverter();

  /**
   * Shared by the three string binders and the matching writes in toXml.
   */
  private StringConverter stringConverter = new StringConverter();

  public ConnectToPCResponse$$TypeAdapter() {
    // Binders are entered after fromXml has consumed the child's tag name, and fromXml calls
    // endElement once they return. The nested adapter's result replaces the default request
    // instance.
    childElementBinders.put("request", new ChildElementBinder<ConnectToPCResponse>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig typeConverters, ConnectToPCResponse value) throws IOException {
        value.request = typeConverters.getTypeAdapter(ConnectToPCResponseRequest.class).fromXml(reader, typeConverters);
      }
    });

    childElementBinders.put("secondstoexpire", new ChildElementBinder<ConnectToPCResponse>() {
      // The field is a String, so the text is stored via the StringConverter rather than read as a
      // number. Declares no checked exception, so failures leave through sneakyThrow.
      @Override public void fromXml(XmlReader reader, TikXmlConfig typeConverters, ConnectToPCResponse value) {
        try {
          while (reader.hasAttribute()) {
            String attribute = reader.nextAttributeName();
            // Attributes prefixed with xmlns are always skipped; others throw only when
            // exceptionOnUnreadXml is set.
            if (typeConverters.exceptionOnUnreadXml() && !attribute.startsWith("xmlns")) {
              throw new IOException("Unread attribute '" + attribute + "' at path " + reader.getPath());
            } else {
              reader.skipAttributeValue();
            }
          }
          try {
            // A missing converter propagates unchanged, and any other failure is wrapped in an
            // IOException with the original as cause.
            value.secondsToExpire = stringConverter.read(reader.nextTextContent());
          } catch (TypeConverterNotFoundException e) {
            throw e;
          } catch (Exception e) {
            throw new IOException(e);
          }
        } catch (Throwable e) {
          throw sneakyThrow(e);
        }
      }

      // The unchecked cast to T is erased, so the original Throwable is rethrown without a throws
      // clause; the return type only serves throw at the call site.
      private <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
      }
    });

    childElementBinders.put("customerror", new ChildElementBinder<ConnectToPCResponse>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig typeConverters, ConnectToPCResponse value) throws IOException {
        // Replaces the default CustomError, and a repeated customerror element overwrites the
        // earlier one.
        value.customError = typeConverters.getTypeAdapter(CustomError.class).fromXml(reader, typeConverters);
      }
    });

    childElementBinders.put("numberofsessions", new ChildElementBinder<ConnectToPCResponse>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig typeConverters, ConnectToPCResponse value) {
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
            // Same pattern as secondstoexpire; a repeated numberofsessions element overwrites the
            // earlier value.
            value.numberOfSessions = stringConverter.read(reader.nextTextContent());
          } catch (TypeConverterNotFoundException e) {
            throw e;
          } catch (Exception e) {
            throw new IOException(e);
          }
        } catch (Throwable e) {
          throw sneakyThrow(e);
        }
      }

      private <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
      }
    });

    childElementBinders.put("retcode", new ChildElementBinder<ConnectToPCResponse>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig typeConverters, ConnectToPCResponse value) {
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
            // retcode is the only numeric field, and with no retcode element it stays at its
            // default of 0.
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

      private <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
      }
    });

    childElementBinders.put("silentlyaccept", new ChildElementBinder<ConnectToPCResponse>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig typeConverters, ConnectToPCResponse value) {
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
            value.silentlyAccept = stringConverter.read(reader.nextTextContent());
          } catch (TypeConverterNotFoundException e) {
            throw e;
          } catch (Exception e) {
            throw new IOException(e);
          }
        } catch (Throwable e) {
          throw sneakyThrow(e);
        }
      }

      private <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
      }
    });

  }

  /**
   * Expects the reader to be past this element's name, and returns once neither a child element
   * nor text remains, leaving the closing tag to the caller.
   */
  @Override public ConnectToPCResponse fromXml(XmlReader reader, TikXmlConfig typeConverters) throws IOException {
    ConnectToPCResponse value = new ConnectToPCResponse();
    while (reader.hasAttribute()) {
      String attribute = reader.nextAttributeName();
      // With exceptionOnUnreadXml off, every root attribute is skipped; with it on, only
      // attributes prefixed with xmlns are.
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
        ChildElementBinder<ConnectToPCResponse> b = childElementBinders.get(nextTag);
        // After the binder returns, endElement closes the child, so the next pass starts at the
        // following sibling.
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
            // Unknown elements are skipped whole when the flag is off.
            reader.skipRemainingElement();
          }
        }
      } else if (reader.hasTextContent()) {
        if (typeConverters.exceptionOnUnreadXml()) {
          throw new IOException("Could not map the xml element's text content at path '" + reader.getPath()
              + " to java class. Have you annotated such a field in your java class to map the xml element's text content? "
              + "Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        }
        // Stray text between children is discarded when tolerated.
        reader.skipTextContent();
      } else {
        return value;
      }
    }
  }

  @Override public void toXml(XmlWriter writer, TikXmlConfig typeConverters, ConnectToPCResponse value,
      String elementName) {
    try {
      // A null value writes nothing, not even an empty element.
      if (value == null)
        return;
      // connectToPCResponse is used only when the caller passes no name.
      if (elementName == null) {
        writer.beginElement("connectToPCResponse");
      } else {
        writer.beginElement(elementName);
      }

      // request and customError start non-null in ConnectToPCResponse, so they are written unless
      // set to null.
      if (value.request != null) {
        typeConverters.getTypeAdapter(ConnectToPCResponseRequest.class).toXml(writer, typeConverters, value.request, "request");
      }

      // The string fields default to an empty string, which is non-null, so their elements are
      // still written; only an explicit null omits one.
      if (value.secondsToExpire != null) {

        writer.beginElement("secondstoexpire");
        try {
          if (value.secondsToExpire != null) {
            writer.textContent(stringConverter.write(value.secondsToExpire));
          }
        } catch (TypeConverterNotFoundException e) {
          throw e;
        } catch (Exception e) {
          throw new IOException(e);
        }
        writer.endElement();

      }
      if (value.customError != null) {
        typeConverters.getTypeAdapter(CustomError.class).toXml(writer, typeConverters, value.customError, "customerror");
      }

      if (value.numberOfSessions != null) {

        writer.beginElement("numberofsessions");
        try {
          if (value.numberOfSessions != null) {
            writer.textContent(stringConverter.write(value.numberOfSessions));
          }
        } catch (TypeConverterNotFoundException e) {
          throw e;
        } catch (Exception e) {
          throw new IOException(e);
        }
        writer.endElement();

      }

      // retcode is primitive and written unconditionally, so 0 still produces a retcode element.
      writer.beginElement("retcode");
      try {
        writer.textContent(longConverter.write(value.retcode));
      } catch (TypeConverterNotFoundException e) {
        throw e;
      } catch (Exception e) {
        throw new IOException(e);
      }
      writer.endElement();
      // silentlyaccept comes after retcode in the output, although the input may list children in
      // any order.
      if (value.silentlyAccept != null) {

        writer.beginElement("silentlyaccept");
        try {
          if (value.silentlyAccept != null) {
            writer.textContent(stringConverter.write(value.silentlyAccept));
          }
        } catch (TypeConverterNotFoundException e) {
          throw e;
        } catch (Exception e) {
          throw new IOException(e);
        }
        writer.endElement();

      }

      writer.endElement();
    } catch (Throwable e) {
      // toXml declares no checked exception, so IOExceptions from the writer or from the wrapping
      // above leave unchecked.
      throw sneakyThrow(e);
    }
  }

  /**
   * Static copy of the binders' rethrow, used only by toXml.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    throw (T) t;
  }
}
