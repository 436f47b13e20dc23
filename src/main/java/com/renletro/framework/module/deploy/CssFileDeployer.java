/*
 * CSS files are deployed by BaseDeployer's plain copy, unchanged.
 */
package com.renletro.framework.module.deploy;

final public class CssFileDeployer extends BaseDeployer {
}
