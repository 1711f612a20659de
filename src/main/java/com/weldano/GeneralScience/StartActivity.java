/*
 * Runs one timed quiz round. It copies the bundled question database into place if needed, loads
 * every question, and takes a shuffled set of 40 indices for the chosen level. Each shown question
 * starts a 30 s countdown. An answer or the timeout paints the options green or red, locks the
 * screen, and a 3 s delayed post moves to the next slot, while a skip moves on at once. The click
 * handler, the timer and the navigation code share the correct, wrong, skip and attempted
 * counters. Once 20 answers or skips are counted, or the last slot is left, the totals go to
 * ResultActivity and this screen finishes.
 */
package com.weldano.GeneralScience;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import prophotoeffects.photolab.com.autolayout.AutoLayout;

public class StartActivity extends Activity implements View.OnClickListener {
    /**
     * Static, so these totals outlive this activity within the process. onCreate sets them back
     * to 0 when a new quiz starts.
     */
    public static int correct,wrong;
    public DataBaseHelper db;
    /**
     * flag is the current slot in questions, starting at 1 and kept within 1..39 by the callers,
     * so questions[0] is never shown; skip counts skips, and attempted counts answers plus skips
     * and ends the round at 20.
     */
    public int flag=1,skip=0,attempted;
    Quiz quiz;
    MediaPlayer mp,mp1,mp2;
    int[] questions;
    /**
     * Question number shown to the user; it moves in step with flag.
     */
    int totalQuestion=1;
    List<Quiz> quesList;
    TextView tvSetQ,tvCountQ,tvTimer,tvAttemptQ;
    /**
     * level comes from the LEVEL extra; next is only counted up on Next presses here.
     */
    int level,next;
    Button btnA,btnB,btnC,btnD,btnPrevious,btnNext,btnShare,btnSkip;
    AutoLayout layoutStart;
    /**
     * False during the 3 s pause after an answer or a timeout, so onClick ignores every button
     * until the delayed advance has run.
     */
    private boolean performClick = true;

	/**
	 * View ids given to the buttons at creation; onClick switches on them.
	 */
	private final int OPTION_A=101;
	private final int OPTION_B=102;
	private final int OPTION_C=103;
	private final int OPTION_D=104;
    private final int BUTTON_NEXT=105;
    private final int BUTTON_PREVIOUS=106;
    private final int BUTTON_SHARE=107;
    private final int BUTTON_SKIP=108;

   CountDownTimer timer;
    Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        //initialize canvas width & height
        AutoLayout.CANVAS_WIDTH=760;
        AutoLayout.CANVAS_HEIGHT=1280;

        //create auto layout
        layoutStart = new AutoLayout(this.getBaseContext(), this, false);
        RelativeLayout startRelative=layoutStart.createMainLayout(R.drawable.bgstart);

        Adsmanager adsmanager=new Adsmanager(getBaseContext(),this);
        adsmanager.showAdmobInterstitial();
        adsmanager.requestNewInterstitial();

        //load fonts
        Typeface countQuestionFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/recharge.ttf");
        Typeface questionFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/arial.ttf");

        tvSetQ = layoutStart.createTextView(60,290,50,"#044e6c","");
        tvSetQ.setTypeface(questionFont);

        tvCountQ = layoutStart.createTextView(187,210,38,"#d3e6fa","");
        tvCountQ.setTypeface(countQuestionFont);

        tvTimer = layoutStart.createTextView(340,-4,40,"#d3e6fa","");
        tvTimer.setTypeface(questionFont);

        tvAttemptQ = layoutStart.createTextView(500,70,30,"#d3e6fa","");
        tvAttemptQ.setTypeface(questionFont);


        mp = MediaPlayer.create(this, R.raw.correct);
        mp1 = MediaPlayer.create(this, R.raw.wrong);
        mp2= MediaPlayer.create(this, R.raw.btnclick);

