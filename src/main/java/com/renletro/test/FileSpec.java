/*
 * Mutable holder for one parsed files entry of CodeGenerator.
 */
package com.renletro.test;

final class FileSpec {
    String template;
    String fileName;
    boolean overwrite;
    String directory;
}
