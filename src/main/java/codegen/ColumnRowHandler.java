package codegen;

/** A member (field) of a class being written. */
interface ColumnRowHandler {
}
