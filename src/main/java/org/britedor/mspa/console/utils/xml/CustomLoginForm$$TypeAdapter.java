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
 * Maps CustomLoginForm to and from XML. Its only mapped field, url, belongs to the <url> child
 * element.
 */
public class CustomLoginForm$$TypeAdapter implements TypeAdapter<CustomLoginForm> {

   private Map<String, ChildElementBinder<CustomLoginForm> > childElementBinders = new HashMap<String, ChildElementBinder<CustomLoginForm>>();

   private e_2 typeConverter = new e_2();

   public CustomLoginForm$$TypeAdapter() {
   // The tag is matched case sensitively. A repeated <url> overwrites the earlier value, and a
   // missing one leaves url as the constructor set it.
   childElementBinders.put("url", new ChildElementBinder<CustomLoginForm>() {
   	@Override
   	public void fromXml(j_2 reader, b_2 typeAdapterConfig, CustomLoginForm entity) {
   	try {
   	while( reader.l()) {
   		String attributeName = reader.t();
   		// When a() is true, any attribute on <url> throws unless its name starts with "xmlns".
   		if (typeAdapterConfig.a() && !attributeName.startsWith("xmlns")) {
   		throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
   		}
   			reader.O();
   		}
   			try {
   			entity.url = typeConverter.read(reader.B());
   		} catch(f_2 e) {
   			throw e;
   		} catch(Exception e) {
   			throw new IOException(e);
   		}
   		} catch(Throwable ex) {
   		throw sneakyThrow(ex);
   		}
   	}

   	// T is inferred as RuntimeException, so the checked IOException above leaves this fromXml,
   	// which declares none, without wrapping.
   	private <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
   		throw (T) throwable;
   	}

   });
   }

   @Override
   public CustomLoginForm fromXml(j_2 reader, b_2 typeAdapterConfig) throws IOException {
   	CustomLoginForm entity = new CustomLoginForm();
   	while( reader.l()) {
   		String attributeName = reader.t();
   		if (typeAdapterConfig.a() && !attributeName.startsWith("xmlns")) {
   		throw new IOException("Could not map the xml attribute with the name '" + attributeName + "' at path " + reader.i() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
   		}
   			reader.O();
   		}
   	// The loop ends only through the break, once neither a child element nor text content is
   	// found.
   	while (true) {
   	if(reader.m()) {
   		reader.a();
   		String elementName = reader.y();
   		
   		ChildElementBinder<CustomLoginForm> childBinder = childElementBinders.get(elementName);
   			if( childBinder != null) {
   				childBinder.fromXml(reader, typeAdapterConfig, entity);
   				reader.f();
   			} else {
   				if(typeAdapterConfig.a()) {
   					throw new IOException("Could not map the xml element with the tag name <" + elementName + "> at path '" + reader.i() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
   				}
   				reader.Q();
   			}
   		} else if(reader.n()) {
   			if(typeAdapterConfig.a()) {
   				throw new IOException("Could not map the xml element's text content at path '" + reader.i() + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
   			}
   		reader.R();
   		} else { 
   			break;
   		}
   	}
   	
   	return entity;

   }

   @Override
   public void toXml(l_2 writer, b_2 typeAdapterConfig, CustomLoginForm entity, String elementName) {
   try {
   // A null entity writes nothing. The root tag defaults to "customLoginForm". A null url writes
   // no <url> element.
   if(entity != null) {
   	if(elementName == null) {
   		writer.d("customLoginForm");
   	} else {
   		writer.d(elementName);
   	}
   if(entity.url != null) {
   	writer.d("url");
   	String toWrite = entity.url;
   		if( toWrite != null) {
   			try {
   				writer.p(typeConverter.write(toWrite));
   			} catch(f_2 e) {
   				throw e;
   			} catch(Exception e) {
   				throw new IOException(e);
   			}
   			}
   	writer.f();
   	}
   	// Closes the root element opened by the first d() call.
   	writer.f();
   	}
   } catch(Throwable ex) {
   	throw sneakyThrow(ex);
   }
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
   	throw (T) throwable;
   }
}
