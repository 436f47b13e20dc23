/*
 * Starts the update-check task; ctx must be a CordovaApp.
 */
package com.valvalio.hnsp.mod.update;

import android.content.Context;

public class UpdateHelper {
Context ctx;
public UpdateHelper(Context ctx){
	this.ctx=ctx;
}

public void checkUpdate(){
	new checkUpdateAsyncTask(ctx).execute();
}

}
