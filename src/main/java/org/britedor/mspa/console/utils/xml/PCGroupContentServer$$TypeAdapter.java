/*
 * Maps a PCGroupContentServer object to and from an XML element whose children each hold one
 * string field, using the tikxml reader and writer. The constructor fills a map from child tag
 * name to a small binder. Each binder consumes the child's attributes, reads its text and stores
 * the converted string on the instance. fromXml expects the caller to have already entered the
 * outer element, since it starts straight with that element's attributes. It then loops over
 * children and loose text, dispatching each child through the map. toXml runs the other way,
 * writing one child per non-null field between an opening and a closing outer tag, with the single
 * StringConverter field used in both directions.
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
 * Reads and writes PCGroupContentServer as an element with up to 16 child elements, one per String
 * field. Each child is converted through the same StringConverter instance in both directions. Reading accepts
 * the children in any order. Writing always uses the fixed order of toXml below.
 */
public class PCGroupContentServer$$TypeAdapter implements TypeAdapter<PCGroupContentServer> {
    
    /**
     * Holds one binder per recognised child tag, keyed by the exact tag text, so "st" and "St" are
     * different keys. The constructor is the only place that adds entries; fromXml only reads
     * them, and a missing key is what marks a child as unknown.
     */
    private Map<String, ChildElementBinder<PCGroupContentServer>> childElementBinders = new HashMap<>();
    /**
     * One converter object serves all sixteen binders and every write in toXml, so any change to
     * how strings are converted affects reading and writing together.
     */
    private StringConverter stringConverter = new StringConverter();
    
