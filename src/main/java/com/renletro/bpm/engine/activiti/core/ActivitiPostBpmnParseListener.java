/*
 * Activiti parse listener that rewrites expressions as each BPMN element is parsed, so choices
 * stored through AssigneeHelper override the modelled ones. Multi-instance collections and
 * single-task assignees first ask __AssigneeHelper for chosen users and otherwise evaluate the
 * original expression. Completion conditions are handed to __CompleteChecker, and conditions of
 * flows not leading into a gateway follow the chosen activities. User tasks also get copy,
 * assignee-info and history listeners, and every flow gets a copy-complete listener. The rewritten
 * text is compiled with the expression manager passed in, so __AssigneeHelper and
 * __CompleteChecker must resolve through it.
 */
package com.renletro.bpm.engine.activiti.core;

import com.renletro.bpm.core.assignee.AssigneeHelper;
import com.renletro.bpm.engine.activiti.util.ActivitiHelper;
import com.renletro.bpm.monitor.ActHisListener;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.core.LogUtil;

import app.bpm.assignee.AssigneeInfoListener;
import app.bpm.copy.CopyCompleteListener;
import app.bpm.copy.TaskCopyListener;
import app.expression.MapVariableScope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.activiti.engine.delegate.Expression;
import org.activiti.engine.impl.bpmn.behavior.MultiInstanceActivityBehavior;
import org.activiti.engine.impl.bpmn.behavior.UserTaskActivityBehavior;
import org.activiti.engine.impl.bpmn.parser.BpmnParseListener;
import org.activiti.engine.impl.context.Context;
import org.activiti.engine.impl.delegate.DefaultDelegateInterceptor;
import org.activiti.engine.impl.el.ExpressionManager;
import org.activiti.engine.impl.el.UelExpressionCondition;
import org.activiti.engine.impl.persistence.entity.ProcessDefinitionEntity;
import org.activiti.engine.impl.pvm.delegate.ActivityBehavior;
import org.activiti.engine.impl.pvm.process.ActivityImpl;
import org.activiti.engine.impl.pvm.process.ScopeImpl;
import org.activiti.engine.impl.pvm.process.TransitionImpl;
import org.activiti.engine.impl.task.TaskDefinition;
import org.activiti.engine.impl.util.xml.Element;
import org.activiti.engine.impl.variable.VariableDeclaration;

/**
 * 在该类中主要完成对任务监听器的绑定 以及 对流转走向(路径)的处理.
 */
public class ActivitiPostBpmnParseListener implements BpmnParseListener {

	private ExpressionManager expressionManager = null;
	/**
	 * Element variable for multi-instance iterations; user task assignees read it, which ties
	 * parseMultiInstanceLoopCharacteristics to parseUserTask.
	 */
	private String multiInstanceVarName = "_multiInstance_tmp_var__";

	public ActivitiPostBpmnParseListener(final ExpressionManager expressionManager) {
		this.expressionManager = expressionManager;
	}

	/**
	 * This and the other empty hooks up to parseParallelGateway keep Activiti's parse result
	 * unchanged.
	 */
	@Override
	public void parseBoundaryErrorEventDefinition(Element arg0, boolean arg1,
			ActivityImpl arg2, ActivityImpl arg3) {
		

	}

	@Override
	public void parseBoundaryEvent(Element arg0, ScopeImpl arg1,
			ActivityImpl arg2) {
		

	}

	@Override
	public void parseBoundarySignalEventDefinition(Element arg0, boolean arg1,
			ActivityImpl arg2) {
		

	}

	@Override
	public void parseBoundaryTimerEventDefinition(Element arg0, boolean arg1,
			ActivityImpl arg2) {
		

	}

	@Override
	public void parseCallActivity(Element arg0, ScopeImpl arg1,
			ActivityImpl arg2) {
		

	}

	@Override
	public void parseCompensateEventDefinition(Element arg0, ActivityImpl arg1) {
		

	}

