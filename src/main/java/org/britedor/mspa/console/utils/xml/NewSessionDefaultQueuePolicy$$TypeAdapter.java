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
 * All three properties are read and written as element text through the single e_2 converter. Each
 * element is optional in both directions.
 */
public class NewSessionDefaultQueuePolicy$$TypeAdapter implements TypeAdapter<NewSessionDefaultQueuePolicy> {
  private Map<String, ChildElementBinder<NewSessionDefaultQueuePolicy>> childElementBinders = new HashMap<>();

  /**
   * Constructor for all TypeAdapters. Is needed to wire up all the XmlBinders that are used for
   * binding inner xml elements.
   */
  public NewSessionDefaultQueuePolicy$$TypeAdapter() {
    childElementBinders.put("default_department_name", new ChildElementBinder<NewSessionDefaultQueuePolicy>() {
      @Override
      public void fromXml(j_2 reader, j6.b_2 context,
          NewSessionDefaultQueuePolicy targetObject) throws IOException {
        // When context.a() is true, any attribute on these elements whose name does not start with
        // xmlns throws.
        while (reader.l()) {
          String attributeName = reader.t();
          if (context.a() && !attributeName.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attributeName + "' at path "
                + reader.i());
          } else {
            reader.O();
          }
        }

        try {
          // Values go through the setter, so any logic in setDefaultDepartmentName also runs
          // during parsing.
          targetObject.setDefaultDepartmentName(typeConverter1.read(reader.B()));
        }
        catch (f_2 notFound) {
          // f_2 passes through unchanged. Any other converter failure is wrapped in an
          // IOException.
          throw notFound;
        } catch (Exception e) {
          throw new IOException(e);
        }

      }
    });
    childElementBinders.put("default_policy", new ChildElementBinder<NewSessionDefaultQueuePolicy>() {
      @Override
      public void fromXml(j_2 reader, j6.b_2 context,
          NewSessionDefaultQueuePolicy targetObject) throws IOException {
        while (reader.l()) {
          String attributeName = reader.t();
          if (context.a() && !attributeName.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attributeName + "' at path "
                + reader.i());
          } else {
            reader.O();
          }
        }

        try {
          // Values go through setDefaultPolicy, so its logic runs during parsing.
          targetObject.setDefaultPolicy(typeConverter1.read(reader.B()));
        }
        catch (f_2 notFound) {
          throw notFound;
        } catch (Exception e) {
          throw new IOException(e);
        }

      }
    });
    childElementBinders.put("default_department_id", new ChildElementBinder<NewSessionDefaultQueuePolicy>() {
      @Override
      public void fromXml(j_2 reader, j6.b_2 context,
          NewSessionDefaultQueuePolicy targetObject) throws IOException {
        while (reader.l()) {
          String attributeName = reader.t();
          if (context.a() && !attributeName.startsWith("xmlns")) {
            throw new IOException("Unread attribute '" + attributeName + "' at path "
                + reader.i());
          } else {
            reader.O();
          }
        }

        try {
          // Values go through setDefaultDepartmentId, so its logic runs during parsing.
          targetObject.setDefaultDepartmentId(typeConverter1.read(reader.B()));
        }
        catch (f_2 notFound) {
          throw notFound;
        } catch (Exception e) {
          throw new IOException(e);
        }

      }
    });
  }

  /**
   * The fromXml method reads the Xml data from the given reader and converts that data into a
   * Java POJO instance.
   */
  @Override
  public NewSessionDefaultQueuePolicy fromXml(j_2 reader, j6.b_2 context) throws IOException {
    // Instantiate new object
    NewSessionDefaultQueuePolicy resultObject = new NewSessionDefaultQueuePolicy();
    // Skip attributes, failing on them if unread xml is reported

    while (reader.l()) {
      String attributeName = reader.t();
      // Names starting with xmlns never fail, even when context.a() is true.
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

        // Binders exist only for default_department_name, default_policy and
        // default_department_id. Any other name throws, or goes to reader.Q() when context.a() is
        // false.
        ChildElementBinder<NewSessionDefaultQueuePolicy> xmlBinder = childElementBinders.get(localName);
        if (xmlBinder != null) {
          // The binder reads the element's value. reader.f() is then called once by this loop,
          // never inside the binder.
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
        // Text directly inside the root element is not mapped. It throws when context.a() is true.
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
    // Properties absent from the XML keep whatever the no-arg constructor set.
    return resultObject;
  }

  @Override
  public void toXml(l_2 writer, j6.b_2 context,
      NewSessionDefaultQueuePolicy value, String elementName) throws IOException {
    if (value != null) {
      if (elementName == null) {
        // This root name is used only when the caller passes no element name.
        writer.d("newSessionDefaultQueuePolicy");
      } else {
        writer.d(elementName);
      }

      // A null property produces no element at all, so null is written as absence rather than as
      // an empty element.
      if (value.getDefaultDepartmentName() != null) {
        writer.d("default_department_name");


        if (value.getDefaultDepartmentName() != null) {
          try {
            writer.p(typeConverter1.write(value.getDefaultDepartmentName()));
          }
          catch (f_2 notFound) {
            throw notFound;
          } catch (Exception e) {
            throw new IOException(e);
          }
        }
        writer.f();
      }


      // Same rule: a null default_policy is left out.
      if (value.getDefaultPolicy() != null) {
        writer.d("default_policy");


        if (value.getDefaultPolicy() != null) {
          try {
            writer.p(typeConverter1.write(value.getDefaultPolicy()));
          }
          catch (f_2 notFound) {
            throw notFound;
          } catch (Exception e) {
            throw new IOException(e);
          }
        }
        writer.f();
      }


      // Same rule: a null default_department_id is left out.
      if (value.getDefaultDepartmentId() != null) {
        writer.d("default_department_id");


        if (value.getDefaultDepartmentId() != null) {
          try {
            writer.p(typeConverter1.write(value.getDefaultDepartmentId()));
          }
          catch (f_2 notFound) {
            throw notFound;
          } catch (Exception e) {
            throw new IOException(e);
          }
        }
        writer.f();
      }


      // Closes the root element opened at the top of toXml.
      writer.f();
    }
  }

  /**
   * This one e_2 instance converts all three properties in both directions.
   */
  private e_2 typeConverter1 = new e_2();
}