        // The last argument becomes the id that onClick matches.
        btnA=layoutStart.createButton(95,637,640,70,0,OPTION_A);
        btnA .setPadding(1, 1, 1, 1);

        btnB=layoutStart.createButton(95,722,640,70,0,OPTION_B);
        btnB.setPadding(1, 1, 1, 1);


        btnC=layoutStart.createButton(95,806,640,70,0,OPTION_C);
        btnC.setPadding(5, 5, 5, 5);


        btnD=layoutStart.createButton(95,891,640,70,0,OPTION_D);
        btnD.setPadding(5, 5, 5, 5);

        btnA.setTypeface(questionFont);
        btnB.setTypeface(questionFont);
        btnC.setTypeface(questionFont);
        btnD.setTypeface(questionFont);

        btnA.setTextColor(Color.parseColor("#044e6c"));
        btnB.setTextColor(Color.parseColor("#044e6c"));
        btnC.setTextColor(Color.parseColor("#044e6c"));
        btnD.setTextColor(Color.parseColor("#044e6c"));


        btnPrevious=layoutStart.createButton(2,1174,210,105,R.drawable.selectorbtnprevious,BUTTON_PREVIOUS);
        btnNext=layoutStart.createButton(547,1174,210,105,R.drawable.selectorbtnnext,BUTTON_NEXT);
        btnSkip=layoutStart.createButton(243,991,274,105,R.drawable.selectorbtnskip,BUTTON_SKIP);
        btnShare=layoutStart.createButton(211,1174,338,105,R.drawable.selectorbtnshare,BUTTON_SHARE);


        btnA.setOnClickListener(this);
        btnB.setOnClickListener(this);
        btnC.setOnClickListener(this);
        btnD.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnPrevious.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnSkip.setOnClickListener(this);
        setContentView(startRelative);
        // Runs before DataBaseHelper is opened, so the copied file is in place on first launch.
        CreateDbFile();
        //start of logic
        correct=0;
        wrong=0;
        level=getIntent().getIntExtra("LEVEL", 1);

        // Level 2 gives every index 40..79 once in random order; level 1 gives 0..39.
        questions=getRandomNonrepeat((level-1)*40, level*40);

        db = new DataBaseHelper(this);
        db.openDataBase();
        quesList = db.getListDatabase();
        // flag starts at 1, so the first shown question is questions[1].
        quiz = quesList.get(questions[flag]);

