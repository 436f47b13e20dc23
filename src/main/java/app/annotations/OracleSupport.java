package app.annotations;

import items.Item;

/**
 * Item must be an enum or annotation type for children to compile. Without Retention, reflection
 * cannot read this at runtime.
 */
public @interface OracleSupport {

    /** sets the label for the item **/
    String label();

    /** sets a description for the item **/
    String description();

    /** sets whether this field is required or not **/
    boolean required();

    /** sets whether this field is enabled or not **/
    boolean enabled();

    /** sets the children for this item **/
    Item[] children();

}
