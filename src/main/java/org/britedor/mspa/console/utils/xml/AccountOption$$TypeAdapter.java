/*
 * TikXml type adapter that maps an element with seven text children, isMaster, loginToken, label,
 * userType, isAdmin, region and regionFriendlyName, onto the String fields of AccountOption and
 * back. The constructor registers one binder per tag in a map. fromXml reads the current element's
 * children in any order and routes each by tag name to its binder, while toXml emits the non-null
 * fields in a fixed order. The exceptionOnUnreadXml flag decides whether anything without a field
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

/**
 * Holds no per-document state: the binder map and converter are built once in the constructor and
 * reused by every read and write on this instance.
 */
public class AccountOption$$TypeAdapter implements TypeAdapter<AccountOption> {

  /**
   * Tag names here are camelCase and matched exactly, so <ismaster> or <IsMaster> would count as
   * unknown elements.
   */
  private Map<String, ChildElementBinder<AccountOption>> childElementBinders = new HashMap<>();

    /**
     * Every field goes through this one string converter, including the numeric-looking flags and
     * userType, so values are kept as the text that was read.
     */
    private StringConverter stringConverter;

    public AccountOption$$TypeAdapter() {

    stringConverter = new StringConverter();

    // Binder for <isMaster>; for example, <isMaster>1</isMaster> leaves value.isMaster holding the
    // string "1", not a number.
    childElementBinders.put("isMaster", new ChildElementBinder<AccountOption>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, AccountOption value) throws IOException {
        while (reader.hasAttribute()) {
          String name = reader.nextAttributeName();

          // Inside a child, strict mode rejects any attribute other than an xmlns one and reports
          // its name with the reader's current path; lenient mode skips its value.
          if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + name + "' at path " + reader.getPath());
          } else {
            reader.skipAttributeValue();
          }
        }

