/*
 * Maps Template to and from XML through TikXml, for three text children: subject, to and body. The
 * constructor registers one binder per tag; fromXml consumes the outer element's attributes, then
 * dispatches each child by exact tag name to its binder, which assigns one field from the
 * converted text. toXml writes subject, to and body in that fixed order, leaves out null fields,
 * and rethrows failures through sneakyThrow.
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
public class Template$$TypeAdapter implements TypeAdapter<Template> {
	/**
	 * Holds only the keys subject, to and body; any other tag name, e.g. cc, misses the lookup and
	 * falls to the unread-XML rule in fromXml.
	 */
	private Map<String, ChildElementBinder<Template>> childElementBinders = new HashMap<>();

	/**
	 * Shared by the three binders and by toXml for every text value.
	 */
	private StringConverter stringConverter;

	public Template$$TypeAdapter() {
		stringConverter = new StringConverter();
		childElementBinders.put("subject", new ChildElementBinder<Template>() {
			@Override
						public void fromXml(XmlReader reader, TikXmlConfig typeConverter, Template targetObject) throws IOException {
				while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    // Attributes on subject, to and body are never stored. They raise when
                    // typeConverter.exceptionOnUnreadXml() is true, except names starting with "xmlns", and are
                    // skipped otherwise.
                    if(typeConverter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) { throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());}
                    else {
                      reader.skipAttributeValue();
                    }
                  }

				try {
					// Assigns rather than appends, so with two subject tags the later one wins.
					targetObject.subject = stringConverter.read(reader.nextTextContent());
				} catch(TypeConverterNotFoundException xmlEx) { throw xmlEx; }
				catch(Exception e) { throw new IOException(e); }
			}
		});
		childElementBinders.put("to", new ChildElementBinder<Template>() {
			@Override
						public void fromXml(XmlReader reader, TikXmlConfig typeConverter, Template targetObject) throws IOException {
				while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if(typeConverter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) { throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());}
                    else {
                      reader.skipAttributeValue();
                    }
                  }

				try {
					// A missing to tag leaves the field at its initializer value "", not null.
					targetObject.to = stringConverter.read(reader.nextTextContent());
				} catch(TypeConverterNotFoundException xmlEx) { throw xmlEx; }
				catch(Exception e) { throw new IOException(e); }
			}
		});
		childElementBinders.put("body", new ChildElementBinder<Template>() {
			@Override
						public void fromXml(XmlReader reader, TikXmlConfig typeConverter, Template targetObject) throws IOException {
				while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if(typeConverter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) { throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());}
                    else {
                      reader.skipAttributeValue();
                    }
                  }

				try {
					targetObject.body = stringConverter.read(reader.nextTextContent());
				} catch(TypeConverterNotFoundException xmlEx) { throw xmlEx; }
				catch(Exception e) { throw new IOException(e); }
			}
		});
	}

	/**
	 * Fills a fresh Template whose fields start as "", so a template with no children returns
	 * three empty strings. The outer element is left open for the caller to close.
	 */
	@Override
	public Template fromXml(XmlReader reader, TikXmlConfig typeConverter) throws IOException {
		Template targetObject = new Template();

		// Attributes on the template element itself are never stored; with exceptionOnUnreadXml
		// true only names starting with xmlns pass.
		while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if(typeConverter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) { throw new IOException("Could not map the xml attribute with the name '" + attributeName + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build()."); }
            else {
              reader.skipAttributeValue();
            }
          }
		// An unknown tag or stray text between children fails only when typeConverter.exceptionOnUnreadXml() is true.
		// Otherwise reader.skipRemainingElement() or reader.skipTextContent() passes over it.
		while(true) {
            if(reader.hasElement()) {
              // The child is entered and its name read before the lookup; the binder then starts
              // at that child's attributes.
              reader.beginElement();
              String elementName = reader.nextElementName();
              ChildElementBinder<Template> childElementBinder = childElementBinders.get(elementName);

              if(childElementBinder != null) {
                childElementBinder.fromXml(reader, typeConverter, targetObject);
                // Closes the child after its binder has consumed the text, so the next pass starts
                // at the following sibling.
                reader.endElement();
              } else {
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
		// Returned even if none of the three tags appeared, e.g. for <template/>.
		return targetObject;
	}

	/**
	 * Writes nothing for a null value; otherwise wraps the children in elementName, or template
	 * when elementName is null. The Server adapter's call through typeConverter passes template
	 * explicitly.
	 */
	@Override
        public void toXml(XmlWriter writer, TikXmlConfig typeConverter, Template value, String elementName){
		try {
	if(value != null) {
          if(elementName == null) {
            writer.beginElement("template");
          } else {
            writer.beginElement(elementName);
          }

		    // Since fields start as "", a Template whose fields were never set to null writes all
		    // three elements, with empty text where a value is empty.
		    if(value.subject != null) {
          writer.beginElement("subject");
            try {
                String attrString;

                attrString = value.subject;
                if(attrString != null) {
                  writer.textContent(stringConverter.write(attrString));
                }
              } catch(TypeConverterNotFoundException xmlEx) { throw xmlEx; }
              catch(Exception e) { throw new IOException(e); }

          // Each block opens and closes one element, keeping the nesting balanced before the outer
          // endElement.
          writer.endElement();
		    }

		    if(value.to != null) {
          writer.beginElement("to");
            try {
                String attrString;

                attrString = value.to;
                if(attrString != null) {
                  writer.textContent(stringConverter.write(attrString));
                }
              } catch(TypeConverterNotFoundException xmlEx) { throw xmlEx; }
              catch(Exception e) { throw new IOException(e); }

          writer.endElement();
		    }

		    if(value.body != null) {
          writer.beginElement("body");
            try {
                String attrString;

                attrString = value.body;
                if(attrString != null) {
                  writer.textContent(stringConverter.write(attrString));
                }
              } catch(TypeConverterNotFoundException xmlEx) { throw xmlEx; }
              catch(Exception e) { throw new IOException(e); }

          writer.endElement();
		    }
// Closes the outer element opened at the top of the method.
writer.endElement();
		}
        } catch(Throwable thr) { throw sneakyThrow(thr); }
	}
	/**
	 * Lets checked exceptions from the writer or converters leave toXml unchanged though it
	 * declares none; the cast to T is erased and the method never returns normally.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T { throw (T)t; }

}
