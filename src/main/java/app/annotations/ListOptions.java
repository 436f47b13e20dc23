package app.annotations;

/**
 * Without a Retention meta-annotation, reflection cannot read these values at runtime.
 */
public @interface ListOptions {

    boolean multiple();

    /** the value names of the list options **/
    String[] values();

    /** the display names of the list options **/
    String[] names();

}
