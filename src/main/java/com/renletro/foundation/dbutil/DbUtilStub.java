/*
 * Declares an empty final class with no fields or methods of its own.
 */
package com.renletro.foundation.dbutil;

public final class DbUtilStub
{
}
