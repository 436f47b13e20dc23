/*
 * A JSON action whose constructor builds a CaptchaProvider into a local variable and whose
 * buildJson returns null; main constructs one and sends a null debug message through its inherited
 * logger.
 */
package com.renletro.service.security.action;

import com.renletro.framework.struts2.BaseJsonAction;
import com.renletro.service.security.CaptchaProvider;

public class UserLogAction extends BaseJsonAction {
    public UserLogAction() {
        CaptchaProvider provider = new CaptchaProvider();
    }

    @Override
    protected final Object buildJson() {

        return null;
    }

    public static void main(String[] args) {
        UserLogAction action = new UserLogAction();
        action.logger.debug(null);
        System.out.println("------");
    }
}
