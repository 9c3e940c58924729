/*
 * Maps StartAgentChat to and from XML through TikXml, with two child tags: chat_url as text and
 * retcode as a long. fromXml starts from a new StartAgentChat and lets the binder registered for
 * each child tag set one field, skipping or rejecting anything else according to
 * exceptionOnUnreadXml. toXml writes chat_url only when non-null but writes retcode every time,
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

import sw.viewer.utils.xml.LongConverter;

@SuppressWarnings("ALL")
public class StartAgentChat$$TypeAdapter implements TypeAdapter<StartAgentChat> {
	private Map<String, ChildElementBinder<StartAgentChat>> childElementBinders = new HashMap<>();

	private StringConverter stringConverter;

	/**
	 * Turns retcode text into a long and back; what text it accepts is decided by LongConverter,
	 * not here.
	 */
	private LongConverter longConverter;

	/**
	 * Both converters are built once per adapter and reused for every read and write through it.
	 */
	public StartAgentChat$$TypeAdapter() {
		stringConverter = new StringConverter();
		longConverter = new LongConverter();
		childElementBinders.put("chat_url", new ChildElementBinder<StartAgentChat>() {
			@Override
						public void fromXml(XmlReader reader, TikXmlConfig typeConverter, StartAgentChat targetObject) throws IOException {
				while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    // Only attributes starting with "xmlns" are exempt. Any other attribute on a
                    // child raises when typeConverter.exceptionOnUnreadXml() is true and is skipped otherwise.
                    if(typeConverter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) { throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());}
                    else {
                      reader.skipAttributeValue();
                    }
                  }

				try {
					// A repeated chat_url tag overwrites the earlier value, as this just assigns.
					targetObject.chat_url = stringConverter.read(reader.nextTextContent());
				} catch(TypeConverterNotFoundException xmlEx) { throw xmlEx; }
				catch(Exception e) { throw new IOException(e); }
			}
		});
		childElementBinders.put("retcode", new ChildElementBinder<StartAgentChat>() {
			@Override
						public void fromXml(XmlReader reader, TikXmlConfig typeConverter, StartAgentChat targetObject) throws IOException {
				while (reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if(typeConverter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) { throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());}
                    else {
                      reader.skipAttributeValue();
                    }
                  }

				try {
					// Parsing the text as a number is left to LongConverter. Its failures, other
					// than TypeConverterNotFoundException, reach the caller wrapped in IOException.
					targetObject.retcode = longConverter.read(reader.nextTextContent());
				} catch(TypeConverterNotFoundException xmlEx) { throw xmlEx; }
				catch(Exception e) { throw new IOException(e); }
			}
		});
	}

	/**
	 * Starts from StartAgentChat's initializers, so a missing chat_url stays "" and a missing
	 * retcode stays 0. The element itself is not closed here; the caller does that.
	 */
	@Override
	public StartAgentChat fromXml(XmlReader reader, TikXmlConfig typeConverter) throws IOException {
		StartAgentChat targetObject = new StartAgentChat();

		// Attributes on the outer element are never stored; under exceptionOnUnreadXml only
		// xmlns-prefixed names get through.
		while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if(typeConverter.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) { throw new IOException("Could not map the xml attribute with the name '" + attributeName + "' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build()."); }
            else {
              reader.skipAttributeValue();
            }
          }
		// Runs until no child or text remains, so children may arrive in any order, e.g. retcode
		// before chat_url.
		while(true) {
            if(reader.hasElement()) {
              reader.beginElement();
              String elementName = reader.nextElementName();
              ChildElementBinder<StartAgentChat> childElementBinder = childElementBinders.get(elementName);

              if(childElementBinder != null) {
                childElementBinder.fromXml(reader, typeConverter, targetObject);
                // Closing the child here, after its binder read the text, returns the loop to this
                // element's content.
                reader.endElement();
              } else {
                if(typeConverter.exceptionOnUnreadXml()) { throw new IOException("Could not map the xml element with the tag name <" + elementName + "> at path '" + reader.getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build()."); }
                // Skips the whole unknown element, nested content included, e.g.
                // <extra><a/></extra>, when exceptionOnUnreadXml is false.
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
		return targetObject;
	}

	/**
	 * Writes nothing when value is null; otherwise the outer element is named elementName, or
	 * startAgentChat when that is null.
	 */
	@Override
        public void toXml(XmlWriter writer, TikXmlConfig typeConverter, StartAgentChat value, String elementName){
		try {
	if(value != null) {
          if(elementName == null) {
            writer.beginElement("startAgentChat");
          } else {
            writer.beginElement(elementName);
          }

		    if(value.chat_url != null) {
          writer.beginElement("chat_url");
            try {
                String attrString;

                attrString = value.chat_url;
                if(attrString != null) {
                  writer.textContent(stringConverter.write(attrString));
                }
              } catch(TypeConverterNotFoundException xmlEx) { throw xmlEx; }
              catch(Exception e) { throw new IOException(e); }

          writer.endElement();
		    }

          // retcode is a primitive long, so there is no null check: this element is written every
          // time, even when the field still holds its default 0.
          writer.beginElement("retcode");
            try {
                long attrString;

                attrString = value.retcode;
                writer.textContent(longConverter.write(attrString));
              } catch(TypeConverterNotFoundException xmlEx) { throw xmlEx; }
              catch(Exception e) { throw new IOException(e); }

          writer.endElement();
// Closes the outer element; the call above closes retcode.
writer.endElement();
		}
        } catch(Throwable thr) { throw sneakyThrow(thr); }
	}
	/**
	 * Same unchecked rethrow as the other adapters: the erased cast lets checked exceptions, such
	 * as the IOException wrappers, leave toXml without a throws clause.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T { throw (T)t; }

}
