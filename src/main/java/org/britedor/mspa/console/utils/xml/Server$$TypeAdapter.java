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
 * Maps a Server to and from XML with one child element per field. Tag names must match exactly, so
 * the field IDserver is read from and written to <idserver> only.
 */
@SuppressWarnings("ALL")
public class Server$$TypeAdapter implements TypeAdapter<Server> {
	/**
	 * This map is keyed by child tag name. If a tag appears twice in one element, its binder runs
	 * twice and the later value overwrites the earlier one.
	 */
	private Map<String, ChildElementBinder<Server>> childElementBinders = new HashMap<>();

	private e_2 stringConverter;

	public Server$$TypeAdapter() {
		stringConverter = new e_2();
		childElementBinders.put("template", new ChildElementBinder<Server>() {
			@Override
						public void fromXml(j_2 reader, j6.b_2 typeConverter, Server targetObject)
					throws IOException {
				// The nested <template> element goes to whatever typeConverter.b returns for
				// Template.class. Its attributes and children follow that adapter's rules, not
				// this one's.
				targetObject.template =  typeConverter.b(Template.class).fromXml(reader, typeConverter);
			}
		});
		childElementBinders.put("idserver", new ChildElementBinder<Server>() {
			@Override
						public void fromXml(j_2 reader, j6.b_2 typeConverter, Server targetObject) throws IOException {
				while (reader.l()) {
                    String attributeName = reader.t();
                    // Attributes whose names start with "xmlns" never raise, even when
                    // typeConverter.a() is true. Any other attribute on a child element raises in
                    // that case and is passed over otherwise.
                    if(typeConverter.a() && !attributeName.startsWith("xmlns")) { throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());}
                    else {
                      reader.O();
                    }
                  }

				// f_2 is rethrown unchanged. Any other failure from the converter is wrapped in
				// IOException, so callers only ever see one checked type.
				try {
					targetObject.IDserver = stringConverter.read(reader.B());
				} catch(f_2 xmlEx) { throw xmlEx; }
				catch(Exception e) { throw new IOException(e); }
			}
		});
		childElementBinders.put("pinnr", new ChildElementBinder<Server>() {
			@Override
						public void fromXml(j_2 reader, j6.b_2 typeConverter, Server targetObject) throws IOException {
				while (reader.l()) {
                    String attributeName = reader.t();
                    if(typeConverter.a() && !attributeName.startsWith("xmlns")) { throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());}
                    else {
                      reader.O();
                    }
                  }

				try {
					targetObject.pinNr = stringConverter.read(reader.B());
				} catch(f_2 xmlEx) { throw xmlEx; }
				catch(Exception e) { throw new IOException(e); }
			}
		});
		childElementBinders.put("company_name", new ChildElementBinder<Server>() {
			@Override
						public void fromXml(j_2 reader, j6.b_2 typeConverter, Server targetObject) throws IOException {
				while (reader.l()) {
                    String attributeName = reader.t();
                    if(typeConverter.a() && !attributeName.startsWith("xmlns")) { throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());}
                    else {
                      reader.O();
                    }
                  }

				try {
					targetObject.companyName = stringConverter.read(reader.B());
				} catch(f_2 xmlEx) { throw xmlEx; }
				catch(Exception e) { throw new IOException(e); }
			}
		});
		childElementBinders.put("link", new ChildElementBinder<Server>() {
			@Override
						public void fromXml(j_2 reader, j6.b_2 typeConverter, Server targetObject) throws IOException {
				while (reader.l()) {
                    String attributeName = reader.t();
                    if(typeConverter.a() && !attributeName.startsWith("xmlns")) { throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());}
                    else {
                      reader.O();
                    }
                  }

				try {
					targetObject.link = stringConverter.read(reader.B());
				} catch(f_2 xmlEx) { throw xmlEx; }
				catch(Exception e) { throw new IOException(e); }
			}
		});
		childElementBinders.put("nome", new ChildElementBinder<Server>() {
			@Override
						public void fromXml(j_2 reader, j6.b_2 typeConverter, Server targetObject) throws IOException {
				while (reader.l()) {
                    String attributeName = reader.t();
                    if(typeConverter.a() && !attributeName.startsWith("xmlns")) { throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());}
                    else {
                      reader.O();
                    }
                  }

				try {
					targetObject.nome = stringConverter.read(reader.B());
				} catch(f_2 xmlEx) { throw xmlEx; }
				catch(Exception e) { throw new IOException(e); }
			}
		});
		childElementBinders.put("uniqueid", new ChildElementBinder<Server>() {
			@Override
						public void fromXml(j_2 reader, j6.b_2 typeConverter, Server targetObject) throws IOException {
				while (reader.l()) {
                    String attributeName = reader.t();
                    if(typeConverter.a() && !attributeName.startsWith("xmlns")) { throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());}
                    else {
                      reader.O();
                    }
                  }

				try {
					targetObject.uniqueID = stringConverter.read(reader.B());
				} catch(f_2 xmlEx) { throw xmlEx; }
				catch(Exception e) { throw new IOException(e); }
			}
		});
		childElementBinders.put("email", new ChildElementBinder<Server>() {
			@Override
						public void fromXml(j_2 reader, j6.b_2 typeConverter, Server targetObject) throws IOException {
				while (reader.l()) {
                    String attributeName = reader.t();
                    if(typeConverter.a() && !attributeName.startsWith("xmlns")) { throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());}
                    else {
                      reader.O();
                    }
                  }

				try {
					targetObject.email = stringConverter.read(reader.B());
				} catch(f_2 xmlEx) { throw xmlEx; }
				catch(Exception e) { throw new IOException(e); }
			}
		});
	}

	@Override
	public Server fromXml(j_2 reader, j6.b_2 typeConverter) throws IOException {
		// A field with no matching child element keeps whatever value a fresh Server holds.
		Server targetObject = new Server();

		// Attributes on the outer element carry no data here. They are either rejected or skipped,
		// with the same xmlns exemption as in the binders.
		while (reader.l()) {
            String attributeName = reader.t();
            if(typeConverter.a() && !attributeName.startsWith("xmlns")) { throw new IOException("Could not map the xml attribute with the name '" + attributeName + "' at path " + reader.i() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build()."); }
            else {
              reader.O();
            }
          }
		// Children may come in any order, because each one is found by name in
		// childElementBinders. The loop ends at the first step that is neither a child element nor
		// text.
		while(true) {
            if(reader.m()) {
              reader.a();
              String elementName = reader.y();
              ChildElementBinder<Server> childElementBinder = childElementBinders.get(elementName);

              if(childElementBinder != null) {
                childElementBinder.fromXml(reader, typeConverter, targetObject);
                // reader.f() follows every successful binder call here, and the binders above
                // never make that call themselves.
                reader.f();
              } else {
                // When typeConverter.a() is false, an unknown tag is passed over through
                // reader.Q() instead of failing, and the remaining children are still read.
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
        public void toXml(l_2 writer, j6.b_2 typeConverter, Server value, String elementName){
		try {
	if(value != null) {
          if(elementName == null) {
            writer.d("server");
          } else {
            writer.d(elementName);
          }

		    // Output order is fixed: template, idserver, pinnr, company_name, link, nome,
		    // uniqueid, email. A null field omits its element entirely rather than writing an
		    // empty one, so reading the result back leaves that field untouched.
		    if(value.template != null) {
              typeConverter.b(Template.class).toXml(writer, typeConverter,  value.template, "template");
		    }

		    if(value.IDserver != null) {
          writer.d("idserver");
            try {
                String attrString;

                attrString = value.IDserver;
                if(attrString != null) {
                  writer.p(stringConverter.write(attrString));
                }
              } catch(f_2 xmlEx) { throw xmlEx; }
              catch(Exception e) { throw new IOException(e); }

          writer.f();
		    }

		    if(value.pinNr != null) {
          writer.d("pinnr");
            try {
                String attrString;

                attrString = value.pinNr;
                if(attrString != null) {
                  writer.p(stringConverter.write(attrString));
                }
              } catch(f_2 xmlEx) { throw xmlEx; }
              catch(Exception e) { throw new IOException(e); }

          writer.f();
		    }

		    if(value.companyName != null) {
          writer.d("company_name");
            try {
                String attrString;

                attrString = value.companyName;
                if(attrString != null) {
                  writer.p(stringConverter.write(attrString));
                }
              } catch(f_2 xmlEx) { throw xmlEx; }
              catch(Exception e) { throw new IOException(e); }

          writer.f();
		    }

		    if(value.link != null) {
          writer.d("link");
            try {
                String attrString;

                attrString = value.link;
                if(attrString != null) {
                  writer.p(stringConverter.write(attrString));
                }
              } catch(f_2 xmlEx) { throw xmlEx; }
              catch(Exception e) { throw new IOException(e); }

          writer.f();
		    }

		    if(value.nome != null) {
          writer.d("nome");
            try {
                String attrString;

                attrString = value.nome;
                if(attrString != null) {
                  writer.p(stringConverter.write(attrString));
                }
              } catch(f_2 xmlEx) { throw xmlEx; }
              catch(Exception e) { throw new IOException(e); }

          writer.f();
		    }

		    if(value.uniqueID != null) {
          writer.d("uniqueid");
            try {
                String attrString;

                attrString = value.uniqueID;
                if(attrString != null) {
                  writer.p(stringConverter.write(attrString));
                }
              } catch(f_2 xmlEx) { throw xmlEx; }
              catch(Exception e) { throw new IOException(e); }

          writer.f();
		    }

		    if(value.email != null) {
          writer.d("email");
            try {
                String attrString;

                attrString = value.email;
                if(attrString != null) {
                  writer.p(stringConverter.write(attrString));
                }
              } catch(f_2 xmlEx) { throw xmlEx; }
              catch(Exception e) { throw new IOException(e); }

          writer.f();
		    }
// This closes the outer element opened at the top. Each writer.d in this method is matched by
// exactly one writer.f, and any added field must keep that pairing.
writer.f();
		}
        } catch(Throwable thr) { throw sneakyThrow(thr); }
	}
	/**
	 * toXml declares no checked exceptions, so checked ones such as IOException are rethrown
	 * through an unchecked generic cast. Erasure makes that cast a no-op at run time, so callers
	 * can still receive a checked exception they never declared.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T { throw (T)t; }

}