    /**
     * Registers the sixteen binders, which must be in place before fromXml runs, since fromXml
     * looks up every child in childElementBinders. Each put uses a distinct key; if a key were
     * added twice, the second HashMap.put would replace the first binder and the earlier one would
     * never run.
     */
    public PCGroupContentServer$$TypeAdapter() {
        
        // Fills st. Like every binder here, it is called by fromXml after reader.beginElement()
        // and reader.nextElementName() have consumed the child's opening tag, and fromXml calls
        // reader.endElement() after it returns, so the binder itself only deals with attributes
        // and text.
        childElementBinders.put("st", new ChildElementBinder<PCGroupContentServer>() {
                    @Override public void fromXml(XmlReader reader, TikXmlConfig options, PCGroupContentServer instance) throws IOException {
                        
                        // All attributes are drained before reader.nextTextContent() is reached
                        // below, because the text is read only once this loop ends; a child
                        // without attributes leaves the loop at once.
                        while (reader.hasAttribute()) {
                            // Reading the name moves the reader onto the attribute, but its value
                            // is still pending until skipAttributeValue() is called.
                            String attributeName = reader.nextAttributeName();
                            // Attributes whose name starts with "xmlns" are always passed over,
                            // even when options.exceptionOnUnreadXml() is true. Any other attribute on this child
                            // throws while options.exceptionOnUnreadXml() holds, and the message names it together
                            // with reader.getPath().
                            if (options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                                // The throw ends the whole read: nothing later in the outer
                                // element is bound, and the partly filled instance is never
                                // returned to the caller.
                                throw new java.io.IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                            }
                            // Each attribute that is not rejected is passed to reader.skipAttributeValue() before
                            // the loop tests reader.hasAttribute() again.
                            reader.skipAttributeValue();
                        }
                        
                        // The text goes to the converter only after every attribute is gone, so
                        // each child yields one converted value for its field.
                        try {
                            // The field is assigned unconditionally, so a repeated child
                            // overwrites the earlier value: input <st>a</st><st>b</st> leaves st
                            // holding the converted second text, not the first.
                            instance.st = stringConverter.read(reader.nextTextContent());
                        } catch (TypeConverterNotFoundException xmlParseException) {
                            // An TypeConverterNotFoundException from the converter is rethrown unchanged, while any other
                            // exception is wrapped in an IOException. The TypeConverterNotFoundException catch has to stay
                            // ahead of the Exception catch, or TypeConverterNotFoundException would be wrapped as well.
                            throw xmlParseException;
                        } catch (Exception exceptionDuringConvert) {
                            // Wrapping keeps the method within its declared IOException; the
                            // original exception becomes the cause, so its type and message stay
                            // reachable through getCause().
                            throw new java.io.IOException(exceptionDuringConvert);
                        }
                    }
                });
        
        // Fills cd from a <cd> child; the attribute handling and error wrapping match the st
        // binder, so a change to the shape of one binder has to be repeated in all sixteen.
        childElementBinders.put("cd", new ChildElementBinder<PCGroupContentServer>() {
                    @Override public void fromXml(XmlReader reader, TikXmlConfig options, PCGroupContentServer instance) throws IOException {
                        
                        while (reader.hasAttribute()) {
                            String attributeName = reader.nextAttributeName();
                            // With exceptionOnUnreadXml() false this condition is false for every
                            // name, so an attribute such as id="7" on <cd> is skipped and leaves
                            // no mark on the instance.
                            if (options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                                throw new java.io.IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                            }
                            reader.skipAttributeValue();
                        }
                        
                        try {
                            // Replaces any cd value set by an earlier <cd> child in the same outer
                            // element.
                            instance.cd = stringConverter.read(reader.nextTextContent());
                        } catch (TypeConverterNotFoundException xmlParseException) {
                            throw xmlParseException;
                        } catch (Exception exceptionDuringConvert) {
                            throw new java.io.IOException(exceptionDuringConvert);
                        }
                    }
                });
        
        // Fills de; fromXml reaches this binder only for the exact tag "de", since lookups are
        // whole-string HashMap gets.
        childElementBinders.put("de", new ChildElementBinder<PCGroupContentServer>() {
                    @Override public void fromXml(XmlReader reader, TikXmlConfig options, PCGroupContentServer instance) throws IOException {
                        
                        while (reader.hasAttribute()) {
                            String attributeName = reader.nextAttributeName();
                            if (options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                                throw new java.io.IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                            }
                            reader.skipAttributeValue();
                        }
                        
                        try {
                            // If the converter throws here, de stays as it was and the read stops
                            // at this child.
                            instance.de = stringConverter.read(reader.nextTextContent());
                        } catch (TypeConverterNotFoundException xmlParseException) {
                            throw xmlParseException;
                        } catch (Exception exceptionDuringConvert) {
                            throw new java.io.IOException(exceptionDuringConvert);
                        }
                    }
                });
        
        // Fills pr; if the converter throws a runtime exception for its text, fromXml stops at
        // this child and later children are never read.
        childElementBinders.put("pr", new ChildElementBinder<PCGroupContentServer>() {
                    @Override public void fromXml(XmlReader reader, TikXmlConfig options, PCGroupContentServer instance) throws IOException {
                        
                        while (reader.hasAttribute()) {
                            String attributeName = reader.nextAttributeName();
                            if (options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                                throw new java.io.IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                            }
                            reader.skipAttributeValue();
                        }
                        
                        try {
                            instance.pr = stringConverter.read(reader.nextTextContent());
                        } catch (TypeConverterNotFoundException xmlParseException) {
                            throw xmlParseException;
                        } catch (Exception exceptionDuringConvert) {
                            throw new java.io.IOException(exceptionDuringConvert);
                        }
                    }
                });
        
        // Fills np. "np", "npp" and "npayed" are separate keys, so a tag is matched whole and
        // never by prefix: <npp> never reaches this binder.
        childElementBinders.put("np", new ChildElementBinder<PCGroupContentServer>() {
                    @Override public void fromXml(XmlReader reader, TikXmlConfig options, PCGroupContentServer instance) throws IOException {
                        
                        while (reader.hasAttribute()) {
                            String attributeName = reader.nextAttributeName();
                            if (options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                                throw new java.io.IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                            }
                            reader.skipAttributeValue();
                        }
                        
                        try {
                            instance.np = stringConverter.read(reader.nextTextContent());
                        } catch (TypeConverterNotFoundException xmlParseException) {
                            throw xmlParseException;
                        } catch (Exception exceptionDuringConvert) {
                            throw new java.io.IOException(exceptionDuringConvert);
                        }
                    }
                });
        
        // Fills sv, with the same attribute rule and error wrapping as the binders above.
        childElementBinders.put("sv", new ChildElementBinder<PCGroupContentServer>() {
                    @Override public void fromXml(XmlReader reader, TikXmlConfig options, PCGroupContentServer instance) throws IOException {
                        
                        while (reader.hasAttribute()) {
                            String attributeName = reader.nextAttributeName();
                            if (options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                                throw new java.io.IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                            }
                            reader.skipAttributeValue();
                        }
                        
                        try {
                            instance.sv = stringConverter.read(reader.nextTextContent());
                        } catch (TypeConverterNotFoundException xmlParseException) {
                            throw xmlParseException;
                        } catch (Exception exceptionDuringConvert) {
                            throw new java.io.IOException(exceptionDuringConvert);
                        }
                    }
                });
        
        // Fills cnr, a separate key from "cn" below; a <cnr> child never sets cn and a <cn> child
        // never sets cnr.
        childElementBinders.put("cnr", new ChildElementBinder<PCGroupContentServer>() {
                    @Override public void fromXml(XmlReader reader, TikXmlConfig options, PCGroupContentServer instance) throws IOException {
                        
                        while (reader.hasAttribute()) {
                            String attributeName = reader.nextAttributeName();
                            if (options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                                throw new java.io.IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                            }
                            reader.skipAttributeValue();
                        }
                        
                        try {
                            instance.cnr = stringConverter.read(reader.nextTextContent());
                        } catch (TypeConverterNotFoundException xmlParseException) {
                            throw xmlParseException;
                        } catch (Exception exceptionDuringConvert) {
                            throw new java.io.IOException(exceptionDuringConvert);
                        }
                    }
                });
        
        // Fills ls; like the others it reads only text, so any nested child elements inside <ls>
        // are left to reader.nextTextContent() to handle.
        childElementBinders.put("ls", new ChildElementBinder<PCGroupContentServer>() {
                    @Override public void fromXml(XmlReader reader, TikXmlConfig options, PCGroupContentServer instance) throws IOException {
                        
                        while (reader.hasAttribute()) {
                            String attributeName = reader.nextAttributeName();
                            if (options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                                throw new java.io.IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                            }
                            reader.skipAttributeValue();
                        }
                        
                        try {
                            instance.ls = stringConverter.read(reader.nextTextContent());
                        } catch (TypeConverterNotFoundException xmlParseException) {
                            throw xmlParseException;
                        } catch (Exception exceptionDuringConvert) {
                            throw new java.io.IOException(exceptionDuringConvert);
                        }
                    }
                });
        
        // Fills cem from a <cem> child.
        childElementBinders.put("cem", new ChildElementBinder<PCGroupContentServer>() {
                    @Override public void fromXml(XmlReader reader, TikXmlConfig options, PCGroupContentServer instance) throws IOException {
                        
                        while (reader.hasAttribute()) {
                            String attributeName = reader.nextAttributeName();
                            if (options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                                throw new java.io.IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                            }
                            reader.skipAttributeValue();
                        }
                        
                        try {
                            instance.cem = stringConverter.read(reader.nextTextContent());
                        } catch (TypeConverterNotFoundException xmlParseException) {
                            throw xmlParseException;
                        } catch (Exception exceptionDuringConvert) {
                            throw new java.io.IOException(exceptionDuringConvert);
                        }
                    }
                });
        
        // Fills cn; see the cnr binder for why the two tags never mix.
        childElementBinders.put("cn", new ChildElementBinder<PCGroupContentServer>() {
                    @Override public void fromXml(XmlReader reader, TikXmlConfig options, PCGroupContentServer instance) throws IOException {
                        
                        while (reader.hasAttribute()) {
                            String attributeName = reader.nextAttributeName();
                            if (options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                                throw new java.io.IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                            }
                            reader.skipAttributeValue();
                        }
                        
                        try {
                            instance.cn = stringConverter.read(reader.nextTextContent());
                        } catch (TypeConverterNotFoundException xmlParseException) {
                            throw xmlParseException;
                        } catch (Exception exceptionDuringConvert) {
                            throw new java.io.IOException(exceptionDuringConvert);
                        }
                    }
                });
        
        // Registered under "n", yet it writes to name rather than to a field called n.
        childElementBinders.put("n", new ChildElementBinder<PCGroupContentServer>() {
                    @Override public void fromXml(XmlReader reader, TikXmlConfig options, PCGroupContentServer instance) throws IOException {
                        
                        while (reader.hasAttribute()) {
                            String attributeName = reader.nextAttributeName();
                            if (options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                                throw new java.io.IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                            }
                            reader.skipAttributeValue();
                        }
                        
                        try {
                            // The "n" tag is the one tag that differs from its field name and
                            // fills name. A rename must keep "n" here and in the matching
                            // writer.beginElement("n") call in toXml, or values written by this adapter will
                            // no longer be read back.
                            instance.name = stringConverter.read(reader.nextTextContent());
                        } catch (TypeConverterNotFoundException xmlParseException) {
                            throw xmlParseException;
                        } catch (Exception exceptionDuringConvert) {
                            throw new java.io.IOException(exceptionDuringConvert);
                        }
                    }
                });
        
        // Fills npp, matched only on the whole tag "npp".
        childElementBinders.put("npp", new ChildElementBinder<PCGroupContentServer>() {
                    @Override public void fromXml(XmlReader reader, TikXmlConfig options, PCGroupContentServer instance) throws IOException {
                        
                        while (reader.hasAttribute()) {
                            String attributeName = reader.nextAttributeName();
                            if (options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                                throw new java.io.IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                            }
                            reader.skipAttributeValue();
                        }
                        
                        try {
                            instance.npp = stringConverter.read(reader.nextTextContent());
                        } catch (TypeConverterNotFoundException xmlParseException) {
                            throw xmlParseException;
                        } catch (Exception exceptionDuringConvert) {
                            throw new java.io.IOException(exceptionDuringConvert);
                        }
                    }
                });
        
        // Fills sc from an <sc> child.
        childElementBinders.put("sc", new ChildElementBinder<PCGroupContentServer>() {
                    @Override public void fromXml(XmlReader reader, TikXmlConfig options, PCGroupContentServer instance) throws IOException {
                        
                        while (reader.hasAttribute()) {
                            String attributeName = reader.nextAttributeName();
                            if (options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                                throw new java.io.IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                            }
                            reader.skipAttributeValue();
                        }
                        
                        try {
                            instance.sc = stringConverter.read(reader.nextTextContent());
                        } catch (TypeConverterNotFoundException xmlParseException) {
                            throw xmlParseException;
                        } catch (Exception exceptionDuringConvert) {
                            throw new java.io.IOException(exceptionDuringConvert);
                        }
                    }
                });
        
        // Fills uid; as with every child, the text ends up in a String field through the shared
        // converter.
        childElementBinders.put("uid", new ChildElementBinder<PCGroupContentServer>() {
                    @Override public void fromXml(XmlReader reader, TikXmlConfig options, PCGroupContentServer instance) throws IOException {
                        
                        while (reader.hasAttribute()) {
                            String attributeName = reader.nextAttributeName();
                            if (options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                                throw new java.io.IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                            }
                            reader.skipAttributeValue();
                        }
                        
                        try {
                            instance.uid = stringConverter.read(reader.nextTextContent());
                        } catch (TypeConverterNotFoundException xmlParseException) {
                            throw xmlParseException;
                        } catch (Exception exceptionDuringConvert) {
                            throw new java.io.IOException(exceptionDuringConvert);
                        }
                    }
                });
        
        // Fills npayed, matched only on the whole tag "npayed", never on "np" or "npp".
        childElementBinders.put("npayed", new ChildElementBinder<PCGroupContentServer>() {
                    @Override public void fromXml(XmlReader reader, TikXmlConfig options, PCGroupContentServer instance) throws IOException {
                        
                        while (reader.hasAttribute()) {
                            String attributeName = reader.nextAttributeName();
                            if (options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                                throw new java.io.IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                            }
                            reader.skipAttributeValue();
                        }
                        
                        try {
                            instance.npayed = stringConverter.read(reader.nextTextContent());
                        } catch (TypeConverterNotFoundException xmlParseException) {
                            throw xmlParseException;
                        } catch (Exception exceptionDuringConvert) {
                            throw new java.io.IOException(exceptionDuringConvert);
                        }
                    }
                });
        
        // Fills la, the last binder registered; registration order has no effect on reading, since
        // every lookup goes through the HashMap.
        childElementBinders.put("la", new ChildElementBinder<PCGroupContentServer>() {
                    @Override public void fromXml(XmlReader reader, TikXmlConfig options, PCGroupContentServer instance) throws IOException {
                        
                        while (reader.hasAttribute()) {
                            String attributeName = reader.nextAttributeName();
                            if (options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                                throw new java.io.IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                            }
                            reader.skipAttributeValue();
                        }
                        
                        try {
                            instance.la = stringConverter.read(reader.nextTextContent());
                        } catch (TypeConverterNotFoundException xmlParseException) {
                            throw xmlParseException;
                        } catch (Exception exceptionDuringConvert) {
                            throw new java.io.IOException(exceptionDuringConvert);
                        }
                    }
                });
        
    }
    
