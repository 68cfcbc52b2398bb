/*
 * Runs a timed two-player quiz in one category chosen by the "option" extra, where each category's
 * drawable table has a parallel table of "true"/"false" answers. onResume shows the category's
 * intro image and schedules a handler loop. The loop shows random images until the countdown ends,
 * then passes the verdict and the option to ResultPage. onClick scores taps against the answer at
 * the shared static index. onPause clears the game flags and stops the loop, so each resume starts
 * a new game.
 */
package com.renmeRio.shilpa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

public class MainActivity extends Activity implements View.OnClickListener{
	private ImageView num_dialog,color_dialog,flag_dialog;
	private ImageView image;
	/**
	 * Drawables for the number category; number_values at the same position says whether each
	 * image counts as correct, so reordering one table means reordering the other the same way.
	 */
	static final int[] number_images={
		R.drawable.num_eight_wrong,R.drawable.num_eleven_correct,R.drawable.num_eleven_wrong,
		R.drawable.num_fifteen_correct,R.drawable.num_five_correct,R.drawable.num_four,
		R.drawable.num_fourteen_correct,R.drawable.num_nine_correct,R.drawable.num_ninteen_correct,
		R.drawable.num_one_correct,R.drawable.num_seven_wrong,R.drawable.num_seventeen_correct,
		R.drawable.num_six_wrong,R.drawable.num_sixteen_wrong,R.drawable.num_ten_wrong,
		R.drawable.num_thirteen_correct,R.drawable.num_three,R.drawable.num_twefour_correct,
		R.drawable.num_tweleve_wrong,R.drawable.num_twentone_correct,R.drawable.num_twentwo_correct,
		R.drawable.num_twenty_wrong,R.drawable.num_tweseven_correct,R.drawable.num_twesix_correct,
		R.drawable.num_twethree_wrong,R.drawable.num_two_wrong,R.drawable.num_twonin_correct,
		R.drawable.num_twethree_wrong,R.drawable.num_twentwo_correct};
	static final int[] color_images={
		R.drawable.blue_correct,R.drawable.green_correct,R.drawable.green_maroon,
		R.drawable.pink_maroon,R.drawable.red_wrong,R.drawable.yellow_marooon,R.drawable.gray_wrong,
		R.drawable.gray_wrong_one,R.drawable.purple_correct,R.drawable.orange_correct,
		R.drawable.orange_wrong,R.drawable.yellow_corrrect,R.drawable.yellow_wrong_one,
		R.drawable.yellow_wrong_three,R.drawable.yellow_wrong_two,R.drawable.blue_correct,
		R.drawable.blue_wrong_four,R.drawable.blue_wrong_one,R.drawable.blue_wrong_two,
		R.drawable.blue_wrong_three,R.drawable.green_wrong_four,R.drawable.green_wrong_one,
		R.drawable.green_wrong_three,R.drawable.green_wrong_two,R.drawable.white_correct,
		R.drawable.white_wrong_one,R.drawable.black_correct,R.drawable.black_wrong_one,
		R.drawable.brown_wrong,R.drawable.brown_wrong_two,R.drawable.green_wrong_one};
	
	static final int[] flag_images={
		R.drawable.flag_one_correct,R.drawable.flag_one_wrong,R.drawable.flag_two_correct,
		R.drawable.flag_two_wrong,R.drawable.flag_eight_correct,R.drawable.flag_eight_wrong,
		R.drawable.flag_eleven_correct,R.drawable.flag_eleven_wrong,R.drawable.flag_fifteen_correct,
		R.drawable.flag_fifteen_wrong,R.drawable.flag_five_correct,R.drawable.flag_five_wrong,
		R.drawable.flag_four_correct,R.drawable.flag_four_wrong,R.drawable.flag_fourten_correct,
		R.drawable.flag_fourten_wrong,R.drawable.flag_nine_correct,R.drawable.flag_nine_wrong,
		R.drawable.flag_seven_correct,R.drawable.flag_seven_wrong,R.drawable.flag_six_correct,R.drawable.flag_six_wrong,
		R.drawable.flag_sixteen_correct,R.drawable.flag_sixteen_wrong,R.drawable.flag_ten_correct,
		R.drawable.flag_ten_wrong,R.drawable.flag_three_correct,R.drawable.flag_three_wrong,
		R.drawable.flag_twelve_correct,R.drawable.flag_twelve_wrong,};
		
