/*
 * Maps a Server to and from XML through TikXml's TypeAdapter interface. The constructor fills
 * childElementBinders once; fromXml then builds an empty Server, checks its attributes, and walks
 * the children, handing each to the binder found by its exact tag name so that binder sets one
 * field. The template child is read and written by whichever adapter typeConverter returns for
 * Template, so a Server's XML nests a whole template element. toXml writes the fields in a fixed
 * order, only the non-null ones, and sends every failure through sneakyThrow, since the interface
 * method declares no checked exception.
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

@SuppressWarnings("ALL")
public class Server$$TypeAdapter implements TypeAdapter<Server> {
	/**
	 * Keyed by exact, case-sensitive tag name and filled only in the constructor. A tag with no
	 * entry, such as IDserver or company-name, gets null from the lookup in fromXml and falls to
	 * the unread-XML rule.
	 */
	private Map<String, ChildElementBinder<Server>> childElementBinders = new HashMap<>();

	/**
	 * One instance serves every text binder and every text field in toXml, in both directions.
	 */
	private StringConverter stringConverter;

	/**
	 * Registers eight binders: template plus seven text fields. Each text binder drains its
	 * element's attributes before calling nextTextContent, storing none of them, then assigns the
	 * converted text to its field.
	 */
	public Server$$TypeAdapter() {
		stringConverter = new StringConverter();
		childElementBinders.put("template", new ChildElementBinder<Server>() {
			@Override
						public void fromXml(XmlReader reader, TikXmlConfig typeConverter, Server targetObject)
					throws IOException {
				// No attribute loop here: the template element's attributes and children are
				// consumed by the nested adapter's fromXml. A second template sibling replaces the
				// first, since the result is assigned, not merged.
				targetObject.template =  typeConverter.getTypeAdapter(Template.class).fromXml(reader, typeConverter);
			}
		});
		childElementBinders.put("idserver", new ChildElementBinder<Server>() {
			@Override
						public void fromXml(XmlReader reader, TikXmlConfig typeConverter, Server targetObject) throws IOException {
				while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    // Attributes whose names start with "xmlns" never raise, even when
                    // typeConverter.exceptionOnUnreadXml() is true. Any other attribute on a child element raises in
                    // that case and is passed over otherwise.
                    if(typeConverter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) { throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());}
                    else {
                      reader.skipAttributeValue();
                    }
                  }

				// TypeConverterNotFoundException is rethrown unchanged. Any other failure from the converter is wrapped in
				// IOException, so callers only ever see one checked type.
				try {
					// Each call just assigns, so a repeated tag keeps the last value:
					// <idserver>a</idserver><idserver>b</idserver> leaves IDserver as b. The same
					// holds for every binder here.
					targetObject.IDserver = stringConverter.read(reader.nextTextContent());
				} catch(TypeConverterNotFoundException xmlEx) { throw xmlEx; }
				catch(Exception e) { throw new IOException(e); }
			}
		});
		childElementBinders.put("pinnr", new ChildElementBinder<Server>() {
			@Override
						public void fromXml(XmlReader reader, TikXmlConfig typeConverter, Server targetObject) throws IOException {
				while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if(typeConverter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) { throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());}
                    else {
                      reader.skipAttributeValue();
                    }
                  }

				try {
					// Tag pinnr fills field pinNr; the two spellings differ, so a rename on either
					// side must be mirrored in the matching put key and in toXml.
					targetObject.pinNr = stringConverter.read(reader.nextTextContent());
				} catch(TypeConverterNotFoundException xmlEx) { throw xmlEx; }
				catch(Exception e) { throw new IOException(e); }
			}
		});
		childElementBinders.put("company_name", new ChildElementBinder<Server>() {
			@Override
						public void fromXml(XmlReader reader, TikXmlConfig typeConverter, Server targetObject) throws IOException {
				while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if(typeConverter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) { throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());}
                    else {
                      reader.skipAttributeValue();
                    }
                  }

				try {
					// Tag company_name maps to field companyName; the underscore exists only in
					// the XML.
					targetObject.companyName = stringConverter.read(reader.nextTextContent());
				} catch(TypeConverterNotFoundException xmlEx) { throw xmlEx; }
				catch(Exception e) { throw new IOException(e); }
			}
		});
		childElementBinders.put("link", new ChildElementBinder<Server>() {
			@Override
						public void fromXml(XmlReader reader, TikXmlConfig typeConverter, Server targetObject) throws IOException {
				while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if(typeConverter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) { throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());}
                    else {
                      reader.skipAttributeValue();
                    }
                  }

				try {
					targetObject.link = stringConverter.read(reader.nextTextContent());
				} catch(TypeConverterNotFoundException xmlEx) { throw xmlEx; }
				catch(Exception e) { throw new IOException(e); }
			}
		});
		childElementBinders.put("nome", new ChildElementBinder<Server>() {
			@Override
						public void fromXml(XmlReader reader, TikXmlConfig typeConverter, Server targetObject) throws IOException {
				while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if(typeConverter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) { throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());}
                    else {
                      reader.skipAttributeValue();
                    }
                  }

				try {
					targetObject.nome = stringConverter.read(reader.nextTextContent());
				} catch(TypeConverterNotFoundException xmlEx) { throw xmlEx; }
				catch(Exception e) { throw new IOException(e); }
			}
		});
		childElementBinders.put("uniqueid", new ChildElementBinder<Server>() {
			@Override
						public void fromXml(XmlReader reader, TikXmlConfig typeConverter, Server targetObject) throws IOException {
				while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if(typeConverter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) { throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());}
                    else {
                      reader.skipAttributeValue();
                    }
                  }

				try {
					// Tag uniqueid maps to field uniqueID, as idserver maps to IDserver; lookups
					// compare the tag text exactly, so <uniqueID> would not match.
					targetObject.uniqueID = stringConverter.read(reader.nextTextContent());
				} catch(TypeConverterNotFoundException xmlEx) { throw xmlEx; }
				catch(Exception e) { throw new IOException(e); }
			}
		});
		childElementBinders.put("email", new ChildElementBinder<Server>() {
			@Override
						public void fromXml(XmlReader reader, TikXmlConfig typeConverter, Server targetObject) throws IOException {
				while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if(typeConverter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) { throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());}
                    else {
                      reader.skipAttributeValue();
                    }
                  }

				try {
					targetObject.email = stringConverter.read(reader.nextTextContent());
				} catch(TypeConverterNotFoundException xmlEx) { throw xmlEx; }
				catch(Exception e) { throw new IOException(e); }
			}
		});
	}

	/**
	 * Fills a fresh Server field by field, so a child tag absent from the input leaves that field
	 * as Server's constructor left it. The loop stops when the reader shows neither a child
	 * element nor text, and the method does not end the element itself; closing it is the caller's
	 * job, as this method does with reader.endElement() for each of its own children.
	 */
	@Override
	public Server fromXml(XmlReader reader, TikXmlConfig typeConverter) throws IOException {
		Server targetObject = new Server();

		// Attributes of the server element itself map to nothing. With exceptionOnUnreadXml true
		// only names beginning with xmlns, such as xmlns:x, pass; with it false every attribute is
		// skipped.
		while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if(typeConverter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) { throw new IOException("Could not map the xml attribute with the name '" + attributeName + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build()."); }
            else {
              reader.skipAttributeValue();
            }
          }
		// Children and stray text may come in any order and any number; each pass consumes one
		// element or one text run, so the loop advances until the content is used up.
		while(true) {
            if(reader.hasElement()) {
              reader.beginElement();
              String elementName = reader.nextElementName();
              ChildElementBinder<Server> childElementBinder = childElementBinders.get(elementName);

              if(childElementBinder != null) {
                childElementBinder.fromXml(reader, typeConverter, targetObject);
                // reader.endElement() follows every successful binder call here, and the binders above
                // never make that call themselves.
                reader.endElement();
              } else {
                // When typeConverter.exceptionOnUnreadXml() is false, an unknown tag is passed over through
                // reader.skipRemainingElement() instead of failing, and the remaining children are still read.
                if(typeConverter.exceptionOnUnreadXml()) { throw new IOException("Could not map the xml element with the tag name <" + elementName + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build()."); }
                reader.skipRemainingElement();
              }


            } else if(reader.hasTextContent()) {
              // text content is not mapped, skip it
              if(typeConverter.exceptionOnUnreadXml()) {
                throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
              }

              reader.skipTextContent();

            } else break;
          }
		// May return a Server with no field set from XML, e.g. for <server/> or when every child
		// was unknown and skipped.
		return targetObject;
	}

	/**
	 * A null value writes nothing, not even an empty element. A null elementName falls back to
	 * server; children keep fixed names whatever the outer name is. Fields are written as
	 * template, idserver, pinnr, company_name, link, nome, uniqueid, email, so output order need
	 * not match input order.
	 */
	@Override
        public void toXml(XmlWriter writer, TikXmlConfig typeConverter, Server value, String elementName){
		try {
	if(value != null) {
          if(elementName == null) {
            writer.beginElement("server");
          } else {
            writer.beginElement(elementName);
          }

		    // Null omits the element; the nested toXml opens and closes its own template element,
		    // so no beginElement/endElement pair is written here.
		    if(value.template != null) {
              typeConverter.getTypeAdapter(Template.class).toXml(writer, typeConverter,  value.template, "template");
		    }

		    // A null field writes no element, while an empty string still writes an idserver
		    // element with empty text; the remaining fields follow the same rule.
		    if(value.IDserver != null) {
          writer.beginElement("idserver");
            try {
                String attrString;

                attrString = value.IDserver;
                if(attrString != null) {
                  writer.textContent(stringConverter.write(attrString));
                }
              } catch(TypeConverterNotFoundException xmlEx) { throw xmlEx; }
              catch(Exception e) { throw new IOException(e); }

          // Each field block opens and closes exactly one element, keeping the writer's nesting
          // balanced before the final endElement below.
          writer.endElement();
		    }

		    if(value.pinNr != null) {
          writer.beginElement("pinnr");
            try {
                String attrString;

                attrString = value.pinNr;
                if(attrString != null) {
                  writer.textContent(stringConverter.write(attrString));
                }
              } catch(TypeConverterNotFoundException xmlEx) { throw xmlEx; }
              catch(Exception e) { throw new IOException(e); }

          writer.endElement();
		    }

		    if(value.companyName != null) {
          writer.beginElement("company_name");
            try {
                String attrString;

                attrString = value.companyName;
                if(attrString != null) {
                  writer.textContent(stringConverter.write(attrString));
                }
              } catch(TypeConverterNotFoundException xmlEx) { throw xmlEx; }
              catch(Exception e) { throw new IOException(e); }

          writer.endElement();
		    }

		    if(value.link != null) {
          writer.beginElement("link");
            try {
                String attrString;

                attrString = value.link;
                if(attrString != null) {
                  writer.textContent(stringConverter.write(attrString));
                }
              } catch(TypeConverterNotFoundException xmlEx) { throw xmlEx; }
              catch(Exception e) { throw new IOException(e); }

          writer.endElement();
		    }

		    if(value.nome != null) {
          writer.beginElement("nome");
            try {
                String attrString;

                attrString = value.nome;
                if(attrString != null) {
                  writer.textContent(stringConverter.write(attrString));
                }
              } catch(TypeConverterNotFoundException xmlEx) { throw xmlEx; }
              catch(Exception e) { throw new IOException(e); }

          writer.endElement();
		    }

		    if(value.uniqueID != null) {
          writer.beginElement("uniqueid");
            try {
                String attrString;

                attrString = value.uniqueID;
                if(attrString != null) {
                  writer.textContent(stringConverter.write(attrString));
                }
              } catch(TypeConverterNotFoundException xmlEx) { throw xmlEx; }
              catch(Exception e) { throw new IOException(e); }

          writer.endElement();
		    }

		    if(value.email != null) {
          writer.beginElement("email");
            try {
                String attrString;

                attrString = value.email;
                if(attrString != null) {
                  writer.textContent(stringConverter.write(attrString));
                }
              } catch(TypeConverterNotFoundException xmlEx) { throw xmlEx; }
              catch(Exception e) { throw new IOException(e); }

          writer.endElement();
		    }
// Closes the outer element opened at the top, under elementName or server.
writer.endElement();
		}
        } catch(Throwable thr) { throw sneakyThrow(thr); }
	}
	/**
	 * Rethrows t as it is, checked or not: the cast to T is unchecked and erased, so the compiler
	 * lets a checked exception such as the IOException wrappers above leave toXml, which declares
	 * none. It never returns; the RuntimeException return type only lets the call site write throw
	 * sneakyThrow(thr).
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T { throw (T)t; }

}
