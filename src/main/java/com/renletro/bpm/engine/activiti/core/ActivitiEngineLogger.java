/*
 * Holder subclass that also implements ProcessVariables; on first initialization it asks
 * commons-logging for a Log for this class.
 */
package com.renletro.bpm.engine.activiti.core;

import org.apache.commons.logging.LogFactory;

import app.bpm.context.ProcessVariables;

public class ActivitiEngineLogger extends ActivitiEngineHolder implements ProcessVariables {
    static {
        LogFactory.getLog(ActivitiEngineLogger.class);
    }
}