	/**
	 * Answers kept as strings and reached through return_array; position i answers
	 * number_images[i], and the color and flag tables pair up the same way.
	 */
	private static final String[] number_values={
		"false","true","false","true",                             
        "true","true","true","true","true",
        "true","false","true","false","false",
        "false","true","true","true","false",
        "true","true","false","true","true",
        "false","false","true","false","true"};                   
	private static final String[] color_values={"true","true","false","false","false",
		"false","false","false","true","true",
		"false","true","false","false","false",
		"true","false","false","false","false",
		"false","false","false","false","true",
		"false","true","false","false","false",
		"true"};
	private static final String[] flag_values={
		"true","false","true","false","true",
		"false","true","false","true","false",
		"true","false","true","false","true",
		"false","true","false","true","false",
		"true","false","true","false","true",
		"false","true","false","true","false"};
	/**
	 * Position of the image on screen, written by the loop and read by onClick to look up its
	 * answer; being static, it is shared by every instance of this activity.
	 */
	private static int index;
	/**
	 * True only between an image appearing and the first tap on it; any tap, right or wrong,
	 * clears it, so each image scores at most one answer.
	 */
	private static boolean isImageChanged = false;
	/**
	 * Set when a player answers the current image correctly; the loop clears both flags before
	 * each new image.
	 */
	private static boolean isplayer1correct = false;
	private static boolean isplayer2correct = false;
	/**
	 * False until the loop's first tick has set up the game views; onResume reads it to decide
	 * whether to show the intro, and onPause and onBackPressed reset it.
	 */
	private static boolean initialized = false;
	/**
	 * Maps the option string to its answer table; any string other than the number or color names,
	 * including the flag name, gets flag_values.
	 */
	public String [] return_array(String opt)
	{
		if(opt.equals("number_images"))
		{
			return number_values;
		}
		else if(opt.equals("color_images"))
		{
			return color_values;
		}
		else 
		{
			return flag_values;
		}
	}
	private Button player1,player2;
	private int player1score=0;
	private int player2score=0;
	/**
	 * Countdown shown as "Timer: n"; starting at 20, the loop shows images for values 20 down to
	 * 0, which is 21 images, and ends the game on the tick where it is -1.
	 */
	private int counter=20;
	private TextView timerText;
	private TextView player_1_score,player_2_score;
	/**
	 * Created along with the activity on the main thread, so the posted runnable runs on the UI
	 * thread and may touch views.
	 */
	private Handler handler = new Handler();
	private String option;
	/**
	 * Index 0 is player 1's win and index 1 is player 2's; a tie uses a separate literal.
	 */
	private String [] resultArray = {"Player 1 wins","Player 2 wins"};
	private String result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		image=findViewById(R.id.images);
		timerText=findViewById(R.id.timer);
		player1=findViewById(R.id.player1);
		player2=findViewById(R.id.player2);
		num_dialog = findViewById(R.id.num_dialog);
		color_dialog = findViewById(R.id.color_dialog);
		flag_dialog = findViewById(R.id.flag_dialog);
		player1.setOnClickListener(this);
		player2.setOnClickListener(this);
		player_1_score=findViewById(R.id.player1score);
		player_2_score=findViewById(R.id.player2score);
	}
	@Override
	protected void onResume()
	{
		// Reads the category and shows its intro only before the game is set up; onPause always
		// resets initialized, so every resume after leaving lands here.
		if(!initialized)
		{
		option = getIntent().getExtras().getString("option");
		if(option.equals("number_images"))
		{
			num_dialog.setVisibility(View.VISIBLE);
		}
		else if(option.equals("color_images"))
		{
			color_dialog.setVisibility(View.VISIBLE);
		}
		else
		{
			flag_dialog.setVisibility(View.VISIBLE);
		}
		}
		// The first tick comes 2000 ms after resume and later ticks 1300 ms apart, so a full game
		// lasts 2000 + 21 × 1300 = 29300 ms before the result screen; onPause removes this
		// callback, so repeated resumes do not stack loops.
		handler.postDelayed(runnable,2000);
		super.onResume();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
	}
	/**
	 * Consumes the back key and asks for confirmation instead of leaving at once.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			exitByBackKey();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
	protected void exitByBackKey() 
	{
			  new AlertDialog.Builder(MainActivity.this)
			  .setMessage("Do you want to exit current game?")
			  .setPositiveButton("Yes", new DialogInterface.OnClickListener() 
			  {
				  public void onClick(DialogInterface dialog, int which) 
				  {
					  // Yes returns to the category picker and closes this game; No only dismisses
					  // the dialog, and the loop keeps running.
					  Intent intent = new Intent(getBaseContext(),Second.class);
					  startActivityForResult(intent,500);
					  finish();
				  }
		     }).setNegativeButton("No", new DialogInterface.OnClickListener() 
		     {
			    public void onClick(DialogInterface dialog, int which) 
		   		{
	        		
		        }
		    }).show();
	}
    public void onBackPressed()
	{
    	super.onBackPressed();
    	// Resets the same state as onPause, so a later start begins a fresh game.
    	counter=20;
		initialized = false;
    	handler.removeCallbacks(runnable);
	}
    protected void onPause()
    {
    	// Leaving the screen, even briefly, abandons the game: the next onResume shows the intro
    	// again, and the first tick zeroes the scores.
    	counter=20;
    	initialized = false;
    	isImageChanged = false;
    	handler.removeCallbacks(runnable);
		super.onPause();
	}
    protected void onStop()
	{
		super.onStop();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main,menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int id = item.getItemId();
		if(id == R.id.action_settings)
		{
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Each run either ends the game or shows the next image and reposts itself, so the loop stops
	 * once counter drops below 0 or its callbacks are removed.
	 */
	Runnable runnable = new Runnable() 
	{
		Random r = new Random();
		@Override
		public void run() 
		{
			// First tick after a (re)start: swap the intro for the game views and reset the scores
			// and their labels.
			if(!initialized)
			{
				option = getIntent().getExtras().getString("option");
				num_dialog.setVisibility(View.INVISIBLE);
				color_dialog.setVisibility(View.INVISIBLE);
				flag_dialog.setVisibility(View.INVISIBLE);
				timerText.setVisibility(View.VISIBLE);
				image.setVisibility(View.VISIBLE);
				player1.setVisibility(View.VISIBLE);
				player2.setVisibility(View.VISIBLE);
				player_1_score.setVisibility(View.VISIBLE);
				player_2_score.setVisibility(View.VISIBLE);
				player1score=0;
				player2score=0;
				player_1_score.setText("Score : 0");
				player_2_score.setText("Score : 0");
				player1.setBackgroundColor(Color.LTGRAY);
				player2.setBackgroundColor(Color.LTGRAY);
				initialized = true;
			}
			// Blocks taps while the image is being replaced.
			isImageChanged = false;
			// For example, scores of 3 and 1 give "Player 1 wins"; equal scores, including 0 and
			// 0, give a tie.
			if(counter<0)
			{
				if(player1score>player2score)
				{
					result = resultArray[0];  
				}
				else if(player1score<player2score)
				{
					result = resultArray[1]; 
				}
				else
				{
					result = "Its a tie";
				}
				Intent intent =new Intent(getBaseContext(),ResultPage.class);
				intent.putExtra("key",result);
				intent.putExtra("option_value",option);
				// This branch does not repost, so the loop ends here.
				startActivityForResult(intent,100);
				finish();
			}
			else
			{
				// Shows the value before decrementing it, so the display runs from 20 down to 0.
				timerText.setText("Timer: "+ counter);
				counter--;
				// Picks a position from 0 to 26 in the active table; the same image can come up on
				// several ticks.
				index=r.nextInt(27);
				if(option.equals("number_images"))
				{
					image.setImageDrawable(getApplicationContext().getResources().getDrawable(number_images[index]));
				}
				else if(option.equals("color_images"))
				{
					image.setImageDrawable(getApplicationContext().getResources().getDrawable(color_images[index]));
				}
				else
				{
					image.setImageDrawable(getApplicationContext().getResources().getDrawable(flag_images[index]));
				}
				// Clears the last image's green or red marks and opens the new image for answers.
				player1.setBackgroundColor(Color.LTGRAY);
				player2.setBackgroundColor(Color.LTGRAY);
				isImageChanged = true;
				isplayer1correct = false;
				isplayer2correct = false;
				handler.postDelayed(runnable, 1300);
			}
		}
	};
	
	public void onClick(View v) 
	{
		// Looks up the answer table for the current category; option is set in onResume before any
		// tap can arrive.
		String [] values = return_array(option);
		switch(v.getId())
		{
			case R.id.player1:
			{
				// Player 1 scores only on a fresh, unanswered image; since any tap clears
				// isImageChanged, a tap by either player closes the image for both.
				if(isImageChanged && !isplayer2correct)
				{
					isImageChanged = false;
					if(values[index]=="true")
					{
						isplayer1correct = true;
						player1.setBackgroundColor(Color.GREEN);
						// A right answer adds 1 and shows green, and a wrong one subtracts 1 and
						// shows red, so scores can go negative: two wrong taps from 0 show "Score
						// : -2".
						player1score++;
					}
					else
					{
						player1score--;
						player1.setBackgroundColor(Color.RED);
					}
					player_1_score.setText("Score : "+player1score);
				}	
			}
			break;
			case R.id.player2:
			{
				// The same rule as for player 1, mirrored for player 2.
				if(isImageChanged && !isplayer1correct)
				{
					isImageChanged = false;
					if(return_array(option)[index]=="true")
					{
						isplayer2correct = true;
						player2.setBackgroundColor(Color.GREEN);
						player2score++;
					}
					else
					{
						player2.setBackgroundColor(Color.RED);
						player2score--;
					}
					player_2_score.setText("Score : "+player2score);
				}
			}
			break;
		}
     }
	}
