/*
 * Reads and writes TechPermissions objects as XML through TikXml's XmlReader and XmlWriter. The
 * constructor fills a map from child tag names to small binder objects, and fromXml uses that map
 * to send each child element of the root to the binder that sets the matching field. toXml goes
 * the other way and writes every non-null String field as a child element in a fixed order, then
 * hands the nested queue policy to whatever adapter the config returns for that class. One
 * StringConverter instance is shared by toXml and by all the String binders, which reach it
 * through the enclosing adapter instance. Errors on unknown attributes, tags and text depend on
 * config.exceptionOnUnreadXml().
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
 * One instance holds one binder map and one converter. Neither is replaced after construction, so
 * the same instance can serve repeated fromXml and toXml calls.
 */
public class TechPermissions$$TypeAdapter implements TypeAdapter<TechPermissions> {
    /**
     * Keys are exact tag names, looked up with String equality, so "ID" or "Groups_Del" find no
     * binder. The constructor puts 17 entries: 16 that convert text into a String field and one,
     * "new_session_default_queue_policy", that delegates to another adapter.
     */
    private Map<String, ChildElementBinder<TechPermissions>> childElementBinders;
    /**
     * Used in both directions: read() turns element text into a field value in the binders, and
     * write() turns a field value into element text in toXml.
     */
    private StringConverter typeConverter;

