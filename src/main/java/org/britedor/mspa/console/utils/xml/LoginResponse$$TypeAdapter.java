/*
 * Converts LoginResponse objects to and from XML with the TikXml library, matching child elements
 * by tag name rather than by position. The constructor fills a map from each child tag to a binder
 * that reads that element into one field of the entity, either as text through a converter or by
 * handing the element to another adapter registered in the config. fromXml walks the children,
 * dispatches each one through that map, and skips or rejects anything unmapped depending on the
 * config's exceptionOnUnreadXml flag. toXml writes the same fields back in one fixed order and
 * leaves out null fields, except the two primitive fields, which it always writes. Three converter
 * instances are shared by every binder and by toXml, and checked exceptions leave both directions
 * through rethrow.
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

import sw.viewer.utils.xml.BooleanConverter;
import sw.viewer.utils.xml.CustomError;
import sw.viewer.utils.xml.LongConverter;

/**
 * Its only state is the three converters and the binder map, all set up once per instance. Each
 * fromXml call builds a new LoginResponse, so one adapter can be used for any number of reads and
 * writes.
 */
public class LoginResponse$$TypeAdapter implements TypeAdapter<LoginResponse> {

    /**
     * Maps each child element's exact, case-sensitive tag to the code that fills the matching
     * field. It is filled only in the constructor and only read in fromXml, so a tag that is
     * missing here counts as unmapped XML. Adding a field means adding both a put in the
     * constructor and a matching block in toXml.
     */
    private Map<String, ChildElementBinder<LoginResponse>> childElementBinders = new java.util.HashMap<String, ChildElementBinder<LoginResponse>>();

    /**
     * Used only for retcode, in both directions; what it reads is stored in a primitive long
     * field.
     */
    private LongConverter typeConverter3;
    {
        // Instance initializers and field initializers run in textual order before the constructor
        // body, so every converter and the map exist before any binder is registered.
        typeConverter3 = new LongConverter();
    }

    /**
     * Shared by every String field for both reading and writing. It comes from TikXml's
     * HTML-escape converter module, so a stored value is whatever that converter returns, not
     * necessarily the element's raw text.
     */
    private StringConverter typeConverter1;
    {
        typeConverter1 = new StringConverter();
    }

    /**
     * Used only for the primitive boolean field. Because that field can never be null, toXml
     * writes its output on every call.
     */
    private BooleanConverter typeConverter2;
    {
        typeConverter2 = new BooleanConverter();
    }

