/*
 * Reads and writes PreLoginResponse objects as XML using the tikxml TypeAdapter contract. fromXml
 * skips the element's own attributes, then walks its child elements and looks each tag name up in
 * childElementBinders. Each binder fills one field of the single PreLoginResponse being built, and
 * the surrounding loop opens and closes every child around the binder call. AccountOption and
 * CustomError children are passed to adapters fetched from the TikXmlConfig. toXml writes the same
 * tags in a fixed order, and both directions pass text through the converters created in the
 * constructor.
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

public class PreLoginResponse$$TypeAdapter implements TypeAdapter<PreLoginResponse> {

    /**
     * Map for all binders for the children of PreLoginResponse
     */
    private Map<String, ChildElementBinder<PreLoginResponse>> childElementBinders = new HashMap<>();

    {
        // Tag names are matched exactly as written, so the XML must use this lowercase spelling. A
        // second occurrence of the tag overwrites the value read from the first.
        this.childElementBinders.put("twofactorauthenticationreq", new ChildElementBinder<PreLoginResponse>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig context, PreLoginResponse value) {
                try {
                    // Child attributes are never mapped to fields. When exceptionOnUnreadXml is
                    // on, any attribute not prefixed xmlns aborts the read; otherwise each one is
                    // skipped so the reader reaches the text.
                    while (reader.hasAttribute()) {
                        String attributeName = reader.nextAttributeName();
                        if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }
                    // An TypeConverterNotFoundException from the converter passes through unchanged. Any
                    // other failure is wrapped in an IOException that carries it as the cause.
                    try {
                        // nextTextContent consumes the child's text. The enclosing loop in fromXml
                        // calls endElement after this binder returns.
                        value.twoFactorAuthenticationReq = stringConverter.read(reader.nextTextContent());
                    } catch (TypeConverterNotFoundException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                } catch (Throwable e) {
                    // rethrow lets the checked IOException leave a method that declares none,
                    // without wrapping it a second time.
                    throw rethrow(e);
                }
            }
        });
        // The loginAccountOptions wrapper maps to no field of its own. The inner map registered
        // below holds the binder for its loginAccountOption children.
        this.childElementBinders.put("loginAccountOptions", new NestedChildElementBinder<PreLoginResponse>(false) {

            {
                this.childElementBinders = new HashMap<>();
                childElementBinders.put("loginAccountOption", new ChildElementBinder<PreLoginResponse>() {
                    @Override
                    public void fromXml(XmlReader reader, TikXmlConfig context, PreLoginResponse value) throws IOException {
                        // The list already starts non-null from PreLoginResponse's field
                        // initializer, so this check only matters if the field was set to null.
                        // Items are appended and never cleared. For example, two wrapper elements
                        // holding 2 and 1 options produce one list of 3 entries.
                        if (value.accountOption == null) {
                            value.accountOption = new ArrayList<AccountOption>();
                        }
                        // The AccountOption adapter is looked up from the config for every item,
                        // and it reads one option from the current element.
                        AccountOption target = context.getTypeAdapter(AccountOption.class).fromXml(reader, context);
                        value.accountOption.add(target);
                    }
                });
            }

        });
        this.childElementBinders.put("customerror", new ChildElementBinder<PreLoginResponse>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig context, PreLoginResponse value) throws IOException {
                // Replaces the default CustomError set by the field initializer with the parsed
                // one.
                value.customError = context.getTypeAdapter(CustomError.class).fromXml(reader, context);
            }
        });
        this.childElementBinders.put("cancel2faurl", new ChildElementBinder<PreLoginResponse>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig context, PreLoginResponse value) {
                try {
                    while (reader.hasAttribute()) {
                        String attributeName = reader.nextAttributeName();
                        if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }
                    try {
                        // Same attribute and text handling as twofactorauthenticationreq. The
                        // converted text replaces the empty-string default.
                        value.cancel2faurl = stringConverter.read(reader.nextTextContent());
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
        this.childElementBinders.put("retcode", new ChildElementBinder<PreLoginResponse>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig context, PreLoginResponse value) {
                try {
                    while (reader.hasAttribute()) {
                        String attributeName = reader.nextAttributeName();
                        if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }
                    try {
                        // retcode is a primitive long, so when the element is absent it stays at
                        // 0. Whatever LongConverter throws on bad text reaches the caller as an
                        // IOException with that failure as its cause.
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
    public PreLoginResponse$$TypeAdapter() {
                    // These fields are assigned after the instance initializer has registered the
                    // binders. That order works because the binders read stringConverter and
                    // longConverter only when fromXml runs, which is after construction.
                    this.stringConverter = new StringConverter();
                    this.longConverter = new LongConverter();
            }

    @Override
    public PreLoginResponse fromXml(XmlReader reader, TikXmlConfig context) throws IOException {
        // Starts from PreLoginResponse's defaults, so any child missing from the XML keeps its
        // initial value: empty strings, a default CustomError, an empty list and retcode 0.
        PreLoginResponse value = new PreLoginResponse();

        while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            // Attributes prefixed xmlns are always tolerated. Any other attribute on this element
            // is an error only when exceptionOnUnreadXml is enabled; otherwise it is skipped.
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

        // Repeats until the reader reports neither another child element nor text, which marks the
        // end of this element's content. This method never calls endElement for its own element.
        while (true) {
            if (reader.hasElement()) {
                reader.beginElement();
                String childName = reader.nextElementName();
                ChildElementBinder<PreLoginResponse> childBinder = childElementBinders.get(childName);
                if (childBinder != null) {
                    // The binder reads only the child's content. The endElement call that follows
                    // closes the child opened by beginElement above, so binders must not close it
                    // themselves.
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
                        // Skips the unmapped child together with everything nested inside it, so
                        // the loop resumes at the next sibling.
                        reader.skipRemainingElement();
                    }
                }
            } else if (reader.hasTextContent()) {
                // Loose text directly inside this element, such as text between children, has no
                // field to go to.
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
    public void toXml(XmlWriter writer, TikXmlConfig context, PreLoginResponse value, String tagName) {
        try {
        // A null object writes nothing, not even an empty element.
        if (value == null) {
            return;
        }
                    if (tagName == null) {
                        // Root tag used when the caller passes no tag name.
                        tagName = "preLoginResponse";
                    }
                    writer.beginElement(tagName);

        // CHILD ELEMENTS
                    if (value.twoFactorAuthenticationReq != null) {
                        // The field defaults to an empty string rather than null, so this element
                        // is written even when the value was never set.
                        writer.beginElement("twofactorauthenticationreq");
                            String twoFactorAuthenticationReqTempValue = value.twoFactorAuthenticationReq;
                            if (twoFactorAuthenticationReqTempValue != null) {
                                try {
                                    writer.textContent(stringConverter.write(twoFactorAuthenticationReqTempValue));
                                } catch (TypeConverterNotFoundException e) {
                                    throw e;
                                } catch (Exception e) {
                                    throw new IOException(e);
                                }
                            }
                        writer.endElement();
                    }
                // The wrapper is written unconditionally. A null or empty list gives an empty
                // loginAccountOptions element; otherwise each option becomes a loginAccountOption
                // child.
                writer.beginElement("loginAccountOptions");
                    if (value.accountOption != null) {
                        for (AccountOption accountOptionTempValue : value.accountOption) {
                            context.getTypeAdapter(AccountOption.class).toXml(writer, context, accountOptionTempValue, "loginAccountOption");
                        }
                    }
                writer.endElement();
                    // customError starts as a new CustomError, so customerror is written unless
                    // the field was explicitly set to null.
                    if (value.customError != null) {
                        context.getTypeAdapter(CustomError.class).toXml(writer, context, value.customError, "customerror");
                    }
                    if (value.cancel2faurl != null) {
                        writer.beginElement("cancel2faurl");
                            String cancel2faurlTempValue = value.cancel2faurl;
                            if (cancel2faurlTempValue != null) {
                                try {
                                    writer.textContent(stringConverter.write(cancel2faurlTempValue));
                                } catch (TypeConverterNotFoundException e) {
                                    throw e;
                                } catch (Exception e) {
                                    throw new IOException(e);
                                }
                            }
                        writer.endElement();
                    }
                // retcode has no null state, so it is always written, as 0 when it was never set.
                writer.beginElement("retcode");
                    try {
                        writer.textContent(longConverter.write(value.retcode));
                    } catch (TypeConverterNotFoundException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new IOException(e);
                    }
                writer.endElement();

            // Closes the root element opened with tagName.
            writer.endElement();
        } catch (Throwable e) {
            // Any failure, checked or not, reaches the caller unwrapped because of rethrow.
            throw rethrow(e);
        }

    }

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T makes a checked exception propagate without being declared, because T is
        // inferred as RuntimeException at the call sites. The RuntimeException return type only
        // lets callers write throw rethrow(e), so the compiler treats that branch as ending there.
        throw (T) thrown;
    }

           }
