package org.britedor.mspa.console.utils.xml;

import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import j6.b_2;
import j6.f_2;
import j6.j_2;
import j6.l_2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import k6.e_2;

/**
 * Reads and writes PCGroupContentServer as an element with up to 16 child elements, one per String
 * field. Each child is converted through the same e_2 instance in both directions. Reading accepts
 * the children in any order. Writing always uses the fixed order of toXml below.
 */
public class PCGroupContentServer$$TypeAdapter implements TypeAdapter<PCGroupContentServer> {
    
    /**
     * Keyed by child tag name. There are 16 entries, one per field, and every key must match a tag
     * written by toXml. A tag missing from this map is handled by the unknown-element branch in
     * fromXml.
     */
    private Map<String, ChildElementBinder<PCGroupContentServer>> childElementBinders = new HashMap<>();
    /**
     * A single converter is shared by every binder and by toXml. Any state it keeps is shared
     * across all fields and across calls to this adapter.
     */
    private e_2 stringConverter = new e_2();
    
    public PCGroupContentServer$$TypeAdapter() {
        
        // Every binder below has the same shape: handle the child's attributes, then convert its
        // text and store it in one field. Adding a field takes a put here with its tag and a
        // matching block in toXml that uses the same tag.
        childElementBinders.put("st", new ChildElementBinder<PCGroupContentServer>() {
                    @Override public void fromXml(j_2 reader, b_2 options, PCGroupContentServer instance) throws IOException {
                        
                        while (reader.l()) {
                            String attributeName = reader.t();
                            // Attributes whose name starts with "xmlns" are always passed over,
                            // even when options.a() is true. Any other attribute on this child
                            // throws while options.a() holds, and the message names it together
                            // with reader.i().
                            if (options.a() && !attributeName.startsWith("xmlns")) {
                                throw new java.io.IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
                            }
                            // Each attribute that is not rejected is passed to reader.O() before
                            // the loop tests reader.l() again.
                            reader.O();
                        }
                        
                        try {
                            // This assignment overwrites the field. If "st" occurs twice under one
                            // parent, only the last value is kept and no error is raised.
                            instance.st = stringConverter.read(reader.B());
                        } catch (f_2 xmlParseException) {
                            // An f_2 from the converter is rethrown unchanged, while any other
                            // exception is wrapped in an IOException. The f_2 catch has to stay
                            // ahead of the Exception catch, or f_2 would be wrapped as well.
                            throw xmlParseException;
                        } catch (Exception exceptionDuringConvert) {
                            throw new java.io.IOException(exceptionDuringConvert);
                        }
                    }
                });
        
        childElementBinders.put("cd", new ChildElementBinder<PCGroupContentServer>() {
                    @Override public void fromXml(j_2 reader, b_2 options, PCGroupContentServer instance) throws IOException {
                        
                        while (reader.l()) {
                            String attributeName = reader.t();
                            if (options.a() && !attributeName.startsWith("xmlns")) {
                                // Same attribute rule as for "st"; only the target field differs.
                                // The message here is shorter than the one used for attributes on
                                // the outer element.
                                throw new java.io.IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
                            }
                            reader.O();
                        }
                        
                        try {
                            instance.cd = stringConverter.read(reader.B());
                        } catch (f_2 xmlParseException) {
                            throw xmlParseException;
                        } catch (Exception exceptionDuringConvert) {
                            throw new java.io.IOException(exceptionDuringConvert);
                        }
                    }
                });
        
        childElementBinders.put("de", new ChildElementBinder<PCGroupContentServer>() {
                    @Override public void fromXml(j_2 reader, b_2 options, PCGroupContentServer instance) throws IOException {
                        
                        while (reader.l()) {
                            String attributeName = reader.t();
                            if (options.a() && !attributeName.startsWith("xmlns")) {
                                throw new java.io.IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
                            }
                            reader.O();
                        }
                        
                        try {
                            instance.de = stringConverter.read(reader.B());
                        } catch (f_2 xmlParseException) {
                            throw xmlParseException;
                        } catch (Exception exceptionDuringConvert) {
                            throw new java.io.IOException(exceptionDuringConvert);
                        }
                    }
                });
        
        childElementBinders.put("pr", new ChildElementBinder<PCGroupContentServer>() {
                    @Override public void fromXml(j_2 reader, b_2 options, PCGroupContentServer instance) throws IOException {
                        
                        while (reader.l()) {
                            String attributeName = reader.t();
                            if (options.a() && !attributeName.startsWith("xmlns")) {
                                throw new java.io.IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
                            }
                            reader.O();
                        }
                        
                        try {
                            instance.pr = stringConverter.read(reader.B());
                        } catch (f_2 xmlParseException) {
                            throw xmlParseException;
                        } catch (Exception exceptionDuringConvert) {
                            throw new java.io.IOException(exceptionDuringConvert);
                        }
                    }
                });
        
        childElementBinders.put("np", new ChildElementBinder<PCGroupContentServer>() {
                    @Override public void fromXml(j_2 reader, b_2 options, PCGroupContentServer instance) throws IOException {
                        
                        while (reader.l()) {
                            String attributeName = reader.t();
                            if (options.a() && !attributeName.startsWith("xmlns")) {
                                throw new java.io.IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
                            }
                            reader.O();
                        }
                        
                        try {
                            instance.np = stringConverter.read(reader.B());
                        } catch (f_2 xmlParseException) {
                            throw xmlParseException;
                        } catch (Exception exceptionDuringConvert) {
                            throw new java.io.IOException(exceptionDuringConvert);
                        }
                    }
                });
        
        childElementBinders.put("sv", new ChildElementBinder<PCGroupContentServer>() {
                    @Override public void fromXml(j_2 reader, b_2 options, PCGroupContentServer instance) throws IOException {
                        
                        while (reader.l()) {
                            String attributeName = reader.t();
                            if (options.a() && !attributeName.startsWith("xmlns")) {
                                throw new java.io.IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
                            }
                            reader.O();
                        }
                        
                        try {
                            instance.sv = stringConverter.read(reader.B());
                        } catch (f_2 xmlParseException) {
                            throw xmlParseException;
                        } catch (Exception exceptionDuringConvert) {
                            throw new java.io.IOException(exceptionDuringConvert);
                        }
                    }
                });
        
        childElementBinders.put("cnr", new ChildElementBinder<PCGroupContentServer>() {
                    @Override public void fromXml(j_2 reader, b_2 options, PCGroupContentServer instance) throws IOException {
                        
                        while (reader.l()) {
                            String attributeName = reader.t();
                            if (options.a() && !attributeName.startsWith("xmlns")) {
                                throw new java.io.IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
                            }
                            reader.O();
                        }
                        
                        try {
                            instance.cnr = stringConverter.read(reader.B());
                        } catch (f_2 xmlParseException) {
                            throw xmlParseException;
                        } catch (Exception exceptionDuringConvert) {
                            throw new java.io.IOException(exceptionDuringConvert);
                        }
                    }
                });
        
        childElementBinders.put("ls", new ChildElementBinder<PCGroupContentServer>() {
                    @Override public void fromXml(j_2 reader, b_2 options, PCGroupContentServer instance) throws IOException {
                        
                        while (reader.l()) {
                            String attributeName = reader.t();
                            if (options.a() && !attributeName.startsWith("xmlns")) {
                                throw new java.io.IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
                            }
                            reader.O();
                        }
                        
                        try {
                            instance.ls = stringConverter.read(reader.B());
                        } catch (f_2 xmlParseException) {
                            throw xmlParseException;
                        } catch (Exception exceptionDuringConvert) {
                            throw new java.io.IOException(exceptionDuringConvert);
                        }
                    }
                });
        
        childElementBinders.put("cem", new ChildElementBinder<PCGroupContentServer>() {
                    @Override public void fromXml(j_2 reader, b_2 options, PCGroupContentServer instance) throws IOException {
                        
                        while (reader.l()) {
                            String attributeName = reader.t();
                            if (options.a() && !attributeName.startsWith("xmlns")) {
                                throw new java.io.IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
                            }
                            reader.O();
                        }
                        
                        try {
                            instance.cem = stringConverter.read(reader.B());
                        } catch (f_2 xmlParseException) {
                            throw xmlParseException;
                        } catch (Exception exceptionDuringConvert) {
                            throw new java.io.IOException(exceptionDuringConvert);
                        }
                    }
                });
        
        childElementBinders.put("cn", new ChildElementBinder<PCGroupContentServer>() {
                    @Override public void fromXml(j_2 reader, b_2 options, PCGroupContentServer instance) throws IOException {
                        
                        while (reader.l()) {
                            String attributeName = reader.t();
                            if (options.a() && !attributeName.startsWith("xmlns")) {
                                throw new java.io.IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
                            }
                            reader.O();
                        }
                        
                        try {
                            instance.cn = stringConverter.read(reader.B());
                        } catch (f_2 xmlParseException) {
                            throw xmlParseException;
                        } catch (Exception exceptionDuringConvert) {
                            throw new java.io.IOException(exceptionDuringConvert);
                        }
                    }
                });
        
        childElementBinders.put("n", new ChildElementBinder<PCGroupContentServer>() {
                    @Override public void fromXml(j_2 reader, b_2 options, PCGroupContentServer instance) throws IOException {
                        
                        while (reader.l()) {
                            String attributeName = reader.t();
                            if (options.a() && !attributeName.startsWith("xmlns")) {
                                throw new java.io.IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
                            }
                            reader.O();
                        }
                        
                        try {
                            // The "n" tag is the one tag that differs from its field name and
                            // fills name. A rename must keep "n" here and in the matching
                            // writer.d("n") call in toXml, or values written by this adapter will
                            // no longer be read back.
                            instance.name = stringConverter.read(reader.B());
                        } catch (f_2 xmlParseException) {
                            throw xmlParseException;
                        } catch (Exception exceptionDuringConvert) {
                            throw new java.io.IOException(exceptionDuringConvert);
                        }
                    }
                });
        
        childElementBinders.put("npp", new ChildElementBinder<PCGroupContentServer>() {
                    @Override public void fromXml(j_2 reader, b_2 options, PCGroupContentServer instance) throws IOException {
                        
                        while (reader.l()) {
                            String attributeName = reader.t();
                            if (options.a() && !attributeName.startsWith("xmlns")) {
                                throw new java.io.IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
                            }
                            reader.O();
                        }
                        
                        try {
                            instance.npp = stringConverter.read(reader.B());
                        } catch (f_2 xmlParseException) {
                            throw xmlParseException;
                        } catch (Exception exceptionDuringConvert) {
                            throw new java.io.IOException(exceptionDuringConvert);
                        }
                    }
                });
        
        childElementBinders.put("sc", new ChildElementBinder<PCGroupContentServer>() {
                    @Override public void fromXml(j_2 reader, b_2 options, PCGroupContentServer instance) throws IOException {
                        
                        while (reader.l()) {
                            String attributeName = reader.t();
                            if (options.a() && !attributeName.startsWith("xmlns")) {
                                throw new java.io.IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
                            }
                            reader.O();
                        }
                        
                        try {
                            instance.sc = stringConverter.read(reader.B());
                        } catch (f_2 xmlParseException) {
                            throw xmlParseException;
                        } catch (Exception exceptionDuringConvert) {
                            throw new java.io.IOException(exceptionDuringConvert);
                        }
                    }
                });
        
        childElementBinders.put("uid", new ChildElementBinder<PCGroupContentServer>() {
                    @Override public void fromXml(j_2 reader, b_2 options, PCGroupContentServer instance) throws IOException {
                        
                        while (reader.l()) {
                            String attributeName = reader.t();
                            if (options.a() && !attributeName.startsWith("xmlns")) {
                                throw new java.io.IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
                            }
                            reader.O();
                        }
                        
                        try {
                            instance.uid = stringConverter.read(reader.B());
                        } catch (f_2 xmlParseException) {
                            throw xmlParseException;
                        } catch (Exception exceptionDuringConvert) {
                            throw new java.io.IOException(exceptionDuringConvert);
                        }
                    }
                });
        
        childElementBinders.put("npayed", new ChildElementBinder<PCGroupContentServer>() {
                    @Override public void fromXml(j_2 reader, b_2 options, PCGroupContentServer instance) throws IOException {
                        
                        while (reader.l()) {
                            String attributeName = reader.t();
                            if (options.a() && !attributeName.startsWith("xmlns")) {
                                throw new java.io.IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
                            }
                            reader.O();
                        }
                        
                        try {
                            instance.npayed = stringConverter.read(reader.B());
                        } catch (f_2 xmlParseException) {
                            throw xmlParseException;
                        } catch (Exception exceptionDuringConvert) {
                            throw new java.io.IOException(exceptionDuringConvert);
                        }
                    }
                });
        
        childElementBinders.put("la", new ChildElementBinder<PCGroupContentServer>() {
                    @Override public void fromXml(j_2 reader, b_2 options, PCGroupContentServer instance) throws IOException {
                        
                        while (reader.l()) {
                            String attributeName = reader.t();
                            if (options.a() && !attributeName.startsWith("xmlns")) {
                                throw new java.io.IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
                            }
                            reader.O();
                        }
                        
                        try {
                            instance.la = stringConverter.read(reader.B());
                        } catch (f_2 xmlParseException) {
                            throw xmlParseException;
                        } catch (Exception exceptionDuringConvert) {
                            throw new java.io.IOException(exceptionDuringConvert);
                        }
                    }
                });
        
    }
    
