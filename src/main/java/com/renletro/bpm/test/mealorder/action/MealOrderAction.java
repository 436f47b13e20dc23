/*
 * Struts JSON action that saves a meal order tied to a process instance. An empty businessKey
 * creates a new MEAL_ORDER row with an id from a sequence; otherwise only the note of the existing
 * order is updated. The result map carries the order id, a success flag and the note.
 */
package com.renletro.bpm.test.mealorder.action;

import com.renletro.bpm.action.BaseBpmAction;
import com.renletro.foundation.dbutil.LongHandler;
import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.framework.core.LoginManager;
import com.renletro.framework.struts2.JsonResult;
import com.renletro.framework.struts2.JsonStatus;
import app.model.AttributeMap;

public class MealOrderAction extends BaseBpmAction {
    
    @Override
    protected Object buildJson() {
        return invokeDefaultMethod();
    }
    
    private JsonResult invokeDefaultMethod() {
        // Set before any work, so both success and failure responses use this content type.
        requestHelper.setAttribute("_ContentType", "text/html;charset=UTF-8");
        
        AttributeMap responseData = null;
        
        try {
            LoginManager.getCurrentUser();
            
            String note = requestHelper.getParameter("note");
            
            String procInstId = requestHelper.getParameter("procInstId");
            
            String mealOrderId = null;
            String businessKey = requestHelper.getParameter("businessKey");
            // A null businessKey throws NullPointerException, which the catch below turns into a
            // failure response.
            if (businessKey.equals("")) {
                Long mealOrderId_ = (Long) QueryRunner.query("SELECT MEAL_ORDER_SEQ.NEXTVAL FROM dual", new LongHandler());
                mealOrderId = mealOrderId_.toString();
                
                String userId = LoginManager.getCurrentUser().getUserId();
                // Values are positional and must match MEAL_ORDER's column order: order id,
                // process instance id, an empty string, the current time, user id, note.
                QueryRunner.update("INSERT INTO MEAL_ORDER VALUES(?, ?, '', SYSDATE, ?, ?)", new Long(mealOrderId), procInstId, userId.toString(), note);
            } else {
                mealOrderId = businessKey;
                // A non-numeric businessKey fails in the Long constructor and ends in the failure
                // response.
                QueryRunner.update("UPDATE MEAL_ORDER m set m.note=? where m.order_id=?", note, new Long(mealOrderId));
            }
            
            responseData = new AttributeMap(true, mealOrderId, "\u8ba2\u9910\u6d41\u7a0b\u4fdd\u5b58\u6210\u529f");
            responseData.put("mealOrderNote", note);
            
        } catch (Exception e) {
            e.printStackTrace();
            responseData = new AttributeMap(false, null, "\u8ba2\u9910\u6d41\u7a0b\u53d1\u8d77\u5931\u8d25");
        }
        
        // The outer status is always 0/"success"; callers must read the success flag inside
        // responseData to detect failure.
        return new JsonResult(new JsonStatus(0, "success"), responseData);
    }
    
    public static void main(String[] args) {
        MealOrderAction action = new MealOrderAction();
        action.invokeDefaultMethod();
    }
}
