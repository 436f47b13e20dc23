/*
 * Package-private mutable box whose single field carries one object back from a recursive walk, as
 * resolveProperty does for ResultSetBeanMapper.
 */
package com.renletro.foundation.dbutil;

final class ResultHolder {
    Object value;
}
