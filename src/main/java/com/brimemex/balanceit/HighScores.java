/*
 * Shows the saved best score for each difficulty and lets the player return a name to the caller.
 * onCreate reads each difficulty's key from the preferences file named after Balance. It shows
 * "Not Set" for missing or non-positive scores and disables the name field and share button when
 * no score is set. shareClicked returns the typed name as the extra "name" with RESULT_OK.
 */
package com.brimemex.balanceit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class HighScores extends Activity {

	/**
	 * The constructor only stores the activity; tracker setup waits until onCreate.
	 */
	AnalyticsHelper AnHelper = new AnalyticsHelper(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing false skips the initialization event.
		AnHelper.instalizeAnalytics(false);
		setContentView(R.layout.activity_high_scores);
		
		boolean setAny=false;

		//high scores
		SharedPreferences  sharedPref = getSharedPreferences(Balance.class.getSimpleName(), Context.MODE_PRIVATE);
		//Easy High Score
		int easyScore = sharedPref.getInt(DifConfig.EasyDifConfig().highScoreSavedKey, -1);
		// A missing key yields -1, and a stored 0 also fails this check, so both show "Not Set".
		if(easyScore>0)
		{
			TextView tx = (TextView)findViewById(R.id.textHSCEasy);
			tx.setText(String.valueOf(easyScore));
			setAny=true;
		}
		else ((TextView)findViewById(R.id.textHSCEasy)).setText("Not Set");
				
		//Moderate High Score
		int moderateScore = sharedPref.getInt(DifConfig.NormalDifConfig().highScoreSavedKey, -1);
		if(moderateScore>0)
		{
			TextView tx = (TextView)findViewById(R.id.textHSCModerate);
			tx.setText(String.valueOf(moderateScore));
			setAny=true;
		}
		else ((TextView)findViewById(R.id.textHSCModerate)).setText("Not Set");
				
		//Hard High Score
		int hardScore = sharedPref.getInt(DifConfig.HardDifConfig().highScoreSavedKey, -1);
		if(hardScore>0)
		{
			TextView tx = (TextView)findViewById(R.id.textHSCHard);
			tx.setText(String.valueOf(hardScore));
			setAny=true;
		}
		else ((TextView)findViewById(R.id.textHSCHard)).setText("Not Set");
		
		//setup share section
		Button sharebut = (Button)findViewById(R.id.btnShare);
		EditText v = (EditText)findViewById(R.id.editText1);
		// True when at least one of the three scores is positive.
		if(setAny)
		{
			sharebut.setEnabled(true);
		}
		else
		{
			sharebut.setEnabled(false);
			v.setHint("No Highscore Set");
			v.setEnabled(false);
		}
	}
	
	public void shareClicked(View view)
	{
		EditText v = (EditText)findViewById(R.id.editText1);
		Intent it = new Intent();
		// Empty input still returns RESULT_OK with an empty name.
		it.putExtra("name", v.getText().toString());
		setResult(Activity.RESULT_OK, it);
		finish();
	}
	
	public void btnDoneClick(View view)
	{
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.high_scores, menu);
		return true;
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Reported on every resume; repeats are suppressed because of LastScreen.
	    AnHelper.AnChangeScreen("HighScore");
	}

	@Override
	public void onPause() {
	    super.onPause();
	    AnHelper.AnMinimize();
	    // Any pause closes the activity, after it is reported as minimized.
	    finish();
	}

}