    /**
     * The root element's own begin and end are not consumed in this method; it starts with the
     * root's attributes and stops before the root's end, leaving those to the caller. Child
     * elements are opened and closed here, one per pass of the loop below.
     */
    @Override
    public TechPermissions fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
        // Fields whose tags never appear keep whatever the TechPermissions constructor gives them.
        // If a tag appears twice, its binder runs twice, and the later value overwrites the
        // earlier one.
        TechPermissions techPermissions = new TechPermissions();
        // Attributes on the root element never become fields. Each one is either passed to
        // reader.skipAttributeValue() or ends the read with an IOException.
        while (reader.hasAttribute()) {
            // The name must be read before the value is skipped. Each pass either skips the value
            // or throws, so the next hasAttribute() call always looks at a fresh attribute.
            String attributeName = reader.nextAttributeName();
            // Names starting with "xmlns" are always passed to reader.skipAttributeValue(), whatever config.exceptionOnUnreadXml()
            // returns. So "xmlns:xsi" never raises an error, while "version" throws when
            // config.exceptionOnUnreadXml() is true.
            if (!config.exceptionOnUnreadXml() || attributeName.startsWith("xmlns")) {
                reader.skipAttributeValue();
            } else {
                throw new IOException("Could not map the xml attribute with the name '" + attributeName + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
            }
        }
        // This loop has three exits: the return when neither an element nor text is left, a thrown
        // IOException, and the break that leads to the text-content error. Example with
        // exceptionOnUnreadXml false and body <id>7</id><foo/>: id finds its binder, which sets id
        // from the converted "7"; foo has no binder and is skipped; nothing is left, so the method
        // returns.
        while (true) {
            if (reader.hasElement()) {
                // beginElement must come before nextElementName, because the name is taken from
                // the element that was just opened.
                reader.beginElement();
                String elementName = reader.nextElementName();
                // A null binder means the tag has no field here. What happens next depends only on
                // config.exceptionOnUnreadXml().
                ChildElementBinder<TechPermissions> binder = this.childElementBinders.get(elementName);
                if (binder != null) {
                    // The binder consumes the child's attributes and content but not its end tag.
                    // That is why endElement follows here. For the nested policy, the nested
                    // adapter's fromXml runs inside this call.
                    binder.fromXml(reader, config, techPermissions);
                    reader.endElement();
                } else if (config.exceptionOnUnreadXml()) {
                    throw new IOException("Could not map the xml element with the tag name <" + elementName + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                } else {
                    // The rest of the unknown element is consumed here, so endElement is not
                    // called on this path. It is called only after a binder has run.
                    reader.skipRemainingElement();
                }
            } else if (!reader.hasTextContent()) {
                // An empty root, such as <techPermissions/>, reaches this return on the first
                // pass, and the object comes back with no field set by this method.
                return techPermissions;
            } else {
                // Breaking out here leads to the text-content IOException below. When config.exceptionOnUnreadXml()
                // is false, the content goes to reader.skipTextContent() and the loop goes on.
                if (config.exceptionOnUnreadXml()) {
                    break;
                }
                reader.skipTextContent();
            }
        }
        // Only the break above leads here. Every other way out of the loop either returns or
        // throws inside it.
        throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
    }

    /**
     * A null object writes nothing at all, not even an empty element. A null field is left out
     * entirely, so reading the output back leaves that field as the TechPermissions constructor
     * sets it and not as an explicit value.
     */
    @Override
    public void toXml(XmlWriter writer, TikXmlConfig config, TechPermissions techPermissions, String tagName) {
        // toXml declares no checked exceptions, but the writer and converter calls inside can
        // throw IOException. Catching every Throwable and passing it to sneakyThrow lets each
        // error reach the caller as the same object, without being wrapped.
        try {
            if (techPermissions != null) {
                if (tagName == null) {
                    // A null tagName is replaced by "techPermissions". A caller such as an
                    // enclosing adapter can pass its own name instead, as this method does for the
                    // nested policy further down.
                    writer.beginElement("techPermissions");
                } else {
                    writer.beginElement(tagName);
                }
                // The fields are written in this fixed order. fromXml accepts any order, so
                // reordering here changes only the output layout. For an object with only id set
                // to "7" and a null tagName, the writer receives beginElement("techPermissions"), beginElement("id"),
                // textContent(converted "7"), endElement(), endElement().
                if (techPermissions.groupsDel != null) {
                    // The tag names written here must match the binder keys the constructor
                    // registers. If one side is renamed without the other, the field no longer
                    // survives a write followed by a read.
                    writer.beginElement("groups_del");
                    String groupsDel = techPermissions.groupsDel;
                    // This repeats the check above and is always true here. Each field block
                    // follows the same beginElement, textContent, endElement sequence.
                    if (groupsDel != null) {
                        // An TypeConverterNotFoundException from the converter passes through unchanged, and any other
                        // exception is wrapped in an IOException. Callers therefore see only those
                        // two kinds from the converter, and the same pattern repeats for every
                        // field below.
                        try {
                            writer.textContent(this.typeConverter.write(groupsDel));
                        } catch (TypeConverterNotFoundException e) {
                            throw e;
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                    // This closes the element opened for this field. Each block opens and closes
                    // exactly one element, so the writer's nesting is back at the root level
                    // before the next field.
                    writer.endElement();
                }
                // Same pattern as the block above, for the computers_del tag. The result of
                // write() is passed to textContent unchanged.
                if (techPermissions.computersDel != null) {
                    writer.beginElement("computers_del");
                    String computersDel = techPermissions.computersDel;
                    if (computersDel != null) {
                        try {
                            writer.textContent(this.typeConverter.write(computersDel));
                        } catch (TypeConverterNotFoundException e) {
                            throw e;
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                    writer.endElement();
                }
                if (techPermissions.allowQueueSelection != null) {
                    writer.beginElement("allow_queue_selection");
                    String allowQueueSelection = techPermissions.allowQueueSelection;
                    if (allowQueueSelection != null) {
                        try {
                            writer.textContent(this.typeConverter.write(allowQueueSelection));
                        } catch (TypeConverterNotFoundException e) {
                            throw e;
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                    writer.endElement();
                }
                if (techPermissions.computersEdit != null) {
                    writer.beginElement("computers_edit");
                    String computersEdit = techPermissions.computersEdit;
                    if (computersEdit != null) {
                        try {
                            writer.textContent(this.typeConverter.write(computersEdit));
                        } catch (TypeConverterNotFoundException e) {
                            throw e;
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                    writer.endElement();
                }
                // can_cancel_requests is written as text like every other String field here. No
                // boolean parsing happens in either direction, so the stored String goes through
                // the converter as it is.
                if (techPermissions.canCancelRequests != null) {
                    writer.beginElement("can_cancel_requests");
                    String canCancelRequests = techPermissions.canCancelRequests;
                    if (canCancelRequests != null) {
                        try {
                            writer.textContent(this.typeConverter.write(canCancelRequests));
                        } catch (TypeConverterNotFoundException e) {
                            throw e;
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                    writer.endElement();
                }
                if (techPermissions.groupsMove != null) {
                    writer.beginElement("groups_move");
                    String groupsMove = techPermissions.groupsMove;
                    if (groupsMove != null) {
                        try {
                            writer.textContent(this.typeConverter.write(groupsMove));
                        } catch (TypeConverterNotFoundException e) {
                            throw e;
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                    writer.endElement();
                }
                if (techPermissions.showMycomputers != null) {
                    writer.beginElement("show_mycomputers");
                    String showMycomputers = techPermissions.showMycomputers;
                    if (showMycomputers != null) {
                        try {
                            writer.textContent(this.typeConverter.write(showMycomputers));
                        } catch (TypeConverterNotFoundException e) {
                            throw e;
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                    writer.endElement();
                }
                if (techPermissions.allowSessionTransfer != null) {
                    writer.beginElement("allow_session_transfer");
                    String allowSessionTransfer = techPermissions.allowSessionTransfer;
                    if (allowSessionTransfer != null) {
                        try {
                            writer.textContent(this.typeConverter.write(allowSessionTransfer));
                        } catch (TypeConverterNotFoundException e) {
                            throw e;
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                    writer.endElement();
                }
                // req_queue_visible_size is also a String field. A value such as "25" is written
                // as whatever text the converter's write returns for "25", and it is never checked
                // as a number.
                if (techPermissions.reqQueueVisibleSize != null) {
                    writer.beginElement("req_queue_visible_size");
                    String reqQueueVisibleSize = techPermissions.reqQueueVisibleSize;
                    if (reqQueueVisibleSize != null) {
                        try {
                            writer.textContent(this.typeConverter.write(reqQueueVisibleSize));
                        } catch (TypeConverterNotFoundException e) {
                            throw e;
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                    writer.endElement();
                }
                if (techPermissions.groupsAdd != null) {
                    writer.beginElement("groups_add");
                    String groupsAdd = techPermissions.groupsAdd;
                    if (groupsAdd != null) {
                        try {
                            writer.textContent(this.typeConverter.write(groupsAdd));
                        } catch (TypeConverterNotFoundException e) {
                            throw e;
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                    writer.endElement();
                }
                if (techPermissions.canMarkRequestsAsUrgent != null) {
                    writer.beginElement("can_mark_requests_as_urgent");
                    String canMarkRequestsAsUrgent = techPermissions.canMarkRequestsAsUrgent;
                    if (canMarkRequestsAsUrgent != null) {
                        try {
                            writer.textContent(this.typeConverter.write(canMarkRequestsAsUrgent));
                        } catch (TypeConverterNotFoundException e) {
                            throw e;
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                    writer.endElement();
                }
                if (techPermissions.computersMove != null) {
                    writer.beginElement("computers_move");
                    String computersMove = techPermissions.computersMove;
                    if (computersMove != null) {
                        try {
                            writer.textContent(this.typeConverter.write(computersMove));
                        } catch (TypeConverterNotFoundException e) {
                            throw e;
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                    writer.endElement();
                }
                if (techPermissions.groupsEdit != null) {
                    writer.beginElement("groups_edit");
                    String groupsEdit = techPermissions.groupsEdit;
                    if (groupsEdit != null) {
                        try {
                            writer.textContent(this.typeConverter.write(groupsEdit));
                        } catch (TypeConverterNotFoundException e) {
                            throw e;
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                    writer.endElement();
                }
                if (techPermissions.computersAdd != null) {
                    writer.beginElement("computers_add");
                    String computersAdd = techPermissions.computersAdd;
                    if (computersAdd != null) {
                        try {
                            writer.textContent(this.typeConverter.write(computersAdd));
                        } catch (TypeConverterNotFoundException e) {
                            throw e;
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                    writer.endElement();
                }
                // id is written near the end, after the other permission fields. Since fromXml
                // ignores order, its position affects only what the produced XML looks like.
                if (techPermissions.id != null) {
                    writer.beginElement("id");
                    String id = techPermissions.id;
                    if (id != null) {
                        try {
                            writer.textContent(this.typeConverter.write(id));
                        } catch (TypeConverterNotFoundException e) {
                            throw e;
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                    writer.endElement();
                }
                // tech_accept_requests is the last String field written, just before the nested
                // policy element.
                if (techPermissions.techAcceptRequests != null) {
                    writer.beginElement("tech_accept_requests");
                    String techAcceptRequests = techPermissions.techAcceptRequests;
                    if (techAcceptRequests != null) {
                        try {
                            writer.textContent(this.typeConverter.write(techAcceptRequests));
                        } catch (TypeConverterNotFoundException e) {
                            throw e;
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                    writer.endElement();
                }
                if (techPermissions.newSessionDefaultQueuePolicy != null) {
                    // The tag name is passed in explicitly, so the nested element is named
                    // new_session_default_queue_policy whatever default the nested adapter would
                    // use. Whatever the lookup or the nested toXml throws reaches the catch below
                    // and is rethrown unchanged.
                    config.getTypeAdapter(NewSessionDefaultQueuePolicy.class).toXml(writer, config, techPermissions.newSessionDefaultQueuePolicy, "new_session_default_queue_policy");
                }
                // This closes the root element opened at the start. It runs only when the object
                // is non-null, which pairs it with that beginElement.
                writer.endElement();
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally. The throw keyword is there only so the compiler
            // sees this path as ending, and the object actually thrown is the original one.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so it performs no check and throws the
        // given object as it is. At the call site T is inferred as RuntimeException, so the
        // compiler asks for no throws clause.
        throw (T) thrown;
    }

    /**
     * The map and the converter are created before any binder is registered. The binders read
     * typeConverter through the enclosing instance each time they run, not a copy taken at
     * creation.
     */
    public TechPermissions$$TypeAdapter() {
        this.childElementBinders = new HashMap<>();
        this.typeConverter = new StringConverter();
        // Each anonymous binder below handles one tag and assigns one field. All of the String
        // binders repeat the same attribute loop and the same conversion try block, with only the
        // tag and the target field changing.
        this.childElementBinders.put("groups_del", new ChildElementBinder<TechPermissions>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TechPermissions techPermissions) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    // The rules are the same as on the root: "xmlns" names always go to
                    // reader.skipAttributeValue(), and other names throw only when config.exceptionOnUnreadXml() is true. The short
                    // message here differs from the root's.
                    if (!config.exceptionOnUnreadXml() || attributeName.startsWith("xmlns")) {
                        reader.skipAttributeValue();
                    } else {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                }
                // Attributes must be fully handled before reader.nextTextContent() is called. The field is
                // assigned only if the converter returns without throwing.
                try {
                    techPermissions.groupsDel = TechPermissions$$TypeAdapter.this.typeConverter.read(reader.nextTextContent());
                } catch (TypeConverterNotFoundException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        // Same shape as the groups_del binder, for computersDel. An exception from the converter
        // leaves computersDel unchanged, because the assignment happens only after read() returns.
        this.childElementBinders.put("computers_del", new ChildElementBinder<TechPermissions>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TechPermissions techPermissions) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (!config.exceptionOnUnreadXml() || attributeName.startsWith("xmlns")) {
                        reader.skipAttributeValue();
                    } else {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                }
                try {
                    techPermissions.computersDel = TechPermissions$$TypeAdapter.this.typeConverter.read(reader.nextTextContent());
                } catch (TypeConverterNotFoundException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        this.childElementBinders.put("allow_queue_selection", new ChildElementBinder<TechPermissions>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TechPermissions techPermissions) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (!config.exceptionOnUnreadXml() || attributeName.startsWith("xmlns")) {
                        reader.skipAttributeValue();
                    } else {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                }
                try {
                    techPermissions.allowQueueSelection = TechPermissions$$TypeAdapter.this.typeConverter.read(reader.nextTextContent());
                } catch (TypeConverterNotFoundException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        // Handles computers_edit. The end tag is not consumed here, because the endElement call in
        // fromXml that follows the binder closes it.
        this.childElementBinders.put("computers_edit", new ChildElementBinder<TechPermissions>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TechPermissions techPermissions) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (!config.exceptionOnUnreadXml() || attributeName.startsWith("xmlns")) {
                        reader.skipAttributeValue();
                    } else {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                }
                try {
                    techPermissions.computersEdit = TechPermissions$$TypeAdapter.this.typeConverter.read(reader.nextTextContent());
                } catch (TypeConverterNotFoundException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        // Handles can_cancel_requests. The text is stored as the String the converter returns,
        // with no interpretation as true or false.
        this.childElementBinders.put("can_cancel_requests", new ChildElementBinder<TechPermissions>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TechPermissions techPermissions) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (!config.exceptionOnUnreadXml() || attributeName.startsWith("xmlns")) {
                        reader.skipAttributeValue();
                    } else {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                }
                try {
                    techPermissions.canCancelRequests = TechPermissions$$TypeAdapter.this.typeConverter.read(reader.nextTextContent());
                } catch (TypeConverterNotFoundException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        this.childElementBinders.put("groups_move", new ChildElementBinder<TechPermissions>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TechPermissions techPermissions) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (!config.exceptionOnUnreadXml() || attributeName.startsWith("xmlns")) {
                        reader.skipAttributeValue();
                    } else {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                }
                try {
                    techPermissions.groupsMove = TechPermissions$$TypeAdapter.this.typeConverter.read(reader.nextTextContent());
                } catch (TypeConverterNotFoundException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        this.childElementBinders.put("show_mycomputers", new ChildElementBinder<TechPermissions>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TechPermissions techPermissions) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (!config.exceptionOnUnreadXml() || attributeName.startsWith("xmlns")) {
                        reader.skipAttributeValue();
                    } else {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                }
                try {
                    techPermissions.showMycomputers = TechPermissions$$TypeAdapter.this.typeConverter.read(reader.nextTextContent());
                } catch (TypeConverterNotFoundException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        this.childElementBinders.put("allow_session_transfer", new ChildElementBinder<TechPermissions>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TechPermissions techPermissions) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (!config.exceptionOnUnreadXml() || attributeName.startsWith("xmlns")) {
                        reader.skipAttributeValue();
                    } else {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                }
                try {
                    techPermissions.allowSessionTransfer = TechPermissions$$TypeAdapter.this.typeConverter.read(reader.nextTextContent());
                } catch (TypeConverterNotFoundException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        // Handles req_queue_visible_size. Text such as "25" is kept as the converter's String
        // result and is not parsed as a number, so a bad value is stored rather than rejected.
        this.childElementBinders.put("req_queue_visible_size", new ChildElementBinder<TechPermissions>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TechPermissions techPermissions) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (!config.exceptionOnUnreadXml() || attributeName.startsWith("xmlns")) {
                        reader.skipAttributeValue();
                    } else {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                }
                try {
                    techPermissions.reqQueueVisibleSize = TechPermissions$$TypeAdapter.this.typeConverter.read(reader.nextTextContent());
                } catch (TypeConverterNotFoundException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        this.childElementBinders.put("groups_add", new ChildElementBinder<TechPermissions>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TechPermissions techPermissions) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (!config.exceptionOnUnreadXml() || attributeName.startsWith("xmlns")) {
                        reader.skipAttributeValue();
                    } else {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                }
                try {
                    techPermissions.groupsAdd = TechPermissions$$TypeAdapter.this.typeConverter.read(reader.nextTextContent());
                } catch (TypeConverterNotFoundException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        // Handles can_mark_requests_as_urgent, the longest tag name here. The key must match the
        // name toXml writes for this field exactly.
        this.childElementBinders.put("can_mark_requests_as_urgent", new ChildElementBinder<TechPermissions>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TechPermissions techPermissions) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (!config.exceptionOnUnreadXml() || attributeName.startsWith("xmlns")) {
                        reader.skipAttributeValue();
                    } else {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                }
                try {
                    techPermissions.canMarkRequestsAsUrgent = TechPermissions$$TypeAdapter.this.typeConverter.read(reader.nextTextContent());
                } catch (TypeConverterNotFoundException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        this.childElementBinders.put("computers_move", new ChildElementBinder<TechPermissions>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TechPermissions techPermissions) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (!config.exceptionOnUnreadXml() || attributeName.startsWith("xmlns")) {
                        reader.skipAttributeValue();
                    } else {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                }
                try {
                    techPermissions.computersMove = TechPermissions$$TypeAdapter.this.typeConverter.read(reader.nextTextContent());
                } catch (TypeConverterNotFoundException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        this.childElementBinders.put("groups_edit", new ChildElementBinder<TechPermissions>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TechPermissions techPermissions) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (!config.exceptionOnUnreadXml() || attributeName.startsWith("xmlns")) {
                        reader.skipAttributeValue();
                    } else {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                }
                try {
                    techPermissions.groupsEdit = TechPermissions$$TypeAdapter.this.typeConverter.read(reader.nextTextContent());
                } catch (TypeConverterNotFoundException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        this.childElementBinders.put("computers_add", new ChildElementBinder<TechPermissions>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TechPermissions techPermissions) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (!config.exceptionOnUnreadXml() || attributeName.startsWith("xmlns")) {
                        reader.skipAttributeValue();
                    } else {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                }
                try {
                    techPermissions.computersAdd = TechPermissions$$TypeAdapter.this.typeConverter.read(reader.nextTextContent());
                } catch (TypeConverterNotFoundException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        // Handles id. As with every binder, a second <id> in the same root overwrites the first
        // value, because the field is simply assigned again.
        this.childElementBinders.put("id", new ChildElementBinder<TechPermissions>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TechPermissions techPermissions) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (!config.exceptionOnUnreadXml() || attributeName.startsWith("xmlns")) {
                        reader.skipAttributeValue();
                    } else {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                }
                try {
                    techPermissions.id = TechPermissions$$TypeAdapter.this.typeConverter.read(reader.nextTextContent());
                } catch (TypeConverterNotFoundException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        // Handles tech_accept_requests, the last of the 16 String binders.
        this.childElementBinders.put("tech_accept_requests", new ChildElementBinder<TechPermissions>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TechPermissions techPermissions) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (!config.exceptionOnUnreadXml() || attributeName.startsWith("xmlns")) {
                        reader.skipAttributeValue();
                    } else {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                }
                try {
                    techPermissions.techAcceptRequests = TechPermissions$$TypeAdapter.this.typeConverter.read(reader.nextTextContent());
                } catch (TypeConverterNotFoundException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        // This binder has no attribute loop and no converter call. Both the attributes and the
        // content of the nested element are left to the NewSessionDefaultQueuePolicy adapter taken
        // from config.
        this.childElementBinders.put("new_session_default_queue_policy", new ChildElementBinder<TechPermissions>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, TechPermissions techPermissions) throws IOException {
                // The field is assigned only after the nested read returns. Exceptions from the
                // lookup or the nested fromXml are not wrapped here and reach fromXml's caller as
                // they are.
                techPermissions.newSessionDefaultQueuePolicy = (NewSessionDefaultQueuePolicy) config.getTypeAdapter(NewSessionDefaultQueuePolicy.class).fromXml(reader, config);
            }
        });
    }
}
