/*
 * Handles a call by posting a UI-thread task that only writes a log entry, then returns an empty
 * string.
 */
package org.cocos2dx.lua;

import android.util.Log;

class HandleFloatButton implements IHandler
{

	@Override
	public String handle(final AppInterface app,String fun, final String arg, String key) throws Exception {
		
		app._activity.runOnUiThread(new Runnable() {
			@Override
		    public void run() 
			{
		    	Log.e("axm", "HandleFloatButton");
		    }});
		
		return "";
	}
}
