/*
 * Maps a KeepAliveResponse to and from XML. Six child tags fill string or long fields directly,
 * and two tags, customerror and log_request, hand their whole subtree to the type adapters that
 * the TikXmlConfig returns for CustomError and LogRequest. fromXml starts from a new
 * KeepAliveResponse, whose defaults survive for any element that is absent. It dispatches each
 * child tag through the binder map and ends when the element has no more children or text. toXml
 * writes the non-null fields in a fixed order, and always writes retcode.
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

import sw.viewer.utils.xml.CustomError;
import sw.viewer.utils.xml.LongConverter;

public class KeepAliveResponse$$TypeAdapter implements TypeAdapter<KeepAliveResponse> {
    /**
     * Maps each child tag name to the binder that fills one field. The keys are lower-case, such
     * as secondstoexpire and ntickets, and must match what toXml writes for round trips to work.
     */
    private Map<String, ChildElementBinder<KeepAliveResponse>> childElementBinders = new HashMap();
    /**
     * Used only for retcode, the one numeric field. The other scalar fields are kept as text.
     */
    private LongConverter longConverter = new LongConverter();
    /**
     * Shared by all string binders and by toXml.
     */
    private StringConverter stringConverter = new StringConverter();

    public KeepAliveResponse$$TypeAdapter() {
        this.childElementBinders.put("secondstoexpire", new ChildElementBinder<KeepAliveResponse>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig context, KeepAliveResponse objectToFill) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                    reader.skipAttributeValue();
                }
                // The value is stored as text with no numeric parsing, so any content is accepted.
                try {
                    objectToFill.secondsToExpire = KeepAliveResponse$$TypeAdapter.this.stringConverter.read(reader.nextTextContent());
                } catch (TypeConverterNotFoundException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        // No attribute handling here, because the CustomError adapter reads the element's
        // attributes and children itself. The outer loop then closes the element.
        this.childElementBinders.put("customerror", new ChildElementBinder<KeepAliveResponse>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig context, KeepAliveResponse objectToFill) throws IOException {
                // Replaces the default CustomError that the constructor of KeepAliveResponse
                // created, rather than filling it in place.
                objectToFill.customError = (CustomError) context.getTypeAdapter(CustomError.class).fromXml(reader, context);
            }
        });
        this.childElementBinders.put("keepalivetimer", new ChildElementBinder<KeepAliveResponse>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig context, KeepAliveResponse objectToFill) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                    reader.skipAttributeValue();
                }
                try {
                    objectToFill.keepAliveTimer = KeepAliveResponse$$TypeAdapter.this.stringConverter.read(reader.nextTextContent());
                } catch (TypeConverterNotFoundException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        this.childElementBinders.put("id", new ChildElementBinder<KeepAliveResponse>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig context, KeepAliveResponse objectToFill) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                    reader.skipAttributeValue();
                }
                try {
                    objectToFill.id = KeepAliveResponse$$TypeAdapter.this.stringConverter.read(reader.nextTextContent());
                } catch (TypeConverterNotFoundException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        // Like customerror, this delegates the entire element to the adapter the context returns
        // for LogRequest. The nested LogRequest replaces the default instance.
        this.childElementBinders.put("log_request", new ChildElementBinder<KeepAliveResponse>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig context, KeepAliveResponse objectToFill) throws IOException {
                objectToFill.logRequest = (LogRequest) context.getTypeAdapter(LogRequest.class).fromXml(reader, context);
            }
        });
        this.childElementBinders.put("retcode", new ChildElementBinder<KeepAliveResponse>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig context, KeepAliveResponse objectToFill) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                    reader.skipAttributeValue();
                }
                try {
                    // The converter's result is assigned to a primitive long. An exception from
                    // reading is caught below and rethrown as an IOException.
                    objectToFill.retcode = KeepAliveResponse$$TypeAdapter.this.longConverter.read(reader.nextTextContent());
                } catch (TypeConverterNotFoundException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        this.childElementBinders.put("ntickets", new ChildElementBinder<KeepAliveResponse>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig context, KeepAliveResponse objectToFill) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                    reader.skipAttributeValue();
                }
                try {
                    objectToFill.nTickets = KeepAliveResponse$$TypeAdapter.this.stringConverter.read(reader.nextTextContent());
                } catch (TypeConverterNotFoundException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
    }

    @Override
    public KeepAliveResponse fromXml(XmlReader reader, TikXmlConfig context) throws IOException {
        // Starts with retcode 0, empty strings, and new CustomError and LogRequest objects. An
        // element missing from the input leaves the matching default in place.
        KeepAliveResponse objectToFill = new KeepAliveResponse();
        while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                throw new IOException("Could not map the xml attribute with the name '" + attributeName + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
            }
            reader.skipAttributeValue();
        }
        // Ends only when the reader finds neither another child element nor text, so reading stops
        // at the end of this element's content.
        while (true) {
            if (reader.hasElement()) {
                reader.beginElement();
                String tagName = reader.nextElementName();
                ChildElementBinder<KeepAliveResponse> binder = this.childElementBinders.get(tagName);
                if (binder != null) {
                    binder.fromXml(reader, context, objectToFill);
                    // The binder or the nested adapter returns with the reader still inside the
                    // child, so it is closed here.
                    reader.endElement();
                } else if (context.exceptionOnUnreadXml()) {
                    throw new IOException("Could not map the xml element with the tag name <" + tagName + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                } else {
                    // Consumes the unknown child up to and including its end tag, so endElement is
                    // skipped.
                    reader.skipRemainingElement();
                }
            } else if (reader.hasTextContent()) {
                if (context.exceptionOnUnreadXml()) {
                    throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                }
                // With strict mode off, text between child elements is discarded.
                reader.skipTextContent();
            } else {
                return objectToFill;
            }
        }
    }

    @Override
    public void toXml(XmlWriter writer, TikXmlConfig context, KeepAliveResponse objectToWrite, String elementName) throws IOException {
        // A null response writes nothing, so a parent that holds a null KeepAliveResponse emits no
        // element for it.
        if (objectToWrite != null) {
            if (elementName == null) {
                writer.beginElement("keepAliveResponse");
            } else {
                writer.beginElement(elementName);
            }
            if (objectToWrite.secondsToExpire != null) {
                writer.beginElement("secondstoexpire");
                String child = objectToWrite.secondsToExpire;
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
            // customError is non-null by default, so a customerror element is written unless the
            // field was set to null. The tag passed in matches the binder key, so reading the
            // output back reaches the same binder.
            if (objectToWrite.customError != null) {
                context.getTypeAdapter(CustomError.class).toXml(writer, context, objectToWrite.customError, "customerror");
            }
            if (objectToWrite.keepAliveTimer != null) {
                writer.beginElement("keepalivetimer");
                String child2 = objectToWrite.keepAliveTimer;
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
            if (objectToWrite.id != null) {
                writer.beginElement("id");
                String child3 = objectToWrite.id;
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
            // Written as log_request, the key its binder is registered under. It appears in the
            // output whenever the default LogRequest has not been replaced by null.
            if (objectToWrite.logRequest != null) {
                context.getTypeAdapter(LogRequest.class).toXml(writer, context, objectToWrite.logRequest, "log_request");
            }
            // retcode is a primitive and cannot be null, so it is written every time. A response
            // that never set it produces <retcode> with the converted value of 0.
            writer.beginElement("retcode");
            try {
                writer.textContent(this.longConverter.write(Long.valueOf(objectToWrite.retcode)));
            } catch (TypeConverterNotFoundException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
            writer.endElement();
            if (objectToWrite.nTickets != null) {
                writer.beginElement("ntickets");
                String child4 = objectToWrite.nTickets;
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
            // Output order is secondstoexpire, customerror, keepalivetimer, id, log_request,
            // retcode, ntickets. Reading does not depend on this order.
            writer.endElement();
        }
    }
}