    @Override
    public void toXml(l_2 writer, b_2 options, PCGroupContentServer value, String elementName) throws IOException {
        // A null value produces no output at all, not even an empty element, and no exception is
        // thrown.
        if(value == null) {
            return;
        }
        
        // With no element name from the caller, the outer element is written as
        // "pCGroupContentServer". A caller that nests this type under another tag passes that tag
        // instead.
        if(elementName == null){
            writer.d("pCGroupContentServer");
        } else {
            writer.d(elementName);
        }
        
        // A null field writes no element at all, so reading the output back leaves that field null
        // again. An empty string is not null, so it still writes the element.
        if(value.st != null) {
            // Output order follows the order of these blocks, not the order of the map. For
            // example, a value with only name and uid set writes two children, n before uid.
            writer.d("st");
            
            String valueStToWrite = value.st;
            // The field is copied to a local before it is converted, so the null test and the
            // conversion both use the same reference.
            if(valueStToWrite != null) {
            
            try {
                writer.p(stringConverter.write(valueStToWrite));
            } catch (f_2 xmlParseException) {
                throw xmlParseException;
            } catch (Exception exceptionDuringConvert) {
                throw new java.io.IOException(exceptionDuringConvert);
            }
            
            }
            
            // Every writer.d call in this method is balanced by exactly one writer.f call. Adding
            // a child block without its writer.f, or moving the writer.f outside the null test,
            // breaks that balance.
            writer.f();
        }
        
        if(value.cd != null) {
            writer.d("cd");
            
            String valueCdToWrite = value.cd;
            if(valueCdToWrite != null) {
            
            try {
                writer.p(stringConverter.write(valueCdToWrite));
            } catch (f_2 xmlParseException) {
                throw xmlParseException;
            } catch (Exception exceptionDuringConvert) {
                throw new java.io.IOException(exceptionDuringConvert);
            }
            
            }
            
            writer.f();
        }
        
        if(value.de != null) {
            writer.d("de");
            
            String valueDeToWrite = value.de;
            if(valueDeToWrite != null) {
            
            try {
                writer.p(stringConverter.write(valueDeToWrite));
            } catch (f_2 xmlParseException) {
                throw xmlParseException;
            } catch (Exception exceptionDuringConvert) {
                throw new java.io.IOException(exceptionDuringConvert);
            }
            
            }
            
            writer.f();
        }
        
        if(value.pr != null) {
            writer.d("pr");
            
            String valuePrToWrite = value.pr;
            if(valuePrToWrite != null) {
            
            try {
                writer.p(stringConverter.write(valuePrToWrite));
            } catch (f_2 xmlParseException) {
                throw xmlParseException;
            } catch (Exception exceptionDuringConvert) {
                throw new java.io.IOException(exceptionDuringConvert);
            }
            
            }
            
            writer.f();
        }
        
        if(value.np != null) {
            writer.d("np");
            
            String valueNpToWrite = value.np;
            if(valueNpToWrite != null) {
            
            try {
                writer.p(stringConverter.write(valueNpToWrite));
            } catch (f_2 xmlParseException) {
                throw xmlParseException;
            } catch (Exception exceptionDuringConvert) {
                throw new java.io.IOException(exceptionDuringConvert);
            }
            
            }
            
            writer.f();
        }
        
        if(value.sv != null) {
            writer.d("sv");
            
            String valueSvToWrite = value.sv;
            if(valueSvToWrite != null) {
            
            try {
                writer.p(stringConverter.write(valueSvToWrite));
            } catch (f_2 xmlParseException) {
                throw xmlParseException;
            } catch (Exception exceptionDuringConvert) {
                throw new java.io.IOException(exceptionDuringConvert);
            }
            
            }
            
            writer.f();
        }
        
        if(value.cnr != null) {
            writer.d("cnr");
            
            String valueCnrToWrite = value.cnr;
            if(valueCnrToWrite != null) {
            
            try {
                writer.p(stringConverter.write(valueCnrToWrite));
            } catch (f_2 xmlParseException) {
                throw xmlParseException;
            } catch (Exception exceptionDuringConvert) {
                throw new java.io.IOException(exceptionDuringConvert);
            }
            
            }
            
            writer.f();
        }
        
        if(value.ls != null) {
            writer.d("ls");
            
            String valueLsToWrite = value.ls;
            if(valueLsToWrite != null) {
            
            try {
                writer.p(stringConverter.write(valueLsToWrite));
            } catch (f_2 xmlParseException) {
                throw xmlParseException;
            } catch (Exception exceptionDuringConvert) {
                throw new java.io.IOException(exceptionDuringConvert);
            }
            
            }
            
            writer.f();
        }
        
        if(value.cem != null) {
            writer.d("cem");
            
            String valueCemToWrite = value.cem;
            if(valueCemToWrite != null) {
            
            try {
                writer.p(stringConverter.write(valueCemToWrite));
            } catch (f_2 xmlParseException) {
                throw xmlParseException;
            } catch (Exception exceptionDuringConvert) {
                throw new java.io.IOException(exceptionDuringConvert);
            }
            
            }
            
            writer.f();
        }
        
        if(value.cn != null) {
            writer.d("cn");
            
            String valueCnToWrite = value.cn;
            if(valueCnToWrite != null) {
            
            try {
                writer.p(stringConverter.write(valueCnToWrite));
            } catch (f_2 xmlParseException) {
                throw xmlParseException;
            } catch (Exception exceptionDuringConvert) {
                throw new java.io.IOException(exceptionDuringConvert);
            }
            
            }
            
            writer.f();
        }
        
        if(value.name != null) {
            // Written under "n" to match the binder key; the field itself is name.
            writer.d("n");
            
            String valueNameToWrite = value.name;
            if(valueNameToWrite != null) {
            
            try {
                writer.p(stringConverter.write(valueNameToWrite));
            } catch (f_2 xmlParseException) {
                throw xmlParseException;
            } catch (Exception exceptionDuringConvert) {
                throw new java.io.IOException(exceptionDuringConvert);
            }
            
            }
            
            writer.f();
        }
        
        if(value.npp != null) {
            writer.d("npp");
            
            String valueNppToWrite = value.npp;
            if(valueNppToWrite != null) {
            
            try {
                writer.p(stringConverter.write(valueNppToWrite));
            } catch (f_2 xmlParseException) {
                throw xmlParseException;
            } catch (Exception exceptionDuringConvert) {
                throw new java.io.IOException(exceptionDuringConvert);
            }
            
            }
            
            writer.f();
        }
        
        if(value.sc != null) {
            writer.d("sc");
            
            String valueScToWrite = value.sc;
            if(valueScToWrite != null) {
            
            try {
                writer.p(stringConverter.write(valueScToWrite));
            } catch (f_2 xmlParseException) {
                throw xmlParseException;
            } catch (Exception exceptionDuringConvert) {
                throw new java.io.IOException(exceptionDuringConvert);
            }
            
            }
            
            writer.f();
        }
        
        if(value.uid != null) {
            writer.d("uid");
            
            String valueUidToWrite = value.uid;
            if(valueUidToWrite != null) {
            
            try {
                writer.p(stringConverter.write(valueUidToWrite));
            } catch (f_2 xmlParseException) {
                throw xmlParseException;
            } catch (Exception exceptionDuringConvert) {
                throw new java.io.IOException(exceptionDuringConvert);
            }
            
            }
            
            writer.f();
        }
        
        if(value.npayed != null) {
            writer.d("npayed");
            
            String valueNpayedToWrite = value.npayed;
            if(valueNpayedToWrite != null) {
            
            try {
                writer.p(stringConverter.write(valueNpayedToWrite));
            } catch (f_2 xmlParseException) {
                throw xmlParseException;
            } catch (Exception exceptionDuringConvert) {
                throw new java.io.IOException(exceptionDuringConvert);
            }
            
            }
            
            writer.f();
        }
        
        if(value.la != null) {
            writer.d("la");
            
            String valueLaToWrite = value.la;
            if(valueLaToWrite != null) {
            
            try {
                writer.p(stringConverter.write(valueLaToWrite));
            } catch (f_2 xmlParseException) {
                throw xmlParseException;
            } catch (Exception exceptionDuringConvert) {
                throw new java.io.IOException(exceptionDuringConvert);
            }
            
            }
            
            writer.f();
        }
        
        // Pairs with the writer.d call for the outer element. It runs even when every field is
        // null, so such a value still writes an element with no children.
        writer.f();
    }
    
