package com.renletro.test;

/**
 * An empty final subclass that adds nothing to AbstractMarker.
 */
final class MarkerImpl extends AbstractMarker {
}
