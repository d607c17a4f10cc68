/*
 * Asks for a name and hands it back to the launching activity: shareClicked returns the text
 * field's contents under the extra "name" with RESULT_OK. Leaving the screen any other way
 * finishes it without setting a result. Analytics start in onCreate and are told of each resume
 * and pause.
 */
package com.brimemex.balanceit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

public class PromptName extends Activity {
	boolean loaded = false;
	AnalyticsHelper AnHelper = new AnalyticsHelper(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prompt_name);
		AnHelper.instalizeAnalytics(false);

	}
	
	@Override
	public void onResume() 
	{  
		super.onResume();
		
		AnHelper.AnChangeScreen("Prompt Name to Share Game Results");
		
	}
	@Override 
	public void onPause() 
	{  
	  
		AnHelper.AnMinimize();
		
		super.onPause();
		// Finishing on pause means the prompt never stays in the background.
		finish();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	
	
	public void shareClicked(View v)
	{
		EditText et = (EditText)findViewById(R.id.editText1);
		Intent it = new Intent();
		it.putExtra("name", et.getText().toString());
		setResult(RESULT_OK, it);
		finish();
		
	}

	@Override
    protected void onSaveInstanceState(Bundle bundle) {

	}
}