    @Override
    public PCGroupContentServer fromXml(j_2 reader, b_2 options) throws IOException {
        // A new instance is made for each call. Fields whose tag never appears stay at whatever
        // PCGroupContentServer gives them on construction. An empty element with no attributes and
        // no children returns that instance untouched.
        PCGroupContentServer value = new PCGroupContentServer();
        
        // Attributes on the outer element follow the same rule as on the children: xmlns ones are
        // always let through, others throw while options.a() holds. The message here also names
        // the TikXml builder setting that turns this error off.
        while (reader.l()) {
            String attributeName = reader.t();
            if (options.a() && !attributeName.startsWith("xmlns")) {
                throw new java.io.IOException("Could not map the xml attribute with the name '"
                + attributeName
                + "' at path "
                + reader.i()
                + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
            }
            reader.O();
        }
        
        // Child elements and text content may be interleaved, so keep reading until neither is left.
        while (true) {
            while (reader.m()) {
                reader.a();
                
                // Lookups are case-sensitive and need an exact match, so a tag like "N" or "UID"
                // counts as unknown.
                String childElementTagName = reader.y();
                
                ChildElementBinder<PCGroupContentServer> childElementBinder = childElementBinders.get(childElementTagName);
                // Child lookup is by exact tag name, so the order of children in the input does
                // not matter. After a bound child, reader.f() runs before the loop tests
                // reader.m() again; unknown children skip this call.
                if(childElementBinder != null) {
                    // The binder fills the field on the shared value. A later child with the same
                    // tag overwrites it.
                    childElementBinder.fromXml(reader, options, value);
                    reader.f();
                    continue;
                }
                // A child tag with no binder throws when options.a() is true; the message carries
                // the tag name and reader.i(). Otherwise reader.Q() is called and parsing
                // continues with the next child, so unknown tags are dropped without a trace.
                if (options.a()) {
                    throw new java.io.IOException("Could not map the xml element with the tag name <"
                    + childElementTagName
                    + "> at path '"
                    + reader.i()
                    + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                } else {
                    reader.Q();
                }
            }
            
            // The method only returns once the inner loop has stopped on reader.m() and reader.n()
            // is false. When reader.n() is true, it throws if options.a() holds, otherwise calls
            // reader.R() and goes round again for any later children.
            if(!reader.n()) {
                return value;
            }
            // Text placed directly inside the outer element has no field to go into. It is either
            // an error or discarded through reader.R(), depending on options.a().
            if (options.a()) {
                throw new java.io.IOException("Could not map the xml element's text content at path '"
                + reader.i()
                + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
            } else {
                reader.R();
            }
        }
    }
    
}
