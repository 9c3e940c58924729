/*
 * Converts a RequestListItem to and from XML using the Tik XML streaming reader and writer. The
 * constructor fills a map keyed by element name with one reader callback per child element.
 * fromXml walks the children of the current element, looks each name up in that map, and lets the
 * matching callback fill one string field of a fresh object. toXml goes the other way, writing
 * each non-null field as its own child element inside one wrapper element. Both directions share
 * one StringConverter, and the exceptionOnUnreadXml option decides whether unexpected input is
 * skipped or aborts parsing with an IOException.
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

/**
 * Maps a RequestListItem to and from XML. Each field is a child element whose text goes through
 * one shared StringConverter. No attributes are ever written, and on reading any attributes
 * are skipped or rejected.
 */
public class RequestListItem$$TypeAdapter implements TypeAdapter<RequestListItem> {
    /**
     * Keys are exact, case-sensitive element names, and fromXml does one lookup per child, so
     * input children may arrive in any order. Each key must equal the tag toXml writes for the
     * same field, or a document this class wrote could not be read back into that field.
     */
    private Map<String, ChildElementBinder<RequestListItem>> childElementBinders = new HashMap<>();
    /**
     * One instance serves every binder and every field in toXml. read turns element text into the
     * string stored on the item, and write turns a field back into element text.
     */
    private StringConverter typeConverter = new StringConverter();