    /**
     * Registers one binder per mapped element. The map is a HashMap, so registration order has no
     * effect on reading. fromXml takes elements in document order, and a later occurrence of a tag
     * overwrites the field set by an earlier one: <techid>1</techid><techid>2</techid> leaves
     * techID holding the converted form of 2.
     */
    public LoginResponse$$TypeAdapter() {
        // Shows the pattern every text binder below follows: consume the element's attributes,
        // then read its text through a converter into one field, here canStartLiveSupportChat. By
        // the time this runs, fromXml has already called beginElement and read the tag name, and
        // it calls endElement after this returns.
        childElementBinders.put("can_start_live_support_chat", new ChildElementBinder<LoginResponse>() {

            // This fromXml declares no checked exception, which is why its body catches Throwable
            // and passes it through rethrow instead of declaring IOException.
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    // Attributes have to be consumed before the text content is read, so the loop
                    // drains them one by one whatever the config says.
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        // With exceptionOnUnreadXml on, any attribute whose name does not start
                        // with xmlns is an error: <can_start_live_support_chat a="1"> throws,
                        // while xmlns or xmlns:x declarations pass. With the flag off, every
                        // attribute is skipped.
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        // Consumes the value that belongs to the name just read, so the next
                        // hasAttribute check looks at the following attribute.
                        reader.skipAttributeValue();
                    }

                {
                    {
                        // Converter failures are split into two cases. The library's
                        // converter-not-found exception keeps its own type; every other exception
                        // is wrapped as an IOException.
                        try {
                            // nextTextContent takes the element's text, and the converter's result
                            // replaces the field's default empty string. For example,
                            // <can_start_live_support_chat>1</can_start_live_support_chat> stores
                            // the converted form of 1.
                            entity.canStartLiveSupportChat = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            // Rethrown unchanged so that it is not buried as the cause of a new
                            // IOException.
                            throw e;
                        }
                        catch (Exception e) {
                            // Wrapping gives callers one exception type for conversion errors,
                            // with the original exception kept as the cause.
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    // rethrow throws t itself, so the unread-attribute IOException above and the
                    // wrapped converter errors leave this method unchanged. The return value is
                    // never used; the throw keyword only tells the compiler that the method ends
                    // here.
                    throw rethrow(t);
                }
            }
        });
        // Maps the lower-case techid tag to techID. Map lookup is exact, so a document that sends
        // <techID> or <TechId> never reaches this binder and falls into fromXml's unmapped branch.
        childElementBinders.put("techid", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            // Example: <techid>123</techid> leaves techID holding the string
                            // converter's result for 123, still a String. Without the element,
                            // techID keeps the empty string it started with.
                            entity.techID = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Fills tcTier from <tc_tier>. The binder runs only when the tag occurs, so a reply
        // without it leaves the field at its initial empty string rather than null, and toXml then
        // writes an element for it anyway.
        childElementBinders.put("tc_tier", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.tcTier = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Fills the field of the same name. Tag and field are spelled the same here, but the map
        // key and the tag literal in toXml must still be changed together.
        childElementBinders.put("pubnubhost", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.pubnubhost = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Fills publicIP from <public_ip>. The value is kept as text as it arrives; nothing here
        // checks that it is shaped like an address.
        childElementBinders.put("public_ip", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.publicIP = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Fills historyUrl. Attributes on <history_url> are never stored: with
        // exceptionOnUnreadXml off they are skipped silently, and with it on the first non-xmlns
        // attribute aborts the whole read.
        childElementBinders.put("history_url", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.historyUrl = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Fills loginKey from <loginkey>. If the tag appears twice, the second call overwrites the
        // first, so the entity keeps only the last key in document order.
        childElementBinders.put("loginkey", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.loginKey = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Fills channel. Any converter failure other than a missing converter surfaces as an
        // IOException whose cause is the original exception, and then leaves through rethrow
        // without further wrapping.
        childElementBinders.put("channel", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.channel = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Fills supportChatStatus from <support_chat_status>. The status is stored as converted
        // text with no mapping to fixed values, so any text is accepted.
        childElementBinders.put("support_chat_status", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.supportChatStatus = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Fills allowEditComputerDetails. Unlike the boolean field below, it goes through the
        // string converter, so <allow_edit_computer_details>1</allow_edit_computer_details> stores
        // converted text and the field stays a String.
        childElementBinders.put("allow_edit_computer_details", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.allowEditComputerDetails = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Fills deferredSupportTicketsUrl. nextTextContent sits inside the inner try, so an
        // IOException from the reader itself is caught and wrapped again; a caller can therefore
        // see an IOException whose cause is another IOException.
        childElementBinders.put("deferred_support_tickets_url", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.deferredSupportTicketsUrl = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // The only binder that uses the boolean converter. Its result goes into a primitive
        // boolean, so a reply without this element leaves the field false.
        childElementBinders.put("allow_pendo", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            // Any exception from the converter, other than converter-not-found,
                            // ends up as an IOException through the catch below and aborts the
                            // whole read.
                            entity.allowPendo = typeConverter2.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Fills msgSubscriptionKey. As with every String field, the stored value is exactly what
        // the string converter returns; this binder adds no trimming step of its own.
        childElementBinders.put("msg_subscription_key", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.msgSubscriptionKey = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Fills supportpowerChatStatus from <supportpower_chat_status>. This is a separate key
        // from support_chat_status, so the two statuses never overwrite each other.
        childElementBinders.put("supportpower_chat_status", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.supportpowerChatStatus = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Fills adminAreaLink. Error messages take their location from reader.getPath(), so an
        // unread attribute here is reported with its position in the document.
        childElementBinders.put("admin_area_link", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.adminAreaLink = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Hands the whole <customerror> element to whatever adapter the config holds for
        // CustomError. That adapter reads the element's attributes and children itself, which is
        // why there is no attribute loop here. Its result replaces the default CustomError
        // instance rather than filling it in.
        childElementBinders.put("customerror", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) throws IOException {
                // This fromXml declares IOException, so it needs no try or rethrow. A failure in
                // the nested read propagates to fromXml, and on success fromXml's endElement
                // afterwards closes <customerror>.
                entity.customError = typeAdapter.getTypeAdapter(CustomError.class).fromXml(reader, typeAdapter);
            }
        });
        // Fills intrawebChatStatus from <intraweb_chat_status>. It is independent of
        // has_intraweb_chat, so either element can be present without the other.
        childElementBinders.put("intraweb_chat_status", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.intrawebChatStatus = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Fills techName. The text is read once with nextTextContent; this binder does not look
        // for child elements inside <techname>.
        childElementBinders.put("techname", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.techName = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Delegates <onlinetechlimitreached> to the OnlineTechLimitReached adapter, which is
        // looked up from the config on every call rather than kept in this class. The returned
        // object replaces the one LoginResponse created.
        childElementBinders.put("onlinetechlimitreached", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) throws IOException {
                entity.onlineTechLimitReached = typeAdapter.getTypeAdapter(OnlineTechLimitReached.class).fromXml(reader, typeAdapter);
            }
        });
        // Fills ntickets as a String. No number parsing happens here, so <ntickets>5</ntickets>
        // stores text and any conversion is left to the code that uses it.
        childElementBinders.put("ntickets", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.ntickets = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Fills has_supportpower, the one field whose name keeps the tag's underscore. It goes
        // through the string converter, like the other text fields.
        childElementBinders.put("has_supportpower", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.has_supportpower = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Fills techmessagechannel. It has its own key, separate from the channel binder, so both
        // values can arrive in the same reply.
        childElementBinders.put("techmessagechannel", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.techmessagechannel = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Fills secondstoexpire as text. For example, <secondstoexpire>3600</secondstoexpire>
        // leaves the String form of 3600, so any arithmetic needs a conversion elsewhere.
        childElementBinders.put("secondstoexpire", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.secondstoexpire = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Fills twoFactorAuthenticationReq from <twofactorauthenticationreq>. It is stored as text
        // through the string converter, not the boolean one.
        childElementBinders.put("twofactorauthenticationreq", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.twoFactorAuthenticationReq = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Passes <custom_login_form> to the CustomLoginForm adapter from the config. As with the
        // other nested binders, that adapter handles the element's attributes and children, and a
        // second occurrence replaces the first object.
        childElementBinders.put("custom_login_form", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) throws IOException {
                entity.customLoginForm = typeAdapter.getTypeAdapter(CustomLoginForm.class).fromXml(reader, typeAdapter);
            }
        });
        // Fills timeFormat. Reading and writing use the same tag, so a read followed by toXml
        // reproduces <time_format> holding the converter's round trip of the text.
        childElementBinders.put("time_format", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.timeFormat = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Fills the field for <pendo_key>. Like every string binder, it throws on an unexpected
        // attribute only when exceptionOnUnreadXml is on.
        childElementBinders.put("pendo_key", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.pendoKey = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Fills cancel2faurl. The digit in the tag is matched literally; nothing here normalises
        // tag names.
        childElementBinders.put("cancel2faurl", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.cancel2faurl = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Fills networkStatusUrl from <network_status_url>. A failure inside this binder stops the
        // entire fromXml, and fields already filled by earlier binders are lost because the entity
        // is never returned.
        childElementBinders.put("network_status_url", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.networkStatusUrl = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Fills paymentHistoryUrl. It is kept apart from history_url, whose binder writes a
        // different field.
        childElementBinders.put("payment_history_url", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.paymentHistoryUrl = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Fills alertTechOnPaymentConfirmed, one of three alert tags that each have their own key
        // and field. The values are stored as text, not as booleans.
        childElementBinders.put("alert_tech_on_payment_confirmed", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.alertTechOnPaymentConfirmed = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Fills timeZone from <time_zone>. This binder stores the text unchanged, with no
        // time-zone lookup or validation.
        childElementBinders.put("time_zone", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.timeZone = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Fills alertHcOnPaymentConfirmed. Its key differs from alert_tech_on_payment_confirmed by
        // one word, so a misspelt tag lands in fromXml's unmapped branch rather than in the wrong
        // field.
        childElementBinders.put("alert_hc_on_payment_confirmed", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.alertHcOnPaymentConfirmed = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Fills alertExtraEmailOnPaymentConfirmed. Keys are compared as whole strings, so a tag
        // that is only a prefix of this one does not match it.
        childElementBinders.put("alert_extra_email_on_payment_confirmed", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.alertExtraEmailOnPaymentConfirmed = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Fills newLoginToken. As with loginkey, a repeated tag keeps only the last value read.
        childElementBinders.put("new_login_token", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.newLoginToken = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Fills techEmail from <tech_email>. It is separate from hc_email, whose binder writes
        // hcEmail.
        childElementBinders.put("tech_email", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.techEmail = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Delegates <tech_permissions> to the TechPermissions adapter from the config. Because
        // this binder declares IOException, an IOException thrown by that read reaches fromXml's
        // caller directly, without passing through rethrow.
        childElementBinders.put("tech_permissions", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) throws IOException {
                entity.techPermissions = typeAdapter.getTypeAdapter(TechPermissions.class).fromXml(reader, typeAdapter);
            }
        });
        // Fills accountID from <account_id>. As with techID, the field spells ID in capitals while
        // the tag is all lower case.
        childElementBinders.put("account_id", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.accountID = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Fills changepasswdurl. Tag and field share one spelling, and the map key, the field and
        // the toXml tag must all stay in step.
        childElementBinders.put("changepasswdurl", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.changepasswdurl = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Fills keepAliveTimer from <keepalivetimer> as text. A value of 60, for example, is kept
        // in its String form, and turning it into a duration is left to the code that uses it.
        childElementBinders.put("keepalivetimer", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.keepAliveTimer = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Fills hcEmail. With exceptionOnUnreadXml off, an attribute such as <hc_email type="x">
        // is dropped silently and the text is still read.
        childElementBinders.put("hc_email", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.hcEmail = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Fills ticketInboxUrl from <ticket_inbox_url>. An IOException thrown here carries the
        // original exception as its cause, so the first failing step can be traced.
        childElementBinders.put("ticket_inbox_url", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.ticketInboxUrl = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Fills hasIntrawebChat. The value is kept as converted text, so any check against it
        // compares strings.
        childElementBinders.put("has_intraweb_chat", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.hasIntrawebChat = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Fills isEndUser from <is_enduser>. The field is a String, not a boolean, because this
        // binder uses the string converter.
        childElementBinders.put("is_enduser", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.isEndUser = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // The only binder that uses the long converter. Its result goes into the primitive
        // retcode, so a missing <retcode> leaves 0, which looks the same as a 0 that was sent.
        childElementBinders.put("retcode", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            // Text the long converter rejects ends up as a wrapped IOException and
                            // ends the whole read.
                            entity.retcode = typeConverter3.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Fills currencies with the element's text as a single String; this binder does not split
        // it into parts.
        childElementBinders.put("currencies", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.currencies = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
        // Fills username. Being registered last has no effect on lookup, because a HashMap does
        // not keep insertion order.
        childElementBinders.put("username", new ChildElementBinder<LoginResponse>() {

            @Override
            public void fromXml(XmlReader reader, TikXmlConfig typeAdapter, LoginResponse entity) {
                try {
                    while (reader.hasAttribute() ) {
                        String attributeName = reader.nextAttributeName();
                        if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                            throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                        }
                        reader.skipAttributeValue();
                    }

                {
                    {
                        try {
                            entity.username = typeConverter1.read(reader.nextTextContent());
                        } 
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                } catch (Throwable t) {
                    throw rethrow(t);
                }
            }
        });
    }

    /**
     * Builds a new LoginResponse from the current element's attributes and children. The reader
     * must already be inside the LoginResponse element, since attributes are read immediately.
     * This method stops when the children run out and does not consume this element's own end tag.
     */
    @Override
    public LoginResponse fromXml(XmlReader reader, TikXmlConfig typeAdapter) throws IOException {
        // Because the entity starts as a new instance, fields whose elements are absent keep
        // LoginResponse's defaults: empty strings, new nested objects, false and 0.
        LoginResponse entity = new LoginResponse();

        // Read attributes
        while(reader.hasAttribute() ) {
            String attributeName = reader.nextAttributeName();
                // With the flag on, <loginResponse id="7"> fails here before any child is read,
                // while <loginResponse xmlns:a="x"> is accepted.
                if (typeAdapter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                    throw new IOException("Could not map the xml attribute with the name '" + attributeName + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                }
            // No attribute of this element maps to a field, so every attribute that passes the
            // check is skipped.
            reader.skipAttributeValue();
        }

        // Read child elements
        childElements:
        while(true) {
            // Each pass handles one child element or one piece of text. The loop ends only when
            // the reader reports neither.
            if (reader.hasElement() ) {
                // Element start tag found
                reader.beginElement();
                // The name is read after beginElement and before the lookup, so the binder
                // receives the reader positioned at the child's attributes.
                String nodeName = reader.nextElementName();

                // A null result means the tag is not among the map's keys. The match is exact, so
                // <TechID> misses the techid entry.
                ChildElementBinder<LoginResponse> binder = this.childElementBinders.get(nodeName);

                if (binder != null) {
                    // The binder consumes the child's attributes and content but does not close
                    // the element; that is left to the next line.
                    binder.fromXml(reader, typeAdapter, entity);
                    // Without this call, the next hasElement check would still be inside the child
                    // just read.
                    reader.endElement();
                } else {
                    // Unmapped elements are fatal only with exceptionOnUnreadXml on, and the
                    // message carries the reader's path to locate them.
                    if (typeAdapter.exceptionOnUnreadXml()) {
                        throw new IOException("Could not map the xml element with the tag name <" + nodeName + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                    } else {
                        // No endElement follows on this branch; skipRemainingElement is relied on
                        // to move past the rest of the unmapped element.
                        reader.skipRemainingElement();
                    }
                }

            } else if (reader.hasTextContent() ) {
                // Loose text directly inside this element, as in <loginResponse>abc<techid>..., is
                // unmapped too and follows the same flag.
                if (typeAdapter.exceptionOnUnreadXml()) {
                    throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                } else {
                    // Skipping the text lets the loop go on to any later child elements.
                    reader.skipTextContent();
                }
            } else {
                // Leaves the loop with whatever fields were seen so far. Nothing checks that any
                // particular element, retcode included, was present.
                break childElements;
            }
        }

        // This is the same instance the binders wrote into, holding the last value seen for each
        // tag.
        return entity;
    }

    /**
     * Writes nothing for a null entity. Otherwise it wraps every field in one element and emits
     * the children in the fixed order below, whatever order they were read in. Example: input with
     * <username> first and <techid> second is written back with techid before username.
     */
    @Override
    public void toXml(XmlWriter writer, TikXmlConfig typeAdapter, LoginResponse entity,  String elementName) {
        try {
            // Returning before any beginElement means no element is opened that would need
            // closing.
            if (entity == null) {
                return;
            }

                // A caller-supplied name takes priority; null falls back to loginResponse, so the
                // tag written need not match the one that was read.
                if (elementName == null) {
                    writer.beginElement("loginResponse");
                } else {
                    writer.beginElement(elementName);
                }
            // Null fields are left out entirely, and reading such output back leaves the field at
            // LoginResponse's default instead of null. Because that default is an empty string, an
            // entity read from a reply without this tag still passes the check and writes an
            // element holding the converter's output for an empty string.
            if (entity.canStartLiveSupportChat != null) {
                writer.beginElement("can_start_live_support_chat");

                {
                    {
                        String stringValue = null;
                        try {
                            // write and textContent share one try, so a failure from either is
                            // handled in the same way.
                            stringValue = typeConverter1.write(entity.canStartLiveSupportChat);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            // The converter-not-found exception keeps its type here, exactly as on
                            // the reading side.
                            throw e;
                        }
                        catch (Exception e) {
                            // Writer and converter errors alike become an IOException with the
                            // original as cause, and are then passed through rethrow at the end of
                            // the method.
                            throw new IOException(e);
                        }
                    }
                }
                // Closes the element opened above. Every beginElement in this method is paired
                // with one endElement, and nested adapters open and close their own elements.
                writer.endElement();
            }
            
            // Written under <techid>, the same key fromXml uses, so this method's output reads
            // back into techID.
            if (entity.techID != null) {
                writer.beginElement("techid");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.techID);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // Skipped only when tcTier is null. An empty string passes the check, so entities
            // built from replies without this tag still emit <tc_tier>.
            if (entity.tcTier != null) {
                writer.beginElement("tc_tier");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.tcTier);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // The converter's write result goes to textContent without a null check of its own.
            if (entity.pubnubhost != null) {
                writer.beginElement("pubnubhost");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.pubnubhost);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // Emitted under public_ip. The field name and the tag differ, so this literal must
            // match the key registered in the constructor for a round trip to work.
            if (entity.publicIP != null) {
                writer.beginElement("public_ip");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.publicIP);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // Like the other text fields, it gets its own begin/end pair holding only text, with
            // no attributes.
            if (entity.historyUrl != null) {
                writer.beginElement("history_url");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.historyUrl);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // Each element is opened, filled and closed before the next check, so fields never
            // nest inside each other.
            if (entity.loginKey != null) {
                writer.beginElement("loginkey");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.loginKey);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // Placed after loginkey and before support_chat_status; the order of these checks is
            // the order of the elements in the output.
            if (entity.channel != null) {
                writer.beginElement("channel");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.channel);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // A converter error here becomes an IOException and stops toXml, so no later element
            // is written.
            if (entity.supportChatStatus != null) {
                writer.beginElement("support_chat_status");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.supportChatStatus);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // The output text is what the string converter gives back for this field, as for every
            // String field.
            if (entity.allowEditComputerDetails != null) {
                writer.beginElement("allow_edit_computer_details");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.allowEditComputerDetails);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // Ends the first run of guarded text fields before the unconditional boolean element.
            if (entity.deferredSupportTicketsUrl != null) {
                writer.beginElement("deferred_support_tickets_url");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.deferredSupportTicketsUrl);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // No null check is possible for a primitive boolean, so this element is written on
            // every call. An entity never read from XML still produces it, holding the converter's
            // text for false.
            writer.beginElement("allow_pendo");

            {
                {
                    String stringValue = null;
                    try {
                        // Uses the same boolean converter as the reader, so the text is whatever
                        // that converter produces for the value.
                        stringValue = typeConverter2.write(entity.allowPendo);
                        writer.textContent( stringValue );
                    }
                    catch (TypeConverterNotFoundException e) {
                        throw e;
                    }
                    catch (Exception e) {
                        throw new IOException(e);
                    }
                }
            }
            writer.endElement();
            // The null-guarded pattern resumes here; only this boolean and retcode are written
            // without a check.
            if (entity.msgSubscriptionKey != null) {
                writer.beginElement("msg_subscription_key");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.msgSubscriptionKey);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // Written under supportpower_chat_status, so reading the output back fills
            // supportpowerChatStatus and not supportChatStatus.
            if (entity.supportpowerChatStatus != null) {
                writer.beginElement("supportpower_chat_status");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.supportpowerChatStatus);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // Because the default is an empty string, this element appears even when the reply
            // never contained it.
            if (entity.adminAreaLink != null) {
                writer.beginElement("admin_area_link");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.adminAreaLink);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // Nested objects are written by their own adapters, which open and close the
            // customerror element themselves, so no beginElement surrounds this call.
            // LoginResponse starts with a CustomError instance, so this runs unless the field was
            // set to null.
            if (entity.customError != null) {
                typeAdapter.getTypeAdapter(CustomError.class).toXml(writer, typeAdapter, entity.customError, "customerror");
            }
            // Written before techname, matching the registration order in the constructor.
            if (entity.intrawebChatStatus != null) {
                writer.beginElement("intraweb_chat_status");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.intrawebChatStatus);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // Like the other text elements, techname gets a single text node.
            if (entity.techName != null) {
                writer.beginElement("techname");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.techName);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // Delegates to the OnlineTechLimitReached adapter with the tag onlinetechlimitreached,
            // the same key fromXml dispatches on, so the nested object round-trips through one tag
            // name.
            if (entity.onlineTechLimitReached != null) {
                typeAdapter.getTypeAdapter(OnlineTechLimitReached.class).toXml(writer, typeAdapter, entity.onlineTechLimitReached, "onlinetechlimitreached");
            }
            // Writes the stored count text; the field is a String, so no number formatting happens
            // here.
            if (entity.ntickets != null) {
                writer.beginElement("ntickets");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.ntickets);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // Guarded like the rest; a value missing on read leaves an empty string, which is
            // still written.
            if (entity.has_supportpower != null) {
                writer.beginElement("has_supportpower");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.has_supportpower);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // Written separately from channel, mirroring the two separate binders.
            if (entity.techmessagechannel != null) {
                writer.beginElement("techmessagechannel");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.techmessagechannel);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // Written as the stored text. For example, a field holding 3600 produces an element
            // with the converter's output for that string.
            if (entity.secondstoexpire != null) {
                writer.beginElement("secondstoexpire");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.secondstoexpire);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // Written under twofactorauthenticationreq, all lower case, which matches the reader's
            // key.
            if (entity.twoFactorAuthenticationReq != null) {
                writer.beginElement("twofactorauthenticationreq");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.twoFactorAuthenticationReq);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // Delegates to the CustomLoginForm adapter with the tag custom_login_form; that
            // adapter writes the element's begin and end.
            if (entity.customLoginForm != null) {
                typeAdapter.getTypeAdapter(CustomLoginForm.class).toXml(writer, typeAdapter, entity.customLoginForm, "custom_login_form");
            }
            // The output order follows these blocks, not grouping by meaning, so time_format and
            // time_zone are not adjacent.
            if (entity.timeFormat != null) {
                writer.beginElement("time_format");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.timeFormat);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // Setting the field to null is the only way to keep this element out of the output.
            if (entity.pendoKey != null) {
                writer.beginElement("pendo_key");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.pendoKey);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // The tag keeps its digit exactly as the reader expects it.
            if (entity.cancel2faurl != null) {
                writer.beginElement("cancel2faurl");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.cancel2faurl);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // Written only for a non-null value, and the text is the converter's output, not the
            // raw field.
            if (entity.networkStatusUrl != null) {
                writer.beginElement("network_status_url");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.networkStatusUrl);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // Written independently of history_url; each of the two has its own guard.
            if (entity.paymentHistoryUrl != null) {
                writer.beginElement("payment_history_url");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.paymentHistoryUrl);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // First of the three alert elements, each checked and written on its own.
            if (entity.alertTechOnPaymentConfirmed != null) {
                writer.beginElement("alert_tech_on_payment_confirmed");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.alertTechOnPaymentConfirmed);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // Sits between the tech and hc alert elements in the output order.
            if (entity.timeZone != null) {
                writer.beginElement("time_zone");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.timeZone);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // Second alert element, written under alert_hc_on_payment_confirmed.
            if (entity.alertHcOnPaymentConfirmed != null) {
                writer.beginElement("alert_hc_on_payment_confirmed");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.alertHcOnPaymentConfirmed);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // Third alert element; the three are always written in the order tech, hc, extra
            // email.
            if (entity.alertExtraEmailOnPaymentConfirmed != null) {
                writer.beginElement("alert_extra_email_on_payment_confirmed");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.alertExtraEmailOnPaymentConfirmed);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // A null token leaves the element out; otherwise the stored text is written.
            if (entity.newLoginToken != null) {
                writer.beginElement("new_login_token");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.newLoginToken);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // Written before tech_permissions in the output.
            if (entity.techEmail != null) {
                writer.beginElement("tech_email");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.techEmail);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // Another nested object: the TechPermissions adapter writes the tech_permissions
            // element and its content. The default instance in LoginResponse means this runs for
            // every entity unless the field was cleared.
            if (entity.techPermissions != null) {
                typeAdapter.getTypeAdapter(TechPermissions.class).toXml(writer, typeAdapter, entity.techPermissions, "tech_permissions");
            }
            // Follows the nested permissions block.
            if (entity.accountID != null) {
                writer.beginElement("account_id");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.accountID);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // Written under the same spelling as the field.
            if (entity.changepasswdurl != null) {
                writer.beginElement("changepasswdurl");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.changepasswdurl);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // The stored text is written as it is; any numeric meaning is not checked here.
            if (entity.keepAliveTimer != null) {
                writer.beginElement("keepalivetimer");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.keepAliveTimer);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // Written separately from tech_email.
            if (entity.hcEmail != null) {
                writer.beginElement("hc_email");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.hcEmail);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // Like every guarded text element, it is left out only when the field is null.
            if (entity.ticketInboxUrl != null) {
                writer.beginElement("ticket_inbox_url");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.ticketInboxUrl);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // Comes after the ticket inbox element and before is_enduser.
            if (entity.hasIntrawebChat != null) {
                writer.beginElement("has_intraweb_chat");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.hasIntrawebChat);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // The last guarded element before the unconditional retcode.
            if (entity.isEndUser != null) {
                writer.beginElement("is_enduser");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.isEndUser);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // Also written on every call, because retcode is a primitive long. An unset value goes
            // out as the converter's text for 0.
            writer.beginElement("retcode");

            {
                {
                    String stringValue = null;
                    try {
                        // Uses the same long converter that reads retcode.
                        stringValue = typeConverter3.write(entity.retcode);
                        writer.textContent( stringValue );
                    }
                    catch (TypeConverterNotFoundException e) {
                        throw e;
                    }
                    catch (Exception e) {
                        throw new IOException(e);
                    }
                }
            }
            writer.endElement();
            // Written as one text node holding the whole stored string.
            if (entity.currencies != null) {
                writer.beginElement("currencies");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.currencies);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            
            // username is the last child written; the closing endElement below follows it.
            if (entity.username != null) {
                writer.beginElement("username");

                {
                    {
                        String stringValue = null;
                        try {
                            stringValue = typeConverter1.write(entity.username);
                            writer.textContent( stringValue );
                        }
                        catch (TypeConverterNotFoundException e) {
                            throw e;
                        }
                        catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                }
                writer.endElement();
            }
            

                // Closes the outer element opened before the first child. It must stay last, after
                // every child including the two unconditional ones.
                writer.endElement();

        } catch (Throwable t) {
            // Any failure, including an IOException from the writer or a wrapped converter error,
            // leaves toXml unchanged through rethrow, even though the method declares no checked
            // exception.
            throw rethrow(t);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The cast to the type parameter is unchecked and erased at runtime, so it never fails and
        // the original throwable is thrown as it is. At each call site T is inferred as
        // RuntimeException, which is why callers need not declare checked exceptions. It also
        // means Java rejects catch (IOException e) around a call that seems unable to throw it, so
        // callers must catch Exception or Throwable instead.
        throw (T) throwable;
    }
}
