/*
 * An empty final ProcessVariables implementation that declares no members of its own.
 */
package com.renletro.framework.module.res.java;

import app.bpm.context.ProcessVariables;

public final class DefaultResourceType implements ProcessVariables
{
}
