package valnorel;

import java.util.Arrays;

/**
 * Static helpers for null-safe equality, varargs hashing and "TypeName{name=value, ...}" output.
 */
public final class ToStringHelper {

   /**
    * Keeps the part after the last '$', or after the last '.' if there is no '$'.
    * "a.b.Outer$Inner" gives "Inner", "a.b.Plain" gives "Plain", and a name with neither character
    * is returned whole.
    */
   public static String simpleName(final Class<?> clazz) {
       String name = clazz.getName();

       // Anonymous class suffixes such as "$1" collapse to a single "$".
       name = name.replaceAll("\\$[0-9]+", "\\$");
       int start = name.lastIndexOf('$');
       if (start == -1) {
           start = name.lastIndexOf('.');
       }
       return name.substring(start + 1);
   }

   /**
    * Two nulls are equal, and null never equals a non-null value.
    */
   public static boolean equal(final Object a, final Object b) {
       return a == b || (a != null && a.equals(b));
   }

   /**
    * Argument order matters, and a call with no arguments hashes to 1, as Arrays.hashCode does for
    * an empty array.
    */
   public static int hashCode(final Object... objects) {
       return Arrays.hashCode(objects);
   }

   /**
    * Throws NullPointerException when object is null, because getClass is called on it.
    */
   public static ToStringBuilder describe(final Object object) {
       return new ToStringBuilder(simpleName(object.getClass()));
   }

   /**
    * Builds a {@code TypeName{name=value, ...}} string from chained name/value pairs.
    */
   public static final class ToStringBuilder {
       /**
        * A mutable value object.
        */
       public static final class ValueNode {
           public ValueNode next;
           public String name;
           public Object value;

           public ValueNode() {}
    }

    public final String typeName;

    public ToStringBuilder(final String typeName) {
        this.typeName = Preconditions2.checkNotNull(typeName);
    }

    /**
     * Entries keep call order, and a repeated name adds a second entry rather than replacing the
     * first.
     */
    public ToStringBuilder add(final String name, final Object value) {
        return addEntry(name, value);
    }

    /**
     * Adds a name/long-value pair blurring the distinction between objects and
     * primitives. See {@link #add} for details.
     *
     * @param name  the name to be added for the value
     * @param value the long value to be added
     * @return this object
     * @throws NullPointerException if {@code name} is {@code null}
     */
    public ToStringBuilder addLong(final String name, final long value) {
        return addEntry(name, String.valueOf(value));
    }

    /**
     * Adds a name/int-value pair blurring the distinction between objects and
     * primitives. See {@link #add} for details.
     *
     * @param name  the name to be added for the value
     * @param value the integer value to be added
     * @throws NullPointerException if {@code name} is {@code null}
     */
    public ToStringBuilder addInt(final String name, final int value) {
        return addEntry(name, String.valueOf(value));
    }

    /**
     * Adds a name/boolean-value pair blurring the distinction between objects and
     * primitives. See {@link #add} for details.
     *
     * @param name the name to be added for the value
     * @param value the boolean value to be added
     * @return this object
     * @throws NullPointerException if {@code name} is {@code null}
     */
    public ToStringBuilder addBoolean(final String name, final boolean value) {
        return addEntry(name, String.valueOf(value));
    }

    /**
     * The node is linked before the name is checked. A null name therefore throws but leaves a
     * nameless entry, which toString prints as its bare value.
     */
    public final ToStringBuilder addEntry(final String name, final Object value) {
        final ValueNode next = appendNode();
        next.value = value;
        next.name = Preconditions2.checkNotNull(name);
        return this;
    }

    /**
     * head is a sentinel and tail is always the last node, so each append takes constant time.
     */
    public final ValueNode appendNode() {
        final ValueNode next = new ValueNode();
        tail.next = next;
        return tail = next;
    }

    @Override
    public String toString() {
        final boolean omitNullValues = this.omitNullValues;

        final StringBuilder builder = new StringBuilder(32)
                .append(typeName)
                .append('{');
        String separator = "";
        // The loop starts past the sentinel, so a builder with no entries prints "TypeName{}".
        for (ValueNode valueNode = head.next; valueNode != null; valueNode = valueNode.next) {
            final Object value = valueNode.value;
            if (!omitNullValues || (value != null)) {
                builder.append(separator);
                separator = ", ";
            }
            if (valueNode.name != null) {
                builder.append(valueNode.name).append('=');
            }
            builder.append(value);
        }
        return builder.append('}').toString();
    }

    public ValueNode head = new ValueNode();
    public ValueNode tail = head;
    public boolean omitNullValues = false;
}
}
