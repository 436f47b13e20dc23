/*
 * Abstract, member-less base type; MarkerImpl is its one shown subclass.
 */
package com.renletro.test;

abstract class AbstractMarker {
}
