/*
 * Maps PCGroupContent to and from XML with children parent, srv and group, each handled by the
 * adapter for its own type fetched from the config. Reading collects repeated srv and group
 * children into two lists, creating each list on its first matching child, while parent holds a
 * single value. Because group children are read by the PCGroup adapter, whose group_content comes
 * back here, the two adapters together walk a nested tree. Writing emits parent, then all servers,
 * then all groups.
 */
package org.britedor.mspa.console.utils.xml;

import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PCGroupContent$$TypeAdapter implements TypeAdapter<PCGroupContent> {
    /**
     * Exact tag name to binder, filled once in the constructor and read-only afterwards.
     */
    private Map<String, ChildElementBinder<PCGroupContent>> childElementBinders = new HashMap<String, ChildElementBinder<PCGroupContent>>();

    public PCGroupContent$$TypeAdapter() {
        childElementBinders.put("parent", new ChildElementBinder<PCGroupContent>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig context, PCGroupContent object) throws IOException {
                // A second parent element replaces the first.
                object.parent = (PCGroupContentParent) context.getTypeAdapter(PCGroupContentParent.class).fromXml(reader, context);
            }
        });
        childElementBinders.put("srv", new ChildElementBinder<PCGroupContent>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig context, PCGroupContent object) throws IOException {
                // The list is made only when the first srv arrives; with no srv children the field
                // is left as constructed and is not turned into an empty list here.
                if (object.servers == null) {
                    object.servers = new ArrayList<PCGroupContentServer>();
                }
                // Appends in document order, so two srv children give a list of size two with the
                // first one at index 0.
                object.servers.add((PCGroupContentServer) context.getTypeAdapter(PCGroupContentServer.class).fromXml(reader, context));
            }
        });
        childElementBinders.put("group", new ChildElementBinder<PCGroupContent>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig context, PCGroupContent object) throws IOException {
                if (object.groups == null) {
                    object.groups = new ArrayList<PCGroup>();
                }
                // Each nested group is read by the PCGroup adapter, which may return here for its
                // own group_content; nesting depth is bounded only by the input.
                object.groups.add((PCGroup) context.getTypeAdapter(PCGroup.class).fromXml(reader, context));
            }
        });
    }

    @Override
    public PCGroupContent fromXml(XmlReader reader, TikXmlConfig context) throws IOException {
        PCGroupContent object = new PCGroupContent();

        // As in the group adapter, this element's own attributes are not mapped: xmlns ones pass,
        // others fail in strict mode or are skipped.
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

        while (true) {

            if (reader.hasElement()) {
                reader.beginElement();
                String tagName = reader.nextElementName();
                ChildElementBinder<PCGroupContent> childElementBinder = childElementBinders.get(tagName);
                if (childElementBinder != null) {
                    childElementBinder.fromXml(reader, context, object);
                    // Closes the child after its binder ran; the nested adapters leave the end tag
                    // to this call.
                    reader.endElement();
                    continue;
                } else {
                    if (context.exceptionOnUnreadXml()) {
                        throw new IOException("Could not map the xml element with the tag name <" + tagName + "> at path '" + reader.getPath() + "' to java class. " +
                                "Have you annotated such a field in your java class to map this xml attribute? " +
                                "Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                    } else {
                        // Unknown children are skipped whole in lenient mode and need no
                        // endElement afterwards.
                        reader.skipRemainingElement();
                        continue;
                    }
                }
            } else if (reader.hasTextContent()) {
                if (context.exceptionOnUnreadXml()) {
                    throw new IOException("Could not map the xml element's text content at path '" + reader.getPath()
                            + " to java class. Have you annotated such a field in your java class to map the xml element's text content? " +
                            "Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                } else {
                    reader.skipTextContent();
                    continue;
                }
            } else {
                // Ends once no child element or text remains; the closing tag is handled by
                // whoever opened this element.
                break;
            }
        }

        return object;
    }

    @Override
    public void toXml(XmlWriter writer, TikXmlConfig context, PCGroupContent root, String rootElement) throws IOException {
        if (root != null) {
            if (rootElement == null) {
                // Default tag when no name is given; the group adapter passes "group_content".
                writer.beginElement("pCGroupContent");
            } else {
                writer.beginElement(rootElement);
            }

            if (root.parent != null) {
                context.getTypeAdapter(PCGroupContentParent.class).toXml(writer, context, root.parent, "parent");
            }


            // Children are written grouped by kind, not in input order: reading srv, group, srv
            // and then writing gives srv, srv, group.
            List<PCGroupContentServer> servers = root.servers;


            if (servers != null) {
                // The size is read once before the loop, so the list must not change while it is
                // being written.
                for (int i = 0, size = servers.size(); i < size; i++) {
                    PCGroupContentServer server = servers.get(i);


                    context.getTypeAdapter(PCGroupContentServer.class).toXml(writer, context, server, "srv");
                }
            }

            List<PCGroup> groups = root.groups;
            if (groups != null) {
                for (int i = 0, size = groups.size(); i < size; i++) {
                    PCGroup group = groups.get(i);
                    // For a null entry the PCGroup adapter writes nothing, so it disappears from
                    // the output.
                    context.getTypeAdapter(PCGroup.class).toXml(writer, context, group, "group");
                }
            }

            // Paired with the beginElement above, inside the same non-null check.
            writer.endElement();
        }
    }
}
