package com.qc.singing.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityTaskUtil {
	
	/**
	 * Entries are removed by finishAll, which finishes every listed activity that is not
	 * already finishing and then empties the list, and by addActivity, which drops listed
	 * activities that are finishing.
	 */
	private List<Activity> activities = new ArrayList<Activity>();

    private static ActivityTaskUtil instance;

    public static ActivityTaskUtil getInstance() {
        if (instance == null) {
            instance = new ActivityTaskUtil();
        }
        return instance;
    }

    public void addActivity(Activity ac) {
        if (ac != null) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                if (activities.get(i).isFinishing()) {
                    activities.remove(i);
                }
            }
            activities.add(ac);
        }
    }

    public void finishAll() {
        for (Activity ac : activities) {
            if (ac != null && !ac.isFinishing()) {
                ac.finish();
            }
        }

        activities.clear();
    }
    
    /**
     * Returns the most recently added activity. Returns null when the list is empty or that
     * activity is finishing; it never falls back to earlier entries.
     */
    public Activity getTopActivity(){
    	if(activities != null && activities.size() > 0 && activities.get(activities.size() - 1) != null && !activities.get(activities.size() - 1).isFinishing()){
    		return activities.get(activities.size() - 1);
    	}
    	return null;
    }
}
