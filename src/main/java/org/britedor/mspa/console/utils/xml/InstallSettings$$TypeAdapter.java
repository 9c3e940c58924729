/*
 * Maps an InstallSettings object to and from XML, with one child element for each of four string
 * fields: install_link, mailto_body, mailto_subject and pin_number. The constructor registers one
 * binder per child tag in a map. fromXml walks the children of the current element and hands each
 * known tag to its binder, which writes one field on the object being filled. toXml does the
 * reverse, writing a child element for each field that is not null. Both directions pass field
 * text through one StringConverter from tikxml's htmlescape module, and both honour the context's
 * exceptionOnUnreadXml switch when reading.
 */
package org.britedor.mspa.console.utils.xml;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.TypeConverterNotFoundException;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.tickaroo.tikxml.converter.htmlescape.StringConverter;

public class InstallSettings$$TypeAdapter implements TypeAdapter<InstallSettings> {
    /**
     * Keyed by child tag name. fromXml uses this map to decide whether a child element is known: a
     * tag with no entry is either rejected or skipped, depending on the context.
     */
    private Map<String, ChildElementBinder<InstallSettings>> childElementBinders = new HashMap();
    /**
     * One converter instance is shared by all four binders and by toXml, so a field is read and
     * written through the same conversion.
     */
    private StringConverter stringConverter = new StringConverter();

    public InstallSettings$$TypeAdapter() {
        // Each binder is called with the reader already inside the child element. It consumes that
        // element's attributes, then its text, and leaves closing the element to the caller.
        this.childElementBinders.put("install_link", new ChildElementBinder<InstallSettings>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig context, InstallSettings objectToFill) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    // Namespace declarations such as xmlns:a are always skipped. Any other
                    // attribute, such as lang="en" on install_link, throws in strict mode and is
                    // dropped otherwise.
                    if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                    reader.skipAttributeValue();
                }
                try {
                    // If the tag appears twice, the second text overwrites the first, so the last
                    // occurrence wins.
                    objectToFill.installLink = InstallSettings$$TypeAdapter.this.stringConverter.read(reader.nextTextContent());
                } catch (TypeConverterNotFoundException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        this.childElementBinders.put("mailto_body", new ChildElementBinder<InstallSettings>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig context, InstallSettings objectToFill) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                    reader.skipAttributeValue();
                }
                try {
                    objectToFill.mailtoBody = InstallSettings$$TypeAdapter.this.stringConverter.read(reader.nextTextContent());
                } catch (TypeConverterNotFoundException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        this.childElementBinders.put("mailto_subject", new ChildElementBinder<InstallSettings>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig context, InstallSettings objectToFill) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                    reader.skipAttributeValue();
                }
                try {
                    objectToFill.mailtoSubject = InstallSettings$$TypeAdapter.this.stringConverter.read(reader.nextTextContent());
                } catch (TypeConverterNotFoundException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        this.childElementBinders.put("pin_number", new ChildElementBinder<InstallSettings>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig context, InstallSettings objectToFill) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                    reader.skipAttributeValue();
                }
                try {
                    objectToFill.pinNumber = InstallSettings$$TypeAdapter.this.stringConverter.read(reader.nextTextContent());
                } catch (TypeConverterNotFoundException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
    }

    @Override
    public InstallSettings fromXml(XmlReader reader, TikXmlConfig context) throws IOException {
        // A new instance is built on every call. A field whose element never appears keeps the
        // value set by InstallSettings itself.
        InstallSettings objectToFill = new InstallSettings();
        while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            // Attributes on the root element have no field here, so in strict mode any attribute
            // other than xmlns stops parsing.
            if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                throw new IOException("Could not map the xml attribute with the name '" + attributeName + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
            }
            reader.skipAttributeValue();
        }
        // Children may come in any order. The loop ends only when the reader reports neither
        // another child nor text, which means the current element's content is exhausted; closing
        // that element is left to the caller.
        while (true) {
            if (reader.hasElement()) {
                reader.beginElement();
                String tagName = reader.nextElementName();
                ChildElementBinder<InstallSettings> binder = this.childElementBinders.get(tagName);
                if (binder != null) {
                    binder.fromXml(reader, context, objectToFill);
                    // The binder leaves the reader inside the child element, so the child is
                    // closed here before the next sibling is read.
                    reader.endElement();
                } else if (context.exceptionOnUnreadXml()) {
                    throw new IOException("Could not map the xml element with the tag name <" + tagName + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                } else {
                    // skipRemainingElement consumes the whole unknown child, including its end
                    // tag, which is why endElement is not called on this path.
                    reader.skipRemainingElement();
                }
            } else if (reader.hasTextContent()) {
                if (context.exceptionOnUnreadXml()) {
                    throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                }
                // Stray text mixed between child elements, such as whitespace, is dropped when
                // strict mode is off.
                reader.skipTextContent();
            } else {
                return objectToFill;
            }
        }
    }

    @Override
    public void toXml(XmlWriter writer, TikXmlConfig context, InstallSettings objectToWrite, String elementName) throws IOException {
        // A null object produces no output at all, not even an empty element.
        if (objectToWrite != null) {
            // A caller that nests this object under its own tag passes that tag; otherwise
            // installSettings is used.
            if (elementName == null) {
                writer.beginElement("installSettings");
            } else {
                writer.beginElement(elementName);
            }
            // Only null fields are omitted; an empty string still produces an element. An omitted
            // field is not set when read back, so it keeps its default.
            if (objectToWrite.installLink != null) {
                writer.beginElement("install_link");
                String child = objectToWrite.installLink;
                if (child != null) {
                    try {
                        writer.textContent(this.stringConverter.write(child));
                    } catch (TypeConverterNotFoundException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                }
                writer.endElement();
            }
            if (objectToWrite.mailtoBody != null) {
                writer.beginElement("mailto_body");
                String child2 = objectToWrite.mailtoBody;
                if (child2 != null) {
                    try {
                        writer.textContent(this.stringConverter.write(child2));
                    } catch (TypeConverterNotFoundException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                }
                writer.endElement();
            }
            if (objectToWrite.mailtoSubject != null) {
                writer.beginElement("mailto_subject");
                String child3 = objectToWrite.mailtoSubject;
                if (child3 != null) {
                    try {
                        writer.textContent(this.stringConverter.write(child3));
                    } catch (TypeConverterNotFoundException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                }
                writer.endElement();
            }
            if (objectToWrite.pinNumber != null) {
                writer.beginElement("pin_number");
                String child4 = objectToWrite.pinNumber;
                if (child4 != null) {
                    try {
                        writer.textContent(this.stringConverter.write(child4));
                    } catch (TypeConverterNotFoundException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                }
                writer.endElement();
            }
            // Children are always written in the order install_link, mailto_body, mailto_subject,
            // pin_number, although fromXml accepts them in any order.
            writer.endElement();
        }
    }
}
