/*
 * Builds the engine configuration, takes its first post-parse listener, and feeds it hand-made
 * activities and flows as the BPMN parser would. Each test checks the rewritten expression text,
 * then evaluates it with and without an assignee cache in AssigneeHelper. This shows the cache
 * overriding the process's own assignee, collection or flow condition when it names the activity.
 * Expressions go through the configuration's expression manager, so __AssigneeHelper resolves as a
 * configured bean.
 */
package com.renletro.bpm.engine.activiti.core;

import static org.junit.Assert.*;

import com.renletro.bpm.BpmSupport;
import com.renletro.bpm.core.assignee.AssigneeHelper;

import app.expression.BpmExpressionManager;
import app.expression.MapVariableScope;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.activiti.engine.delegate.Expression;
import org.activiti.engine.impl.bpmn.behavior.MultiInstanceActivityBehavior;
import org.activiti.engine.impl.bpmn.behavior.UserTaskActivityBehavior;
import org.activiti.engine.impl.el.ExpressionManager;
import org.activiti.engine.impl.el.UelExpressionCondition;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;
import org.activiti.engine.impl.persistence.entity.ProcessDefinitionEntity;
import org.activiti.engine.impl.pvm.process.ActivityImpl;
import org.activiti.engine.impl.pvm.process.TransitionImpl;
import org.activiti.engine.impl.task.TaskDefinition;
import org.activiti.engine.impl.util.xml.Element;
import org.junit.Before;
import org.junit.Test;

/** The engine configuration and the rewrites of its post-parse listener, handed activities as the engine's parser would. */
public class ActivitiPostBpmnParseListenerTest {
	private ActivitiEngineConfiguration configuration;
	private ActivitiPostBpmnParseListener listener;
	private ExpressionManager em;
	/**
	 * All tests create their activities in this definition, and the field initializer gives each
	 * test a new one.
	 */
	private ProcessDefinitionEntity process = new ProcessDefinitionEntity("meal:1");

	@Before
	public void setUp() {
		BpmSupport.bind();
		configuration = new ActivitiEngineConfiguration();
		// The listener is expected first in the list; the cast fails if another type sits there.
		listener = (ActivitiPostBpmnParseListener) configuration.getPostParseListeners().get(0);
		em = configuration.getExpressionManager();
	}

	/**
	 * Evaluates an expression against a variable map built from name, value pairs; eval(e,
	 * "applyUser", "54") sets applyUser to 54.
	 */
	private Object eval(Expression expression, Object... vars) {
		Map<Object, Object> variables = new HashMap<Object, Object>();
		for (int i = 0; i < vars.length; i += 2)
			variables.put(vars[i], vars[i + 1]);
		return expression.getValue(new MapVariableScope(variables, null));
	}

	/**
	 * Turns the activity into a user task assigned by ${applyUser} and returns the definition, so
	 * the test can read the rewritten assignee.
	 */
	private TaskDefinition userTask(ActivityImpl task) {
		TaskDefinition definition = new TaskDefinition();
		definition.setAssigneeExpression(em.createExpression("${applyUser}"));
		task.setActivityBehavior(new UserTaskActivityBehavior(definition));
		return definition;
	}

	@Test
	public void configurationBuilds() {
		assertTrue(em instanceof BpmExpressionManager);
		// Rewritten expressions call the helper under this bean name.
		assertTrue(configuration.getBeans().get("__AssigneeHelper") instanceof AssigneeHelper);
		assertNotNull(configuration.buildProcessEngine().getRepositoryService());
	}

	@Test
	public void userTaskAssignee() {
		ActivityImpl task = process.createActivity("Approve");
		TaskDefinition definition = userTask(task);
		listener.parseUserTask(new Element("userTask"), process, task);
		// If the helper holds users for Approve, their assignee is taken (false asks for a single
		// value); otherwise the original applyUser is used.
		assertEquals("${__AssigneeHelper.isUserSet(\"Approve\")?__AssigneeHelper.getAssignees(\"Approve\",false):(applyUser)}",
				definition.getAssigneeExpression().getExpressionText());
		// With no cache for Approve yet, the original expression yields 54; with 7 and 8 cached,
		// the first, 7, is taken.
		assertEquals("54", eval(definition.getAssigneeExpression(), "applyUser", "54"));
		AssigneeHelper.setAssigneeCache(Collections.singletonMap("Approve", Arrays.asList("7", "8")));
		assertEquals("7", eval(definition.getAssigneeExpression(), "applyUser", "54"));
		// Parsing adds create listeners to the task, three in all.
		assertEquals(3, definition.getTaskListener("create").size());
	}