	@Override
	public void parseEndEvent(Element arg0, ScopeImpl arg1, ActivityImpl arg2) {
		

	}

	@Override
	public void parseExclusiveGateway(Element arg0, ScopeImpl arg1,
			ActivityImpl arg2) {
		

	}

	@Override
	public void parseInclusiveGateway(Element arg0, ScopeImpl arg1,
			ActivityImpl arg2) {
		

	}

	@Override
	public void parseIntermediateThrowEvent(Element arg0, ScopeImpl arg1,
			ActivityImpl arg2) {
		

	}

	@Override
	public void parseManualTask(Element arg0, ScopeImpl arg1, ActivityImpl arg2) {
		
	}

	@Override
	public void parseProcess(Element arg0, ProcessDefinitionEntity arg1) {
		

	}

	@Override
	public void parseProperty(Element arg0, VariableDeclaration arg1,
			ActivityImpl arg2) {
		

	}

	@Override
	public void parseReceiveTask(Element arg0, ScopeImpl arg1, ActivityImpl arg2) {
		

	}

	@Override
	public void parseRootElement(Element arg0, List<ProcessDefinitionEntity> arg1) {
		

	}

	@Override
	public void parseScriptTask(Element arg0, ScopeImpl arg1, ActivityImpl arg2) {
		

	}

	@Override
	public void parseSendTask(Element arg0, ScopeImpl arg1, ActivityImpl arg2) {
		

	}

	@Override
	public void parseStartEvent(Element arg0, ScopeImpl arg1,
			ActivityImpl arg2) {
		

	}

	@Override
	public void parseSubProcess(Element arg0, ScopeImpl arg1, ActivityImpl arg2) {
		

	}

	@Override
	public void parseTask(Element arg0, ScopeImpl arg1, ActivityImpl arg2) {
		
		

	}

	@Override
	public void parseTransaction(Element arg0, ScopeImpl arg1,
			ActivityImpl arg2) {
		

	}
	@Override
	public void parseIntermediateCatchEvent(Element arg0, ScopeImpl arg1,
			ActivityImpl arg2) {
		
	}

	@Override
	public void parseBusinessRuleTask(Element arg0, ScopeImpl arg1,
			ActivityImpl arg2) {
		
	}

	@Override
	public void parseEventBasedGateway(Element arg0, ScopeImpl arg1,
			ActivityImpl arg2) {
		
	}

	@Override
	public void parseIntermediateMessageCatchEventDefinition(Element arg0,
			ActivityImpl arg1) {
		
	}

	@Override
	public void parseIntermediateSignalCatchEventDefinition(Element arg0,
			ActivityImpl arg1) {
		
	}

	@Override
	public void parseIntermediateTimerEventDefinition(Element arg0,
			ActivityImpl arg1) {
		
	}

	@Override
	public void parseParallelGateway(Element arg0, ScopeImpl arg1,
			ActivityImpl arg2) {
		
	}
	
