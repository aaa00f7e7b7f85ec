/*
 * Application entry point that wires up push notifications, feedback and debug crash handling, and
 * keeps a list of tracked activities with a lifecycle state each. A notification click takes its
 * custom payload as a post id, fetches the paper through the shared request object, and opens a
 * screen chosen by the paper's model. Activities report themselves through the
 * onCreate/onResume/onPause/onDestroy hooks, which add, update or remove entries in the list. The
 * finish helpers look entries up by class name and close that activity. A static instance
 * reference and a lazily cached theme string are shared through static accessors.
 */
package com.ixnotix.weread.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.engine.manager.AliFeedBackManager;
import com.engine.manager.SettingManager;
import com.engine.tools.CrashHandler;
import com.ixnotix.weread.activity.NewsActivity;
import com.ixnotix.weread.activity.VoiceActivity;
import com.ixnotix.weread.activity.WereadAskActivity;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.interfac.OnBaseDataRequestListener;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.network.HomeDataRequest;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

public class WeReadApplication extends Application {

    /**
     * Single request object reused by every notification click, so each click replaces the
     * listener set on it.
     */
    private HomeDataRequest mDataRequest;

    public static final int STATE_ACTIVITY_ONCREATE = 0;
    public static final int STATE_ACTIVITY_ONRESUME = 1;
    public static final int STATE_ACTIVITY_PAUSE 	= 2;
    
    /**
     * Stays null until onCreate runs, so the static accessors return or use null before that.
     */
    private static WeReadApplication mApplication = null;
    private static String weThemeModel = null;
    
    private List<ActivityState> mActivityInfoList = null;

    @Override
    public void onCreate() {
        super.onCreate();

        mApplication = this;
        setPush();

        // 阿里反馈意见,开发者需要在 application 的 onCreate 进行意见反馈初始化，初始化方法如下：
        AliFeedBackManager.Init(mApplication);

        /*debug log*/
        if (GlobalHelper.IsDebug)
        {
            CrashHandler crashHandler = CrashHandler.getInstance();
            crashHandler.init(getApplicationContext());
        }

        // The list is created last in onCreate; until then every tracking hook returns early
        // because of its null check.
        mActivityInfoList = new ArrayList<ActivityState>();
    }

