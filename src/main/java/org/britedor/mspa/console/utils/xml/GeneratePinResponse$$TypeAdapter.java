/*
 * Converts between XML and GeneratePinResponse objects for TikXml. The constructor maps three
 * child tags (server, customerror and retcode) to binders. fromXml builds a fresh object, checks
 * or skips the root's attributes, and routes each child element to its binder by exact tag name.
 * Server and CustomError elements go to the adapters scope supplies for those classes, while
 * retcode is parsed with longConverter. toXml writes server and customerror only when they are
 * non-null, and retcode always, inside a root named by tagName or by generatePinResponse.
 */
package org.britedor.mspa.console.utils.xml;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.TypeConverterNotFoundException;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.util.HashMap;
import java.util.Map;

import sw.viewer.utils.xml.CustomError;
import sw.viewer.utils.xml.LongConverter;

// Looked up by TikXml through its class name, so the name must stay as it is.
public class GeneratePinResponse$$TypeAdapter implements TypeAdapter<GeneratePinResponse> {

    /**
     * Filled once in the constructor. fromXml only looks tags up in it, so an unlisted tag never
     * reaches a field.
     */
    private Map<String, ChildElementBinder<GeneratePinResponse>> childElementBinders = new HashMap<>();

    private LongConverter longConverter=new LongConverter();

    public GeneratePinResponse$$TypeAdapter() {
        this.childElementBinders.put("server", new ChildElementBinder<GeneratePinResponse>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig scope, GeneratePinResponse value) throws java.io.IOException {


                // The Server adapter reads the whole nested element, and its result replaces the
                // default Server the object starts with.
                value.server = (Server)scope.getTypeAdapter(Server.class).fromXml(reader, scope);


            }
        });
        this.childElementBinders.put("customerror", new ChildElementBinder<GeneratePinResponse>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig scope, GeneratePinResponse value) throws java.io.IOException {


                value.customError = (CustomError)scope.getTypeAdapter(CustomError.class).fromXml(reader, scope);


            }
        });
        this.childElementBinders.put("retcode", new ChildElementBinder<GeneratePinResponse>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig scope, GeneratePinResponse value) throws java.io.IOException {


                // Attributes on <retcode> are never stored. Each is skipped, or the read fails
                // when scope.exceptionOnUnreadXml() is true and the name does not start with
                // xmlns.
                while(reader.hasAttribute())
                {
                    String _name = reader.nextAttributeName();
                    if (scope.exceptionOnUnreadXml() && !_name.startsWith("xmlns"))
                    {
                        throw new java.io.IOException("Unread attribute \'" + _name + "\' at path " + reader.getPath());
                    }

                    reader.skipAttributeValue();
                }
                // A TypeConverterNotFoundException passes through as it is; any other failure from
                // longConverter is wrapped in an IOException.
                try
                {
                    value.retcode = longConverter.read(reader.nextTextContent());
                }
                catch (TypeConverterNotFoundException forward)
                {
                    throw forward;
                }
                catch (Exception e)
                {
                    throw new java.io.IOException(e);
                }


            }
        });
    }

    @Override
    public GeneratePinResponse fromXml(XmlReader reader, TikXmlConfig scope) throws java.io.IOException {
        // Defaults stay for any tag the input lacks: retcode 0 and fresh Server and CustomError
        // objects.
        GeneratePinResponse value = new GeneratePinResponse();


        while (reader.hasAttribute())
        {
            String _name = reader.nextAttributeName();
            if (scope.exceptionOnUnreadXml() && !_name.startsWith("xmlns"))
            {
                throw new java.io.IOException("Could not map the xml attribute with the name \'" + _name + "\' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
            }

            reader.skipAttributeValue();
        }

        // Reads children until the reader reports neither an element nor text content. Known tags
        // are bound; unknown tags or stray text either throw or are skipped, depending on
        // scope.exceptionOnUnreadXml().
        while (true)
        {
            if(reader.hasElement())
            {
                reader.beginElement();
                String _name = reader.nextElementName();

                ChildElementBinder<GeneratePinResponse> childElementBinder = childElementBinders.get(_name);
                if(childElementBinder != null)
                {
                    childElementBinder.fromXml(reader, scope, value);
                    // The element is closed only after its binder has consumed the contents.
                    reader.endElement();
                }
                else if(scope.exceptionOnUnreadXml())
                {
                    throw new java.io.IOException("Could not map the xml element with the tag name <" + _name + "> at path \'" + reader.getPath() + "\' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                }
                else
                {
                    reader.skipRemainingElement();
                }
            }
            else if (reader.hasTextContent())
            {
                if (scope.exceptionOnUnreadXml())
                {
                    throw new java.io.IOException("Could not map the xml element\'s text content at path \'" + reader.getPath() + " to java class. Have you annotated such a field in your java class to map the xml element\'s text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                }
                else
                {
                    reader.skipTextContent();
                }
            }
            else
            {
                break;
            }
        }


        return value;
    }

    @Override
    public void toXml(XmlWriter writer, TikXmlConfig scope, GeneratePinResponse value, String tagName) throws java.io.IOException {
        // A null value produces no output at all.
        if(value != null)
        {
            if (tagName == null)
            {
                writer.beginElement("generatePinResponse");
            }
            else
            {
                writer.beginElement(tagName);
            }

            // Server is written first, then customerror, then retcode, so the output always
            // follows this order whatever order the input had.
            if (value.server != null)
            {

                scope.getTypeAdapter(Server.class).toXml(writer, scope, value.server, "server");
            }

            if (value.customError != null)
            {

                scope.getTypeAdapter(CustomError.class).toXml(writer, scope, value.customError, "customerror");
            }

            // Written unconditionally, since the primitive field has no null case.
            writer.beginElement("retcode");
            try
            {
                writer.textContent(longConverter.write(value.retcode));
            }
            catch (TypeConverterNotFoundException forward)
            {
                throw forward;
            }
            catch (Exception e)
            {
                throw new java.io.IOException(e);
            }
            writer.endElement();

            writer.endElement();

        }
    }
}
