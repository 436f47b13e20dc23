/*
 * Abstract Struts action base that adds nothing to BaseJsonAction.
 */
package app.web.struts;

import com.renletro.framework.struts2.BaseJsonAction;

public abstract class BaseStrutsAction extends BaseJsonAction { }
