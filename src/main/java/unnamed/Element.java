package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * An HTML or XML element.
 *
 * An element is made up of a tag, zero or more {@link Attributes}, and a list of child nodes.
 */
public class Element extends Node {
    /**
     * Shared immutable empty list. ensureChildNodes swaps it for a NodeList before the first child
     * is added, so never mutate it directly.
     */
    public static final List<Node> EMPTY_CHILDREN = Collections.emptyList();
    static {
        Pattern.compile("\\s+");
    }
    /**
     * The base URI is kept as an internal attribute so that searchAttr can inherit it from
     * ancestors.
     */
    public static final String BASE_URI_KEY = Attributes.internalKey("baseUri");
    public Tag tag;
    public List<Node> childNodes;
    public Attributes attributes;

    /**
     * Create a new, standalone element.
     * @param tag tag
     */
    public Element(Tag tag, String baseUri) {
        this(tag, baseUri, null);
    }

    /**
     Create a new, standalone Element. (Standalone in that is has no parent.)

     @param tag tag of this element
     @param baseUri the base URI
     @param attributes initial attributes
     */
    public Element(Tag tag, String baseUri, Attributes attributes) {
        Validate.notNull(tag);
        // Starts on the shared empty list, so no list is allocated until a child is added.
        childNodes = EMPTY_CHILDREN;
        this.attributes = attributes;
        this.tag = tag;
        if (baseUri != null)
            setBaseUri(baseUri);
    }

    @Override
    public String nodeName() {
        return tag.getName();
    }

    /**
     Get the tag for this element.

     @return the tag
     */
    public Tag getTag() {
        return tag;
    }

    /**
     Get the name of the tag for this element. E.g. {@code div}

     @return the tag name
     */
    public String getTagName() {
        return tag.getName();
    }

    /**
     @return true if this element's tag is a block tag. */
    public boolean isTagBlock() {
        return tag.isBlock();
    }

    /**
     * Walks from the given element up through its ancestors and returns the first value stored
     * under key. Returns an empty string when no element in the chain has it.
     */
    public static String searchAttr(Element attr, String key) {
        for (Element element = attr; element != null; element = element.getParentElement()) {
            if (element.hasAttributes() && element.attributes.hasKey(key))
                return element.attributes.get(key);
        }
        return "";
    }

    /**
     * The open tag starts a new indented line when this tag or its parent formats as a block, or
     * when outline mode is on.
     */
    public final boolean shouldIndentOpen(Document.OutputSettings out) {
        return (tag.formatAsBlock() ||
                (getParentElement() != null && getParentElement().getTag().formatAsBlock()) ||
                out.outline());
    }

    /**
     * True for a non-empty inline tag inside a block parent that follows a sibling, outside
     * outline mode. Such a tag stays on the current line.
     */
    public final boolean isInlineOpen(Document.OutputSettings out) {
        return getTag().isInline() && !getTag().isEmpty() &&
                (getParentElement() == null || getParentElement().isTagBlock()) && previousSibling() != null &&
                !out.outline();

    }

    @Override
    public void outerHtmlHead(final Appendable accum, final int depth, final Document.OutputSettings out) throws IOException {

        if (out.prettyPrint()) {
            if (shouldIndentOpen(out) && !isInlineOpen(out)) {
                // Nothing is indented into a still-empty StringBuilder, so the output never starts
                // with a newline.
                if (accum instanceof StringBuilder) {
                    if (((StringBuilder) accum).length() > 0)
                        indent(accum, depth, out);
                }
                else {
                    indent(accum, depth, out);
                }
            }
        }

        accum.append('<').append(getTagName());
        if (attributes != null)
            attributes.appendHtml(accum, out);

        // void:
        if (childNodes.isEmpty() && tag.isSelfClosing()) {
            // HTML syntax writes known empty tags as "<br>". XML syntax, or a self-closing tag not
            // known as empty, gets " />".
            if (out.syntax() == Document.OutputSettings.Syntax.html && tag.isEmpty())
                accum.append('>');
            else
                accum.append(" />"); // <img> in html, <img /> in xml
        }
        else
           accum.append('>');
    }

