package org.britedor.mspa.console.utils.xml;

import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.NestedChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import j6.j_2;
import j6.l_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sw.viewer.utils.xml.Tech;

/**
 * Tech entries are wrapped: a techlist element holds repeated tech elements, and each tech element
 * becomes one Tech.
 */
public class OnlineTechLimitReached$$TypeAdapter implements TypeAdapter<OnlineTechLimitReached> {
  private Map<String, ChildElementBinder<OnlineTechLimitReached>> childElementBinders = new HashMap<>();

  /**
   * Constructor for all TypeAdapters. Is needed to wire up all the XmlBinders that are used for
   * binding inner xml elements.
   */
  public OnlineTechLimitReached$$TypeAdapter() {
    // This binder handles the techlist wrapper. Its own map holds only tech, so tech elements are
    // bound only inside techlist, not directly under the root.
    childElementBinders.put("techlist", new NestedChildElementBinder<OnlineTechLimitReached>(false) {
      {
        childElementBinders = new HashMap<>();
        childElementBinders.put("tech", new ChildElementBinder<OnlineTechLimitReached>() {
          @Override
          public void fromXml(j_2 reader, j6.b_2 context,
              OnlineTechLimitReached targetObject) throws IOException {


            // The list is created on the first tech element if still null. An empty techlist
            // therefore leaves techs as constructed.
            if (targetObject.techs == null) {
              targetObject.techs = new ArrayList<>();
            }

            // Entries are appended in document order. Several techlist wrappers all add to the
            // same list.
            targetObject.techs.add(context.b(Tech.class).fromXml(reader, context));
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
  public OnlineTechLimitReached fromXml(j_2 reader, j6.b_2 context) throws IOException {
    // Instantiate new object
    OnlineTechLimitReached resultObject = new OnlineTechLimitReached();
    // Skip attributes, failing on them if unread xml is reported

    while (reader.l()) {
      String attributeName = reader.t();
      if (context.a() && !attributeName.startsWith("xmlns")) {
        throw new IOException("Could not map the xml attribute with the name '" + attributeName
            + "' at path " + reader.i() + " to java class. Have you annotated such a field "
            + "in your java class to map this xml attribute?"
            + " Otherwise you can turn this error message off"
            + " with TikXml.Builder().exceptionOnUnreadXml(false).build().");
      } else {
        reader.O();
      }
    }
    // Read child elements and text content
    while (true) {
      if (reader.m()) {
        reader.a();
        String localName = reader.y();

        // techlist is the only element with a binder at this level.
        ChildElementBinder<OnlineTechLimitReached> xmlBinder = childElementBinders.get(localName);
        if (xmlBinder != null) {
          xmlBinder.fromXml(reader, context, resultObject);
          reader.f();
        } else {
          if (context.a()) {
            throw new IOException("Could not map the xml element with the tag name <"
                + localName
                + "> at path '"
                + reader.i()
                + "' to java class. Have you annotated such a field in your java class to map this xml attribute?"
                + " Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
          } else {
            reader.Q();
          }
        }
      } else if (reader.n()) {
        if (context.a()) {
          throw new IOException("Could not map the xml element's text content at path '"
              + reader.i()
              + " to java class. Have you annotated such a field in your java class to map the xml element's text content?"
              + " Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        } else {
          reader.R();
        }
      } else {
        break;
      }
    }
    // With no techlist element, techs is left as the constructor set it.
    return resultObject;
  }

  @Override
  public void toXml(l_2 writer, j6.b_2 context,
      OnlineTechLimitReached value, String elementName) throws IOException {
    if (value != null) {
      if (elementName == null) {
        // This root name is used only when the caller passes no element name.
        writer.d("onlineTechLimitReached");
      } else {
        writer.d(elementName);
      }

      // techlist is always written, even when techs is null or empty, so the output always
      // contains the wrapper.
      writer.d("techlist");

      List<Tech> techsList = value.techs;
      if (techsList != null) {
        final int size = techsList.size();
        // Entries are written in list order, each under the element name tech, matching the name
        // the reader binds.
        for (int i = 0; i < size; i++) {
          Tech techListsContents = techsList.get(i);
          context.b(Tech.class)
              .toXml(writer, context, techListsContents, "tech");

        }
      }
      // Closes techlist. The next call closes the root element.
      writer.f();
      writer.f();
    }
  }
}
