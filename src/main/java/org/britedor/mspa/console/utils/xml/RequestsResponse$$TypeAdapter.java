/*
 * Converts RequestsResponse objects to and from XML under the tikxml TypeAdapter contract. On
 * reading, the element's attributes are skipped. Each child tag is then looked up in
 * childElementBinders, and the matching binder stores its value in the one RequestsResponse being
 * built, while the main loop opens and closes the child around that call. RequestListItem and
 * CustomError children are delegated to adapters taken from the TikXmlConfig. Writing emits the
 * same tags in a fixed order. Text goes through the stringConverter and longConverter created in
 * the constructor.
 */
package org.britedor.mspa.console.utils.xml;

import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.NestedChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import com.tickaroo.tikxml.converter.htmlescape.StringConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import sw.viewer.utils.xml.CustomError;
import sw.viewer.utils.xml.LongConverter;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.TypeConverterNotFoundException;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;

public class RequestsResponse$$TypeAdapter implements TypeAdapter<RequestsResponse> {

    /**
     * Map for all binders for the children of RequestsResponse
     */
    private Map<String, ChildElementBinder<RequestsResponse>> childElementBinders = new HashMap<>();

    {
        // Matching is by exact tag name, so only the lowercase secondstoexpire is recognised. If
        // the tag repeats, the last value wins.
        this.childElementBinders.put("secondstoexpire", new ChildElementBinder<RequestsResponse>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig context, RequestsResponse value) {
                try {
                    // Attributes on this child are never stored. Any attribute not prefixed xmlns
                    // fails the read when exceptionOnUnreadXml is on, and is skipped otherwise.
                    while (reader.hasAttribute()) {
                        String attributeName = reader.nextAttributeName();
                        if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }
                    // An TypeConverterNotFoundException passes through unchanged. Any other failure becomes
                    // an IOException with the original as its cause.
                    try {
                        // The value is kept as text exactly as the converter returns it; nothing
                        // here parses it as a number.
                        value.secondsToExpire = stringConverter.read(reader.nextTextContent());
                    } catch (TypeConverterNotFoundException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                } catch (Throwable e) {
                    // rethrow lets the checked IOException escape even though this method declares
                    // no exceptions.
                    throw rethrow(e);
                }
            }
        });
        // customerror is registered once and shared with toXml's tag name, so a round trip uses
        // the same spelling.
        this.childElementBinders.put("customerror", new ChildElementBinder<RequestsResponse>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig context, RequestsResponse value) throws IOException {
                // Overwrites the CustomError created by the field initializer with the one just
                // parsed.
                value.customError = context.getTypeAdapter(CustomError.class).fromXml(reader, context);
            }
        });
        // Same attribute skipping and text conversion as secondstoexpire. The string is stored
        // without any numeric check.
        this.childElementBinders.put("numberofsessions", new ChildElementBinder<RequestsResponse>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig context, RequestsResponse value) {
                try {
                    while (reader.hasAttribute()) {
                        String attributeName = reader.nextAttributeName();
                        if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }
                    try {
                        // The converted text replaces the empty-string default.
                        value.numberOfSessions = stringConverter.read(reader.nextTextContent());
                    } catch (TypeConverterNotFoundException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            }
        });
        // The requests wrapper maps to no field itself. The map built in the block below holds the
        // binder for its request children.
        this.childElementBinders.put("requests", new NestedChildElementBinder<RequestsResponse>(false) {

            {
                // Gives this nested binder its own map, separate from the outer
                // childElementBinders, so only request tags are looked up here.
                this.childElementBinders = new HashMap<>();
                childElementBinders.put("request", new ChildElementBinder<RequestsResponse>() {
                    @Override
                    public void fromXml(XmlReader reader, TikXmlConfig context, RequestsResponse value) throws IOException {
                        // requests starts as an empty list from the field initializer, so this
                        // only matters if it was set to null. Entries are appended and never
                        // cleared. For example, two requests wrappers holding 3 and 2 items give a
                        // list of 5.
                        if (value.requests == null) {
                            value.requests = new ArrayList<RequestListItem>();
                        }
                        // Fetches the RequestListItem adapter from the config for each item and
                        // reads one item from the current element.
                        RequestListItem target = context.getTypeAdapter(RequestListItem.class).fromXml(reader, context);
                        value.requests.add(target);
                    }
                });
            }

        });
        // Stored as the raw converted text, like the other string children.
        this.childElementBinders.put("requestlisttimer", new ChildElementBinder<RequestsResponse>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig context, RequestsResponse value) {
                try {
                    while (reader.hasAttribute()) {
                        String attributeName = reader.nextAttributeName();
                        if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }
                    try {
                        // Overwrites the empty-string default. A second requestlisttimer tag
                        // overwrites it again.
                        value.requestListTimer = stringConverter.read(reader.nextTextContent());
                    } catch (TypeConverterNotFoundException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            }
        });
        // retcode is the only child converted with longConverter.
        this.childElementBinders.put("retcode", new ChildElementBinder<RequestsResponse>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig context, RequestsResponse value) {
                try {
                    while (reader.hasAttribute()) {
                        String attributeName = reader.nextAttributeName();
                        if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }
                    try {
                        // retcode is a primitive long, so it stays 0 when the element is absent. A
                        // failure inside LongConverter surfaces as an IOException with the
                        // original as its cause.
                        value.retcode = longConverter.read(reader.nextTextContent());
                    } catch (TypeConverterNotFoundException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            }

        });
        // silentlyaccept is read as plain text with the same attribute rules as the other string
        // children.
        this.childElementBinders.put("silentlyaccept", new ChildElementBinder<RequestsResponse>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig context, RequestsResponse value) {
                try {
                    while (reader.hasAttribute()) {
                        String attributeName = reader.nextAttributeName();
                        if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }
                    try {
                        // Whatever text the converter returns is stored unchanged; no boolean
                        // interpretation happens here.
                        value.silentlyAccept = stringConverter.read(reader.nextTextContent());
                    } catch (TypeConverterNotFoundException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            }
        });
    }

    /**
     * StringConverter for this type
     */
    private StringConverter stringConverter;

    /**
     * LongConverter for this type
     */
    private LongConverter longConverter;

    /**
     * Creates the converters used by this adapter.
     */
    public RequestsResponse$$TypeAdapter() {
                    // Assigned after the instance initializer has filled childElementBinders. The
                    // binders only touch these fields while parsing, which happens after
                    // construction, so the order is harmless.
                    this.stringConverter = new StringConverter();
                    this.longConverter = new LongConverter();
            }

    @Override
    public RequestsResponse fromXml(XmlReader reader, TikXmlConfig context) throws IOException {
        // A fresh instance carries the field defaults, so any child not present in the XML keeps
        // an empty string, an empty list, a default CustomError or retcode 0.
        RequestsResponse value = new RequestsResponse();

        while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            // Attributes whose names start with xmlns pass regardless of configuration. Others
            // fail only with exceptionOnUnreadXml enabled, and are skipped otherwise.
            if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                throw new IOException("Could not map the xml attribute with the name '" + attributeName + "' " +
                        "at path " + reader.getPath() + " to java class. " +
                        "Have you annotated such a field in your java class to map this xml attribute? " +
                        "Otherwise you can turn this error message off with TikXml." +
                        "Builder().exceptionOnUnreadXml(false)" +
                        ".build().");
            }
            reader.skipAttributeValue();
        }

        // Ends when the reader has neither another child element nor text left inside this
        // element. Closing this element is not done here.
        while (true) {
            if (reader.hasElement()) {
                // Opens the next child so its name can be read and used as the map key.
                reader.beginElement();
                String childName = reader.nextElementName();
                ChildElementBinder<RequestsResponse> childBinder = childElementBinders.get(childName);
                if (childBinder != null) {
                    // Binders only read content. The following endElement closes the child opened
                    // above, so a binder that closed it would unbalance the reader.
                    childBinder.fromXml(reader, context, value);
                    reader.endElement();
                } else {
                    if (context.exceptionOnUnreadXml()) {
                        throw new IOException("Could not map the xml element with the tag name <" + childName + "> " +
                                "at path '" + reader.getPath() + "' to java class. " +
                                "Have you annotated such a field in your java class to map this xml attribute? " +
                                "Otherwise you can turn this error message off with TikXml." +
                                "Builder().exceptionOnUnreadXml(" +
                                "false" +
                                ")" +
                                ".build().");
                    } else {
                        // Skips the unknown child and all its nested content, so parsing continues
                        // with the next sibling.
                        reader.skipRemainingElement();
                    }
                }
            } else if (reader.hasTextContent()) {
                // Text lying directly inside this element, outside any child, is not stored
                // anywhere.
                if (context.exceptionOnUnreadXml()) {
                    throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to " +
                            "java class. " +
                            "Have you annotated such a field in your java class to map " +
                            "the xml element's text content? " +
                            "Otherwise you can turn this error message off with TikXml." +
                            "Builder().exceptionOnUnreadXml(" +
                            "false" +
                            ")" +
                            ".build().");
                } else {
                    reader.skipTextContent();
                }
            } else {
                break;
            }
        }


    return value;
    }

    @Override
    public void toXml(XmlWriter writer, TikXmlConfig context, RequestsResponse value, String tagName) {
        try {
        // A null value produces no output at all.
        if (value == null) {
            return;
        }
                    if (tagName == null) {
                        // Fallback root tag when no name is passed in.
                        tagName = "requestsResponse";
                    }
                    writer.beginElement(tagName);

        // CHILD ELEMENTS
                    if (value.secondsToExpire != null) {
                        // secondsToExpire defaults to an empty string, not null, so this element
                        // appears even when it was never assigned.
                        writer.beginElement("secondstoexpire");
                            String secondsToExpireTempValue = value.secondsToExpire;
                            if (secondsToExpireTempValue != null) {
                                try {
                                    writer.textContent(stringConverter.write(secondsToExpireTempValue));
                                } catch (TypeConverterNotFoundException e) {
                                    throw e;
                                } catch (Exception e) {
                                    throw new IOException(e);
                                }
                            }
                        writer.endElement();
                    }
                    if (value.customError != null) {
                        // customError is non-null by default, so customerror is emitted unless the
                        // field was set to null.
                        context.getTypeAdapter(CustomError.class).toXml(writer, context, value.customError, "customerror");
                    }
                    if (value.numberOfSessions != null) {
                        // Written whenever the field is non-null, which includes its empty-string
                        // default.
                        writer.beginElement("numberofsessions");
                            String numberOfSessionsTempValue = value.numberOfSessions;
                            if (numberOfSessionsTempValue != null) {
                                try {
                                    writer.textContent(stringConverter.write(numberOfSessionsTempValue));
                                } catch (TypeConverterNotFoundException e) {
                                    throw e;
                                } catch (Exception e) {
                                    throw new IOException(e);
                                }
                            }
                        writer.endElement();
                    }
                // Always written. A null or empty list leaves an empty requests element; otherwise
                // each item becomes a request child.
                writer.beginElement("requests");
                    if (value.requests != null) {
                        // Items are written in list order, so their order survives a round trip
                        // through fromXml, which appends them.
                        for (RequestListItem requestsTempValue : value.requests) {
                            context.getTypeAdapter(RequestListItem.class).toXml(writer, context, requestsTempValue, "request");
                        }
                    }
                writer.endElement();
                    if (value.requestListTimer != null) {
                        // Follows the same non-null rule as the other string fields.
                        writer.beginElement("requestlisttimer");
                            String requestListTimerTempValue = value.requestListTimer;
                            if (requestListTimerTempValue != null) {
                                try {
                                    writer.textContent(stringConverter.write(requestListTimerTempValue));
                                } catch (TypeConverterNotFoundException e) {
                                    throw e;
                                } catch (Exception e) {
                                    throw new IOException(e);
                                }
                            }
                        writer.endElement();
                    }
                // retcode cannot be null, so it is always written, as 0 when unset.
                writer.beginElement("retcode");
                    try {
                        writer.textContent(longConverter.write(value.retcode));
                    } catch (TypeConverterNotFoundException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                writer.endElement();
                    if (value.silentlyAccept != null) {
                        // silentlyaccept is the last child written, matching its position in the
                        // read map only by name, not by order.
                        writer.beginElement("silentlyaccept");
                            String silentlyAcceptTempValue = value.silentlyAccept;
                            if (silentlyAcceptTempValue != null) {
                                try {
                                    writer.textContent(stringConverter.write(silentlyAcceptTempValue));
                                } catch (TypeConverterNotFoundException e) {
                                    throw e;
                                } catch (Exception e) {
                                    throw new IOException(e);
                                }
                            }
                        writer.endElement();
                    }

            // Closes the root element opened with tagName.
            writer.endElement();
        } catch (Throwable e) {
            // Any failure, checked or not, reaches the caller unwrapped because of rethrow.
            throw rethrow(e);
        }

    }

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Casting to T, which call sites infer as RuntimeException, lets a checked exception pass
        // undeclared. The return type only allows throw rethrow(e) so the compiler treats that
        // branch as ending there.
        throw (T) thrown;
    }

           }