    @Override
    public void outerHtmlTail(final Appendable accum, final int depth, final Document.OutputSettings out) throws IOException {
        // Self-closing tags with no children were already closed in the head, so no end tag is
        // written for them.
        if (!(childNodes.isEmpty() && tag.isSelfClosing())) {
            // The end tag is indented only when pretty printing and there are children; an empty
            // element closes on the same line.
            if (out.prettyPrint() && !childNodes.isEmpty()) {
                if (tag.formatAsBlock()) {
                    indent(accum, depth, out);
                } else if (out.outline()) {
                    if (childNodes.size() > 1) {
                        indent(accum, depth, out);
                    } else if (childNodes.size() == 1) {
                        if (!(childNodes.get(0) instanceof TextNode))
                            indent(accum, depth, out);
                    }
                }
            }
            accum.append("</").append(getTagName()).append('>');
        }
    }

    /**
     Retrieves the element's inner HTML. E.g. on a {@code <div>} with one empty {@code <p>}, would return
     {@code <p></p>}.

     @return String of HTML.
     */
    public String html() {
        StringBuilder accum = StringUtil.borrowBuilder();
        childNodesTo(accum);
        String html = StringUtil.releaseBuilder(accum);
        // Pretty-printed output is trimmed to drop the leading whitespace that indent adds.
        return NodeUtils.outputSettings(this).prettyPrint() ? html.trim() : html;
    }

    /**
     * Appends each child's outer HTML in order and returns the same appendable so calls can be
     * chained.
     */
    public <T extends Appendable> T childNodesTo(T accum) {
        final int size = childNodes.size();
        for (int i = 0; i < size; i++) {
           childNodes.get(i).outerHtml(accum);
        }
        return accum;
    }

    /**
     * Get this node's children, replacing the shared empty list with a modifiable one on first use.
     * @return list of children.
     */
    @Override
    public List<Node> ensureChildNodes() {
        // Identity check: only the shared empty list is replaced, here by a list with an initial
        // capacity of 4.
        if (childNodes == EMPTY_CHILDREN) {
            childNodes = new NodeList(this, 4);
        }
        return childNodes;
    }

    /**
     * Get the number of child nodes that this element has.
     * @return count of children.
     */
    @Override
    public int childNodeSize() {
        return childNodes.size();
    }

    @Override
    public void doSetBaseUri(String baseUri) {
        // Creates attributes if they are absent, so setting a base URI always allocates them.
        ensureAttributes().put(BASE_URI_KEY, baseUri);
    }

    /**
     Gets this element's parent Element. This will always be an actual element object.
     @return this element's parent element.
     */
    public final Element getParentElement() {
        // The cast assumes the parent is an Element. The result is null when the element is
        // detached.
        return (Element) parentNode;
    }

    /**
     * Gets the parent node of this node as an element node. An alias for {@link #getParentElement()}.
     * @return the parent element node.
     */
    @Override
    public Element parent() {
        return (Element) super.parent();
    }

    /**
     * Checks if this element has attributes.
     * @return true if the attributes exist, false if not.
     */
    public boolean hasAttributes() {
        return attributes != null;
    }

    @Override
    public Element clone() {
        return (Element) super.clone();
    }

    @Override
    public Element doClone(Node parent) {
        Element clone = (Element) super.doClone(parent);
        clone.attributes = attributes != null ? attributes.clone() : null;
        // The clone gets its own list, so its change notifications reach the clone. The list holds
        // the original's child node objects, not copies.
        clone.childNodes = new NodeList(clone, childNodes.size());
        clone.childNodes.addAll(childNodes);
        // The base URI resolved here may be inherited from the original's ancestors, so the clone
        // keeps it even when detached.
        clone.setBaseUri(baseUri());
        return clone;
    }

    /**
     * Gets this element's attributes, creating them if absent.
     * @return the attributes.
     */
    public Attributes ensureAttributes() {
        if (!hasAttributes()) {
            attributes = new Attributes();
        }
        return attributes;
    }

    /**
     Retrieve the element's inherited base URI.
     @return base URI
     */
    public String baseUri() {
        return searchAttr(this, BASE_URI_KEY);
    }

    @Override
    public void nodelistChanged() {
        super.nodelistChanged();
    }

    /**
     * Child list that notifies its owner element when its contents change.
     */
    public static final class NodeList extends ChangeNotifyingArrayList<Node> {
        public final Element owner;

        public NodeList(Element owner, int initialCapacity) {
            super(initialCapacity);
            this.owner = owner;
        }

        @Override public void onContentsChanged() {
            owner.nodelistChanged();
        }
    }
}
