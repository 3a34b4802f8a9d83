/*
 * Holds a string value that merge copies and toString writes in literal-string syntax.
 */
package prop.tree;

/**
 * A text node (type 9), written as a literal string.
 */
public class TextValue extends PropertyValue {
    public String value;

    public TextValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public byte getType() {
        return 9;
    }

    @Override
    public PropertyValue copy() {
        // The null is a placeholder that merge overwrites with the source's text.
        return new TextValue(null);
    }

    @Override
    public void merge(PropertyValue from, LoadContext context) {
        super.merge(from, context);
        value = ((TextValue) from).value;
    }

    /**
     * "(text)" with backslash, parentheses and line breaks escaped.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Backslash and both parentheses get a backslash in front, so "a(b)" becomes
            // "(a\(b\))".
            if (c == '\\' || c == '(' || c == ')') {
                sb.append('\\').append(c);
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c == '\r') {
                sb.append("\\r");
            } else {
                // Tabs, other control characters and non-ASCII characters pass through unescaped.
                sb.append(c);
            }
        }
        return sb.append(')').toString();
    }
}
