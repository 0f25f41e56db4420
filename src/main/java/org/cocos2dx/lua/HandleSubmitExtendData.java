/*
 * Reads server, user and role details from the JSON argument and submits them to YLGameSDK on the
 * UI thread, returning an empty string before that submission runs.
 */
package org.cocos2dx.lua;

import android.util.Log;

import com.yx19196.bean.ExtendDataInfo;
import com.yx19196.utils.YLGameSDK;

import org.json.JSONException;
import org.json.JSONObject;

class HandleSubmitExtendData implements IHandler
{
	@Override
	public String handle(final AppInterface app,String fun, final String arg,  String key) throws Exception
	{
		
		// Parsing and the SDK call run later in this posted task, so their failures never reach
		// the caller of handle.
		app._activity.runOnUiThread(new Runnable() {
			@Override
		    public void run() 
			{
				Log.e("hg1", "=========HandleSubmitExtendData==========");
				try  
		        {  
		            JSONObject json_obj = new JSONObject(arg);  
		  
		            // Each getString throws JSONException when its key is missing, which skips
		            // every step after it.
		            String  serverNum  = json_obj.getString("serverId");
		            String username=json_obj.getString("userName");
		            String roleId=json_obj.getString("role_id");
		            String roleName=json_obj.getString("role_name");
		            // Required field; a missing value aborts the submission
		            json_obj.getString("roleBuildTime");
		            
		            ExtendDataInfo data = new ExtendDataInfo();
		            data.setUsername(username);
		            data.setRoleId(roleId);
		            data.setRoleName(roleName);
		            data.setServerNum(serverNum);
		            YLGameSDK.submitExtendData(AppInterface.getActivity(), data);

		        }  
		        catch (JSONException e)  
		        {  
		            // A malformed argument is only printed, and nothing is submitted.
		            e.printStackTrace();  
		        }  
		    }});
		
		return "";
	}
}
