/*
 * Converts between XML and DepartmentsTechsResponse objects for TikXml. The constructor fills a
 * map from child tag name to a binder that reads that one tag into the object being built. fromXml
 * creates a fresh object, checks or skips the root's attributes, then walks the child elements and
 * hands each one to the binder for its tag. Nested Department, Tech and CustomError elements are
 * read and written through the adapters that scope returns for those classes. toXml writes the
 * fields back in a fixed order: it leaves out null strings and a null customError, but always
 * writes the departments and techs wrappers and retcode.
 */
package org.britedor.mspa.console.utils.xml;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.TypeConverterNotFoundException;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.NestedChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.tickaroo.tikxml.converter.htmlescape.StringConverter;

import sw.viewer.utils.xml.CustomError;
import sw.viewer.utils.xml.Department;
import sw.viewer.utils.xml.LongConverter;
import sw.viewer.utils.xml.Tech;

// Looked up by TikXml through its class name, so the name must stay as it is.
public class DepartmentsTechsResponse$$TypeAdapter implements TypeAdapter<DepartmentsTechsResponse> {

    /**
     * Keyed by exact child tag name. It is filled only in the constructor, and fromXml only looks
     * tags up in it, so a tag missing from it never reaches a field.
     */
    private Map<String, ChildElementBinder<DepartmentsTechsResponse>> childElementBinders = new HashMap<>();

    /**
     * Parses and formats retcode; the same instance serves every read and write made through this
     * adapter.
     */
    private LongConverter longConverter=new LongConverter();

    /**
     * Reads and writes all four string fields: isPrivate, canMarkRequestsAsUrgent, global and
     * techName.
     */
    private StringConverter stringConverter=new StringConverter();