    private void setPush(){
        mDataRequest = new HomeDataRequest();
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();

        UmengNotificationClickHandler mnotificationClickHandler = new UmengNotificationClickHandler(){  
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
            	super.dealWithCustomAction(context, msg);
            	Log.e("xx", "dealWithCustomAction");

            	Log.e("ddddd", "UMessage   " + msg.custom);
            	// The message's custom field is used as-is as the post id for the paper request.
            	String postid = msg.custom;

            	mDataRequest.requestPaperDataById(postid);
            	mDataRequest.setOnPaperDataRequestListener(new OnBaseDataRequestListener<Paper>() {
					@Override
					public void onRequestDataSuccess(Paper data) {
						jump2ArticlePage(data);
					}

					@Override
					public void onRequestDataFailed(int errCode, String errMsg) {
						GlobalHelper.logE("Notification", "PaperDataRequest failed!");
					}
				});
            }  
        };
        mPushAgent.setNotificationClickHandler(mnotificationClickHandler);
    }
    
    private void jump2ArticlePage(Paper data){
        GlobalHelper.logD("Notification", "jump2ArticlePage");

    	Intent intent;
    	// Constant-first equals means a null model falls through to NewsActivity; "3" opens
    	// VoiceActivity and "6" opens WereadAskActivity.
    	if ("3".equals(data.getModel())) {
				intent = new Intent(WeReadApplication.this,VoiceActivity.class);
		} else if("6".equals(data.getModel())){
			intent = new Intent(WeReadApplication.this,WereadAskActivity.class);
		} else {
			intent = new Intent(WeReadApplication.this,NewsActivity.class);
		}
    	// Starting an activity from the application context rather than from an activity requires
    	// FLAG_ACTIVITY_NEW_TASK.
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Putting the Paper as an extra requires it to be Serializable or Parcelable.
		intent.putExtra("KEY_INTENT_OBJ", data);
		startActivity(intent);
    }
    
    public static WeReadApplication getWezeitApplication()
    {
    	return mApplication;
    }
    
    public static String getWeThemeModel()
    {
    	// Read from SettingManager only while the cache is null, so a null result is queried again
    	// on the next call.
    	if (weThemeModel == null) {
    		weThemeModel = SettingManager.getThemeModel(mApplication);
		}
    	return weThemeModel;
    }
    
    public static void setWeThemeModel(String inWeThemeModel)
    {
    	// Only replaces the in-memory cache; SettingManager is not called here.
    	weThemeModel = inWeThemeModel;
    	
    }
    
    public void onCreateActivity(Activity inActivity)
    {
        if (inActivity == null || mActivityInfoList == null)
        {
            return;
        }
        
        // A repeated create for the same activity updates its entry instead of adding a duplicate.
        ActivityState existing = findActivityState(inActivity);
        if (existing == null)
        {
            ActivityState state = new ActivityState(inActivity, STATE_ACTIVITY_ONCREATE);
            mActivityInfoList.add(state);
        }
        else
        {
            existing.setState(STATE_ACTIVITY_ONCREATE);
        }
    }
    
    public void onResumeActivity(Activity inActivity)
    {
        if (inActivity == null || mActivityInfoList == null)
        {
            return;
        }
        
        ActivityState existing = findActivityState(inActivity);
        if (existing == null)
        {
            ActivityState state = new ActivityState(inActivity, STATE_ACTIVITY_ONRESUME);
            mActivityInfoList.add(state);
        }
        else
        {
            existing.setState(STATE_ACTIVITY_ONRESUME);
        }
    }
    
    public void onPauseActivity(Activity inActivity)
    {
        if (inActivity == null || mActivityInfoList == null)
        {
            return;
        }
        
        // A pause for an activity that was never registered is ignored rather than added.
        ActivityState existing = findActivityState(inActivity);
        if (existing != null)
        {
            existing.setState(STATE_ACTIVITY_PAUSE);
        }
    }

    public void onDestroyActivity(Activity inActivity)
    {
        if (inActivity == null || mActivityInfoList == null)
        {
            return;
        }
        
        ActivityState existing = findActivityState(inActivity);
        if (existing != null)
        {
            // Removal happens only here, so an activity closed by the finish helpers stays listed
            // until this hook runs.
            mActivityInfoList.remove(existing);
        }
    }
    
    public ActivityState findActivityState(Activity inActivity)
    {
        if (inActivity == null || mActivityInfoList == null)
        {
            return null;
        }
        
        ActivityState result = null;
        for(ActivityState entry: mActivityInfoList)
        {
            if (entry == null)
            {
                continue;
            }
            
            // Entries are matched by comparing toString() output rather than by reference.
            if (inActivity.toString().equals(entry.activity.toString()))
            {
                result = entry;
                break;
            }
        }
        
        return result;
    }
    
    public ActivityState findActivityState(String inActivityName)
    {
        if (inActivityName == null || mActivityInfoList == null)
        {
            return null;
        }
        
        ActivityState result = null;
        for(ActivityState entry: mActivityInfoList)
        {
            if (entry == null)
            {
                continue;
            }
            
            // Compares the trimmed name with the fully qualified class name and returns the first
            // match in insertion order, so of two instances of one class the earliest registered
            // wins.
            if (inActivityName.trim().equals(entry.activity.getClass().getName()))
            {
                result = entry;
                break;
            }
        }
        
        return result;
    }
    
    public void clearActivityStateList()
    {
        if (mActivityInfoList != null)
        {
            mActivityInfoList.clear();
        }
    }
    
    public void finishRightMenuActivity()
    {
        // Closes only the first tracked instance of this class; if none is listed, nothing happens
        // beyond the log line.
        ActivityState state = findActivityState("com.ixnotix.weread.activity.SimpleFragmentActivity");
        
        GlobalHelper.logD("app2 finishRightMenuActivity state null: " + (state == null));
        
        if (state != null && state.activity != null)
        {
            GlobalHelper.logD("app2 finish home activity done");
            state.activity.finish();
        }
    }
    
    public void finishPersonalInfoActivity()
    {
        // Same lookup-and-finish pattern as finishRightMenuActivity, for the personal info screen.
        ActivityState state = findActivityState("com.ixnotix.weread.activity.PersonalInfoActivity");
        
        GlobalHelper.logD("app2 finishPersonalInfoActivity state null: " + (state == null));
        
        if (state != null && state.activity != null)
        {
            GlobalHelper.logD("app2 finish home activity done");
            state.activity.finish();
        }
    }
    
    /**
     * Inner (non-static) holder pairing a tracked activity with one of the STATE_ACTIVITY_
     * constants (0 create, 1 resume, 2 pause).
     */
    class ActivityState
    {
        public Activity activity;
        public int state;
        
        public ActivityState(Activity inActivity, int inState)
        {
            this.activity = inActivity;
            this.state = inState;
        }
        
        public int getState()
        {
            return state;
        }
        
        public void setState(int inState)
        {
            this.state = inState;
        }
    }
}
