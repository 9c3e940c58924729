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
 * Maps ConnectToPCResponseRequest to and from XML. Each of its twelve String fields belongs to one
 * lowercase child element. Attributes and text placed directly under the root element have no
 * field.
 */
public class ConnectToPCResponseRequest$$TypeAdapter implements TypeAdapter<ConnectToPCResponseRequest> {

   /**
    * Keyed by the exact child tag name. HashMap lookup is case sensitive, so <CustomerNumber> does
    * not reach the "customernumber" binder. The map is filled only in the constructor and only
    * read afterwards.
    */
   private Map<String, ChildElementBinder<ConnectToPCResponseRequest> > childElementBinders = new HashMap<String, ChildElementBinder<ConnectToPCResponseRequest>>();

   /**
    * One converter instance is shared by every binder and by toXml for all String fields.
    */
   private e_2 typeConverter = new e_2();

   public ConnectToPCResponseRequest$$TypeAdapter() {
   // All binders below follow this same pattern and differ only in the field they set. If a tag
   // appears twice, the later value overwrites the earlier one. A tag that never appears leaves
   // its field as the no-arg constructor set it.
   childElementBinders.put("customernumber", new ChildElementBinder<ConnectToPCResponseRequest>() {
   	@Override
   	public void fromXml(j_2 reader, b_2 typeAdapterConfig, ConnectToPCResponseRequest entity) {
   	try {
   	while( reader.l()) {
   		String attributeName = reader.t();
   		// Attributes on a child element carry no data. When typeAdapterConfig.a() is true, any
   		// attribute whose name does not start with "xmlns" aborts the read. For example, xmlns:xsi
   		// passes but type="x" throws.
   		if (typeAdapterConfig.a() && !attributeName.startsWith("xmlns")) {
   		throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
   		}
   			reader.O();
   		}
   			// An f_2 is rethrown unchanged. Any other Exception from the converter is wrapped in
   			// an IOException with the original as its cause.
   			try {
   			entity.customerNumber = typeConverter.read(reader.B());
   		} catch(f_2 e) {
   			throw e;
   		} catch(Exception e) {
   			throw new IOException(e);
   		}
   		} catch(Throwable ex) {
   		// The IOException thrown above is checked, but this fromXml declares none, so it leaves
   		// through sneakyThrow.
   		throw sneakyThrow(ex);
   		}
   	}

   	// T is inferred as RuntimeException at the call site, so the compiler accepts rethrowing any
   	// Throwable, checked or not, without wrapping. The method never returns. Its return type only
   	// lets callers write "throw sneakyThrow(...)".
   	private <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
   		throw (T) throwable;
   	}

   });
   childElementBinders.put("creationdate", new ChildElementBinder<ConnectToPCResponseRequest>() {
   	@Override
   	public void fromXml(j_2 reader, b_2 typeAdapterConfig, ConnectToPCResponseRequest entity) {
   	try {
   	while( reader.l()) {
   		String attributeName = reader.t();
   		if (typeAdapterConfig.a() && !attributeName.startsWith("xmlns")) {
   		throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
   		}
   			reader.O();
   		}
   			try {
   			entity.creationDate = typeConverter.read(reader.B());
   		} catch(f_2 e) {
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
   childElementBinders.put("customeremail", new ChildElementBinder<ConnectToPCResponseRequest>() {
   	@Override
   	public void fromXml(j_2 reader, b_2 typeAdapterConfig, ConnectToPCResponseRequest entity) {
   	try {
   	while( reader.l()) {
   		String attributeName = reader.t();
   		if (typeAdapterConfig.a() && !attributeName.startsWith("xmlns")) {
   		throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
   		}
   			reader.O();
   		}
   			try {
   			entity.customerEmail = typeConverter.read(reader.B());
   		} catch(f_2 e) {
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
   childElementBinders.put("computerdomain", new ChildElementBinder<ConnectToPCResponseRequest>() {
   	@Override
   	public void fromXml(j_2 reader, b_2 typeAdapterConfig, ConnectToPCResponseRequest entity) {
   	try {
   	while( reader.l()) {
   		String attributeName = reader.t();
   		if (typeAdapterConfig.a() && !attributeName.startsWith("xmlns")) {
   		throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
   		}
   			reader.O();
   		}
   			try {
   			entity.computerDomain = typeConverter.read(reader.B());
   		} catch(f_2 e) {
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
   childElementBinders.put("requestkey", new ChildElementBinder<ConnectToPCResponseRequest>() {
   	@Override
   	public void fromXml(j_2 reader, b_2 typeAdapterConfig, ConnectToPCResponseRequest entity) {
   	try {
   	while( reader.l()) {
   		String attributeName = reader.t();
   		if (typeAdapterConfig.a() && !attributeName.startsWith("xmlns")) {
   		throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
   		}
   			reader.O();
   		}
   			try {
   			entity.requestKey = typeConverter.read(reader.B());
   		} catch(f_2 e) {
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
   childElementBinders.put("computername", new ChildElementBinder<ConnectToPCResponseRequest>() {
   	@Override
   	public void fromXml(j_2 reader, b_2 typeAdapterConfig, ConnectToPCResponseRequest entity) {
   	try {
   	while( reader.l()) {
   		String attributeName = reader.t();
   		if (typeAdapterConfig.a() && !attributeName.startsWith("xmlns")) {
   		throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
   		}
   			reader.O();
   		}
   			try {
   			entity.computerName = typeConverter.read(reader.B());
   		} catch(f_2 e) {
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
   childElementBinders.put("requeststate", new ChildElementBinder<ConnectToPCResponseRequest>() {
   	@Override
   	public void fromXml(j_2 reader, b_2 typeAdapterConfig, ConnectToPCResponseRequest entity) {
   	try {
   	while( reader.l()) {
   		String attributeName = reader.t();
   		if (typeAdapterConfig.a() && !attributeName.startsWith("xmlns")) {
   		throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
   		}
   			reader.O();
   		}
   			try {
   			entity.requestState = typeConverter.read(reader.B());
   		} catch(f_2 e) {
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
   childElementBinders.put("id", new ChildElementBinder<ConnectToPCResponseRequest>() {
   	@Override
   	public void fromXml(j_2 reader, b_2 typeAdapterConfig, ConnectToPCResponseRequest entity) {
   	try {
   	while( reader.l()) {
   		String attributeName = reader.t();
   		if (typeAdapterConfig.a() && !attributeName.startsWith("xmlns")) {
   		throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
   		}
   			reader.O();
   		}
   			try {
   			entity.id = typeConverter.read(reader.B());
   		} catch(f_2 e) {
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
   childElementBinders.put("requestdescription", new ChildElementBinder<ConnectToPCResponseRequest>() {
   	@Override
   	public void fromXml(j_2 reader, b_2 typeAdapterConfig, ConnectToPCResponseRequest entity) {
   	try {
   	while( reader.l()) {
   		String attributeName = reader.t();
   		if (typeAdapterConfig.a() && !attributeName.startsWith("xmlns")) {
   		throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
   		}
   			reader.O();
   		}
   			try {
   			entity.requestDescription = typeConverter.read(reader.B());
   		} catch(f_2 e) {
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
   childElementBinders.put("waitingtime", new ChildElementBinder<ConnectToPCResponseRequest>() {
   	@Override
   	public void fromXml(j_2 reader, b_2 typeAdapterConfig, ConnectToPCResponseRequest entity) {
   	try {
   	while( reader.l()) {
   		String attributeName = reader.t();
   		if (typeAdapterConfig.a() && !attributeName.startsWith("xmlns")) {
   		throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
   		}
   			reader.O();
   		}
   			try {
   			entity.waitingTime = typeConverter.read(reader.B());
   		} catch(f_2 e) {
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
   childElementBinders.put("customername", new ChildElementBinder<ConnectToPCResponseRequest>() {
   	@Override
   	public void fromXml(j_2 reader, b_2 typeAdapterConfig, ConnectToPCResponseRequest entity) {
   	try {
   	while( reader.l()) {
   		String attributeName = reader.t();
   		if (typeAdapterConfig.a() && !attributeName.startsWith("xmlns")) {
   		throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
   		}
   			reader.O();
   		}
   			try {
   			entity.customerName = typeConverter.read(reader.B());
   		} catch(f_2 e) {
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
   childElementBinders.put("serverid", new ChildElementBinder<ConnectToPCResponseRequest>() {
   	@Override
   	public void fromXml(j_2 reader, b_2 typeAdapterConfig, ConnectToPCResponseRequest entity) {
   	try {
   	while( reader.l()) {
   		String attributeName = reader.t();
   		if (typeAdapterConfig.a() && !attributeName.startsWith("xmlns")) {
   		throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
   		}
   			reader.O();
   		}
   			try {
   			entity.serverID = typeConverter.read(reader.B());
   		} catch(f_2 e) {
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
    * none is mapped, and only names not starting with "xmlns" throw, and only when a() is true.
    */
   @Override
   public ConnectToPCResponseRequest fromXml(j_2 reader, b_2 typeAdapterConfig) throws IOException {
   	ConnectToPCResponseRequest entity = new ConnectToPCResponseRequest();
   	while( reader.l()) {
   		String attributeName = reader.t();
   		if (typeAdapterConfig.a() && !attributeName.startsWith("xmlns")) {
   		throw new IOException("Could not map the xml attribute with the name '" + attributeName + "' at path " + reader.i() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
   		}
   			reader.O();
   		}
   	// Each pass handles one of three cases: a child element, text content, or neither. The loop
   	// ends only through the break, once both checks fail.
   	while (true) {
   	if(reader.m()) {
   		reader.a();
   		String elementName = reader.y();
   		
   		ChildElementBinder<ConnectToPCResponseRequest> childBinder = childElementBinders.get(elementName);
   			// A known tag is passed to its binder, and f() is then called on the reader. An
   			// unknown tag either throws or goes to Q(), depending on a().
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
   			// Text directly inside the root element has no field. It throws when a() is true and
   			// is otherwise passed to R().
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

   /**
    * Writes nothing when entity is null. With a null elementName the root tag is
    * "connectToPCResponseRequest"; otherwise the caller's name is used. Anything thrown inside the
    * try, including the wrapping IOExceptions, leaves through sneakyThrow unchanged.
    */
   @Override
   public void toXml(l_2 writer, b_2 typeAdapterConfig, ConnectToPCResponseRequest entity, String elementName) {
   try {
   if(entity != null) {
   	if(elementName == null) {
   		writer.d("connectToPCResponseRequest");
   	} else {
   		writer.d(elementName);
   	}
   // A null field produces no element at all, not an empty one. Reading the output back therefore
   // leaves that field at its constructor value. Elements are written in the fixed order of the
   // blocks below, whatever order they were read in.
   if(entity.customerNumber != null) {
   	writer.d("customernumber");
   	String toWrite = entity.customerNumber;
   		// Always true here because of the enclosing null check.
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
   if(entity.creationDate != null) {
   	writer.d("creationdate");
   	String toWrite = entity.creationDate;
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
   if(entity.customerEmail != null) {
   	writer.d("customeremail");
   	String toWrite = entity.customerEmail;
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
   if(entity.computerDomain != null) {
   	writer.d("computerdomain");
   	String toWrite = entity.computerDomain;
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
   if(entity.requestKey != null) {
   	writer.d("requestkey");
   	String toWrite = entity.requestKey;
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
   if(entity.computerName != null) {
   	writer.d("computername");
   	String toWrite = entity.computerName;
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
   if(entity.requestState != null) {
   	writer.d("requeststate");
   	String toWrite = entity.requestState;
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
   if(entity.id != null) {
   	writer.d("id");
   	String toWrite = entity.id;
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
   if(entity.requestDescription != null) {
   	writer.d("requestdescription");
   	String toWrite = entity.requestDescription;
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
   if(entity.waitingTime != null) {
   	writer.d("waitingtime");
   	String toWrite = entity.waitingTime;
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
   if(entity.customerName != null) {
   	writer.d("customername");
   	String toWrite = entity.customerName;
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
   if(entity.serverID != null) {
   	writer.d("serverid");
   	String toWrite = entity.serverID;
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
   	// Matches the d() call for the root tag. Each field block above closes its own element with
   	// its own f().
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