	@Test
	public void multiInstanceCollectionAndCompletion() {
		ActivityImpl task = process.createActivity("Review");
		TaskDefinition definition = userTask(task);
		Element element = new Element("userTask");
		element.add(new Element("multiInstanceLoopCharacteristics"));
		listener.parseUserTask(element, process, task);
		// Inside a multi-instance task the assignee becomes the loop element variable, set per
		// instance from the collection.
		assertEquals("${_multiInstance_tmp_var__}", definition.getAssigneeExpression().getExpressionText());

		MultiInstanceActivityBehavior behavior = new MultiInstanceActivityBehavior(task, task.getActivityBehavior());
		behavior.setCollectionExpression(em.createExpression("${users}"));
		behavior.setCompletionConditionExpression(em.createExpression("${nrOfCompletedInstances >= 2}"));
		task.setActivityBehavior(behavior);
		listener.parseMultiInstanceLoopCharacteristics(element.element("multiInstanceLoopCharacteristics"), element, task);
		// The collection is rewritten the same way with true, which gives the whole cached list.
		// The element variable is the one the assignee reads, and the original completion
		// condition is kept as an activity property.
		assertEquals("${__AssigneeHelper.isUserSet(\"Review\")?__AssigneeHelper.getAssignees(\"Review\",true):(users)}",
				behavior.getCollectionExpression().getExpressionText());
		assertEquals("_multiInstance_tmp_var__", behavior.getCollectionElementVariable());
		assertEquals("${nrOfCompletedInstances >= 2}", task.getProperty("_bpm_original_complete_condition"));
		// Without a cache the original ${users} collection is used, and the completion condition
		// evaluates false with no variables. Once Review has cached users, the collection is 7 and
		// 8 and the condition is true.
		assertEquals(Arrays.asList("a"), eval(behavior.getCollectionExpression(), "users", Arrays.asList("a")));
		assertEquals(false, eval(behavior.getCompletionConditionExpression()));
		AssigneeHelper.setAssigneeCache(Collections.singletonMap("Review", Arrays.asList("7", "8")));
		assertEquals(Arrays.asList("7", "8"), eval(behavior.getCollectionExpression(), "users", Arrays.asList("a")));
		assertEquals(true, eval(behavior.getCompletionConditionExpression()));
	}

	@Test
	public void sequenceFlowCondition() throws Exception {
		ActivityImpl from = process.createActivity("Start"), to = process.createActivity("Approve"), gateway = process.createActivity("Choice");
		to.setProperty("type", "userTask");
		gateway.setProperty("type", "exclusiveGateway");
		// Two flows leave Start: one into a user task and one into an exclusive gateway.
		TransitionImpl flow = from.createOutgoingTransition("f1"), toGateway = from.createOutgoingTransition("f2");
		flow.setDestination(to);
		flow.setProperty("conditionText", "${amount > 100}");
		toGateway.setDestination(gateway);
		toGateway.setProperty("conditionText", "${x}");
		listener.parseSequenceFlow(new Element("sequenceFlow"), process, flow);
		listener.parseSequenceFlow(new Element("sequenceFlow"), process, toGateway);

		// Only the flow into the user task is rewritten. When the helper holds any activity
		// selection, the flow is taken exactly if Approve is selected; otherwise amount > 100
		// decides. The gateway flow keeps ${x} and gains one execution listener.
		assertEquals("${__AssigneeHelper.isActivitySet()?__AssigneeHelper.isActivitySet('Approve'):(amount > 100)}", flow.getProperty("conditionText"));
		assertEquals("${x}", toGateway.getProperty("conditionText"));
		assertEquals(1, toGateway.getExecutionListeners().size());
		// The condition property evaluates the rewritten expression. With amount 50 it fails,
		// since 50 is not above 100. With Approve cached the flow is taken whatever the amount,
		// and with only Other cached it is not.
		UelExpressionCondition condition = (UelExpressionCondition) flow.getProperty("condition");
		ExecutionEntity execution = new ExecutionEntity();
		execution.setVariable("amount", 50);
		assertFalse(condition.evaluate(execution));
		AssigneeHelper.setAssigneeCache(Collections.singletonMap("Approve", Collections.emptyList()));
		assertTrue(condition.evaluate(execution));
		AssigneeHelper.setAssigneeCache(Collections.singletonMap("Other", Collections.emptyList()));
		assertFalse(condition.evaluate(execution));
	}
}
