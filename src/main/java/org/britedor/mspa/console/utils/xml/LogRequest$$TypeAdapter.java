/*
 * Maps a LogRequest to and from XML with a single child element, id, read and written as text
 * through the htmlescape StringConverter. fromXml reads the current element's attributes and
 * children, and toXml writes the wrapper element with an id child. The KeepAliveResponse adapter
 * reaches this type through the context under the tag log_request, which toXml receives as
 * elementName.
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

public class LogRequest$$TypeAdapter implements TypeAdapter<LogRequest> {
    private Map<String, ChildElementBinder<LogRequest>> childElementBinders = new HashMap();
    private StringConverter stringConverter = new StringConverter();

    public LogRequest$$TypeAdapter() {
        // The only registered tag. Any other child is rejected in strict mode or skipped
        // otherwise.
        this.childElementBinders.put("id", new ChildElementBinder<LogRequest>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig context, LogRequest objectToFill) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    // Attributes on <id> are rejected in strict mode unless they start with xmlns;
                    // they are always skipped afterwards.
                    if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                    reader.skipAttributeValue();
                }
                try {
                    // Repeated id elements overwrite each other, so the last one wins.
                    objectToFill.id = LogRequest$$TypeAdapter.this.stringConverter.read(reader.nextTextContent());
                } catch (TypeConverterNotFoundException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
    }

    @Override
    public LogRequest fromXml(XmlReader reader, TikXmlConfig context) throws IOException {
        // id starts as an empty string, so an element without an id child yields "" rather than
        // null.
        LogRequest objectToFill = new LogRequest();
        while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                throw new IOException("Could not map the xml attribute with the name '" + attributeName + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
            }
            reader.skipAttributeValue();
        }
        // Returns once the element's content is used up. The caller closes the element, as the
        // KeepAliveResponse adapter does after its log_request binder.
        while (true) {
            if (reader.hasElement()) {
                reader.beginElement();
                String tagName = reader.nextElementName();
                ChildElementBinder<LogRequest> binder = this.childElementBinders.get(tagName);
                if (binder != null) {
                    binder.fromXml(reader, context, objectToFill);
                    reader.endElement();
                } else if (context.exceptionOnUnreadXml()) {
                    throw new IOException("Could not map the xml element with the tag name <" + tagName + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                } else {
                    // Skips the unknown child through its end tag, so no endElement follows.
                    reader.skipRemainingElement();
                }
            } else if (reader.hasTextContent()) {
                if (context.exceptionOnUnreadXml()) {
                    throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                }
                reader.skipTextContent();
            } else {
                return objectToFill;
            }
        }
    }

    @Override
    public void toXml(XmlWriter writer, TikXmlConfig context, LogRequest objectToWrite, String elementName) throws IOException {
        // Null writes nothing. When elementName is null, the wrapper tag defaults to logRequest.
        if (objectToWrite != null) {
            if (elementName == null) {
                writer.beginElement("logRequest");
            } else {
                writer.beginElement(elementName);
            }
            // An empty id is still written as an element; only null omits it.
            if (objectToWrite.id != null) {
                writer.beginElement("id");
                String child = objectToWrite.id;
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
            writer.endElement();
        }
    }
}
