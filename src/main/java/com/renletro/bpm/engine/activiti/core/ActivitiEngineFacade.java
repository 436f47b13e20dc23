/*
 * Marker type that joins the engine services shared through ActivitiEngineHolder with
 * ProcessVariables, adding no members of its own.
 */
package com.renletro.bpm.engine.activiti.core;

import app.bpm.context.ProcessVariables;

public final class ActivitiEngineFacade extends ActivitiEngineHolder implements ProcessVariables {

}