        try {
          value.isMaster = stringConverter.read(reader.nextTextContent());
        } catch (TypeConverterNotFoundException e) {
          // A missing converter is passed on as is, while any other failure during conversion is
          // wrapped in IOException with the cause kept.
          throw e;
        } catch (Exception e) {
          throw new IOException(e);
        }
      }
    });

    // Binder for <loginToken>; the token text is stored as the string converter returns it.
    childElementBinders.put("loginToken", new ChildElementBinder<AccountOption>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, AccountOption value) throws IOException {
        while (reader.hasAttribute()) {
          String name = reader.nextAttributeName();

          if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + name + "' at path " + reader.getPath());
          } else {
            reader.skipAttributeValue();
          }
        }

        try {
          value.loginToken = stringConverter.read(reader.nextTextContent());
        } catch (TypeConverterNotFoundException e) {
          throw e;
        } catch (Exception e) {
          throw new IOException(e);
        }
      }
    });

    // Binder for <label>; if <label> appears twice, the second text replaces the first because
    // each call simply assigns.
    childElementBinders.put("label", new ChildElementBinder<AccountOption>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, AccountOption value) throws IOException {
        while (reader.hasAttribute()) {
          String name = reader.nextAttributeName();

          if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + name + "' at path " + reader.getPath());
          } else {
            reader.skipAttributeValue();
          }
        }

        try {
          value.label = stringConverter.read(reader.nextTextContent());
        } catch (TypeConverterNotFoundException e) {
          throw e;
        } catch (Exception e) {
          throw new IOException(e);
        }
      }
    });

    // Binder for <userType>, kept as a string like every other field here.
    childElementBinders.put("userType", new ChildElementBinder<AccountOption>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, AccountOption value) throws IOException {
        while (reader.hasAttribute()) {
          String name = reader.nextAttributeName();

          if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + name + "' at path " + reader.getPath());
          } else {
            reader.skipAttributeValue();
          }
        }

        try {
          value.userType = stringConverter.read(reader.nextTextContent());
        } catch (TypeConverterNotFoundException e) {
          throw e;
        } catch (Exception e) {
          throw new IOException(e);
        }
      }
    });

    // Binder for <isAdmin>, read the same way as <isMaster>.
    childElementBinders.put("isAdmin", new ChildElementBinder<AccountOption>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, AccountOption value) throws IOException {
        while (reader.hasAttribute()) {
          String name = reader.nextAttributeName();

          if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + name + "' at path " + reader.getPath());
          } else {
            reader.skipAttributeValue();
          }
        }

        try {
          value.isAdmin = stringConverter.read(reader.nextTextContent());
        } catch (TypeConverterNotFoundException e) {
          throw e;
        } catch (Exception e) {
          throw new IOException(e);
        }
      }
    });

    // Binder for <region>; a region and its display name arrive as separate elements and are not
    // checked against each other.
    childElementBinders.put("region", new ChildElementBinder<AccountOption>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, AccountOption value) throws IOException {
        while (reader.hasAttribute()) {
          String name = reader.nextAttributeName();

          if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + name + "' at path " + reader.getPath());
          } else {
            reader.skipAttributeValue();
          }
        }

        try {
          value.region = stringConverter.read(reader.nextTextContent());
        } catch (TypeConverterNotFoundException e) {
          throw e;
        } catch (Exception e) {
          throw new IOException(e);
        }
      }
    });

    // Binder for <regionFriendlyName>, the last of the seven registrations; adding a field means
    // adding both a binder here and a write block in toXml.
    childElementBinders.put("regionFriendlyName", new ChildElementBinder<AccountOption>() {
      @Override public void fromXml(XmlReader reader, TikXmlConfig config, AccountOption value) throws IOException {
        while (reader.hasAttribute()) {
          String name = reader.nextAttributeName();

          if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + name + "' at path " + reader.getPath());
          } else {
            reader.skipAttributeValue();
          }
        }

        try {
          value.regionFriendlyName = stringConverter.read(reader.nextTextContent());
        } catch (TypeConverterNotFoundException e) {
          throw e;
        } catch (Exception e) {
          throw new IOException(e);
        }
      }
    });
  }

  /**
   * Reads only the inside of an element the caller has already begun and will end; a new
   * AccountOption is filled and returned even if no known child appeared.
   */
  @Override public AccountOption fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
    AccountOption value = new AccountOption();

    // Attributes on the outer element map to no field; strict mode throws for any that do not
    // start with xmlns, and lenient mode skips them.
    while (reader.hasAttribute()) {
      String name = reader.nextAttributeName();

      if (config.exceptionOnUnreadXml() && !name.startsWith("xmlns")) {
        throw new IOException("Could not map the xml attribute with the name '" + name + "' at path " + reader.getPath()
              + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
      } else {
        reader.skipAttributeValue();
      }
    }

    // Runs until the current element has no more child elements or text; for example,
    // <loginAccountOption><label>A</label><region>B</region></loginAccountOption> sets label, then
    // region, and stops at the closing tag.
    while (true) {
      if (reader.hasElement()) {
        reader.beginElement();
        String elementName = reader.nextElementName();
        // Lookup by the exact element name; null means the tag has no binder.
        ChildElementBinder<AccountOption> binder = childElementBinders.get(elementName);

        if (binder != null) {
          binder.fromXml(reader, config, value);
          // The loop, not the binder, closes the child, since binders only read attributes and
          // text.
          reader.endElement();
        } else {
          if (config.exceptionOnUnreadXml()) {
            throw new IOException("Could not map the xml element with the tag name <" + elementName
                + "> at path '" + reader.getPath()
                + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
          } else {
            // Lenient mode drops the unknown child and everything nested in it, then goes on with
            // the next sibling.
            reader.skipRemainingElement();
          }
        }
      } else if (reader.hasTextContent()) {
        // Loose text between children at this level is also unmapped and follows the same strict
        // or lenient rule.
        if (config.exceptionOnUnreadXml()) {
          throw new IOException("Could not map the xml element's text content at path '" + reader.getPath()
              + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        } else {
          reader.skipTextContent();
        }
      } else {
        // Nothing is left inside this element, so reading is done; the closing tag is left for the
        // caller.
        break;
      }
    }

    return value;
  }

  /**
   * Writes nothing at all for a null value, not even an empty tag.
   */
  @Override
  public void toXml(XmlWriter writer, TikXmlConfig config, AccountOption value, String tagName) throws IOException {
      if (value != null) {
        // The caller's tagName wins; without one, the outer element is named loginAccountOption.
        if (tagName == null) {
          writer.beginElement("loginAccountOption");
        } else {
          writer.beginElement(tagName);
        }

        // Each field below is written only when non-null, so a null field is absent from the
        // output rather than written as an empty element; an empty string still yields an empty
        // element.
        if (value.isMaster != null) {
          writer.beginElement("isMaster");
          String elementText = value.isMaster;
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

        // Write order is fixed by these blocks, isMaster first and regionFriendlyName last,
        // whatever order the fields were read in.
        if (value.loginToken != null) {
          writer.beginElement("loginToken");
          String elementText = value.loginToken;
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

        // label text passes through stringConverter.write, so any character handling is left to
        // that converter rather than done here.
        if (value.label != null) {
          writer.beginElement("label");
          String elementText = value.label;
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

        // userType, isAdmin and isMaster are strings here, so no number formatting happens on
        // write.
        if (value.userType != null) {
          writer.beginElement("userType");
          String elementText = value.userType;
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

        if (value.isAdmin != null) {
          writer.beginElement("isAdmin");
          String elementText = value.isAdmin;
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

        // region and regionFriendlyName are written independently; one may be present without the
        // other.
        if (value.region != null) {
          writer.beginElement("region");
          String elementText = value.region;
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

        if (value.regionFriendlyName != null) {
          writer.beginElement("regionFriendlyName");
          String elementText = value.regionFriendlyName;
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

        // Closes the outer element opened with tagName or loginAccountOption.
        writer.endElement();
      }
  }
}