    /**
     * Writes nothing for a null value, otherwise one outer element named elementName, or
     * "pCGroupContentServer" when elementName is null. options is not consulted, so the unread-XML
     * setting only matters when reading. Children appear in the order st, cd, de, pr, np, sv, cnr,
     * ls, cem, cn, n, npp, sc, uid, npayed, la.
     */
    @Override
    public void toXml(XmlWriter writer, TikXmlConfig options, PCGroupContentServer value, String elementName) throws IOException {
        // A null value produces no tag at all rather than an empty element, so the output has
        // nothing where this object would be.
        if(value == null) {
            return;
        }
        
        // Example: a null elementName opens <pCGroupContentServer>, while elementName "server"
        // opens <server>; either way the final writer.endElement() closes it.
        if(elementName == null){
            writer.beginElement("pCGroupContentServer");
        } else {
            writer.beginElement(elementName);
        }
        
        // A null field is left out entirely instead of being written as an empty <st/>; on
        // reading, the absent child means fromXml never assigns st.
        if(value.st != null) {
            writer.beginElement("st");
            
            String valueStToWrite = value.st;
            if(valueStToWrite != null) {
            
            try {
                // stringConverter.write supplies the text placed between <st> and </st>, and its
                // result goes straight into writer.textContent.
                writer.textContent(stringConverter.write(valueStToWrite));
            } catch (TypeConverterNotFoundException xmlParseException) {
                // As when reading, TypeConverterNotFoundException passes through unchanged, while
                // any other exception is wrapped, including an IOException from
                // writer.textContent, which then becomes the cause of a new IOException.
                throw xmlParseException;
            } catch (Exception exceptionDuringConvert) {
                throw new java.io.IOException(exceptionDuringConvert);
            }
            
            }
            
            // Closes the <st> child; on the normal path every child begun in this method is closed
            // inside the same if, keeping the nesting balanced before the next field.
            writer.endElement();
        }
        
        // Same pattern for cd: no child when cd is null, otherwise <cd> with its converted text,
        // written right after st.
        if(value.cd != null) {
            writer.beginElement("cd");
            
            String valueCdToWrite = value.cd;
            if(valueCdToWrite != null) {
            
            try {
                writer.textContent(stringConverter.write(valueCdToWrite));
            } catch (TypeConverterNotFoundException xmlParseException) {
                throw xmlParseException;
            } catch (Exception exceptionDuringConvert) {
                throw new java.io.IOException(exceptionDuringConvert);
            }
            
            }
            
            writer.endElement();
        }
        
        // de comes third in the output, after st and cd, regardless of the order its child had in
        // any input that was read.
        if(value.de != null) {
            writer.beginElement("de");
            
            String valueDeToWrite = value.de;
            if(valueDeToWrite != null) {
            
            try {
                writer.textContent(stringConverter.write(valueDeToWrite));
            } catch (TypeConverterNotFoundException xmlParseException) {
                throw xmlParseException;
            } catch (Exception exceptionDuringConvert) {
                throw new java.io.IOException(exceptionDuringConvert);
            }
            
            }
            
            writer.endElement();
        }
        
        // pr is written only when non-null; an empty string is not null and still produces a <pr>
        // child.
        if(value.pr != null) {
            writer.beginElement("pr");
            
            String valuePrToWrite = value.pr;
            if(valuePrToWrite != null) {
            
            try {
                writer.textContent(stringConverter.write(valuePrToWrite));
            } catch (TypeConverterNotFoundException xmlParseException) {
                throw xmlParseException;
            } catch (Exception exceptionDuringConvert) {
                throw new java.io.IOException(exceptionDuringConvert);
            }
            
            }
            
            writer.endElement();
        }
        
        // np is written before npp and npayed, under its own tag.
        if(value.np != null) {
            writer.beginElement("np");
            
            String valueNpToWrite = value.np;
            if(valueNpToWrite != null) {
            
            try {
                writer.textContent(stringConverter.write(valueNpToWrite));
            } catch (TypeConverterNotFoundException xmlParseException) {
                throw xmlParseException;
            } catch (Exception exceptionDuringConvert) {
                throw new java.io.IOException(exceptionDuringConvert);
            }
            
            }
            
            writer.endElement();
        }
        
        // sv follows np in the fixed output order.
        if(value.sv != null) {
            writer.beginElement("sv");
            
            String valueSvToWrite = value.sv;
            if(valueSvToWrite != null) {
            
            try {
                writer.textContent(stringConverter.write(valueSvToWrite));
            } catch (TypeConverterNotFoundException xmlParseException) {
                throw xmlParseException;
            } catch (Exception exceptionDuringConvert) {
                throw new java.io.IOException(exceptionDuringConvert);
            }
            
            }
            
            writer.endElement();
        }
        
        // cnr is written under its own tag and is read back only by the "cnr" binder.
        if(value.cnr != null) {
            writer.beginElement("cnr");
            
            String valueCnrToWrite = value.cnr;
            if(valueCnrToWrite != null) {
            
            try {
                writer.textContent(stringConverter.write(valueCnrToWrite));
            } catch (TypeConverterNotFoundException xmlParseException) {
                throw xmlParseException;
            } catch (Exception exceptionDuringConvert) {
                throw new java.io.IOException(exceptionDuringConvert);
            }
            
            }
            
            writer.endElement();
        }
        
        // ls child, written only when ls is non-null.
        if(value.ls != null) {
            writer.beginElement("ls");
            
            String valueLsToWrite = value.ls;
            if(valueLsToWrite != null) {
            
            try {
                writer.textContent(stringConverter.write(valueLsToWrite));
            } catch (TypeConverterNotFoundException xmlParseException) {
                throw xmlParseException;
            } catch (Exception exceptionDuringConvert) {
                throw new java.io.IOException(exceptionDuringConvert);
            }
            
            }
            
            writer.endElement();
        }
        
        // cem child, written only when cem is non-null.
        if(value.cem != null) {
            writer.beginElement("cem");
            
            String valueCemToWrite = value.cem;
            if(valueCemToWrite != null) {
            
            try {
                writer.textContent(stringConverter.write(valueCemToWrite));
            } catch (TypeConverterNotFoundException xmlParseException) {
                throw xmlParseException;
            } catch (Exception exceptionDuringConvert) {
                throw new java.io.IOException(exceptionDuringConvert);
            }
            
            }
            
            writer.endElement();
        }
        
        // cn comes after cem and before the name child.
        if(value.cn != null) {
            writer.beginElement("cn");
            
            String valueCnToWrite = value.cn;
            if(valueCnToWrite != null) {
            
            try {
                writer.textContent(stringConverter.write(valueCnToWrite));
            } catch (TypeConverterNotFoundException xmlParseException) {
                throw xmlParseException;
            } catch (Exception exceptionDuringConvert) {
                throw new java.io.IOException(exceptionDuringConvert);
            }
            
            }
            
            writer.endElement();
        }
        
        // Unlike every other field, the tag here does not match the field name: a non-null name is
        // written as an <n> child.
        if(value.name != null) {
            writer.beginElement("n");
            
            String valueNameToWrite = value.name;
            if(valueNameToWrite != null) {
            
            try {
                writer.textContent(stringConverter.write(valueNameToWrite));
            } catch (TypeConverterNotFoundException xmlParseException) {
                throw xmlParseException;
            } catch (Exception exceptionDuringConvert) {
                throw new java.io.IOException(exceptionDuringConvert);
            }
            
            }
            
            writer.endElement();
        }
        
        // npp child, written only when npp is non-null.
        if(value.npp != null) {
            writer.beginElement("npp");
            
            String valueNppToWrite = value.npp;
            if(valueNppToWrite != null) {
            
            try {
                writer.textContent(stringConverter.write(valueNppToWrite));
            } catch (TypeConverterNotFoundException xmlParseException) {
                throw xmlParseException;
            } catch (Exception exceptionDuringConvert) {
                throw new java.io.IOException(exceptionDuringConvert);
            }
            
            }
            
            writer.endElement();
        }
        
        // sc child, written only when sc is non-null.
        if(value.sc != null) {
            writer.beginElement("sc");
            
            String valueScToWrite = value.sc;
            if(valueScToWrite != null) {
            
            try {
                writer.textContent(stringConverter.write(valueScToWrite));
            } catch (TypeConverterNotFoundException xmlParseException) {
                throw xmlParseException;
            } catch (Exception exceptionDuringConvert) {
                throw new java.io.IOException(exceptionDuringConvert);
            }
            
            }
            
            writer.endElement();
        }
        
        // uid child, written only when uid is non-null.
        if(value.uid != null) {
            writer.beginElement("uid");
            
            String valueUidToWrite = value.uid;
            if(valueUidToWrite != null) {
            
            try {
                writer.textContent(stringConverter.write(valueUidToWrite));
            } catch (TypeConverterNotFoundException xmlParseException) {
                throw xmlParseException;
            } catch (Exception exceptionDuringConvert) {
                throw new java.io.IOException(exceptionDuringConvert);
            }
            
            }
            
            writer.endElement();
        }
        
        // npayed child, written only when npayed is non-null.
        if(value.npayed != null) {
            writer.beginElement("npayed");
            
            String valueNpayedToWrite = value.npayed;
            if(valueNpayedToWrite != null) {
            
            try {
                writer.textContent(stringConverter.write(valueNpayedToWrite));
            } catch (TypeConverterNotFoundException xmlParseException) {
                throw xmlParseException;
            } catch (Exception exceptionDuringConvert) {
                throw new java.io.IOException(exceptionDuringConvert);
            }
            
            }
            
            writer.endElement();
        }
        
        // la is the last child written, so output order puts it last even though reading accepts
        // it anywhere.
        if(value.la != null) {
            writer.beginElement("la");
            
            String valueLaToWrite = value.la;
            if(valueLaToWrite != null) {
            
            try {
                writer.textContent(stringConverter.write(valueLaToWrite));
            } catch (TypeConverterNotFoundException xmlParseException) {
                throw xmlParseException;
            } catch (Exception exceptionDuringConvert) {
                throw new java.io.IOException(exceptionDuringConvert);
            }
            
            }
            
            writer.endElement();
        }
        
        // Closes the outer element; it is reached only for a non-null value, which is also the
        // only case that opened it.
        writer.endElement();
    }
    
