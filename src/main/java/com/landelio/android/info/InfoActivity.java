package com.landelio.android.info;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landelio.android.ActionBarHandler;
import com.landelio.android.CommonAPI;
import com.landelio.android.R;
import com.landelio.android.RootsMenuActivity;
import com.landelio.android.SavedStates;

import java.util.ArrayList;

public class InfoActivity extends RootsMenuActivity{
	//Identifiers and indexes for activities
	public static final int INFO_ACTVITY_INDEX = -1;

    private TextView tvVersionNumber;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	
    	
        if(SavedStates.canShowLandscape){
            //we know this is a tablet
        	onCreate(savedInstanceState, R.layout.aaa_app_info);
        }else{
        	onCreate(savedInstanceState, R.layout.aaa_app_info);
        }
    }
    
    public void onCreate(Bundle savedInstanceState, int layoutID)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(layoutID);
		classType = CLASS_TYPE_INFO;
		
		mainActivityLayout = (RelativeLayout)findViewById(R.id.activityMainLayout);
		
    	bigBlackButton = (Button) findViewById(R.id.blackButton);
		if(bigBlackButton!=null){
			bigBlackButton.setVisibility(View.INVISIBLE);
			
		}else{
			Log.v("Hey!","no black button");
		}

		
		actionBarHandler = new ActionBarHandler(this);
    }
    
    @Override
    protected void onStart() {
       super.onStart();
       // Views are looked up again on every start, before the version text is written into them.
       findViews();
       try
       {
          // The version comes from this package's own manifest; if the lookup fails, the text view
          // keeps whatever the layout gave it.
          String app_ver = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
          tvVersionNumber.setText("Version: " + app_ver + "\nCopyright 2012-15 LandeLio, Inc.\nAll rights reserved.");
       }
       catch (PackageManager.NameNotFoundException e)
       {
          Log.v("isaac", e.getMessage());
       }

    }
    
    private void findViews()
    {
    	tvVersionNumber = (TextView)findViewById(R.id.tvVersionNumber);
    }
	@Override
	public void tappedBigBlackObscuringButton(View view){
		super.tappedBigBlackObscuringButton(view);
	}
    
    
    /**
	 * Starts the Activity for the given index, unless the calling Activity already is that Activity.
	 * 
	 * @param activity The Activity to call this from.
	 * @param index The index of the resulting Activity.
	 * @return Whether this action resulted in a transition.
	 */
	public static boolean startViewForIndex(Activity activity, int index) {
		return startViewForIndex(activity, index, false);
	}
	
	/*Use this method to address Activities more directly; forced starts the Activity even if it is the calling one.**/
	public static boolean startViewForIndex(Activity activity, int index, boolean forced) {
		// The history entry is recorded before deciding whether to move, so it is written even
		// when no transition happens.
		if(!SavedStates.dontSaveHistory){
			if(viewHistory==null)
				viewHistory = new ArrayList<>();
			// Same value as the classType set in onCreate.
			CommonAPI.setupHistoryForIndex(CLASS_TYPE_INFO, index);
		}
		boolean rtn = false;
		Intent newIntent = null;
		switch(index){
		case INFO_ACTVITY_INDEX:
	    	// Already on this screen and not forced: nothing is started and false is returned.
	    	if (activity.getClass()==InfoActivity.class&&!forced) {
	    		rtn = false;
	    	}
	    	else {
	    		newIntent = new Intent().setClass(activity, InfoActivity.class);
	    	}
	    	break;
		default:
			if(activity.getClass()==InfoActivity.class&&!forced){
	    		rtn = false;
	    	}else{
				newIntent = new Intent().setClass(activity, InfoActivity.class);
	    	}
			break;
		}
		// The caller is finished so it leaves the back stack; the fade must be set after
		// startActivity and finish to apply to this transition.
		if(newIntent!=null){
			// Remembered only when a transition actually happens.
			SavedStates.lastToolsActivity = index;
	        activity.startActivity(newIntent);
	        activity.finish();
	        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	
	    	rtn = true;
		}
		return rtn;
	}
    

}
