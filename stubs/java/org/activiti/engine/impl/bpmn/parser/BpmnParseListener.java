package org.activiti.engine.impl.bpmn.parser;

import java.util.List;

import org.activiti.engine.impl.persistence.entity.ProcessDefinitionEntity;
import org.activiti.engine.impl.pvm.process.ActivityImpl;
import org.activiti.engine.impl.pvm.process.ScopeImpl;
import org.activiti.engine.impl.pvm.process.TransitionImpl;
import org.activiti.engine.impl.util.xml.Element;
import org.activiti.engine.impl.variable.VariableDeclaration;

/** Stand-in for the Activiti 5.10 engine (not served by any registry): only the types and members the project calls. */
public interface BpmnParseListener {
	void parseBoundaryErrorEventDefinition(Element element, boolean arg1, ActivityImpl arg2, ActivityImpl arg3);
	void parseBoundaryEvent(Element element, ScopeImpl scope, ActivityImpl activity);
	void parseBoundarySignalEventDefinition(Element element, boolean arg1, ActivityImpl activity);
	void parseBoundaryTimerEventDefinition(Element element, boolean arg1, ActivityImpl activity);
	void parseCallActivity(Element element, ScopeImpl scope, ActivityImpl activity);
	void parseCompensateEventDefinition(Element element, ActivityImpl arg1);
	void parseEndEvent(Element element, ScopeImpl scope, ActivityImpl activity);
	void parseExclusiveGateway(Element element, ScopeImpl scope, ActivityImpl activity);
	void parseInclusiveGateway(Element element, ScopeImpl scope, ActivityImpl activity);
	void parseIntermediateThrowEvent(Element element, ScopeImpl scope, ActivityImpl activity);
	void parseManualTask(Element element, ScopeImpl scope, ActivityImpl activity);
	void parseProcess(Element element, ProcessDefinitionEntity arg1);
	void parseProperty(Element element, VariableDeclaration arg1, ActivityImpl activity);
	void parseReceiveTask(Element element, ScopeImpl scope, ActivityImpl activity);
	void parseRootElement(Element element, List<ProcessDefinitionEntity> arg1);
	void parseScriptTask(Element element, ScopeImpl scope, ActivityImpl activity);
	void parseSendTask(Element element, ScopeImpl scope, ActivityImpl activity);
	void parseStartEvent(Element element, ScopeImpl scope, ActivityImpl activity);
	void parseSubProcess(Element element, ScopeImpl scope, ActivityImpl activity);
	void parseTask(Element element, ScopeImpl scope, ActivityImpl activity);
	void parseTransaction(Element element, ScopeImpl scope, ActivityImpl activity);
	void parseIntermediateCatchEvent(Element element, ScopeImpl scope, ActivityImpl activity);
	void parseBusinessRuleTask(Element element, ScopeImpl scope, ActivityImpl activity);
	void parseEventBasedGateway(Element element, ScopeImpl scope, ActivityImpl activity);
	void parseIntermediateMessageCatchEventDefinition(Element element, ActivityImpl arg1);
	void parseIntermediateSignalCatchEventDefinition(Element element, ActivityImpl arg1);
	void parseIntermediateTimerEventDefinition(Element element, ActivityImpl arg1);
	void parseParallelGateway(Element element, ScopeImpl scope, ActivityImpl activity);
	void parseMultiInstanceLoopCharacteristics(Element multiInstanceLoopCharacteristicsE, Element activityElement, ActivityImpl activity);
	void parseUserTask(Element userTaskElement, ScopeImpl scope, ActivityImpl activity);
	void parseServiceTask(Element element, ScopeImpl scope, ActivityImpl activity);
	void parseSequenceFlow(Element sequenceFlowElement, ScopeImpl scopeElement, TransitionImpl transition);
}