	/**
	 * 重写该方法用于处理多实例用户任务的情况：替换集合表达式与完成条件表达式
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void parseMultiInstanceLoopCharacteristics(Element multiInstanceLoopCharacteristicsE, Element activityElement, ActivityImpl activity) {
		ActivityBehavior activityBehavior = activity.getActivityBehavior();
		// Only activities whose behavior is already a MultiInstanceActivityBehavior are rewritten;
		// others pass through untouched.
		if (activityBehavior != null && activityBehavior instanceof MultiInstanceActivityBehavior) {
			MultiInstanceActivityBehavior multiInstanceActivityBehavior = (MultiInstanceActivityBehavior) activityBehavior;
			StringBuilder sb = new StringBuilder();
			// The old text is unwrapped from ${ }; without a collection expression it falls back
			// to the collection variable name, or to '' when there is none either.
			String oldCollectionExpresstionText = resolveText(multiInstanceActivityBehavior.getCollectionExpression(), 
					multiInstanceActivityBehavior.getCollectionVariable() == null ? "''" : multiInstanceActivityBehavior.getCollectionVariable());
			// For activity Review with collection variable reviewers this yields
			// ${__AssigneeHelper.isUserSet("Review")?__AssigneeHelper.getAssignees("Review",true):(reviewers)},
			// so chosen ids win and the modelled collection is the fallback.
			sb.append("${__AssigneeHelper.isUserSet(\"").append(activity.getId()).append("\")?__AssigneeHelper.getAssignees(\"").append(activity.getId()).append("\",true):(").append(oldCollectionExpresstionText).append(")}");
			multiInstanceActivityBehavior.setCollectionExpression(this.expressionManager.createExpression(sb.toString()));
			// User tasks, and activities without a modelled element variable, receive each element
			// under multiInstanceVarName, which the user task uses as its assignee.
			if ("userTask".equals(activityElement.getTagName()) || multiInstanceActivityBehavior.getCollectionElementVariable() == null) {
				multiInstanceActivityBehavior.setCollectionElementVariable(this.multiInstanceVarName);
			}
			LogUtil.debug("已经设置多实例Collection表达式为: " + multiInstanceActivityBehavior.getCollectionExpression().getExpressionText());
			
			// The original completion condition is kept as an activity property, as an empty
			// string when none was modelled, before the replacement checker takes over.
			activity.setProperty("_bpm_original_complete_condition", multiInstanceActivityBehavior.getCompletionConditionExpression() == null ? "" : multiInstanceActivityBehavior.getCompletionConditionExpression().getExpressionText());
			multiInstanceActivityBehavior.setCompletionConditionExpression(this.expressionManager.createExpression("${__CompleteChecker.isCanComplete()}"));
		}
	}

	/**
	 * 处理指派人的设置，未选定指派人时沿用原有的指派表达式.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void parseUserTask(Element userTaskElement, ScopeImpl scope, ActivityImpl activity) {
		
		Element multiInstanceLoopCharacteristics = userTaskElement.element("multiInstanceLoopCharacteristics");
		// The cast requires the activity's behavior to be a UserTaskActivityBehavior at this
		// point.
		UserTaskActivityBehavior ab = (UserTaskActivityBehavior) activity.getActivityBehavior();
		TaskDefinition taskDefinition = ab.getTaskDefinition();
		if (multiInstanceLoopCharacteristics == null) {
			// Single-instance task: an original ${applyUser} on activity Task1 becomes
			// ${__AssigneeHelper.isUserSet("Task1")?__AssigneeHelper.getAssignees("Task1",false):(applyUser)},
			// and a task without an assignee falls back to ''.
			taskDefinition.setAssigneeExpression(this.expressionManager.createExpression("${__AssigneeHelper.isUserSet(\""+activity.getId()+"\")?__AssigneeHelper.getAssignees(\""+activity.getId()+"\",false):("+resolveText(taskDefinition.getAssigneeExpression(),"''")+")}"));
		} else {
			// Multi-instance task: each instance is assigned the element that the collection hook
			// stores under multiInstanceVarName.
			taskDefinition.setAssigneeExpression(this.expressionManager.createExpression("${"+multiInstanceVarName+"}"));
		}
		LogUtil.debug("环节 [" + activity.getProperty("name") + "] 的表达式已经设置为：" + taskDefinition.getAssigneeExpression().getExpressionText());
		// Listeners for one event run in the order added, so on create the copy listener runs
		// before the assignee-info and history listeners.
		taskDefinition.addTaskListener("create", new TaskCopyListener("create"));
    	taskDefinition.addTaskListener("complete", new TaskCopyListener("complete"));
    	taskDefinition.addTaskListener("create", new AssigneeInfoListener());
    	taskDefinition.addTaskListener("create", new ActHisListener());
	} 

	@Override
	public void parseServiceTask(Element arg0, ScopeImpl arg1,
			ActivityImpl arg2) {
		
	}
	/**
	 * 替换路径的条件表达式：已选定目标环节时按选定结果流转，否则沿用原有的条件
	 */
	@Override
	public void parseSequenceFlow(Element sequenceFlowElement, ScopeImpl scopeElement, TransitionImpl transition) {
		// Added to every flow, including flows into gateways.
		transition.addExecutionListener(new CopyCompleteListener());
		final ActivityImpl destActivity = transition.getDestination() ;
		//目标环节不是网关时才替换条件表达式
		if(!ActivitiHelper.isGateway(destActivity))
		{
			//替换路径本身的表达式，并进行路径的再度表达式创建
			String condition = (String) transition.getProperty("conditionText");
			// A flow into Approve with condition ${amount>100} becomes
			// ${__AssigneeHelper.isActivitySet()?__AssigneeHelper.isActivitySet('Approve'):(amount>100)};
			// once any selection is stored, only flows to selected activities are taken, and a
			// flow without a condition falls back to true.
			final String expr = "${__AssigneeHelper.isActivitySet()?__AssigneeHelper.isActivitySet('"+destActivity.getId()+"'):("+unwrapExpression(condition, "true")+")}" ;
			transition.setProperty("conditionText", expr);
			// Both properties are replaced: condition is the compiled form the engine evaluates,
			// and conditionText is kept matching it.
			transition.setProperty("condition", new UelExpressionCondition(this.expressionManager.createExpression(expr)));
			LogUtil.debug("路径的表达式已经被替换为: "+ transition.getProperty("conditionText"));
		}
	}

