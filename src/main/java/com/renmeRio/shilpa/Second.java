/*
 * Acts as the category picker: tapping one of three images starts MainActivity with the matching
 * "option" string and closes this screen. These strings must match the ones MainActivity compares
 * against.
 */
package com.renmeRio.shilpa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class Second extends Activity implements View.OnClickListener {
	ImageView number,color,flag;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.second);
		number=findViewById(R.id.numbers);
		color=findViewById(R.id.colors);
		flag=findViewById(R.id.flags);
		number.setOnClickListener(this);
		color.setOnClickListener(this);
		flag.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) 
	{
		Intent intent = new Intent(v.getContext(),MainActivity.class);
		switch(v.getId())
		{
			case R.id.numbers: 
			{
				intent.putExtra("option","number_images");
			}
			break;
			case R.id.colors:
			{
				intent.putExtra("option", "color_images");
			}
			break;
			case R.id.flags:
			{
				intent.putExtra("option", "flag_images");
			}
			break;
		}
		// Only the three views given this listener call onClick, so one of the cases always sets
		// the option.
		startActivityForResult(intent,10);
		finish();
	}
}