        // A 30 s countdown with a tick every second; setQuestion and EnableButtons restart it for
        // each open question.
        timer=new CountDownTimer(30000,1000) {
			@Override
            public void onTick(long millisUntilFinished) {
                // Formats the remaining milliseconds as a UTC time, so 29000 ms shows 00:29 in any zone.
                SimpleDateFormat format = new SimpleDateFormat("mm:ss");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                tvTimer.setText(format.format(new Date(millisUntilFinished)));
            }

			@Override
			public void onFinish() {
                // A timeout shows the right answer but changes no counter and does not mark the
                // question attempted, so it reappears open if the user goes back.
                CheckCorrect();
                // At the last slot there is no later question, so the round ends here instead of
                // through the delayed advance.
                if(flag==39)
                {
                    Intent intent = new Intent(getApplicationContext(), ResultActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("correct", correct);
                    b.putInt("wrong", wrong);
                    b.putInt("skip", skip);
                    b.putInt("totalQuestion", attempted);
                    b.putInt("LEVEL", level);
                    intent.putExtras(b);
                    startActivity(intent);
                    finish();
                    timer.cancel();
                }
                else
                {
                    performClick = false;
                    WaitAndCall();
                }

			}
		};
		setQuestion();

		// All questions are already in quesList, so later navigation reads no database.
		db.close();
			
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Neither the countdown nor a posted advance may go on against the closed screen.
		timer.cancel();
		handler.removeCallbacksAndMessages(null);
		mp.release();
		mp1.release();
		mp2.release();
	}
	/**
	 * Returns each value from Min to Max-1 exactly once in random order, by rejection: a draw that
	 * repeats an earlier slot is undone with i-- and drawn again. Late slots need more draws as
	 * fewer values remain free. Min equal to Max gives an empty array.
	 */
	public int[] getRandomNonrepeat(int Min, int Max) {
		int Size=Max-Min;int LoopRepetition;
		 int[] random=new int[Size];int i;
		
		Random rand = new Random();
		for (i = 0; i < Size; i++) {
			random[i] = rand.nextInt(Size) + Min;
			// Stops at the first earlier slot holding the same value; with no match, the loop
			// leaves LoopRepetition equal to i.
			for (LoopRepetition = 0; LoopRepetition < i; LoopRepetition++) {
				if (random[i] == random[LoopRepetition])
					break;
			}
			// redraw this slot when the value is already taken
			if (LoopRepetition == i || LoopRepetition == Size - 1)
				continue;
			i--;
		}
		return random;
	}
		  /**
		   * Compares trimmed texts, so stray spaces in the data or on the button don't turn a
		   * right pick wrong. It stores the outcome on the quiz and raises the matching static
		   * total.
		   */
		  private boolean CheckAnswer(Button btn)
			 {
				 boolean s;
				 
				   String answer= quiz.getCorrectAnswer().trim();
				   
				   String answerSelect=btn.getText().toString().trim();
				
				   if(answer.equals(answerSelect))
				   {
					   s=true;
				       quiz.setCorrected(true);
				       correct++;
				   }
				   else
				   {
					   s=false;
					   quiz.setCorrected(false);
					   wrong++;
				   }					  

				   return s;			   
			 }
		  /**
		   * Finds the first option whose text equals the correct answer, paints it green and
		   * stores that text, so setQuestion can repaint it when the user returns. If no option
		   * matches, nothing changes.
		   */
		  private void CheckCorrect()
		  {
				      				   
				   if(quiz.getCorrectAnswer().trim().equals(btnA.getText().toString().trim()))
					   {
					   btnA.setBackgroundResource(R.drawable.greeen);
					   quiz.setCorrect(btnA.getText().toString().trim());
					   }
				   else 
				   if(quiz.getCorrectAnswer().trim().equals(btnB.getText().toString().trim()))
					   {
					   btnB.setBackgroundResource(R.drawable.greeen);
					   quiz.setCorrect(btnB.getText().toString().trim());
				   	   }
				   else if(quiz.getCorrectAnswer().trim().equals(btnC.getText().toString().trim()))
				   		   {
					   btnC.setBackgroundResource(R.drawable.greeen);
					   quiz.setCorrect(btnC.getText().toString().trim());	
				   		   }
				   else if(quiz.getCorrectAnswer().trim().equals(btnD.getText().toString().trim()))
					   		{
					   btnD.setBackgroundResource(R.drawable.greeen);
					   quiz.setCorrect(btnD.getText().toString().trim());					   
					   		}
				   

		  }
		  
