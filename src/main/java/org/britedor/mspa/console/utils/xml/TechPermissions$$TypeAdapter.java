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
 * Reads and writes TechPermissions as XML. Each child tag maps to one String field, except
 * new_session_default_queue_policy, which is passed to the adapter that config.b returns for
 * NewSessionDefaultQueuePolicy.
 */
public class TechPermissions$$TypeAdapter implements TypeAdapter<TechPermissions> {
    /**
     * Keyed by exact, case-sensitive tag name. The constructor fills it once, and fromXml only
     * reads it. These keys must match the tag strings in toXml, or written output cannot be read
     * back into the same fields.
     */
    private Map<String, ChildElementBinder<TechPermissions>> childElementBinders;
    /**
     * One instance converts every String field in both directions. The binders reach it through
     * the outer instance when they run.
     */
    private e_2 typeConverter;

    /**
     * Builds a fresh TechPermissions for each call. Fields whose tags are absent stay at whatever
     * the constructor of TechPermissions leaves in them.
     */
    @Override
    public TechPermissions fromXml(j_2 reader, j6.b_2 config) throws IOException {
        TechPermissions techPermissions = new TechPermissions();
        // Attributes on the root element never become fields. Each one is either passed to
        // reader.O() or ends the read with an IOException.
        while (reader.l()) {
            String attributeName = reader.t();
            // Names starting with "xmlns" are always passed to reader.O(), whatever config.a()
            // returns. So "xmlns:xsi" never raises an error, while "version" throws when
            // config.a() is true.
            if (!config.a() || attributeName.startsWith("xmlns")) {
                reader.O();
            } else {
                throw new IOException("Could not map the xml attribute with the name '" + attributeName + "' at path " + reader.i() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
            }
        }
        // Child elements may come in any order. A tag that appears twice runs its binder twice,
        // and the last value overwrites the earlier one.
        while (true) {
            if (reader.m()) {
                reader.a();
                String elementName = reader.y();
                // A null binder means the tag has no field here. What happens next depends only on
                // config.a().
                ChildElementBinder<TechPermissions> binder = this.childElementBinders.get(elementName);
                if (binder != null) {
                    // The binder writes straight into techPermissions, so a binder that throws
                    // leaves earlier fields set on an object that is never returned.
                    binder.fromXml(reader, config, techPermissions);
                    reader.f();
                } else if (config.a()) {
                    throw new IOException("Could not map the xml element with the tag name <" + elementName + "> at path '" + reader.i() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                } else {
                    reader.Q();
                }
            } else if (!reader.n()) {
                return techPermissions;
            } else {
                // Breaking out here leads to the text-content IOException below. When config.a()
                // is false, the content goes to reader.R() and the loop goes on.
                if (config.a()) {
                    break;
                }
                reader.R();
            }
        }
        // Reached only through the break above. The element's own text has no field in
        // TechPermissions, so it counts as unread.
        throw new IOException("Could not map the xml element's text content at path '" + reader.i() + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
    }

    /**
     * A null techPermissions writes nothing at all, not even the outer tag. Null fields are left
     * out rather than written empty, and reading does not restore them to any other value.
     */
    @Override
    public void toXml(l_2 writer, j6.b_2 config, TechPermissions techPermissions, String tagName) {
        try {
            if (techPermissions != null) {
                // A null tagName falls back to "techPermissions". A caller that nests this object
                // passes its own tag name instead.
                if (tagName == null) {
                    writer.d("techPermissions");
                } else {
                    writer.d(tagName);
                }
                // The fields are written in this fixed order. fromXml accepts any order, so
                // reordering here changes only the output layout. For an object with only id set
                // to "7" and a null tagName, the writer receives d("techPermissions"), d("id"),
                // p(converted "7"), f(), f().
                if (techPermissions.groupsDel != null) {
                    writer.d("groups_del");
                    String groupsDel = techPermissions.groupsDel;
                    // This repeats the check above and is always true here. Each field block
                    // follows the same d, p, f sequence.
                    if (groupsDel != null) {
                        // An f_2 from the converter passes through unchanged, and any other
                        // exception is wrapped in an IOException. Callers therefore see only those
                        // two kinds from the converter, and the same pattern repeats for every
                        // field below.
                        try {
                            writer.p(this.typeConverter.write(groupsDel));
                        } catch (f_2 e) {
                            throw e;
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                    writer.f();
                }
                if (techPermissions.computersDel != null) {
                    writer.d("computers_del");
                    String computersDel = techPermissions.computersDel;
                    if (computersDel != null) {
                        try {
                            writer.p(this.typeConverter.write(computersDel));
                        } catch (f_2 e) {
                            throw e;
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                    writer.f();
                }
                if (techPermissions.allowQueueSelection != null) {
                    writer.d("allow_queue_selection");
                    String allowQueueSelection = techPermissions.allowQueueSelection;
                    if (allowQueueSelection != null) {
                        try {
                            writer.p(this.typeConverter.write(allowQueueSelection));
                        } catch (f_2 e) {
                            throw e;
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                    writer.f();
                }
                if (techPermissions.computersEdit != null) {
                    writer.d("computers_edit");
                    String computersEdit = techPermissions.computersEdit;
                    if (computersEdit != null) {
                        try {
                            writer.p(this.typeConverter.write(computersEdit));
                        } catch (f_2 e) {
                            throw e;
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                    writer.f();
                }
                if (techPermissions.canCancelRequests != null) {
                    writer.d("can_cancel_requests");
                    String canCancelRequests = techPermissions.canCancelRequests;
                    if (canCancelRequests != null) {
                        try {
                            writer.p(this.typeConverter.write(canCancelRequests));
                        } catch (f_2 e) {
                            throw e;
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                    writer.f();
                }
                if (techPermissions.groupsMove != null) {
                    writer.d("groups_move");
                    String groupsMove = techPermissions.groupsMove;
                    if (groupsMove != null) {
                        try {
                            writer.p(this.typeConverter.write(groupsMove));
                        } catch (f_2 e) {
                            throw e;
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                    writer.f();
                }
                if (techPermissions.showMycomputers != null) {
                    writer.d("show_mycomputers");
                    String showMycomputers = techPermissions.showMycomputers;
                    if (showMycomputers != null) {
                        try {
                            writer.p(this.typeConverter.write(showMycomputers));
                        } catch (f_2 e) {
                            throw e;
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                    writer.f();
                }
                if (techPermissions.allowSessionTransfer != null) {
                    writer.d("allow_session_transfer");
                    String allowSessionTransfer = techPermissions.allowSessionTransfer;
                    if (allowSessionTransfer != null) {
                        try {
                            writer.p(this.typeConverter.write(allowSessionTransfer));
                        } catch (f_2 e) {
                            throw e;
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                    writer.f();
                }
                // This is stored and written as a String like the others. No number is parsed
                // here, so any text the converter accepts passes through.
                if (techPermissions.reqQueueVisibleSize != null) {
                    writer.d("req_queue_visible_size");
                    String reqQueueVisibleSize = techPermissions.reqQueueVisibleSize;
                    if (reqQueueVisibleSize != null) {
                        try {
                            writer.p(this.typeConverter.write(reqQueueVisibleSize));
                        } catch (f_2 e) {
                            throw e;
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                    writer.f();
                }
                if (techPermissions.groupsAdd != null) {
                    writer.d("groups_add");
                    String groupsAdd = techPermissions.groupsAdd;
                    if (groupsAdd != null) {
                        try {
                            writer.p(this.typeConverter.write(groupsAdd));
                        } catch (f_2 e) {
                            throw e;
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                    writer.f();
                }
                if (techPermissions.canMarkRequestsAsUrgent != null) {
                    writer.d("can_mark_requests_as_urgent");
                    String canMarkRequestsAsUrgent = techPermissions.canMarkRequestsAsUrgent;
                    if (canMarkRequestsAsUrgent != null) {
                        try {
                            writer.p(this.typeConverter.write(canMarkRequestsAsUrgent));
                        } catch (f_2 e) {
                            throw e;
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                    writer.f();
                }
                if (techPermissions.computersMove != null) {
                    writer.d("computers_move");
                    String computersMove = techPermissions.computersMove;
                    if (computersMove != null) {
                        try {
                            writer.p(this.typeConverter.write(computersMove));
                        } catch (f_2 e) {
                            throw e;
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                    writer.f();
                }
                if (techPermissions.groupsEdit != null) {
                    writer.d("groups_edit");
                    String groupsEdit = techPermissions.groupsEdit;
                    if (groupsEdit != null) {
                        try {
                            writer.p(this.typeConverter.write(groupsEdit));
                        } catch (f_2 e) {
                            throw e;
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                    writer.f();
                }
                if (techPermissions.computersAdd != null) {
                    writer.d("computers_add");
                    String computersAdd = techPermissions.computersAdd;
                    if (computersAdd != null) {
                        try {
                            writer.p(this.typeConverter.write(computersAdd));
                        } catch (f_2 e) {
                            throw e;
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                    writer.f();
                }
                if (techPermissions.id != null) {
                    writer.d("id");
                    String id = techPermissions.id;
                    if (id != null) {
                        try {
                            writer.p(this.typeConverter.write(id));
                        } catch (f_2 e) {
                            throw e;
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                    writer.f();
                }
                if (techPermissions.techAcceptRequests != null) {
                    writer.d("tech_accept_requests");
                    String techAcceptRequests = techPermissions.techAcceptRequests;
                    if (techAcceptRequests != null) {
                        try {
                            writer.p(this.typeConverter.write(techAcceptRequests));
                        } catch (f_2 e) {
                            throw e;
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                    writer.f();
                }
                // The nested adapter gets the fixed tag name "new_session_default_queue_policy".
                // This must match the binder key in the constructor.
                if (techPermissions.newSessionDefaultQueuePolicy != null) {
                    config.b(NewSessionDefaultQueuePolicy.class).toXml(writer, config, techPermissions.newSessionDefaultQueuePolicy, "new_session_default_queue_policy");
                }
                // Comes after the nested policy call, so the policy is emitted between the outer
                // writer.d and this call. Moving it earlier would put the policy outside the outer
                // element.
                writer.f();
            }
        } catch (Throwable thrown) {
            // toXml declares no checked exceptions, yet an IOException from the writer or
            // converter still reaches the caller as an IOException. The throw keyword is there
            // only so the compiler sees that this path ends.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, and the cast is erased at runtime.
        // So no ClassCastException occurs, and the original Throwable propagates unchanged.
        throw (T) thrown;
    }

    /**
     * Each binder is stored under the same tag string that toXml writes for its field. Adding a
     * field means adding both a binder here and a block in toXml.
     */
    public TechPermissions$$TypeAdapter() {
        HashMap hashMap = new HashMap();
        this.childElementBinders = hashMap;
        // The converter is created before the binders are registered. The binders read it only
        // when they run, not during construction.
        this.typeConverter = new e_2();
        // The String binders all follow one shape: handle the element's attributes under the same
        // rules as the root, then read its text through the converter into one field.
        hashMap.put("groups_del", new ChildElementBinder<TechPermissions>() {
            @Override
            public void fromXml(j_2 reader, j6.b_2 config, TechPermissions techPermissions) throws IOException {
                while (reader.l()) {
                    String attributeName = reader.t();
                    // The rules are the same as on the root: "xmlns" names always go to
                    // reader.O(), and other names throw only when config.a() is true. The short
                    // message here differs from the root's.
                    if (!config.a() || attributeName.startsWith("xmlns")) {
                        reader.O();
                    } else {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
                    }
                }
                // Attributes must be fully handled before reader.B() is called. The field is
                // assigned only if the converter returns without throwing.
                try {
                    techPermissions.groupsDel = TechPermissions$$TypeAdapter.this.typeConverter.read(reader.B());
                } catch (f_2 e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        hashMap.put("computers_del", new ChildElementBinder<TechPermissions>() {
            @Override
            public void fromXml(j_2 reader, j6.b_2 config, TechPermissions techPermissions) throws IOException {
                while (reader.l()) {
                    String attributeName = reader.t();
                    if (!config.a() || attributeName.startsWith("xmlns")) {
                        reader.O();
                    } else {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
                    }
                }
                try {
                    techPermissions.computersDel = TechPermissions$$TypeAdapter.this.typeConverter.read(reader.B());
                } catch (f_2 e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        hashMap.put("allow_queue_selection", new ChildElementBinder<TechPermissions>() {
            @Override
            public void fromXml(j_2 reader, j6.b_2 config, TechPermissions techPermissions) throws IOException {
                while (reader.l()) {
                    String attributeName = reader.t();
                    if (!config.a() || attributeName.startsWith("xmlns")) {
                        reader.O();
                    } else {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
                    }
                }
                try {
                    techPermissions.allowQueueSelection = TechPermissions$$TypeAdapter.this.typeConverter.read(reader.B());
                } catch (f_2 e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        hashMap.put("computers_edit", new ChildElementBinder<TechPermissions>() {
            @Override
            public void fromXml(j_2 reader, j6.b_2 config, TechPermissions techPermissions) throws IOException {
                while (reader.l()) {
                    String attributeName = reader.t();
                    if (!config.a() || attributeName.startsWith("xmlns")) {
                        reader.O();
                    } else {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
                    }
                }
                try {
                    techPermissions.computersEdit = TechPermissions$$TypeAdapter.this.typeConverter.read(reader.B());
                } catch (f_2 e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        hashMap.put("can_cancel_requests", new ChildElementBinder<TechPermissions>() {
            @Override
            public void fromXml(j_2 reader, j6.b_2 config, TechPermissions techPermissions) throws IOException {
                while (reader.l()) {
                    String attributeName = reader.t();
                    if (!config.a() || attributeName.startsWith("xmlns")) {
                        reader.O();
                    } else {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
                    }
                }
                try {
                    techPermissions.canCancelRequests = TechPermissions$$TypeAdapter.this.typeConverter.read(reader.B());
                } catch (f_2 e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        hashMap.put("groups_move", new ChildElementBinder<TechPermissions>() {
            @Override
            public void fromXml(j_2 reader, j6.b_2 config, TechPermissions techPermissions) throws IOException {
                while (reader.l()) {
                    String attributeName = reader.t();
                    if (!config.a() || attributeName.startsWith("xmlns")) {
                        reader.O();
                    } else {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
                    }
                }
                try {
                    techPermissions.groupsMove = TechPermissions$$TypeAdapter.this.typeConverter.read(reader.B());
                } catch (f_2 e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        hashMap.put("show_mycomputers", new ChildElementBinder<TechPermissions>() {
            @Override
            public void fromXml(j_2 reader, j6.b_2 config, TechPermissions techPermissions) throws IOException {
                while (reader.l()) {
                    String attributeName = reader.t();
                    if (!config.a() || attributeName.startsWith("xmlns")) {
                        reader.O();
                    } else {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
                    }
                }
                try {
                    techPermissions.showMycomputers = TechPermissions$$TypeAdapter.this.typeConverter.read(reader.B());
                } catch (f_2 e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        hashMap.put("allow_session_transfer", new ChildElementBinder<TechPermissions>() {
            @Override
            public void fromXml(j_2 reader, j6.b_2 config, TechPermissions techPermissions) throws IOException {
                while (reader.l()) {
                    String attributeName = reader.t();
                    if (!config.a() || attributeName.startsWith("xmlns")) {
                        reader.O();
                    } else {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
                    }
                }
                try {
                    techPermissions.allowSessionTransfer = TechPermissions$$TypeAdapter.this.typeConverter.read(reader.B());
                } catch (f_2 e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        hashMap.put("req_queue_visible_size", new ChildElementBinder<TechPermissions>() {
            @Override
            public void fromXml(j_2 reader, j6.b_2 config, TechPermissions techPermissions) throws IOException {
                while (reader.l()) {
                    String attributeName = reader.t();
                    if (!config.a() || attributeName.startsWith("xmlns")) {
                        reader.O();
                    } else {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
                    }
                }
                try {
                    techPermissions.reqQueueVisibleSize = TechPermissions$$TypeAdapter.this.typeConverter.read(reader.B());
                } catch (f_2 e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        hashMap.put("groups_add", new ChildElementBinder<TechPermissions>() {
            @Override
            public void fromXml(j_2 reader, j6.b_2 config, TechPermissions techPermissions) throws IOException {
                while (reader.l()) {
                    String attributeName = reader.t();
                    if (!config.a() || attributeName.startsWith("xmlns")) {
                        reader.O();
                    } else {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
                    }
                }
                try {
                    techPermissions.groupsAdd = TechPermissions$$TypeAdapter.this.typeConverter.read(reader.B());
                } catch (f_2 e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        hashMap.put("can_mark_requests_as_urgent", new ChildElementBinder<TechPermissions>() {
            @Override
            public void fromXml(j_2 reader, j6.b_2 config, TechPermissions techPermissions) throws IOException {
                while (reader.l()) {
                    String attributeName = reader.t();
                    if (!config.a() || attributeName.startsWith("xmlns")) {
                        reader.O();
                    } else {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
                    }
                }
                try {
                    techPermissions.canMarkRequestsAsUrgent = TechPermissions$$TypeAdapter.this.typeConverter.read(reader.B());
                } catch (f_2 e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        hashMap.put("computers_move", new ChildElementBinder<TechPermissions>() {
            @Override
            public void fromXml(j_2 reader, j6.b_2 config, TechPermissions techPermissions) throws IOException {
                while (reader.l()) {
                    String attributeName = reader.t();
                    if (!config.a() || attributeName.startsWith("xmlns")) {
                        reader.O();
                    } else {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
                    }
                }
                try {
                    techPermissions.computersMove = TechPermissions$$TypeAdapter.this.typeConverter.read(reader.B());
                } catch (f_2 e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        hashMap.put("groups_edit", new ChildElementBinder<TechPermissions>() {
            @Override
            public void fromXml(j_2 reader, j6.b_2 config, TechPermissions techPermissions) throws IOException {
                while (reader.l()) {
                    String attributeName = reader.t();
                    if (!config.a() || attributeName.startsWith("xmlns")) {
                        reader.O();
                    } else {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
                    }
                }
                try {
                    techPermissions.groupsEdit = TechPermissions$$TypeAdapter.this.typeConverter.read(reader.B());
                } catch (f_2 e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        hashMap.put("computers_add", new ChildElementBinder<TechPermissions>() {
            @Override
            public void fromXml(j_2 reader, j6.b_2 config, TechPermissions techPermissions) throws IOException {
                while (reader.l()) {
                    String attributeName = reader.t();
                    if (!config.a() || attributeName.startsWith("xmlns")) {
                        reader.O();
                    } else {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
                    }
                }
                try {
                    techPermissions.computersAdd = TechPermissions$$TypeAdapter.this.typeConverter.read(reader.B());
                } catch (f_2 e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        // The tag "id" is handled like every other String child. No check for presence or
        // uniqueness is made, so a missing id leaves the field unset and a repeated one keeps the
        // last value.
        hashMap.put("id", new ChildElementBinder<TechPermissions>() {
            @Override
            public void fromXml(j_2 reader, j6.b_2 config, TechPermissions techPermissions) throws IOException {
                while (reader.l()) {
                    String attributeName = reader.t();
                    if (!config.a() || attributeName.startsWith("xmlns")) {
                        reader.O();
                    } else {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
                    }
                }
                try {
                    techPermissions.id = TechPermissions$$TypeAdapter.this.typeConverter.read(reader.B());
                } catch (f_2 e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        hashMap.put("tech_accept_requests", new ChildElementBinder<TechPermissions>() {
            @Override
            public void fromXml(j_2 reader, j6.b_2 config, TechPermissions techPermissions) throws IOException {
                while (reader.l()) {
                    String attributeName = reader.t();
                    if (!config.a() || attributeName.startsWith("xmlns")) {
                        reader.O();
                    } else {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.i());
                    }
                }
                try {
                    techPermissions.techAcceptRequests = TechPermissions$$TypeAdapter.this.typeConverter.read(reader.B());
                } catch (f_2 e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        // Unlike the String binders, this one does not handle attributes itself. Attributes and
        // content are left to the adapter that config.b returns.
        hashMap.put("new_session_default_queue_policy", new ChildElementBinder<TechPermissions>() {
            @Override
            public void fromXml(j_2 reader, j6.b_2 config, TechPermissions techPermissions) throws IOException {
                // Whatever that adapter returns is cast and stored as is. A repeated tag replaces
                // the earlier policy object rather than merging with it.
                techPermissions.newSessionDefaultQueuePolicy = (NewSessionDefaultQueuePolicy) config.b(NewSessionDefaultQueuePolicy.class).fromXml(reader, config);
            }
        });
    }
}