    /**
     * Creates a fresh instance for each call, so nothing carries over between documents; fields
     * whose children are absent keep whatever PCGroupContentServer's constructor gives them.
     */
    @Override
    public PCGroupContentServer fromXml(XmlReader reader, TikXmlConfig options) throws IOException {
        PCGroupContentServer value = new PCGroupContentServer();
        
        // Attributes on the outer element follow the same rule as on the children: xmlns ones are
        // always let through, others throw while options.exceptionOnUnreadXml() holds. The message here also names
        // the TikXml builder setting that turns this error off.
        while (reader.hasAttribute()) {
            // Attribute names come one at a time; the loop ends when reader.hasAttribute() reports
            // none left, and only then are children read.
            String attributeName = reader.nextAttributeName();
            if (options.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                throw new java.io.IOException("Could not map the xml attribute with the name '"
                + attributeName
                + "' at path "
                + reader.getPath()
                + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
            }
            // Consumes the value so that the next hasAttribute() test looks at the following
            // attribute instead of the same one.
            reader.skipAttributeValue();
        }
        
        // Child elements and text content may be interleaved, so keep reading until neither is left.
        while (true) {
            // Each pass handles one child element; the loop stops at the first point where the
            // reader reports no element, for example at loose text or at the end of the outer
            // element.
            while (reader.hasElement()) {
                // Enters the child so that nextElementName() can return its tag name.
                reader.beginElement();
                
                String childElementTagName = reader.nextElementName();
                
                // Example: for <cd>x</cd> the lookup returns the cd binder; for <foo/> it returns
                // null and falls through to the unknown-tag handling below.
                ChildElementBinder<PCGroupContentServer> childElementBinder = childElementBinders.get(childElementTagName);
                // Child lookup is by exact tag name, so the order of children in the input does
                // not matter. After a bound child, reader.endElement() runs before the loop tests
                // reader.hasElement() again; unknown children skip this call.
                if(childElementBinder != null) {
                    // Passes the one shared value, so every binder writes into the same object
                    // that is returned at the end.
                    childElementBinder.fromXml(reader, options, value);
                    reader.endElement();
                    // Skips the unknown-tag branch, which is only for children with no binder.
                    continue;
                }
                // A child tag with no binder throws when options.exceptionOnUnreadXml() is true; the message carries
                // the tag name and reader.getPath(). Otherwise reader.skipRemainingElement() is called and parsing
                // continues with the next child, so unknown tags are dropped without a trace.
                if (options.exceptionOnUnreadXml()) {
                    // Thrown right after the unknown child's name is read, before any of its
                    // content is consumed, and the partly filled instance is dropped.
                    throw new java.io.IOException("Could not map the xml element with the tag name <"
                    + childElementTagName
                    + "> at path '"
                    + reader.getPath()
                    + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                } else {
                    // Skips the rest of the unknown child so the next hasElement() test can move
                    // on; reader.endElement() is not called on this path.
                    reader.skipRemainingElement();
                }
            }
            
            // The method only returns once the inner loop has stopped on reader.hasElement() and reader.hasTextContent()
            // is false. When reader.hasTextContent() is true, it throws if options.exceptionOnUnreadXml() holds, otherwise calls
            // reader.skipTextContent() and goes round again for any later children.
            if(!reader.hasTextContent()) {
                // The only exit without an exception. Example: for an outer element holding just
                // <cd>x</cd>, the loop binds cd, finds no more elements and no text, and returns
                // with only cd assigned.
                return value;
            }
            // Text placed directly inside the outer element has no field to go into. It is either
            // an error or discarded through reader.skipTextContent(), depending on options.exceptionOnUnreadXml().
            if (options.exceptionOnUnreadXml()) {
                // Thrown while the stray text is still unread; children that would have followed
                // it are never bound.
                throw new java.io.IOException("Could not map the xml element's text content at path '"
                + reader.getPath()
                + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
            } else {
                // After the text is skipped, while(true) goes round again, so a child after stray
                // text, as in <cd>a</cd>text<st>b</st>, is still bound.
                reader.skipTextContent();
            }
        }
    }
    
}
