package items;

/** An entry of an annotated item's children (OracleSupport.children). */
public @interface Item {
}
