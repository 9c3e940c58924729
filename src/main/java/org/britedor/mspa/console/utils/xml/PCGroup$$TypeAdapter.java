/*
 * Maps a PCGroup object to and from an XML element whose children are name, id and group_content,
 * using the tikxml reader and writer. The constructor fills a tag-name table of child binders
 * once. fromXml first consumes the element's own attributes, then loops over its child nodes and
 * hands each known child to its binder, which sets the matching field on the object being built.
 * Nested group_content goes to the adapter registered for PCGroupContent, which can hold further
 * groups, so reading and writing recurse through a tree of groups. toXml emits the same children
 * in a fixed order.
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

public class PCGroup$$TypeAdapter implements TypeAdapter<PCGroup> {
    /**
     * Keyed by the exact child tag name, so lookup is case-sensitive; filled only in the
     * constructor and only read afterwards.
     */
    private Map<String, ChildElementBinder<PCGroup>> childElementBinders = new HashMap<String, ChildElementBinder<PCGroup>>();
    private StringConverter stringConverter = new StringConverter();

    public PCGroup$$TypeAdapter() {
        // Binder for name: the reader sits inside the child just after its tag name, so the
        // child's own attributes must be drained before its text can be read. Attributes starting
        // with "xmlns" never cause an error; any other one throws only when exceptionOnUnreadXml
        // is set and is skipped otherwise. A second name element overwrites the first.
        childElementBinders.put("name", new ChildElementBinder<PCGroup>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig context, PCGroup object) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                    reader.skipAttributeValue();
                }
                // TypeConverterNotFoundException passes through unchanged. Any other converter failure is wrapped,
                // so callers only ever see an IOException with the cause kept.
                try {
                    object.name = stringConverter.read(reader.nextTextContent());
                } catch (TypeConverterNotFoundException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        // Same steps as the name binder, storing the text in id; with repeated id elements the
        // last value wins.
        childElementBinders.put("id", new ChildElementBinder<PCGroup>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig context, PCGroup object) throws IOException {
                while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                    reader.skipAttributeValue();
                }
                try {
                    object.id = stringConverter.read(reader.nextTextContent());
                } catch (TypeConverterNotFoundException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        childElementBinders.put("group_content", new ChildElementBinder<PCGroup>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig context, PCGroup object) throws IOException {
                // The nested adapter reads the child's attributes and children itself; the
                // matching endElement is called by the loop in fromXml, not here. A repeated
                // group_content replaces the earlier one.
                object.groupContent = (PCGroupContent) context.getTypeAdapter(PCGroupContent.class).fromXml(reader, context);
            }
        });
    }

    @Override
    public PCGroup fromXml(XmlReader reader, TikXmlConfig context) throws IOException {
        PCGroup object = new PCGroup();

        // Attributes on the group element itself are never mapped to fields: each one is skipped,
        // or rejected when exceptionOnUnreadXml is on, unless it is a namespace declaration
        // starting with "xmlns".
        while (reader.hasAttribute()) {

            String attributeName = reader.nextAttributeName();
            if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                throw new IOException("Could not map the xml attribute with the name '" + attributeName + "' at path " + reader.getPath() + " to java class. " +
                        "Have you annotated such a field in your java class to map this xml attribute? " +
                        "Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
            }
            reader.skipAttributeValue();
            continue;
        }

        // Runs until the reader has neither a child element nor text left at this level; child
        // order does not matter, so id before name reads the same.
        while (true) {

            if (reader.hasElement()) {
                reader.beginElement();
                String tagName = reader.nextElementName();
                ChildElementBinder<PCGroup> childElementBinder = childElementBinders.get(tagName);
                if (childElementBinder != null) {
                    childElementBinder.fromXml(reader, context, object);
                    // Closes the child the binder just read; binders never call endElement
                    // themselves, so without this the reader would stay inside the child.
                    reader.endElement();
                    continue;
                } else {
                    if (context.exceptionOnUnreadXml()) {
                        throw new IOException("Could not map the xml element with the tag name <" + tagName + "> at path '" + reader.getPath() + "' to java class. " +
                                "Have you annotated such a field in your java class to map this xml attribute? " +
                                "Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                    } else {
                        // In lenient mode an unknown child is skipped whole, and no endElement
                        // call follows because the skip consumes it.
                        reader.skipRemainingElement();
                        continue;
                    }
                }
            } else if (reader.hasTextContent()) {
                // Loose text directly inside the group element has no field to go to; it is an
                // error in strict mode and dropped otherwise.
                if (context.exceptionOnUnreadXml()) {
                    throw new IOException("Could not map the xml element's text content at path '" + reader.getPath()
                            + " to java class. Have you annotated such a field in your java class to map the xml element's text content? " +
                            "Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                } else {
                    reader.skipTextContent();
                    continue;
                }
            } else {
                // Leaves the reader inside this element; whoever began it closes it, as the loop
                // above does for each child.
                break;
            }
        }

        return object;
    }

    @Override
    public void toXml(XmlWriter writer, TikXmlConfig context, PCGroup root, String rootElement) throws IOException {
        // A null group writes nothing at all, so a null entry in a groups list is left out of the
        // output.
        if (root != null) {
            // Without a caller-given name the element is called "pCGroup"; PCGroupContent passes
            // "group" for its nested entries.
            if (rootElement == null) {
                writer.beginElement("pCGroup");
            } else {
                writer.beginElement(rootElement);
            }

            // A null field produces no child element rather than an empty one, so after a round
            // trip that field is simply not set.
            if (root.name != null) {
                writer.beginElement("name");


                String it = root.name;
                if (it != null) {
                    try {
                        // The converter's output becomes the element text; failures other than
                        // TypeConverterNotFoundException are wrapped in IOException, matching the
                        // read side.
                        writer.textContent(stringConverter.write(it));
                    } catch (TypeConverterNotFoundException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                }
                writer.endElement();
            }

            // Written after name, giving the fixed output order name, id, group_content whatever
            // order the input had.
            if (root.id != null) {
                writer.beginElement("id");


                String it = root.id;
                if (it != null) {
                    try {
                        writer.textContent(stringConverter.write(it));
                    } catch (TypeConverterNotFoundException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                }
                writer.endElement();
            }

            if (root.groupContent != null) {
                // Uses the tag name group_content so it matches the read binder's key; groups
                // inside it come back to this adapter, recursing.
                context.getTypeAdapter(PCGroupContent.class).toXml(writer, context, root.groupContent, "group_content");
            }


            // Closes the element opened above; reached only when root is non-null, so begin and
            // end stay paired.
            writer.endElement();
        }
    }
}
