package org.britedor.mspa.console.utils.xml;

import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import j6.f_2;
import j6.j_2;
import j6.l_2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import sw.viewer.utils.xml.CustomError;
import sw.viewer.utils.xml.LongConverter;

/**
 * Here customerror is bound as element text through a converter from context.c(...), not parsed as
 * a nested object as in MyPcsResponse$$TypeAdapter.
 */
public class NewAccountResponse$$TypeAdapter implements TypeAdapter<NewAccountResponse> {
  private Map<String, ChildElementBinder<NewAccountResponse>> childElementBinders = new HashMap<>();

  /**
   * Constructor for all TypeAdapters. Is needed to wire up all the XmlBinders that are used for
   * binding inner xml elements.
   */
  public NewAccountResponse$$TypeAdapter() {
    childElementBinders.put("customerror", new ChildElementBinder<NewAccountResponse>() {
      @Override
      public void fromXml(j_2 reader, j6.b_2 context, NewAccountResponse targetObject)
          throws IOException {
        // When context.a() is true, any attribute on customerror whose name does not start with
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
          // The whole customerror value comes from the element's text, so child elements inside
          // customerror are not part of this mapping.
          targetObject.customError = context.c(CustomError.class).read(reader.B());
        }
        catch (f_2 notFound) {
          // f_2 passes through unchanged. Other conversion failures become an IOException.
          throw notFound;
        } catch (Exception e) {
          throw new IOException(e);
        }

      }
    });
    childElementBinders.put("retcode", new ChildElementBinder<NewAccountResponse>() {
      @Override
      public void fromXml(j_2 reader, j6.b_2 context, NewAccountResponse targetObject)
          throws IOException {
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
          // retcode stays 0 if no retcode element appears.
          targetObject.retcode = typeConverter1.read(reader.B());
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
  public NewAccountResponse fromXml(j_2 reader, j6.b_2 context) throws IOException {
    // Instantiate new object
    NewAccountResponse resultObject = new NewAccountResponse();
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

        // Only customerror and retcode have binders. Any other element throws, or goes to
        // reader.Q() when context.a() is false.
        ChildElementBinder<NewAccountResponse> xmlBinder = childElementBinders.get(localName);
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
    // Missing elements leave retcode at 0 and customError at the constructor's non-null instance.
    return resultObject;
  }

  @Override
  public void toXml(l_2 writer, j6.b_2 context,
      NewAccountResponse value, String elementName) throws IOException {
    if (value != null) {
      if (elementName == null) {
        // This root name is used only when the caller passes no element name.
        writer.d("newAccountResponse");
      } else {
        writer.d(elementName);
      }

      // A null customError writes no customerror element. Reading that XML back then yields the
      // constructor's non-null default, not null.
      if (value.customError != null) {
        writer.d("customerror");


        if (value.customError != null) {
          try {
            writer.p(context.c(CustomError.class).write(value.customError));
          }
          catch (f_2 notFound) {
            throw notFound;
          } catch (Exception e) {
            throw new IOException(e);
          }
        }
        writer.f();
      }


      // retcode is primitive and always written, even when 0.
      writer.d("retcode");
      try {
        writer.p(typeConverter1.write(value.retcode));
      }
      catch (f_2 notFound) {
        throw notFound;
      } catch (Exception e) {
        throw new IOException(e);
      }
      writer.f();

      // Closes the root element opened at the top of toXml.
      writer.f();
    }
  }

  private LongConverter typeConverter1 = new LongConverter();
}