    /**
     * Registers 22 binders, one for each field that toXml writes. Registration order has no effect
     * on parsing because the map is a HashMap. Putting the same key twice would leave only the
     * later binder.
     */
    public RequestListItem$$TypeAdapter() {
        // Each binder is called with the reader already inside the child's start tag, after
        // fromXml has consumed the element name. It must stop before the closing tag so that
        // fromXml's endElement call lines up with this child.
        childElementBinders.put("tech", new ChildElementBinder<RequestListItem>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig options, RequestListItem value) throws IOException {
                // The child's attributes must be drained before its text can be read, because the
                // reader is still inside the start tag. For <tech kind="x">abc</tech>, the loop
                // consumes kind first, and then nextTextContent yields abc.
                while(reader.hasAttribute()) {
                    final String attributeName = reader.nextAttributeName();
                    // Names starting with xmlns are namespace declarations, and they are skipped
                    // even in strict mode. So <tech xmlns:p="u"> passes. <tech kind="x"> throws
                    // when exceptionOnUnreadXml is on and is quietly skipped when it is off.
                    if(options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute \'" + attributeName + "' at path " + reader.getPath());
                    } else {
                        // The value has to be consumed as well as the name, so that the next
                        // hasAttribute call moves on to the following attribute instead of
                        // stopping at this leftover value.
                        reader.skipAttributeValue();
                    }
                }
                try {
                    // If the same child appears twice, this assignment runs twice and the later
                    // text wins. A child that never appears leaves the field as the
                    // RequestListItem constructor left it.
                    value.tech = typeConverter.read(reader.nextTextContent());
                } catch(TypeConverterNotFoundException xmlException) {
                    throw xmlException;
                } catch(Exception exception) {
                    // Any other failure from the converter, checked or unchecked, leaves as an
                    // IOException, which keeps it within the binder's declared throws clause.
                    throw new IOException(exception);
                }
            }
        });
        // Same shape as the tech binder; only the key and the assigned field differ. Both must
        // name the same property, or customernumber text would be filed under another field with
        // no error raised.
        childElementBinders.put("customernumber", new ChildElementBinder<RequestListItem>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig options, RequestListItem value) throws IOException {
                while(reader.hasAttribute()) {
                    final String attributeName = reader.nextAttributeName();
                    if(options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute \'" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                try {
                    // The field receives the converter's string result. This code does no trimming
                    // or numeric parsing of its own, whatever the element name suggests.
                    value.customernumber = typeConverter.read(reader.nextTextContent());
                } catch(TypeConverterNotFoundException xmlException) {
                    throw xmlException;
                } catch(Exception exception) {
                    throw new IOException(exception);
                }
            }
        });
        // creationdate is stored as text too. Nothing in this adapter interprets it as a date, so
        // malformed dates are not detected here.
        childElementBinders.put("creationdate", new ChildElementBinder<RequestListItem>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig options, RequestListItem value) throws IOException {
                while(reader.hasAttribute()) {
                    final String attributeName = reader.nextAttributeName();
                    if(options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute \'" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                try {
                    value.creationdate = typeConverter.read(reader.nextTextContent());
                } catch(TypeConverterNotFoundException xmlException) {
                    throw xmlException;
                } catch(Exception exception) {
                    throw new IOException(exception);
                }
            }
        });
        // haspayments is also a string, not a boolean. This adapter performs no true or false
        // check, so any text content is stored as given by the converter.
        childElementBinders.put("haspayments", new ChildElementBinder<RequestListItem>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig options, RequestListItem value) throws IOException {
                while(reader.hasAttribute()) {
                    final String attributeName = reader.nextAttributeName();
                    if(options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute \'" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                try {
                    value.haspayments = typeConverter.read(reader.nextTextContent());
                } catch(TypeConverterNotFoundException xmlException) {
                    throw xmlException;
                } catch(Exception exception) {
                    throw new IOException(exception);
                }
            }
        });
        // Keys with underscores are matched literally. A document using transferDepartmentToId
        // would not find this binder and would fall into fromXml's unknown-element branch.
        childElementBinders.put("transfer_department_to_id", new ChildElementBinder<RequestListItem>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig options, RequestListItem value) throws IOException {
                while(reader.hasAttribute()) {
                    final String attributeName = reader.nextAttributeName();
                    if(options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute \'" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                try {
                    value.transfer_department_to_id = typeConverter.read(reader.nextTextContent());
                } catch(TypeConverterNotFoundException xmlException) {
                    throw xmlException;
                } catch(Exception exception) {
                    throw new IOException(exception);
                }
            }
        });
        // An unexpected attribute on <computergroup> throws from inside this binder, so the
        // message carries the reader's path at this child and points straight at the offending
        // element.
        childElementBinders.put("computergroup", new ChildElementBinder<RequestListItem>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig options, RequestListItem value) throws IOException {
                while(reader.hasAttribute()) {
                    final String attributeName = reader.nextAttributeName();
                    if(options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute \'" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                try {
                    value.computergroup = typeConverter.read(reader.nextTextContent());
                } catch(TypeConverterNotFoundException xmlException) {
                    throw xmlException;
                } catch(Exception exception) {
                    throw new IOException(exception);
                }
            }
        });
        // computername and computergroup are separate keys with separate fields; each binder
        // touches exactly one field of the item and nothing else.
        childElementBinders.put("computername", new ChildElementBinder<RequestListItem>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig options, RequestListItem value) throws IOException {
                while(reader.hasAttribute()) {
                    final String attributeName = reader.nextAttributeName();
                    if(options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute \'" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                try {
                    value.computername = typeConverter.read(reader.nextTextContent());
                } catch(TypeConverterNotFoundException xmlException) {
                    throw xmlException;
                } catch(Exception exception) {
                    throw new IOException(exception);
                }
            }
        });
        // requeststate is kept as raw text; no set of allowed states is checked here, so any value
        // read is accepted.
        childElementBinders.put("requeststate", new ChildElementBinder<RequestListItem>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig options, RequestListItem value) throws IOException {
                while(reader.hasAttribute()) {
                    final String attributeName = reader.nextAttributeName();
                    if(options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute \'" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                try {
                    value.requeststate = typeConverter.read(reader.nextTextContent());
                } catch(TypeConverterNotFoundException xmlException) {
                    throw xmlException;
                } catch(Exception exception) {
                    throw new IOException(exception);
                }
            }
        });
        // Like the department binder above, this key must stay byte-for-byte equal to the
        // transfer_tech_to_id tag written in toXml.
        childElementBinders.put("transfer_tech_to_id", new ChildElementBinder<RequestListItem>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig options, RequestListItem value) throws IOException {
                while(reader.hasAttribute()) {
                    final String attributeName = reader.nextAttributeName();
                    if(options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute \'" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                try {
                    value.transfer_tech_to_id = typeConverter.read(reader.nextTextContent());
                } catch(TypeConverterNotFoundException xmlException) {
                    throw xmlException;
                } catch(Exception exception) {
                    throw new IOException(exception);
                }
            }
        });
        // serverid keeps the element text as a string; this code does no numeric conversion and no
        // range check.
        childElementBinders.put("serverid", new ChildElementBinder<RequestListItem>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig options, RequestListItem value) throws IOException {
                while(reader.hasAttribute()) {
                    final String attributeName = reader.nextAttributeName();
                    if(options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute \'" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                try {
                    value.serverid = typeConverter.read(reader.nextTextContent());
                } catch(TypeConverterNotFoundException xmlException) {
                    throw xmlException;
                } catch(Exception exception) {
                    throw new IOException(exception);
                }
            }
        });
        // session_paused is stored as text, like every other field here; no flag parsing happens
        // in the adapter.
        childElementBinders.put("session_paused", new ChildElementBinder<RequestListItem>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig options, RequestListItem value) throws IOException {
                while(reader.hasAttribute()) {
                    final String attributeName = reader.nextAttributeName();
                    if(options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute \'" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                try {
                    value.session_paused = typeConverter.read(reader.nextTextContent());
                } catch(TypeConverterNotFoundException xmlException) {
                    throw xmlException;
                } catch(Exception exception) {
                    throw new IOException(exception);
                }
            }
        });
        // customeremail passes through without any format validation in this adapter.
        childElementBinders.put("customeremail", new ChildElementBinder<RequestListItem>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig options, RequestListItem value) throws IOException {
                while(reader.hasAttribute()) {
                    final String attributeName = reader.nextAttributeName();
                    if(options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute \'" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                try {
                    value.customeremail = typeConverter.read(reader.nextTextContent());
                } catch(TypeConverterNotFoundException xmlException) {
                    throw xmlException;
                } catch(Exception exception) {
                    throw new IOException(exception);
                }
            }
        });
        // idcomputer is its own whole key. Map lookups compare complete names, not prefixes, so it
        // never collides with the id binder.
        childElementBinders.put("idcomputer", new ChildElementBinder<RequestListItem>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig options, RequestListItem value) throws IOException {
                while(reader.hasAttribute()) {
                    final String attributeName = reader.nextAttributeName();
                    if(options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute \'" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                try {
                    value.idcomputer = typeConverter.read(reader.nextTextContent());
                } catch(TypeConverterNotFoundException xmlException) {
                    throw xmlException;
                } catch(Exception exception) {
                    throw new IOException(exception);
                }
            }
        });
        // transfer_comment may hold free text; whatever text the reader returns is given to the
        // converter unchanged by this code.
        childElementBinders.put("transfer_comment", new ChildElementBinder<RequestListItem>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig options, RequestListItem value) throws IOException {
                while(reader.hasAttribute()) {
                    final String attributeName = reader.nextAttributeName();
                    if(options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute \'" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                try {
                    value.transfer_comment = typeConverter.read(reader.nextTextContent());
                } catch(TypeConverterNotFoundException xmlException) {
                    throw xmlException;
                } catch(Exception exception) {
                    throw new IOException(exception);
                }
            }
        });
        // hidedetails follows the same attribute-then-text order; reading the text first would
        // fail while attributes remain unread.
        childElementBinders.put("hidedetails", new ChildElementBinder<RequestListItem>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig options, RequestListItem value) throws IOException {
                while(reader.hasAttribute()) {
                    final String attributeName = reader.nextAttributeName();
                    if(options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute \'" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                try {
                    value.hidedetails = typeConverter.read(reader.nextTextContent());
                } catch(TypeConverterNotFoundException xmlException) {
                    throw xmlException;
                } catch(Exception exception) {
                    throw new IOException(exception);
                }
            }
        });
        // tech_username and tech are different keys; a document containing only tech_username
        // leaves tech at its constructor value.
        childElementBinders.put("tech_username", new ChildElementBinder<RequestListItem>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig options, RequestListItem value) throws IOException {
                while(reader.hasAttribute()) {
                    final String attributeName = reader.nextAttributeName();
                    if(options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute \'" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                try {
                    value.tech_username = typeConverter.read(reader.nextTextContent());
                } catch(TypeConverterNotFoundException xmlException) {
                    throw xmlException;
                } catch(Exception exception) {
                    throw new IOException(exception);
                }
            }
        });
        // computerdomain, like every binder here, only reads direct text. Nested child elements
        // inside it are not handled by this binder.
        childElementBinders.put("computerdomain", new ChildElementBinder<RequestListItem>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig options, RequestListItem value) throws IOException {
                while(reader.hasAttribute()) {
                    final String attributeName = reader.nextAttributeName();
                    if(options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute \'" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                try {
                    value.computerdomain = typeConverter.read(reader.nextTextContent());
                } catch(TypeConverterNotFoundException xmlException) {
                    throw xmlException;
                } catch(Exception exception) {
                    throw new IOException(exception);
                }
            }
        });
        // direct_idtech is matched exactly; a tag named idtech alone would go to the
        // unknown-element branch.
        childElementBinders.put("direct_idtech", new ChildElementBinder<RequestListItem>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig options, RequestListItem value) throws IOException {
                while(reader.hasAttribute()) {
                    final String attributeName = reader.nextAttributeName();
                    if(options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute \'" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                try {
                    value.direct_idtech = typeConverter.read(reader.nextTextContent());
                } catch(TypeConverterNotFoundException xmlException) {
                    throw xmlException;
                } catch(Exception exception) {
                    throw new IOException(exception);
                }
            }
        });
        // The shortest key; <id> matches only this binder, since lookups need the full tag name.
        childElementBinders.put("id", new ChildElementBinder<RequestListItem>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig options, RequestListItem value) throws IOException {
                while(reader.hasAttribute()) {
                    final String attributeName = reader.nextAttributeName();
                    if(options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute \'" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                try {
                    value.id = typeConverter.read(reader.nextTextContent());
                } catch(TypeConverterNotFoundException xmlException) {
                    throw xmlException;
                } catch(Exception exception) {
                    throw new IOException(exception);
                }
            }
        });
        // requestdescription may be long text, but no length limit is applied in this adapter.
        childElementBinders.put("requestdescription", new ChildElementBinder<RequestListItem>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig options, RequestListItem value) throws IOException {
                while(reader.hasAttribute()) {
                    final String attributeName = reader.nextAttributeName();
                    if(options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute \'" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                try {
                    value.requestdescription = typeConverter.read(reader.nextTextContent());
                } catch(TypeConverterNotFoundException xmlException) {
                    throw xmlException;
                } catch(Exception exception) {
                    throw new IOException(exception);
                }
            }
        });
        // waitingtime stays a string; no unit conversion or numeric parsing happens here.
        childElementBinders.put("waitingtime", new ChildElementBinder<RequestListItem>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig options, RequestListItem value) throws IOException {
                while(reader.hasAttribute()) {
                    final String attributeName = reader.nextAttributeName();
                    if(options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute \'" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                try {
                    value.waitingtime = typeConverter.read(reader.nextTextContent());
                } catch(TypeConverterNotFoundException xmlException) {
                    throw xmlException;
                } catch(Exception exception) {
                    throw new IOException(exception);
                }
            }
        });
        // Last binder registered. toXml writes children in this same order, but fromXml does not
        // rely on it.
        childElementBinders.put("customername", new ChildElementBinder<RequestListItem>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig options, RequestListItem value) throws IOException {
                while(reader.hasAttribute()) {
                    final String attributeName = reader.nextAttributeName();
                    if(options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute \'" + attributeName + "' at path " + reader.getPath());
                    } else {
                        reader.skipAttributeValue();
                    }
                }
                try {
                    value.customername = typeConverter.read(reader.nextTextContent());
                } catch(TypeConverterNotFoundException xmlException) {
                    throw xmlException;
                } catch(Exception exception) {
                    throw new IOException(exception);
                }
            }
        });
    }

    /**
     * Creates the item, rejects or skips the wrapper element's own attributes, then loops over its
     * content until neither a child element nor text remains. It neither begins nor ends the
     * wrapper element, so the reader must already be inside the wrapper's start tag when this is
     * called.
     */
    @Override
    public RequestListItem fromXml(XmlReader reader, TikXmlConfig options) throws IOException {
        // A fresh item for every call. With an empty wrapper, no binder runs and every field keeps
        // its constructor value.
        RequestListItem value = new RequestListItem();
        // Wrapper attributes come first because the reader can report them only while still in the
        // start tag. In strict mode, <requestListItem state="x"> fails here; xmlns declarations
        // are still skipped.
        while(reader.hasAttribute()) {
            final String attributeName = reader.nextAttributeName();
            if(options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                throw new IOException("Could not map the xml attribute with the name \'" + attributeName + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
            } else {
                reader.skipAttributeValue();
            }
        }
        // Each pass handles one child element or one run of text. The loop ends normally only
        // through the break, when the reader reports neither, as at the wrapper's closing tag.
        while(true) {
            if(reader.hasElement()) {
                // beginElement must come before nextElementName. Together they leave the reader
                // inside the child's start tag, which is where a binder expects to drain
                // attributes.
                reader.beginElement();
                String elementName = reader.nextElementName();
                // A name with no binder gives null from the HashMap, and that null selects the
                // unknown-element branch below.
                ChildElementBinder<RequestListItem> childElementBinder = childElementBinders.get(elementName);
                if(childElementBinder != null) {
                    // The binder reads attributes and text only. Closing the child with endElement
                    // is this loop's job, which is why every binder stops before the closing tag.
                    childElementBinder.fromXml(reader, options, value);
                    reader.endElement();
                } else {
                    // In strict mode, one unknown child aborts the whole parse. Otherwise
                    // skipRemainingElement discards the rest of the child beginElement already
                    // entered, with no endElement call, unlike the matched branch.
                    if(options.exceptionOnUnreadXml()) {
                       throw new IOException("Could not map the xml element with the tag name <" + elementName + "> at path \'" + reader.getPath() + "\' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                    } else {
                        reader.skipRemainingElement();
                    }
                }
            } else if(reader.hasTextContent()) {
                // Loose text directly inside the wrapper has no field to go to. An example is abc
                // in <requestListItem>abc<id>1</id></requestListItem>, which throws in strict mode
                // and is skipped otherwise.
                if(options.exceptionOnUnreadXml()) {
                    throw new IOException("Could not map the xml element's text content at path \'" + reader.getPath() + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                }
                // Reached only when the option is off, since the throw above leaves the method
                // otherwise. The text must be consumed, or the next pass would find the same text
                // and the loop would not advance.
                reader.skipTextContent();
            } else {
                break;
            }
        }
        // The result is never null; at worst every field holds its constructor value.
        return value;
    }

    /**
     * A null item writes nothing at all, not even an empty wrapper. A non-null tagName renames the
     * wrapper, so toXml(w, o, item, "row") writes <row> with the same children.
     */
    @Override
    public void toXml(XmlWriter writer, TikXmlConfig options, RequestListItem value, String tagName) throws IOException {
        if(value != null) {
            if(tagName == null) {
                // Without a tagName, the wrapper is requestListItem. fromXml never checks the
                // wrapper's name, so either name reads back the same way.
                writer.beginElement("requestListItem");
            } else {
                writer.beginElement(tagName);
            }
            // Null fields are left out rather than written as empty elements. After a round trip,
            // such a field takes whatever value the RequestListItem constructor gives it.
            if(value.tech != null) {
                writer.beginElement("tech");
                if(value.tech != null) {
                    try {
                        // The converter's output becomes the element's text. Any exception it
                        // throws is handled by the same two catches used when reading.
                        writer.textContent(typeConverter.write(value.tech));
                    } catch(TypeConverterNotFoundException xmlException) {
                        throw xmlException;
                    } catch(Exception exception) {
                        throw new IOException(exception);
                    }
                }
                // Closes this child before the next field starts, so that the children are
                // siblings rather than nested.
                writer.endElement();
            }
            // The same guard, begin, write and end pattern repeats for each field. Changing the
            // tag string here without changing the matching binder key breaks reading back.
            if(value.customernumber != null) {
                writer.beginElement("customernumber");
                if(value.customernumber != null) {
                    try {
                        writer.textContent(typeConverter.write(value.customernumber));
                    } catch(TypeConverterNotFoundException xmlException) {
                        throw xmlException;
                    } catch(Exception exception) {
                        throw new IOException(exception);
                    }
                }
                writer.endElement();
            }
            if(value.creationdate != null) {
                writer.beginElement("creationdate");
                if(value.creationdate != null) {
                    try {
                        writer.textContent(typeConverter.write(value.creationdate));
                    } catch(TypeConverterNotFoundException xmlException) {
                        throw xmlException;
                    } catch(Exception exception) {
                        throw new IOException(exception);
                    }
                }
                writer.endElement();
            }
            // haspayments is written as the field's string. There is no boolean formatting here,
            // so the text is the same as what was stored.
            if(value.haspayments != null) {
                writer.beginElement("haspayments");
                if(value.haspayments != null) {
                    try {
                        writer.textContent(typeConverter.write(value.haspayments));
                    } catch(TypeConverterNotFoundException xmlException) {
                        throw xmlException;
                    } catch(Exception exception) {
                        throw new IOException(exception);
                    }
                }
                writer.endElement();
            }
            // This tag must stay identical to the binder key transfer_department_to_id. Renaming
            // only one side would send the written child into fromXml's unknown-element branch.
            if(value.transfer_department_to_id != null) {
                writer.beginElement("transfer_department_to_id");
                if(value.transfer_department_to_id != null) {
                    try {
                        writer.textContent(typeConverter.write(value.transfer_department_to_id));
                    } catch(TypeConverterNotFoundException xmlException) {
                        throw xmlException;
                    } catch(Exception exception) {
                        throw new IOException(exception);
                    }
                }
                writer.endElement();
            }
            if(value.computergroup != null) {
                writer.beginElement("computergroup");
                if(value.computergroup != null) {
                    try {
                        writer.textContent(typeConverter.write(value.computergroup));
                    } catch(TypeConverterNotFoundException xmlException) {
                        throw xmlException;
                    } catch(Exception exception) {
                        throw new IOException(exception);
                    }
                }
                writer.endElement();
            }
            if(value.computername != null) {
                writer.beginElement("computername");
                if(value.computername != null) {
                    try {
                        writer.textContent(typeConverter.write(value.computername));
                    } catch(TypeConverterNotFoundException xmlException) {
                        throw xmlException;
                    } catch(Exception exception) {
                        throw new IOException(exception);
                    }
                }
                writer.endElement();
            }
            if(value.requeststate != null) {
                writer.beginElement("requeststate");
                if(value.requeststate != null) {
                    try {
                        writer.textContent(typeConverter.write(value.requeststate));
                    } catch(TypeConverterNotFoundException xmlException) {
                        throw xmlException;
                    } catch(Exception exception) {
                        throw new IOException(exception);
                    }
                }
                writer.endElement();
            }
            // Kept equal to the transfer_tech_to_id binder key for the same reason; this pairing
            // between the two directions is not checked anywhere.
            if(value.transfer_tech_to_id != null) {
                writer.beginElement("transfer_tech_to_id");
                if(value.transfer_tech_to_id != null) {
                    try {
                        writer.textContent(typeConverter.write(value.transfer_tech_to_id));
                    } catch(TypeConverterNotFoundException xmlException) {
                        throw xmlException;
                    } catch(Exception exception) {
                        throw new IOException(exception);
                    }
                }
                writer.endElement();
            }
            if(value.serverid != null) {
                writer.beginElement("serverid");
                if(value.serverid != null) {
                    try {
                        writer.textContent(typeConverter.write(value.serverid));
                    } catch(TypeConverterNotFoundException xmlException) {
                        throw xmlException;
                    } catch(Exception exception) {
                        throw new IOException(exception);
                    }
                }
                writer.endElement();
            }
            // Output order follows this method's statement order, tech first and customername
            // last, which mirrors the order the binders were registered.
            if(value.session_paused != null) {
                writer.beginElement("session_paused");
                if(value.session_paused != null) {
                    try {
                        writer.textContent(typeConverter.write(value.session_paused));
                    } catch(TypeConverterNotFoundException xmlException) {
                        throw xmlException;
                    } catch(Exception exception) {
                        throw new IOException(exception);
                    }
                }
                writer.endElement();
            }
            if(value.customeremail != null) {
                writer.beginElement("customeremail");
                if(value.customeremail != null) {
                    try {
                        writer.textContent(typeConverter.write(value.customeremail));
                    } catch(TypeConverterNotFoundException xmlException) {
                        throw xmlException;
                    } catch(Exception exception) {
                        throw new IOException(exception);
                    }
                }
                writer.endElement();
            }
            if(value.idcomputer != null) {
                writer.beginElement("idcomputer");
                if(value.idcomputer != null) {
                    try {
                        writer.textContent(typeConverter.write(value.idcomputer));
                    } catch(TypeConverterNotFoundException xmlException) {
                        throw xmlException;
                    } catch(Exception exception) {
                        throw new IOException(exception);
                    }
                }
                writer.endElement();
            }
            if(value.transfer_comment != null) {
                writer.beginElement("transfer_comment");
                if(value.transfer_comment != null) {
                    try {
                        writer.textContent(typeConverter.write(value.transfer_comment));
                    } catch(TypeConverterNotFoundException xmlException) {
                        throw xmlException;
                    } catch(Exception exception) {
                        throw new IOException(exception);
                    }
                }
                writer.endElement();
            }
            // An item where only hidedetails is set produces a wrapper with a single <hidedetails>
            // child.
            if(value.hidedetails != null) {
                writer.beginElement("hidedetails");
                if(value.hidedetails != null) {
                    try {
                        writer.textContent(typeConverter.write(value.hidedetails));
                    } catch(TypeConverterNotFoundException xmlException) {
                        throw xmlException;
                    } catch(Exception exception) {
                        throw new IOException(exception);
                    }
                }
                writer.endElement();
            }
            if(value.tech_username != null) {
                writer.beginElement("tech_username");
                if(value.tech_username != null) {
                    try {
                        writer.textContent(typeConverter.write(value.tech_username));
                    } catch(TypeConverterNotFoundException xmlException) {
                        throw xmlException;
                    } catch(Exception exception) {
                        throw new IOException(exception);
                    }
                }
                writer.endElement();
            }
            if(value.computerdomain != null) {
                writer.beginElement("computerdomain");
                if(value.computerdomain != null) {
                    try {
                        writer.textContent(typeConverter.write(value.computerdomain));
                    } catch(TypeConverterNotFoundException xmlException) {
                        throw xmlException;
                    } catch(Exception exception) {
                        throw new IOException(exception);
                    }
                }
                writer.endElement();
            }
            if(value.direct_idtech != null) {
                writer.beginElement("direct_idtech");
                if(value.direct_idtech != null) {
                    try {
                        writer.textContent(typeConverter.write(value.direct_idtech));
                    } catch(TypeConverterNotFoundException xmlException) {
                        throw xmlException;
                    } catch(Exception exception) {
                        throw new IOException(exception);
                    }
                }
                writer.endElement();
            }
            // Written after direct_idtech. Because tags are matched as whole names, <id> and
            // <idcomputer> stay distinct when read back.
            if(value.id != null) {
                writer.beginElement("id");
                if(value.id != null) {
                    try {
                        writer.textContent(typeConverter.write(value.id));
                    } catch(TypeConverterNotFoundException xmlException) {
                        throw xmlException;
                    } catch(Exception exception) {
                        throw new IOException(exception);
                    }
                }
                writer.endElement();
            }
            if(value.requestdescription != null) {
                writer.beginElement("requestdescription");
                if(value.requestdescription != null) {
                    try {
                        writer.textContent(typeConverter.write(value.requestdescription));
                    } catch(TypeConverterNotFoundException xmlException) {
                        throw xmlException;
                    } catch(Exception exception) {
                        throw new IOException(exception);
                    }
                }
                writer.endElement();
            }
            // waitingtime is written as stored text; no number formatting happens on output.
            if(value.waitingtime != null) {
                writer.beginElement("waitingtime");
                if(value.waitingtime != null) {
                    try {
                        writer.textContent(typeConverter.write(value.waitingtime));
                    } catch(TypeConverterNotFoundException xmlException) {
                        throw xmlException;
                    } catch(Exception exception) {
                        throw new IOException(exception);
                    }
                }
                writer.endElement();
            }
            // The final field. After this block, only the wrapper's closing tag remains to be
            // written.
            if(value.customername != null) {
                writer.beginElement("customername");
                if(value.customername != null) {
                    try {
                        writer.textContent(typeConverter.write(value.customername));
                    } catch(TypeConverterNotFoundException xmlException) {
                        throw xmlException;
                    } catch(Exception exception) {
                        throw new IOException(exception);
                    }
                }
                writer.endElement();
            }
            // Closes the wrapper begun above. It is reached only for a non-null value, so the
            // begin and end calls pair on every normal path.
            writer.endElement();
        }
    }
}
