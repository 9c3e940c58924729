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

/**
 * Maps a Template to <template> with the children subject, to and body. Reading accepts them in
 * any order, but writing uses a fixed order.
 */
@SuppressWarnings("ALL")
public class Template$$TypeAdapter implements TypeAdapter<Template> {
	private Map<String, ChildElementBinder<Template>> childElementBinders = new HashMap<>();

	private e_2 stringConverter;

	public Template$$TypeAdapter() {
		stringConverter = new e_2();
		// The order of registration has no effect, since lookups go through a HashMap by tag name.
		childElementBinders.put("subject", new ChildElementBinder<Template>() {
			@Override
						public void fromXml(j_2 reader, j6.b_2 typeConverter, Template targetObject) throws IOException {
				while (reader.l()) {
                    String attributeName = reader.t();
                    // Attributes on subject, to and body are never stored. They raise when
                    // typeConverter.a() is true, except names starting with "xmlns", and are
                    // skipped otherwise.
                    if(typeConverter.a() && !attributeName.startsWith("xmlns")) { throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());}
                    else {
                      reader.O();
                    }
                  }

				try {
					targetObject.subject = stringConverter.read(reader.B());
				} catch(f_2 xmlEx) { throw xmlEx; }
				catch(Exception e) { throw new IOException(e); }
			}
		});
		childElementBinders.put("to", new ChildElementBinder<Template>() {
			@Override
						public void fromXml(j_2 reader, j6.b_2 typeConverter, Template targetObject) throws IOException {
				while (reader.l()) {
                    String attributeName = reader.t();
                    if(typeConverter.a() && !attributeName.startsWith("xmlns")) { throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());}
                    else {
                      reader.O();
                    }
                  }

				try {
					targetObject.to = stringConverter.read(reader.B());
				} catch(f_2 xmlEx) { throw xmlEx; }
				catch(Exception e) { throw new IOException(e); }
			}
		});
		childElementBinders.put("body", new ChildElementBinder<Template>() {
			@Override
						public void fromXml(j_2 reader, j6.b_2 typeConverter, Template targetObject) throws IOException {
				while (reader.l()) {
                    String attributeName = reader.t();
                    if(typeConverter.a() && !attributeName.startsWith("xmlns")) { throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());}
                    else {
                      reader.O();
                    }
                  }

				try {
					targetObject.body = stringConverter.read(reader.B());
				} catch(f_2 xmlEx) { throw xmlEx; }
				catch(Exception e) { throw new IOException(e); }
			}
		});
	}

	@Override
	public Template fromXml(j_2 reader, j6.b_2 typeConverter) throws IOException {
		// Fields start as "", so a child element that is missing stays "".
		Template targetObject = new Template();

		while (reader.l()) {
            String attributeName = reader.t();
            if(typeConverter.a() && !attributeName.startsWith("xmlns")) { throw new IOException("Could not map the xml attribute with the name '" + attributeName + "' at path " + reader.i() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build()."); }
            else {
              reader.O();
            }
          }
		// An unknown tag or stray text between children fails only when typeConverter.a() is true.
		// Otherwise reader.Q() or reader.R() passes over it.
		while(true) {
            if(reader.m()) {
              reader.a();
              String elementName = reader.y();
              ChildElementBinder<Template> childElementBinder = childElementBinders.get(elementName);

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
        public void toXml(l_2 writer, j6.b_2 typeConverter, Template value, String elementName){
		try {
	if(value != null) {
          // Server's adapter always passes "template" here, so this fallback applies only when
          // elementName is null.
          if(elementName == null) {
            writer.d("template");
          } else {
            writer.d(elementName);
          }

		    // Elements are written as subject, to, body, which is not the field declaration order.
		    // Because fields default to "", all three are written, empty if unset, unless one was
		    // set to null.
		    if(value.subject != null) {
          writer.d("subject");
            try {
                String attrString;

                attrString = value.subject;
                if(attrString != null) {
                  writer.p(stringConverter.write(attrString));
                }
              } catch(f_2 xmlEx) { throw xmlEx; }
              catch(Exception e) { throw new IOException(e); }

          writer.f();
		    }

		    if(value.to != null) {
          writer.d("to");
            try {
                String attrString;

                attrString = value.to;
                if(attrString != null) {
                  writer.p(stringConverter.write(attrString));
                }
              } catch(f_2 xmlEx) { throw xmlEx; }
              catch(Exception e) { throw new IOException(e); }

          writer.f();
		    }

		    if(value.body != null) {
          writer.d("body");
            try {
                String attrString;

                attrString = value.body;
                if(attrString != null) {
                  writer.p(stringConverter.write(attrString));
                }
              } catch(f_2 xmlEx) { throw xmlEx; }
              catch(Exception e) { throw new IOException(e); }

          writer.f();
		    }
// This closes the outer element. Each writer.d above needs exactly one matching writer.f.
writer.f();
		}
        } catch(Throwable thr) { throw sneakyThrow(thr); }
	}
	/**
	 * Rethrows checked exceptions from the writer or converter unchecked, because toXml declares
	 * none.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T { throw (T)t; }

}
