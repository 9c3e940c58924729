/*
 * Converts a CustomLoginForm to and from XML through the tikxml reader and writer, mapping its
 * single String field url to a child element named url. fromXml creates a form and skips or
 * rejects root attributes. It then loops over the child nodes, sending a url element to the only
 * binder and skipping or rejecting everything else. toXml writes the enclosing element, with a url
 * child when url is non-null. As with the other adapter here, fromXml leaves beginning and ending
 * the enclosing element to its caller.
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

public class CustomLoginForm$$TypeAdapter implements TypeAdapter<CustomLoginForm> {

   /**
    * Holds a single entry, "url". Lookup is case-sensitive, so an element named URL is treated as
    * unknown.
    */
   private Map<String, ChildElementBinder<CustomLoginForm> > childElementBinders = new HashMap<String, ChildElementBinder<CustomLoginForm>>();

   private StringConverter typeConverter = new StringConverter();

   public CustomLoginForm$$TypeAdapter() {
   // Reads the element text with nextTextContent, passes it through typeConverter.read and assigns
   // it to url, so a second url element overwrites the first. Errors escape through sneakyThrow
   // because this fromXml declares no checked exceptions.
   childElementBinders.put("url", new ChildElementBinder<CustomLoginForm>() {
   	@Override
   	public void fromXml(XmlReader reader, TikXmlConfig typeAdapterConfig, CustomLoginForm entity) {
   	try {
   	while( reader.hasAttribute()) {
   		String attributeName = reader.nextAttributeName();
   		// When exceptionOnUnreadXml() is true, any attribute on <url> throws unless its name starts with "xmlns".
   		if (typeAdapterConfig.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
   		throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
   		}
   			reader.skipAttributeValue();
   		}
   			try {
   			entity.url = typeConverter.read(reader.nextTextContent());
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

   @Override
   public CustomLoginForm fromXml(XmlReader reader, TikXmlConfig typeAdapterConfig) throws IOException {
   	// A fresh form is created on each call. If no url element appears, url keeps the value new
   	// CustomLoginForm() gives it.
   	CustomLoginForm entity = new CustomLoginForm();
   	while( reader.hasAttribute()) {
   		String attributeName = reader.nextAttributeName();
   		if (typeAdapterConfig.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
   		throw new IOException("Could not map the xml attribute with the name '" + attributeName + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
   		}
   			reader.skipAttributeValue();
   		}
   	// Ends when the reader reports neither a child element nor text. Unknown elements and stray
   	// text throw or are skipped according to exceptionOnUnreadXml().
   	while (true) {
   	if(reader.hasElement()) {
   		reader.beginElement();
   		String elementName = reader.nextElementName();
   		
   		ChildElementBinder<CustomLoginForm> childBinder = childElementBinders.get(elementName);
   			if( childBinder != null) {
   				childBinder.fromXml(reader, typeAdapterConfig, entity);
   				reader.endElement();
   			} else {
   				if(typeAdapterConfig.exceptionOnUnreadXml()) {
   					throw new IOException("Could not map the xml element with the tag name <" + elementName + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
   				}
   				reader.skipRemainingElement();
   			}
   		} else if(reader.hasTextContent()) {
   			if(typeAdapterConfig.exceptionOnUnreadXml()) {
   				throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
   			}
   		reader.skipTextContent();
   		} else { 
   			break;
   		}
   	}
   	
   	return entity;

   }

   @Override
   public void toXml(XmlWriter writer, TikXmlConfig typeAdapterConfig, CustomLoginForm entity, String elementName) {
   try {
   // A null form produces no output. A null url yields just the empty enclosing element, named
   // customLoginForm unless elementName is given.
   if(entity != null) {
   	if(elementName == null) {
   		writer.beginElement("customLoginForm");
   	} else {
   		writer.beginElement(elementName);
   	}
   if(entity.url != null) {
   	writer.beginElement("url");
   	String toWrite = entity.url;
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
   	// Closes the root element opened by the first beginElement() call.
   	writer.endElement();
   	}
   } catch(Throwable ex) {
   	// Rethrows writer and converter failures unchanged, because toXml declares no checked
   	// exceptions.
   	throw sneakyThrow(ex);
   }
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
   	throw (T) throwable;
   }
}
