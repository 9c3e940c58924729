/*
 * Converts a ConnectToPCResponseRequest to and from XML through the tikxml reader and writer,
 * treating each of its twelve String fields as one child element that holds text. The constructor
 * fills childElementBinders, keyed by lowercase tag name, and each binder reads one element's text
 * through the shared StringConverter into one field. fromXml creates an entity, skips its
 * attributes, then loops over the child nodes, handing each known tag to its binder and skipping
 * or rejecting anything else. toXml writes the enclosing element and then, in a fixed order, one
 * child for each non-null field, using the same tag names so that written output reads back into
 * the same fields. fromXml neither begins nor ends the enclosing element, so the caller must have
 * entered it beforehand and must close it afterwards.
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

public class ConnectToPCResponseRequest$$TypeAdapter implements TypeAdapter<ConnectToPCResponseRequest> {

   /**
    * Lookup is by exact tag name through HashMap.get, so matching is case-sensitive: a
    * customerNumber element with a capital N finds no binder and takes the unknown-tag path in
    * fromXml. The map is filled once in the constructor and only read afterwards.
    */
   private Map<String, ChildElementBinder<ConnectToPCResponseRequest> > childElementBinders = new HashMap<String, ChildElementBinder<ConnectToPCResponseRequest>>();

   /**
    * One converter instance serves every binder for reading and toXml for writing, so each field's
    * text passes through read on input and write on output.
    */
   private StringConverter typeConverter = new StringConverter();

   /**
    * Registers one binder per field under twelve distinct keys, so no put replaces an earlier one.
    */
   public ConnectToPCResponseRequest$$TypeAdapter() {
   // Each binder runs with the reader just past the child's start tag. It drains the attributes,
   // then consumes the text with nextTextContent, converts it and stores it in one field. The
   // closing tag is left to the endElement call that fromXml makes right after the binder returns.
   childElementBinders.put("customernumber", new ChildElementBinder<ConnectToPCResponseRequest>() {
   	@Override
   	public void fromXml(XmlReader reader, TikXmlConfig typeAdapterConfig, ConnectToPCResponseRequest entity) {
   	try {
   	while( reader.hasAttribute()) {
   		String attributeName = reader.nextAttributeName();
   		// Attributes on a child element carry no data. When typeAdapterConfig.exceptionOnUnreadXml() is true, any
   		// attribute whose name does not start with "xmlns" aborts the read. For example, xmlns:xsi
   		// passes but type="x" throws.
   		if (typeAdapterConfig.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
   		throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
   		}
   			reader.skipAttributeValue();
   		}
   			// An TypeConverterNotFoundException is rethrown unchanged. Any other Exception from the converter is wrapped in
   			// an IOException with the original as its cause.
   			try {
   			// A plain assignment, so if a customernumber element occurs twice, the second value
   			// overwrites the first.
   			entity.customerNumber = typeConverter.read(reader.nextTextContent());
   		} catch(TypeConverterNotFoundException e) {
   			throw e;
   		} catch(Exception e) {
   			throw new IOException(e);
   		}
   		} catch(Throwable ex) {
   		throw sneakyThrow(ex);
   		}
   	}

   	// T is inferred as RuntimeException at the call site and the cast is unchecked, so any
   	// Throwable, checked or not, leaves as itself. The RuntimeException return type is never
   	// produced; it only lets callers write throw sneakyThrow(ex), so that the statement ends the
   	// method for Java's reachability rules.
   	private <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
   		throw (T) throwable;
   	}

   });
   // Same steps as the customernumber binder. The text goes into creationDate as a String, with no
   // date parsing here.
   childElementBinders.put("creationdate", new ChildElementBinder<ConnectToPCResponseRequest>() {
   	@Override
   	public void fromXml(XmlReader reader, TikXmlConfig typeAdapterConfig, ConnectToPCResponseRequest entity) {
   	try {
   	while( reader.hasAttribute()) {
   		String attributeName = reader.nextAttributeName();
   		if (typeAdapterConfig.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
   		throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
   		}
   			reader.skipAttributeValue();
   		}
   			try {
   			entity.creationDate = typeConverter.read(reader.nextTextContent());
   		} catch(TypeConverterNotFoundException e) {
   			throw e;
   		} catch(Exception e) {
   			throw new IOException(e);
   		}
   		} catch(Throwable ex) {
   		throw sneakyThrow(ex);
   		}
   	}

   	private <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
   		throw (T) throwable;
   	}

   });
   // Same steps as the binders above; fills customerEmail with the converted text, with no format
   // check.
   childElementBinders.put("customeremail", new ChildElementBinder<ConnectToPCResponseRequest>() {
   	@Override
   	public void fromXml(XmlReader reader, TikXmlConfig typeAdapterConfig, ConnectToPCResponseRequest entity) {
   	try {
   	while( reader.hasAttribute()) {
   		String attributeName = reader.nextAttributeName();
   		if (typeAdapterConfig.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
   		throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
   		}
   			reader.skipAttributeValue();
   		}
   			try {
   			entity.customerEmail = typeConverter.read(reader.nextTextContent());
   		} catch(TypeConverterNotFoundException e) {
   			throw e;
   		} catch(Exception e) {
   			throw new IOException(e);
   		}
   		} catch(Throwable ex) {
   		throw sneakyThrow(ex);
   		}
   	}

   	private <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
   		throw (T) throwable;
   	}

   });
   // Same steps; fills computerDomain.
   childElementBinders.put("computerdomain", new ChildElementBinder<ConnectToPCResponseRequest>() {
   	@Override
   	public void fromXml(XmlReader reader, TikXmlConfig typeAdapterConfig, ConnectToPCResponseRequest entity) {
   	try {
   	while( reader.hasAttribute()) {
   		String attributeName = reader.nextAttributeName();
   		if (typeAdapterConfig.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
   		throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
   		}
   			reader.skipAttributeValue();
   		}
   			try {
   			entity.computerDomain = typeConverter.read(reader.nextTextContent());
   		} catch(TypeConverterNotFoundException e) {
   			throw e;
   		} catch(Exception e) {
   			throw new IOException(e);
   		}
   		} catch(Throwable ex) {
   		throw sneakyThrow(ex);
   		}
   	}

   	private <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
   		throw (T) throwable;
   	}

   });
   // Same steps; fills requestKey.
   childElementBinders.put("requestkey", new ChildElementBinder<ConnectToPCResponseRequest>() {
   	@Override
   	public void fromXml(XmlReader reader, TikXmlConfig typeAdapterConfig, ConnectToPCResponseRequest entity) {
   	try {
   	while( reader.hasAttribute()) {
   		String attributeName = reader.nextAttributeName();
   		if (typeAdapterConfig.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
   		throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
   		}
   			reader.skipAttributeValue();
   		}
   			try {
   			entity.requestKey = typeConverter.read(reader.nextTextContent());
   		} catch(TypeConverterNotFoundException e) {
   			throw e;
   		} catch(Exception e) {
   			throw new IOException(e);
   		}
   		} catch(Throwable ex) {
   		throw sneakyThrow(ex);
   		}
   	}

   	private <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
   		throw (T) throwable;
   	}

   });
   // Same steps; fills computerName.
   childElementBinders.put("computername", new ChildElementBinder<ConnectToPCResponseRequest>() {
   	@Override
   	public void fromXml(XmlReader reader, TikXmlConfig typeAdapterConfig, ConnectToPCResponseRequest entity) {
   	try {
   	while( reader.hasAttribute()) {
   		String attributeName = reader.nextAttributeName();
   		if (typeAdapterConfig.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
   		throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
   		}
   			reader.skipAttributeValue();
   		}
   			try {
   			entity.computerName = typeConverter.read(reader.nextTextContent());
   		} catch(TypeConverterNotFoundException e) {
   			throw e;
   		} catch(Exception e) {
   			throw new IOException(e);
   		}
   		} catch(Throwable ex) {
   		throw sneakyThrow(ex);
   		}
   	}

   	private <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
   		throw (T) throwable;
   	}

   });
   // Same steps; fills requestState as raw converted text, with no check against a set of allowed
   // states.
   childElementBinders.put("requeststate", new ChildElementBinder<ConnectToPCResponseRequest>() {
   	@Override
   	public void fromXml(XmlReader reader, TikXmlConfig typeAdapterConfig, ConnectToPCResponseRequest entity) {
   	try {
   	while( reader.hasAttribute()) {
   		String attributeName = reader.nextAttributeName();
   		if (typeAdapterConfig.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
   		throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
   		}
   			reader.skipAttributeValue();
   		}
   			try {
   			entity.requestState = typeConverter.read(reader.nextTextContent());
   		} catch(TypeConverterNotFoundException e) {
   			throw e;
   		} catch(Exception e) {
   			throw new IOException(e);
   		}
   		} catch(Throwable ex) {
   		throw sneakyThrow(ex);
   		}
   	}

   	private <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
   		throw (T) throwable;
   	}

   });
   // Same steps; fills id. Here id is a child element name, not an XML attribute, so an id
   // attribute on the root is still handled as an unread attribute.
   childElementBinders.put("id", new ChildElementBinder<ConnectToPCResponseRequest>() {
   	@Override
   	public void fromXml(XmlReader reader, TikXmlConfig typeAdapterConfig, ConnectToPCResponseRequest entity) {
   	try {
   	while( reader.hasAttribute()) {
   		String attributeName = reader.nextAttributeName();
   		if (typeAdapterConfig.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
   		throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
   		}
   			reader.skipAttributeValue();
   		}
   			try {
   			entity.id = typeConverter.read(reader.nextTextContent());
   		} catch(TypeConverterNotFoundException e) {
   			throw e;
   		} catch(Exception e) {
   			throw new IOException(e);
   		}
   		} catch(Throwable ex) {
   		throw sneakyThrow(ex);
   		}
   	}

   	private <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
   		throw (T) throwable;
   	}

   });
   // Same steps; fills requestDescription.
   childElementBinders.put("requestdescription", new ChildElementBinder<ConnectToPCResponseRequest>() {
   	@Override
   	public void fromXml(XmlReader reader, TikXmlConfig typeAdapterConfig, ConnectToPCResponseRequest entity) {
   	try {
   	while( reader.hasAttribute()) {
   		String attributeName = reader.nextAttributeName();
   		if (typeAdapterConfig.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
   		throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
   		}
   			reader.skipAttributeValue();
   		}
   			try {
   			entity.requestDescription = typeConverter.read(reader.nextTextContent());
   		} catch(TypeConverterNotFoundException e) {
   			throw e;
   		} catch(Exception e) {
   			throw new IOException(e);
   		}
   		} catch(Throwable ex) {
   		throw sneakyThrow(ex);
   		}
   	}

   	private <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
   		throw (T) throwable;
   	}

   });
   // Same steps; waitingTime stays a String, with no numeric parsing or range check.
   childElementBinders.put("waitingtime", new ChildElementBinder<ConnectToPCResponseRequest>() {
   	@Override
   	public void fromXml(XmlReader reader, TikXmlConfig typeAdapterConfig, ConnectToPCResponseRequest entity) {
   	try {
   	while( reader.hasAttribute()) {
   		String attributeName = reader.nextAttributeName();
   		if (typeAdapterConfig.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
   		throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
   		}
   			reader.skipAttributeValue();
   		}
   			try {
   			entity.waitingTime = typeConverter.read(reader.nextTextContent());
   		} catch(TypeConverterNotFoundException e) {
   			throw e;
   		} catch(Exception e) {
   			throw new IOException(e);
   		}
   		} catch(Throwable ex) {
   		throw sneakyThrow(ex);
   		}
   	}

   	private <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
   		throw (T) throwable;
   	}

   });
   // Same steps; fills customerName.
   childElementBinders.put("customername", new ChildElementBinder<ConnectToPCResponseRequest>() {
   	@Override
   	public void fromXml(XmlReader reader, TikXmlConfig typeAdapterConfig, ConnectToPCResponseRequest entity) {
   	try {
   	while( reader.hasAttribute()) {
   		String attributeName = reader.nextAttributeName();
   		if (typeAdapterConfig.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
   		throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
   		}
   			reader.skipAttributeValue();
   		}
   			try {
   			entity.customerName = typeConverter.read(reader.nextTextContent());
   		} catch(TypeConverterNotFoundException e) {
   			throw e;
   		} catch(Exception e) {
   			throw new IOException(e);
   		}
   		} catch(Throwable ex) {
   		throw sneakyThrow(ex);
   		}
   	}

   	private <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
   		throw (T) throwable;
   	}

   });
   // The lowercase serverid tag maps to the field serverID, matching the tag that toXml writes for
   // it.
   childElementBinders.put("serverid", new ChildElementBinder<ConnectToPCResponseRequest>() {
   	@Override
   	public void fromXml(XmlReader reader, TikXmlConfig typeAdapterConfig, ConnectToPCResponseRequest entity) {
   	try {
   	while( reader.hasAttribute()) {
   		String attributeName = reader.nextAttributeName();
   		if (typeAdapterConfig.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
   		throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
   		}
   			reader.skipAttributeValue();
   		}
   			try {
   			entity.serverID = typeConverter.read(reader.nextTextContent());
   		} catch(TypeConverterNotFoundException e) {
   			throw e;
   		} catch(Exception e) {
   			throw new IOException(e);
   		}
   		} catch(Throwable ex) {
   		throw sneakyThrow(ex);
   		}
   	}

   	private <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
   		throw (T) throwable;
   	}

   });
   }

   /**
    * Creates a new entity on every call. Root attributes follow the same rule as in the binders:
    * none is mapped, and only names not starting with "xmlns" throw, and only when exceptionOnUnreadXml() is true.
    */
   @Override
   public ConnectToPCResponseRequest fromXml(XmlReader reader, TikXmlConfig typeAdapterConfig) throws IOException {
   	// A fresh entity is created on each call. Fields whose element does not appear keep whatever
   	// new ConnectToPCResponseRequest() gives them.
   	ConnectToPCResponseRequest entity = new ConnectToPCResponseRequest();
   	while( reader.hasAttribute()) {
   		String attributeName = reader.nextAttributeName();
   		if (typeAdapterConfig.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
   		throw new IOException("Could not map the xml attribute with the name '" + attributeName + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
   		}
   			reader.skipAttributeValue();
   		}
   	// Child order does not matter, because each pass handles one element or one text run. The loop
   	// ends the first time the reader reports neither, which is the end of the enclosing element's
   	// content.
   	while (true) {
   	if(reader.hasElement()) {
   		// beginElement enters the child, and nextElementName then returns its tag, which is the
   		// key looked up below.
   		reader.beginElement();
   		String elementName = reader.nextElementName();
   		
   		ChildElementBinder<ConnectToPCResponseRequest> childBinder = childElementBinders.get(elementName);
   			// A known tag is passed to its binder, and endElement() is then called on the reader. An
   			// unknown tag either throws or goes to skipRemainingElement(), depending on exceptionOnUnreadXml().
   			if( childBinder != null) {
   				childBinder.fromXml(reader, typeAdapterConfig, entity);
   				// Closes the child whose text the binder just read, so that the next pass starts
   				// at its sibling.
   				reader.endElement();
   			} else {
   				if(typeAdapterConfig.exceptionOnUnreadXml()) {
   					throw new IOException("Could not map the xml element with the tag name <" + elementName + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
   				}
   				// An unknown tag is discarded together with its content, nested elements included.
   				// No endElement call follows in this branch. With exceptionOnUnreadXml() false, an
   				// unknown element among known ones is dropped and the known ones still fill their
   				// fields.
   				reader.skipRemainingElement();
   			}
   		} else if(reader.hasTextContent()) {
   			// Text directly inside the root element has no field. It throws when exceptionOnUnreadXml() is true and
   			// is otherwise passed to skipTextContent().
   			if(typeAdapterConfig.exceptionOnUnreadXml()) {
   				throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
   			}
   		reader.skipTextContent();
   		} else { 
   			// Reached once the reader shows neither a child element nor text. The enclosing
   			// element's end tag is left for the caller.
   			break;
   		}
   	}
   	
   	return entity;

   }

   /**
    * A null entity writes nothing at all, not even an empty element. Any exception from the writer
    * or converter reaches the caller through the catch at the end, even though no checked
    * exception is declared.
    */
   @Override
   public void toXml(XmlWriter writer, TikXmlConfig typeAdapterConfig, ConnectToPCResponseRequest entity, String elementName) {
   // Catches anything thrown while writing, including IOException from the writer or a wrapped
   // converter failure, and rethrows it unchanged through sneakyThrow.
   try {
   if(entity != null) {
   	if(elementName == null) {
   		// This default tag name is used only when elementName is null. fromXml never reads the
   		// root name, so output under either name reads back the same.
   		writer.beginElement("connectToPCResponseRequest");
   	} else {
   		writer.beginElement(elementName);
   	}
   // Example: for an entity with only customerNumber set to "42" and elementName null, the output
   // is a connectToPCResponseRequest element holding one customernumber element whose text is
   // typeConverter.write("42"). The eleven null fields produce no elements.
   if(entity.customerNumber != null) {
   	writer.beginElement("customernumber");
   	String toWrite = entity.customerNumber;
   		if( toWrite != null) {
   			try {
   				// The converter is applied on write just as on read, so a value that is written
   				// and then read back passes through write and then read.
   				writer.textContent(typeConverter.write(toWrite));
   			} catch(TypeConverterNotFoundException e) {
   				throw e;
   			} catch(Exception e) {
   				throw new IOException(e);
   			}
   			}
   	writer.endElement();
   	}
   // Same pattern as customerNumber: a null field is left out entirely, so reading the output back
   // leaves that field as new ConnectToPCResponseRequest() set it.
   if(entity.creationDate != null) {
   	writer.beginElement("creationdate");
   	String toWrite = entity.creationDate;
   		if( toWrite != null) {
   			try {
   				writer.textContent(typeConverter.write(toWrite));
   			} catch(TypeConverterNotFoundException e) {
   				throw e;
   			} catch(Exception e) {
   				throw new IOException(e);
   			}
   			}
   	writer.endElement();
   	}
   if(entity.customerEmail != null) {
   	writer.beginElement("customeremail");
   	String toWrite = entity.customerEmail;
   		if( toWrite != null) {
   			try {
   				writer.textContent(typeConverter.write(toWrite));
   			} catch(TypeConverterNotFoundException e) {
   				throw e;
   			} catch(Exception e) {
   				throw new IOException(e);
   			}
   			}
   	writer.endElement();
   	}
   if(entity.computerDomain != null) {
   	writer.beginElement("computerdomain");
   	String toWrite = entity.computerDomain;
   		if( toWrite != null) {
   			try {
   				writer.textContent(typeConverter.write(toWrite));
   			} catch(TypeConverterNotFoundException e) {
   				throw e;
   			} catch(Exception e) {
   				throw new IOException(e);
   			}
   			}
   	writer.endElement();
   	}
   if(entity.requestKey != null) {
   	writer.beginElement("requestkey");
   	String toWrite = entity.requestKey;
   		if( toWrite != null) {
   			try {
   				writer.textContent(typeConverter.write(toWrite));
   			} catch(TypeConverterNotFoundException e) {
   				throw e;
   			} catch(Exception e) {
   				throw new IOException(e);
   			}
   			}
   	writer.endElement();
   	}
   if(entity.computerName != null) {
   	writer.beginElement("computername");
   	String toWrite = entity.computerName;
   		if( toWrite != null) {
   			try {
   				writer.textContent(typeConverter.write(toWrite));
   			} catch(TypeConverterNotFoundException e) {
   				throw e;
   			} catch(Exception e) {
   				throw new IOException(e);
   			}
   			}
   	writer.endElement();
   	}
   if(entity.requestState != null) {
   	writer.beginElement("requeststate");
   	String toWrite = entity.requestState;
   		if( toWrite != null) {
   			try {
   				writer.textContent(typeConverter.write(toWrite));
   			} catch(TypeConverterNotFoundException e) {
   				throw e;
   			} catch(Exception e) {
   				throw new IOException(e);
   			}
   			}
   	writer.endElement();
   	}
   // Written as a child element named id, matching the id binder rather than any attribute.
   if(entity.id != null) {
   	writer.beginElement("id");
   	String toWrite = entity.id;
   		if( toWrite != null) {
   			try {
   				writer.textContent(typeConverter.write(toWrite));
   			} catch(TypeConverterNotFoundException e) {
   				throw e;
   			} catch(Exception e) {
   				throw new IOException(e);
   			}
   			}
   	writer.endElement();
   	}
   if(entity.requestDescription != null) {
   	writer.beginElement("requestdescription");
   	String toWrite = entity.requestDescription;
   		if( toWrite != null) {
   			try {
   				writer.textContent(typeConverter.write(toWrite));
   			} catch(TypeConverterNotFoundException e) {
   				throw e;
   			} catch(Exception e) {
   				throw new IOException(e);
   			}
   			}
   	writer.endElement();
   	}
   if(entity.waitingTime != null) {
   	writer.beginElement("waitingtime");
   	String toWrite = entity.waitingTime;
   		if( toWrite != null) {
   			try {
   				writer.textContent(typeConverter.write(toWrite));
   			} catch(TypeConverterNotFoundException e) {
   				throw e;
   			} catch(Exception e) {
   				throw new IOException(e);
   			}
   			}
   	writer.endElement();
   	}
   if(entity.customerName != null) {
   	writer.beginElement("customername");
   	String toWrite = entity.customerName;
   		if( toWrite != null) {
   			try {
   				writer.textContent(typeConverter.write(toWrite));
   			} catch(TypeConverterNotFoundException e) {
   				throw e;
   			} catch(Exception e) {
   				throw new IOException(e);
   			}
   			}
   	writer.endElement();
   	}
   // serverID goes out under the lowercase serverid tag, the key its binder is registered under,
   // so the value round-trips.
   if(entity.serverID != null) {
   	writer.beginElement("serverid");
   	String toWrite = entity.serverID;
   		if( toWrite != null) {
   			try {
   				writer.textContent(typeConverter.write(toWrite));
   			} catch(TypeConverterNotFoundException e) {
   				throw e;
   			} catch(Exception e) {
   				throw new IOException(e);
   			}
   			}
   	writer.endElement();
   	}
   	// Matches the beginElement() call for the root tag. Each field block above closes its own element with
   	// its own endElement().
   	writer.endElement();
   	}
   } catch(Throwable ex) {
   	throw sneakyThrow(ex);
   }
   }

   /**
    * Used by toXml; it throws the given Throwable unchanged and never returns normally.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
   	throw (T) throwable;
   }
}
