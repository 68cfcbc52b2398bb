/*
 * Shows the game's verdict, passed in as "key", with applause, and offers a rematch or a return to
 * the category picker. Yes restarts MainActivity in the same category, which arrives as
 * "option_value" and is passed back as "option"; No opens Second, and either way this screen
 * finishes.
 */
package com.renmeRio.shilpa;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ResultPage extends Activity implements View.OnClickListener{
	TextView question,result1;
	Button yes,no;
	MediaPlayer mp;
	String option;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);
		// Plays once on arrival, and each button tap replays it.
		mp = MediaPlayer.create(getApplicationContext(), R.raw.applause);
		mp.start();
		result1=findViewById(R.id.result);
		question=findViewById(R.id.question);
		yes=findViewById(R.id.yes);
		no =findViewById(R.id.no);
		yes.setOnClickListener(this);
		no.setOnClickListener(this);
		Bundle extras = getIntent().getExtras();
		String value = extras.getString("key");
		option = extras.getString("option_value");
		result1.setText(value);
	}
	@Override
	protected void onDestroy()
	{
		// Frees the player once the applause that a tap restarted has played out.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			public void onCompletion(MediaPlayer player)
			{
				player.release();
			}
		});
		// If nothing is playing, the player is freed now; otherwise the completion listener set
		// above frees it once the sound ends.
		if(!mp.isPlaying())
		{
			mp.release();
		}
		super.onDestroy();
	}
	@Override
	public void onClick(View v) 
	{
		// Replays the applause before leaving, so it can outlast this screen.
		mp.start();
		switch(v.getId())
		{
			case R.id.no:
			{	
				Intent intent=new Intent(v.getContext(),Second.class);
				startActivityForResult(intent,200);
				finish();
			}
			break;
			case R.id.yes:
			{
				Intent intent=new Intent(v.getContext(),MainActivity.class);
				intent.putExtra("option",option);
				startActivityForResult(intent,200);
				finish();
			}
			break;
		}
	}
}