	/**
     * 去掉表达式外层的 ${ } ，表达式为空时使用默认值.
     *
     * @param exp the exp
     * @param defValue the def value
     * @return the string
     */
    private static String unwrapExpression(String exp, String defValue) {
        // Blank or null input takes defValue; the trimmed text loses its outer ${ } only when the
        // whole string matches, so "${a>1}" gives "a>1" and "a>1" is returned as is.
        if (exp != null && exp.trim().length() != 0) {
            exp = exp.trim();
        } else {
            exp = defValue;
        }
        if (StringUtil.matches(exp, "\\$\\{.*\\}")) {
            return exp.substring(2, exp.length() - 1);
        } else {
            return exp;
        }
    }
	
	private String resolveText(Expression ex , final String defaultText)
	{
		// A null expression returns defaultText without unwrapping it.
		return ex != null ? unwrapExpression(ex.getExpressionText(), defaultText) : defaultText;
	}

	
	/**
	 * 指派人表达式的计算测试
	 */
	public static void main(String[] args) {
		
		//最复杂的写法测试
        Context.setProcessEngineConfiguration(new ActivitiEngineConfiguration()
                .setDelegateInterceptor(new DefaultDelegateInterceptor()));
        ExpressionManager testExpression = new ExpressionManager();
		Expression exp = testExpression.createExpression("${__AssigneeHelper.isUserSet(\"Review\")?__AssigneeHelper.getAssignees(\"Review\"):(applyUser)}");
		// __AssigneeHelper is supplied as a variable here so the expression's helper calls resolve
		// in this scope.
		String[] keys = new String[]{"__AssigneeHelper","applyUser","c"};
        Object[] values = new Object[]{new AssigneeHelper(),"54",1};
        Map variables = codegen.ByteVector.toMap(keys, values);
        MapVariableScope ctx = new MapVariableScope(variables , null);
        Map assigneeCache = new HashMap();
        List abc = new ArrayList();
        // Review maps to an empty list, so isUserSet("Review") is false and the printed value is
        // the fallback applyUser, bound to "54".
        assigneeCache.put("Review", abc);
        AssigneeHelper.setAssigneeCache(assigneeCache);
        System.out.println(exp.getValue(ctx));
	}
}