			private void WaitAndCall()
			{
			    // Posts to the looper of the thread that made this activity, so the delayed
			    // advance runs on the UI thread.
			    handler.postDelayed(new Runnable() {
			        @Override
			        public void run() {
			            // Clicks come back only after the move, so the old question can't be
			            // answered twice during the pause.
			            SetNewQuestion(true);
                        performClick = true;
			        }
			    }, 3000);
			}
			private void SetNewQuestion(boolean next) {
                // Checked before any move, so after 20 answers or skips even Previous ends the
                // quiz, and so does a move on from the last slot.
                if (attempted < 20 && (!next || flag < 39)) {
                    // next true moves forward one slot and false moves back one; Next and Previous
                    // check the range before calling.
                    if (next) {
                        flag++;
                        totalQuestion++;
                        quiz = quesList.get(questions[flag]);


                    } else {
                        flag--;
                        totalQuestion--;
                        quiz = quesList.get(questions[flag]);
                    }
                    setQuestion();
                } else {
                    // totalQuestion carries attempted, that is answers plus skips, not the slot
                    // number.
                    Intent intent = new Intent(getApplicationContext(), ResultActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("correct", correct);
                    b.putInt("wrong", wrong);
                    b.putInt("skip", skip);
                    b.putInt("totalQuestion", attempted);
                    b.putInt("LEVEL", level);
                    intent.putExtras(b);
                    startActivity(intent);
                    finish();
                    timer.cancel();
                }
            }
		  
		  /**
		   * Next and Previous stay clickable either way, so an answered question can still be
		   * left.
		   */
		  private void EnableButtons(boolean enable)
            {
                if(!enable)
                    		{
                    			timer.cancel();
                    		}
		                else
		                	{
                    			// setQuestion has started it already; only one countdown may run.
                    			timer.cancel();
                    			timer.start();
                    		}
                    			  
                	            btnSkip.setClickable(enable);
                	            btnA.setClickable(enable);
                	            btnB.setClickable(enable);
                	            btnC.setClickable(enable);
                	            btnD.setClickable(enable);
		     }
		 
		 
		 /**
		  * Fills the screen from the current quiz; for an answered one it repaints the saved
		  * outcome instead of reopening the options.
		  */
		 private void setQuestion()
		 {

             // Restarts the 30 s countdown for every shown question. EnableButtons(false) below
             // cancels it again for already answered ones.
             timer.start();

			 tvAttemptQ.setText("Attemp Question "+attempted+"/20");
			 tvCountQ.setText("Question no:"+totalQuestion);
		     tvSetQ.setText(quiz.getQuestion().trim());   

		     btnA.setText(quiz.getOption1().trim());
		     btnB.setText(quiz.getOption2().trim());
		     btnC.setText(quiz.getOption3().trim());
		     btnD.setText(quiz.getOption4().trim());
		     // Clears the green or red drawable left over from the previous question.
		     btnA.setBackgroundColor(1);
			 btnB.setBackgroundColor(1);
			 btnC.setBackgroundColor(1);
			 btnD.setBackgroundColor(1);

			 // Skipped questions have attempted set false, so they come back open.
			 if(!quiz.getAttempted())
		     {
		    	 EnableButtons(true); 
		     }
		    else
		    	{
		    	 EnableButtons(false);

		    	 if(btnA.getText().toString().trim().equals(quiz.getCorrect().trim()))
					   {
					   btnA.setBackgroundResource(R.drawable.greeen);
					   }
				   else if(btnB.getText().toString().trim().equals(quiz.getCorrect().trim()))
					   {
					   btnB.setBackgroundResource(R.drawable.greeen);
				   	   }
				   else if(btnC.getText().toString().trim().equals(quiz.getCorrect().trim()))
				   		   {
					   btnC.setBackgroundResource(R.drawable.greeen);					  
				   		   }
				   else if(btnD.getText().toString().trim().equals(quiz.getCorrect().trim()))
					   		{
					   btnD.setBackgroundResource(R.drawable.greeen);				
					   		}
		    	 
		    	 // Only a wrong pick stored an incorrect text, so red is painted only then.
		    	 if(!quiz.getCorrected())
			     {
		    	    				 
		    	 if(btnA.getText().toString().trim().equals(quiz.getIncorrect().trim()))
		    	 {			   
			     btnA.setBackgroundResource(R.drawable.red);
			     }	
				 else
					 if(btnB.getText().toString().trim().equals(quiz.getIncorrect().trim()))
							   {
						 btnB.setBackgroundResource(R.drawable.red);					  
					   	  	   }
					 else
					 if(btnC.getText().toString().trim().equals(quiz.getIncorrect().trim()))
						  		   {
						 btnC.setBackgroundResource(R.drawable.red);					  
					   		   	   }	 					 
							  else 
								  if(btnD.getText().toString().trim().equals(quiz.getIncorrect().trim()))
								  		{
									 btnD.setBackgroundResource(R.drawable.red);	 									  
							  		    }
					     		
		    	 }
                   
		    	}

		 }

		/**
		 * Copies general.db from assets into the app's databases folder only when the file is
		 * absent; an existing file is left as it is. Any failure shows a toast, and the activity
		 * carries on.
		 */
		private void CreateDbFile()
		{
			try
			{
				File dbFile = new File("/data/data/"+ getPackageName() + "/databases/general.db");
				File parentDir = dbFile.getParentFile();
				if(!parentDir.exists()) 
				{
					// mkdir creates only this last folder level.
					parentDir.mkdir();
				}
				if(dbFile.exists())
				{
					return;
				}
				Log.d("DATABaSE", "db already exists");
				InputStream myInput = getBaseContext().getAssets().open("general.db");
				// Open the empty db as the output stream
				OutputStream myOutput = new FileOutputStream(dbFile);
				// transfer bytes from the inputfile to the outputfile
				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at the end of the stream, which ends the loop.
				while ((length = myInput.read(buffer)) > 0) 
				{
					myOutput.write(buffer, 0, length);
				}
				// Close the streams
				myOutput.flush();
				myOutput.close();
				myInput.close();
			}
			catch (Exception e)
			{
				Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}

	@Override
	public void onClick(View v) {
        // Blocks every button during the 3 s pause, navigation and share included.
        if(!performClick)
            return;

		switch (v.getId()) {
		case OPTION_A:
			ButtonClicked(btnA);
			break;
		case OPTION_B:
			ButtonClicked(btnB);
			break;

		case OPTION_C:
			ButtonClicked(btnC);
			break;
		case OPTION_D:
			ButtonClicked(btnD);
        break;
			case BUTTON_NEXT:
                mp2.start();
				// Stops at slot 39, the highest slot this screen uses.
				if(flag<39)
		         {
                     timer.cancel();
                     SetNewQuestion(true);
                     next++;
		         }
				break;
		case BUTTON_PREVIOUS:
            mp2.start();
                // Slot 1 is the first shown question, so there is nothing before it.
                if(flag!=1)
                {
                    timer.cancel();
                    SetNewQuestion(false);
                }

			break;
        case BUTTON_SHARE:
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "Question:"+quiz.getQuestion()+"\nA:"+quiz.getOption1()+"\nB:"+quiz.getOption2()+"\nC:"+quiz.getOption3()+"\nD:"+quiz.getOption4();
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
           startActivity(Intent.createChooser(sharingIntent, "Share via"));

            break;
            case BUTTON_SKIP:
                // A skip counts toward the 20 limit even at slot 21, where it neither moves nor
                // adds to skip.
                attempted++;
                mp2.start();
                if(flag!=21)
                {
                    timer.cancel();
                    // Marked unanswered, so going back to it shows open options again.
                    quiz.setAttempted(false);
                    skip++;
                    SetNewQuestion(true);
                }
        break;
		}
	}


	private void ButtonClicked(Button btn)
		{
        // Counted before grading, so a pick counts toward the 20 limit whether right or wrong.
        attempted++;
        timer.cancel();
        performClick = false;
        // The advance is posted before grading, but it runs 3 s later on this same thread, so the
        // grading below always finishes first.
        WaitAndCall();

        quiz.setAttempted(true);
        if (CheckAnswer(btn)) {
            mp.start();
            btn.setBackgroundResource(R.drawable.greeen);
            quiz.setCorrect(btn.getText().toString().trim());
        } else {
            mp1.start();
            btn.setBackgroundResource(R.drawable.red);
            // On a wrong pick the right option is also painted green and saved.
            CheckCorrect();
            quiz.setIncorrect(btn.getText().toString().trim());
        }

			}

  }