    /**
     * Registers eight binders, one for each child tag the root element can hold; the departments
     * and techs entries are wrappers with their own inner map.
     */
    public DepartmentsTechsResponse$$TypeAdapter() {
        this.childElementBinders.put("private", new ChildElementBinder<DepartmentsTechsResponse>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig scope, DepartmentsTechsResponse value) throws java.io.IOException {


                // Every attribute on this tag is consumed and dropped, so only the element's text
                // content reaches the field.
                while(reader.hasAttribute())
                {
                    String _name = reader.nextAttributeName();
                    // Attributes whose names start with "xmlns" never cause this throw, even when
                    // scope.exceptionOnUnreadXml() is true.
                    if (scope.exceptionOnUnreadXml() && !_name.startsWith("xmlns"))
                    {
                        throw new java.io.IOException("Unread attribute \'" + _name + "\' at path " + reader.getPath());
                    }

                    reader.skipAttributeValue();
                }
                // A TypeConverterNotFoundException passes up unchanged, while any other converter
                // failure is wrapped in an IOException, so callers see a checked exception.
                try
                {
                    // If <private> appears twice, the later text overwrites the earlier value.
                    value.isPrivate = stringConverter.read(reader.nextTextContent());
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
        this.childElementBinders.put("customerror", new ChildElementBinder<DepartmentsTechsResponse>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig scope, DepartmentsTechsResponse value) throws java.io.IOException {


                // The CustomError adapter reads the whole nested element, and its result replaces
                // the default CustomError instance the object was created with.
                value.customError = (CustomError)scope.getTypeAdapter(CustomError.class).fromXml(reader, scope);


            }
        });
        this.childElementBinders.put("can_mark_requests_as_urgent", new ChildElementBinder<DepartmentsTechsResponse>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig scope, DepartmentsTechsResponse value) throws java.io.IOException {


                while(reader.hasAttribute())
                {
                    String _name = reader.nextAttributeName();
                    if (scope.exceptionOnUnreadXml() && !_name.startsWith("xmlns"))
                    {
                        throw new java.io.IOException("Unread attribute \'" + _name + "\' at path " + reader.getPath());
                    }

                    reader.skipAttributeValue();
                }
                try
                {
                    // Uses the same attribute handling and error wrapping as the private binder;
                    // only the target field differs.
                    value.canMarkRequestsAsUrgent = stringConverter.read(reader.nextTextContent());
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
        this.childElementBinders.put("global", new ChildElementBinder<DepartmentsTechsResponse>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig scope, DepartmentsTechsResponse value) throws java.io.IOException {


                while(reader.hasAttribute())
                {
                    String _name = reader.nextAttributeName();
                    if (scope.exceptionOnUnreadXml() && !_name.startsWith("xmlns"))
                    {
                        throw new java.io.IOException("Unread attribute \'" + _name + "\' at path " + reader.getPath());
                    }

                    reader.skipAttributeValue();
                }
                try
                {
                    value.global = stringConverter.read(reader.nextTextContent());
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
        // Handles the <departments> wrapper. The map set up inside it binds the inner <department>
        // tag, so Department items are only picked up inside the wrapper and not directly under
        // the root.
        this.childElementBinders.put("departments", new NestedChildElementBinder<DepartmentsTechsResponse>(false) {{
            childElementBinders = new HashMap<>();
            childElementBinders.put("department", new ChildElementBinder<DepartmentsTechsResponse>() {
                @Override
                public void fromXml(XmlReader reader, TikXmlConfig scope, DepartmentsTechsResponse value) throws java.io.IOException {


                    // The list is created here only if the field was set to null; a new object
                    // already starts with an empty list, so reads normally append to that. Two
                    // <departments> wrappers holding one <department> each give a list of size 2,
                    // not 1.
                    if (value.departments == null)
                    {
                        value.departments = new ArrayList<Department>();
                    }

                    value.departments.add((Department)scope.getTypeAdapter(Department.class).fromXml(reader, scope));


                }
            });
        }});
        this.childElementBinders.put("tech_name", new ChildElementBinder<DepartmentsTechsResponse>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig scope, DepartmentsTechsResponse value) throws java.io.IOException {


                while(reader.hasAttribute())
                {
                    String _name = reader.nextAttributeName();
                    if (scope.exceptionOnUnreadXml() && !_name.startsWith("xmlns"))
                    {
                        throw new java.io.IOException("Unread attribute \'" + _name + "\' at path " + reader.getPath());
                    }

                    reader.skipAttributeValue();
                }
                try
                {
                    value.techName = stringConverter.read(reader.nextTextContent());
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
        this.childElementBinders.put("retcode", new ChildElementBinder<DepartmentsTechsResponse>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig scope, DepartmentsTechsResponse value) throws java.io.IOException {


                while(reader.hasAttribute())
                {
                    String _name = reader.nextAttributeName();
                    if (scope.exceptionOnUnreadXml() && !_name.startsWith("xmlns"))
                    {
                        throw new java.io.IOException("Unread attribute \'" + _name + "\' at path " + reader.getPath());
                    }

                    reader.skipAttributeValue();
                }
                try
                {
                    // retcode is a primitive long, so a response without this tag keeps 0. Text
                    // that the converter cannot read comes out as an IOException.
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
        // Mirrors the departments wrapper for <techs>, collecting each inner <tech> into
        // value.techs.
        this.childElementBinders.put("techs", new NestedChildElementBinder<DepartmentsTechsResponse>(false) {{
            childElementBinders = new HashMap<>();
            childElementBinders.put("tech", new ChildElementBinder<DepartmentsTechsResponse>() {
                @Override
                public void fromXml(XmlReader reader, TikXmlConfig scope, DepartmentsTechsResponse value) throws java.io.IOException {


                    if (value.techs == null)
                    {
                        value.techs = new ArrayList<Tech>();
                    }

                    // Items are appended in document order, so the third <tech> read ends up at
                    // index 2.
                    value.techs.add((Tech)scope.getTypeAdapter(Tech.class).fromXml(reader, scope));


                }
            });
        }});
    }

    @Override
    public DepartmentsTechsResponse fromXml(XmlReader reader, TikXmlConfig scope) throws java.io.IOException {
        // The object starts from its field defaults: retcode 0, empty strings, empty lists and a
        // new CustomError. Each default stays for any tag the input lacks.
        DepartmentsTechsResponse value = new DepartmentsTechsResponse();


        while (reader.hasAttribute())
        {
            String _name = reader.nextAttributeName();
            // Any attribute on the root element other than an "xmlns" one fails the whole read
            // when scope.exceptionOnUnreadXml() is true.
            if (scope.exceptionOnUnreadXml() && !_name.startsWith("xmlns"))
            {
                throw new java.io.IOException("Could not map the xml attribute with the name \'" + _name + "\' at path " + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
            }

            reader.skipAttributeValue();
        }

        // Consumes the root's children until the reader reports neither an element nor text
        // content next, which ends the loop.
        while (true)
        {
            if(reader.hasElement())
            {
                reader.beginElement();
                String _name = reader.nextElementName();

                // The tag name must match a key exactly, for example
                // "can_mark_requests_as_urgent". A tag with no binder throws when scope.exceptionOnUnreadXml() is
                // true; otherwise no field is set from it.
                ChildElementBinder<DepartmentsTechsResponse> childElementBinder = childElementBinders.get(_name);
                if(childElementBinder != null)
                {
                    // endElement runs only after a binder has consumed the element, closing the
                    // tag that beginElement opened.
                    childElementBinder.fromXml(reader, scope, value);
                    reader.endElement();
                }
                else if(scope.exceptionOnUnreadXml())
                {
                    throw new java.io.IOException("Could not map the xml element with the tag name <" + _name + "> at path \'" + reader.getPath() + "\' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                }
                else
                {
                    // With exceptionOnUnreadXml() false, the unknown element and its content are
                    // skipped and the loop goes on to what follows.
                    reader.skipRemainingElement();
                }
            }
            else if (reader.hasTextContent())
            {
                // Text placed directly in the root element is never bound to a field. It throws
                // only when scope.exceptionOnUnreadXml() is true.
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
    public void toXml(XmlWriter writer, TikXmlConfig scope, DepartmentsTechsResponse value, String tagName) throws java.io.IOException {
        // A null value writes nothing, not even an empty element.
        if(value != null)
        {
            // When the caller gives no tag name, the root is written as departmentsTechsResponse;
            // nested use passes the parent's tag instead.
            if (tagName == null)
            {
                writer.beginElement("departmentsTechsResponse");
            }
            else
            {
                writer.beginElement(tagName);
            }

            // Each string field is skipped only when null. The default empty string is still
            // written, for example as a <private> element.
            if (value.isPrivate != null)
            {

                writer.beginElement("private");
                String _stringValue = value.isPrivate;
                if (_stringValue != null)
                {
                    try
                    {
                        // The value passes through stringConverter.write before it reaches the
                        // writer, and its failures are handled the same way as on reading.
                        writer.textContent(stringConverter.write(_stringValue));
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
                writer.endElement();
            }
            if (value.customError != null)
            {

                // The nested adapter opens and closes the element itself, under the tag name
                // passed here.
                scope.getTypeAdapter(CustomError.class).toXml(writer, scope, value.customError, "customerror");
            }
            if (value.canMarkRequestsAsUrgent != null)
            {

                writer.beginElement("can_mark_requests_as_urgent");
                String _stringValue = value.canMarkRequestsAsUrgent;
                if (_stringValue != null)
                {
                    try
                    {
                        writer.textContent(stringConverter.write(_stringValue));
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
                writer.endElement();
            }
            if (value.global != null)
            {

                writer.beginElement("global");
                String _stringValue = value.global;
                if (_stringValue != null)
                {
                    try
                    {
                        writer.textContent(stringConverter.write(_stringValue));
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
                writer.endElement();
            }

            // The departments wrapper is always written; a null or empty list gives an empty
            // <departments> element.
            writer.beginElement("departments");
            List<Department> listValue = value.departments;
            if (listValue != null)
            {
                int size = listValue.size();
                // Items are written in list order, each as <department> through the adapter scope
                // returns for Department. Reading the output back therefore appends them in the
                // same order.
                for (int i = 0; i < size; i++)
                {
                    Department itemValue = listValue.get(i);
                    scope.getTypeAdapter(Department.class).toXml(writer, scope, itemValue, "department");

                }
            }
            writer.endElement();

            // The techs wrapper follows the same rule: it is always written, with each item as
            // <tech>.
            writer.beginElement("techs");
            List<Tech> listValue2 = value.techs;
            if (listValue2 != null)
            {
                int size = listValue2.size();
                for (int i = 0; i < size; i++)
                {
                    Tech itemValue = listValue2.get(i);
                    scope.getTypeAdapter(Tech.class).toXml(writer, scope, itemValue, "tech");
                }
            }
            writer.endElement();
            if (value.techName != null)
            {

                writer.beginElement("tech_name");
                String _stringValue = value.techName;
                if (_stringValue != null)
                {
                    try
                    {
                        writer.textContent(stringConverter.write(_stringValue));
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
                writer.endElement();
            }

            // retcode is written unconditionally because a primitive long has no null case, so a
            // default object still emits a retcode element.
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
            // Closes the root element opened above, whichever tag name it used.
            writer.endElement();

        }
    }
}
