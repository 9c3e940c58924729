/*
 * Maps AddComputerResponse objects to and from XML with TikXml's reader and writer. Reading builds
 * a fresh object and walks its child elements, handing each tag to the binder registered in the
 * constructor. Nested InstallSettings and CustomError elements go to adapters taken from the
 * TikXmlConfig, and retcode text goes through the LongConverter. Writing emits install_settings,
 * customerrormsg and retcode, in that order, inside one wrapping element.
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

import sw.viewer.utils.xml.CustomError;
import sw.viewer.utils.xml.LongConverter;

/**
 * Reads and writes {@link AddComputerResponse} as XML.
 */
public class AddComputerResponse$$TypeAdapter implements TypeAdapter<AddComputerResponse>
{

  /**
   * Keys are exact, case-sensitive tag names, and fromXml treats a child whose tag is not a key as
   * unread XML.
   */
  private Map<String, ChildElementBinder<AddComputerResponse>> childElementBinders = new HashMap<String, ChildElementBinder<AddComputerResponse>>();

  private LongConverter longConverter = new LongConverter();

  public AddComputerResponse$$TypeAdapter()
  {
    // Each binder runs after fromXml has called beginElement and nextElementName for its tag, and
    // fromXml calls endElement once it returns, so a binder handles only what lies inside the
    // element.
    childElementBinders.put("install_settings", new ChildElementBinder<AddComputerResponse>()
    {
      @Override public void fromXml(XmlReader reader, TikXmlConfig typeConverters, AddComputerResponse value) throws IOException
      {
        // Overwrites the default instance from AddComputerResponse, so if install_settings appears
        // twice the later element wins.
        value.installSettings = typeConverters.getTypeAdapter(InstallSettings.class).fromXml(reader, typeConverters);
      }
    });

    childElementBinders.put("customerrormsg", new ChildElementBinder<AddComputerResponse>()
    {
      @Override public void fromXml(XmlReader reader, TikXmlConfig typeConverters, AddComputerResponse value) throws IOException
      {
        value.customErrorMsg = typeConverters.getTypeAdapter(CustomError.class).fromXml(reader, typeConverters);
      }
    });

    childElementBinders.put("retcode", new ChildElementBinder<AddComputerResponse>()
    {
      // This override declares no checked exception, so the IOExceptions built here leave through
      // sneakyThrow unchanged. Attributes whose names start with xmlns are always skipped, and any
      // other attribute throws only when exceptionOnUnreadXml is set.
      @Override public void fromXml(XmlReader reader, TikXmlConfig typeConverters, AddComputerResponse value)
      {
        try
        {
          while (reader.hasAttribute())
          {
            String attribute = reader.nextAttributeName();
            if (typeConverters.exceptionOnUnreadXml() && !attribute.startsWith("xmlns"))
            {
              throw new IOException("Unread attribute '" + attribute + "' at path " + reader.getPath());
            } else
            {
              reader.skipAttributeValue();
            }
          }
          try
          {
            // TypeConverterNotFoundException passes through as is, and any other failure from the
            // converter is wrapped in an IOException with the original as cause.
            value.retcode = longConverter.read(reader.nextTextContent());
          } catch (TypeConverterNotFoundException e)
          {
            throw e;
          } catch (Exception e)
          {
            throw new IOException(e);
          }
        } catch (Throwable e)
        {
          throw sneakyThrow(e);
        }
      }


      // The unchecked cast is erased, so the original Throwable is thrown unchanged without a
      // throws clause; the return type only lets callers write throw sneakyThrow(e).
      private <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
      {
        throw (T) t;
      }
    });

  }




  /**
   * Expects the reader to be past this element's name, as the loop below leaves it for nested
   * adapters. It returns once neither a child element nor text remains, leaving the closing tag to
   * the caller.
   */
  @Override public AddComputerResponse fromXml(XmlReader reader, TikXmlConfig typeConverters)
      throws IOException
  {
    // Fields start at the class defaults, so any child missing from the XML keeps its initial
    // value; for example, retcode stays 0.
    AddComputerResponse value = new AddComputerResponse();
    while (reader.hasAttribute())
    {
      String attribute = reader.nextAttributeName();
      if (typeConverters.exceptionOnUnreadXml() && !attribute.startsWith("xmlns"))
      {
        throw new IOException("Could not map the xml attribute with the name '" + attribute + "' at path "
            + reader.getPath()
            + " to java class. Have you annotated such a field in your java class to map this xml attribute? "
            + "Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
      } else
      {
        reader.skipAttributeValue();
      }
    }

    // Child elements and text content may be interleaved
    while (true)
    {
      if (reader.hasElement())
      {
        reader.beginElement();
        String nextTag = reader.nextElementName();
        // A null binder means the tag maps to no field. When exceptionOnUnreadXml is set that
        // aborts the read; otherwise the whole element is skipped.
        ChildElementBinder<AddComputerResponse> b = childElementBinders.get(nextTag);
        if (b != null)
        {
          b.fromXml(reader, typeConverters, value);
          reader.endElement();
          continue;
        } else
        {
          if (typeConverters.exceptionOnUnreadXml())
          {
            throw new IOException("Could not map the xml element with the tag name <" + nextTag + "> at path '"
                + reader.getPath()
                + "' to java class. Have you annotated such a field in your java class to map this xml attribute? "
                + "Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
          } else
          {
            reader.skipRemainingElement();
          }
        }
      } else if (reader.hasTextContent())
      {
        if (typeConverters.exceptionOnUnreadXml())
        {
          throw new IOException(
              "Could not map the xml element's text content at path '"
                  + reader.getPath()
                  + " to java class. Have you annotated such a field in your java class to map the xml element's text content? "
                  + "Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        }
        reader.skipTextContent();
      } else
      {
        return value;
      }
    }
  }

  @Override public void toXml(XmlWriter writer, TikXmlConfig typeConverters, AddComputerResponse value, String elementName)
  {
    try
    {
      // A null value writes nothing, not even an empty element.
      if (value == null) return;
      // Nested calls in this file pass their own tag names, so the default addComputerResponse is
      // used only when a caller passes null.
      if (elementName == null)
      {
        writer.beginElement("addComputerResponse");
      } else
      {
        writer.beginElement(elementName);
      }

      // Both object fields start non-null in AddComputerResponse, so their elements are written
      // unless a caller sets them to null.
      if (value.installSettings != null)
      {
        typeConverters.getTypeAdapter(InstallSettings.class).toXml(writer, typeConverters, value.installSettings, "install_settings");
      }
      if (value.customErrorMsg != null)
      {
        typeConverters.getTypeAdapter(CustomError.class).toXml(writer, typeConverters, value.customErrorMsg, "customerrormsg");
      }

      // retcode is a primitive and is always written, so a response with retcode 0 still carries a
      // retcode element.
      writer.beginElement("retcode");
      try
      {
        writer.textContent(longConverter.write(value.retcode));
      } catch (TypeConverterNotFoundException e)
      {
        throw e;
      } catch (Exception e)
      {
        throw new IOException(e);
      }
      writer.endElement();

      writer.endElement();
    } catch (Throwable e)
    {
      // toXml declares no checked exception, so IOExceptions from the writer or from the wrapping
      // above are rethrown unchecked.
      throw sneakyThrow(e);
    }
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
  {
    throw (T) t;
  }
}
