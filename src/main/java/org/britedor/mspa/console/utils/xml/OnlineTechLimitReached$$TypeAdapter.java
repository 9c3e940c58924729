/*
 * Converts between OnlineTechLimitReached and XML in which a techlist wrapper holds repeated tech
 * elements, with one Tech in the techs list per tech element. When reading, the root loop finds
 * techlist in childElementBinders and hands it to a nested binder, which dispatches each tech
 * child to the Tech type adapter from TikXmlConfig. Writing mirrors this shape. Unmapped
 * attributes, elements or text throw only when exceptionOnUnreadXml is true and are skipped
 * otherwise.
 */
package org.britedor.mspa.console.utils.xml;

import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.NestedChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sw.viewer.utils.xml.Tech;

public class OnlineTechLimitReached$$TypeAdapter implements TypeAdapter<OnlineTechLimitReached> {
  /**
   * Keyed by child element name. Only techlist is registered here, so a tech element placed
   * directly under the root is unmapped.
   */
  private Map<String, ChildElementBinder<OnlineTechLimitReached>> childElementBinders = new HashMap<>();

  /**
   * Constructor for all TypeAdapters. Is needed to wire up all the XmlBinders that are used for
   * binding inner xml elements.
   */
  public OnlineTechLimitReached$$TypeAdapter() {
    // techlist maps to no field of its own. The nested binder descends into it and dispatches its
    // children by name.
    childElementBinders.put("techlist", new NestedChildElementBinder<OnlineTechLimitReached>(false) {
      {
        // Inside this anonymous subclass the name refers to the map inherited from
        // NestedChildElementBinder, not the adapter's map, so tech is recognised only inside
        // techlist.
        childElementBinders = new HashMap<>();
        childElementBinders.put("tech", new ChildElementBinder<OnlineTechLimitReached>() {
          @Override
          public void fromXml(XmlReader reader, TikXmlConfig context,
              OnlineTechLimitReached targetObject) throws IOException {


            // The list is created on the first tech, so input with no tech elements leaves techs
            // as the constructor set it.
            if (targetObject.techs == null) {
              targetObject.techs = new ArrayList<>();
            }

            // Entries are appended in document order, so three tech elements give a three-entry
            // list.
            targetObject.techs.add(context.getTypeAdapter(Tech.class).fromXml(reader, context));
          }
        });
      }
    });
  }

  /**
   * The fromXml method reads the Xml data from the given reader and converts that data into a
   * Java POJO instance.
   */
  @Override
  public OnlineTechLimitReached fromXml(XmlReader reader, TikXmlConfig context) throws IOException {
    // Instantiate new object
    OnlineTechLimitReached resultObject = new OnlineTechLimitReached();
    // Skip attributes, failing on them if unread xml is reported

    while (reader.hasAttribute()) {
      String attributeName = reader.nextAttributeName();
      // Names starting with xmlns are always skipped, so namespace declarations never fail
      // parsing.
      if (context.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
        throw new IOException("Could not map the xml attribute with the name '" + attributeName
            + "' at path " + reader.getPath() + " to java class. Have you annotated such a field "
            + "in your java class to map this xml attribute?"
            + " Otherwise you can turn this error message off"
            + " with TikXml.Builder().exceptionOnUnreadXml(false).build().");
      } else {
        reader.skipAttributeValue();
      }
    }
    // Read child elements and text content
    while (true) {
      if (reader.hasElement()) {
        reader.beginElement();
        String localName = reader.nextElementName();

        ChildElementBinder<OnlineTechLimitReached> xmlBinder = childElementBinders.get(localName);
        if (xmlBinder != null) {
          // The binder consumes the element's content, and endElement is called once here, not
          // inside the binder.
          xmlBinder.fromXml(reader, context, resultObject);
          reader.endElement();
        } else {
          if (context.exceptionOnUnreadXml()) {
            throw new IOException("Could not map the xml element with the tag name <"
                + localName
                + "> at path '"
                + reader.getPath()
                + "' to java class. Have you annotated such a field in your java class to map this xml attribute?"
                + " Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
          } else {
            // When exceptionOnUnreadXml is false, an unknown element and its content are skipped
            // and the loop continues.
            reader.skipRemainingElement();
          }
        }
      } else if (reader.hasTextContent()) {
        if (context.exceptionOnUnreadXml()) {
          throw new IOException("Could not map the xml element's text content at path '"
              + reader.getPath()
              + " to java class. Have you annotated such a field in your java class to map the xml element's text content?"
              + " Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        } else {
          reader.skipTextContent();
        }
      } else {
        break;
      }
    }
    return resultObject;
  }

  @Override
  public void toXml(XmlWriter writer, TikXmlConfig context,
      OnlineTechLimitReached value, String elementName) throws IOException {
    if (value != null) {
      if (elementName == null) {
        writer.beginElement("onlineTechLimitReached");
      } else {
        writer.beginElement(elementName);
      }

      // techlist is written even when techs is null or empty, which produces an empty wrapper.
      writer.beginElement("techlist");

      List<Tech> techsList = value.techs;
      if (techsList != null) {
        final int size = techsList.size();
        // Each entry is written in list order by the Tech adapter as a tech element.
        for (int i = 0; i < size; i++) {
          Tech techListsContents = techsList.get(i);
          context.getTypeAdapter(Tech.class)
              .toXml(writer, context, techListsContents, "tech");

        }
      }
      // The first endElement closes techlist and the second closes the root.
      writer.endElement();
      writer.endElement();
    }
  }
}
