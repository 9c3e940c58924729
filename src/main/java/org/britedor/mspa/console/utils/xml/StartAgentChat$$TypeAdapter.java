package org.britedor.mspa.console.utils.xml;

import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import j6.f_2;
import j6.j_2;
import j6.l_2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import k6.e_2;

import sw.viewer.utils.xml.LongConverter;

/**
 * Reads and writes <startAgentChat> with the children chat_url and retcode, each matched by exact
 * tag name. Children may arrive in any order.
 */
@SuppressWarnings("ALL")
public class StartAgentChat$$TypeAdapter implements TypeAdapter<StartAgentChat> {
	private Map<String, ChildElementBinder<StartAgentChat>> childElementBinders = new HashMap<>();

	private e_2 stringConverter;

	private LongConverter longConverter;

	public StartAgentChat$$TypeAdapter() {
		stringConverter = new e_2();
		longConverter = new LongConverter();
		childElementBinders.put("chat_url", new ChildElementBinder<StartAgentChat>() {
			@Override
						public void fromXml(j_2 reader, j6.b_2 typeConverter, StartAgentChat targetObject) throws IOException {
				while (reader.l()) {
                    String attributeName = reader.t();
                    // Only attributes starting with "xmlns" are exempt. Any other attribute on a
                    // child raises when typeConverter.a() is true and is skipped otherwise.
                    if(typeConverter.a() && !attributeName.startsWith("xmlns")) { throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());}
                    else {
                      reader.O();
                    }
                  }

				try {
					targetObject.chat_url = stringConverter.read(reader.B());
				} catch(f_2 xmlEx) { throw xmlEx; }
				catch(Exception e) { throw new IOException(e); }
			}
		});
		childElementBinders.put("retcode", new ChildElementBinder<StartAgentChat>() {
			@Override
						public void fromXml(j_2 reader, j6.b_2 typeConverter, StartAgentChat targetObject) throws IOException {
				while (reader.l()) {
                    String attributeName = reader.t();
                    if(typeConverter.a() && !attributeName.startsWith("xmlns")) { throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());}
                    else {
                      reader.O();
                    }
                  }

				try {
					// Parsing the text as a number is left to LongConverter. Its failures, other
					// than f_2, reach the caller wrapped in IOException.
					targetObject.retcode = longConverter.read(reader.B());
				} catch(f_2 xmlEx) { throw xmlEx; }
				catch(Exception e) { throw new IOException(e); }
			}
		});
	}

	@Override
	public StartAgentChat fromXml(j_2 reader, j6.b_2 typeConverter) throws IOException {
		// A missing <chat_url> leaves "", and a missing <retcode> leaves 0. A reply without
		// retcode therefore looks the same as one that sends 0.
		StartAgentChat targetObject = new StartAgentChat();

		while (reader.l()) {
            String attributeName = reader.t();
            if(typeConverter.a() && !attributeName.startsWith("xmlns")) { throw new IOException("Could not map the xml attribute with the name '" + attributeName + "' at path " + reader.i() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build()."); }
            else {
              reader.O();
            }
          }
		while(true) {
            if(reader.m()) {
              reader.a();
              String elementName = reader.y();
              ChildElementBinder<StartAgentChat> childElementBinder = childElementBinders.get(elementName);

              if(childElementBinder != null) {
                childElementBinder.fromXml(reader, typeConverter, targetObject);
                reader.f();
              } else {
                if(typeConverter.a()) { throw new IOException("Could not map the xml element with the tag name <" + elementName + "> at path '" + reader.i() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build()."); }
                reader.Q();
              }


            } else if(reader.n()) {
              // text content is not mapped, skip it
              if(typeConverter.a()) {
                throw new IOException("Could not map the xml element's text content at path '" + reader.i() + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
              }

              reader.R();

            } else break;
          }
		return targetObject;
	}

	@Override
        public void toXml(l_2 writer, j6.b_2 typeConverter, StartAgentChat value, String elementName){
		try {
	if(value != null) {
          if(elementName == null) {
            writer.d("startAgentChat");
          } else {
            writer.d(elementName);
          }

		    // chat_url starts as "", so it is written as an empty element unless it was set to
		    // null.
		    if(value.chat_url != null) {
          writer.d("chat_url");
            try {
                String attrString;

                attrString = value.chat_url;
                if(attrString != null) {
                  writer.p(stringConverter.write(attrString));
                }
              } catch(f_2 xmlEx) { throw xmlEx; }
              catch(Exception e) { throw new IOException(e); }

          writer.f();
		    }

          // retcode is a primitive with no null check, so it is always written, including the
          // default 0.
          writer.d("retcode");
            try {
                long attrString;

                attrString = value.retcode;
                writer.p(longConverter.write(attrString));
              } catch(f_2 xmlEx) { throw xmlEx; }
              catch(Exception e) { throw new IOException(e); }

          writer.f();
writer.f();
		}
        } catch(Throwable thr) { throw sneakyThrow(thr); }
	}
	/**
	 * Lets the checked exceptions above escape a method that declares none.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T { throw (T)t; }

}
