/*
 * Runs one round of a guess-the-hero-by-sound game. onCreate reads the "Session" preferences,
 * loads a batch of hero rows through Adaptador, and restores the hero and any revealed sound slots
 * saved there, so reopening the screen resumes the same hero. btnDone checks the typed guess, pays
 * gold and keys, and moves to the next row or a fresh random batch. The four image handlers spend
 * keys to unlock sound clips that sonar plays. The open cursor, the remaining-row count, the
 * current hero and the image tags are state shared across these calls.
 */
package jalbenia.com.guesstheherofordota2.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import jalbenia.com.guesstheherofordota2.R;
import jalbenia.com.guesstheherofordota2.data.Adaptador;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class jug2 extends Activity {

	TextView txt_progress, txt_gold,txt_keys,user_name;
	SharedPreferences pre;
	ImageView imgQ,imgW,imgE,imgR;
	Adaptador mDbHelper;
	/**
	 * fila takes column 0 of the current row. rows_left counts the unread rows left in test_data,
	 * play_heroes drives the "done/total" progress text, and total_heroes is the total count.
	 */
	int fila,total_heroes,rows_left,play_heroes;
	/**
	 * Stays open across guesses after the adaptor is closed, and is closed only when a new batch
	 * replaces it or in onDestroy.
	 */
	Cursor test_data;
	String hero_name,sound,letter_soup,random;
	EditText txtResultado;
	Button btnD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jug2);
		//inicializando anuncio
		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
	
		txtResultado = findViewById(R.id.txt_result);
		// Forces typed text to upper case before btnDone compares it verbatim with hero_name.
		txtResultado.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
		txtResultado.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		// Lets the keyboard's Done action submit the guess; btnD is only read when the action
		// fires, after it is assigned below.
		txtResultado.setOnEditorActionListener(new EditText.OnEditorActionListener(){

			@Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId==EditorInfo.IME_ACTION_DONE){
					btnD.performClick();
				    return true;
		        }
		        return false;
		    }
		});
		btnD = findViewById(R.id.btn_done);
		txt_progress = findViewById(R.id.txt_progress);
		txt_gold = findViewById(R.id.txt_gold);
		txt_keys = findViewById(R.id.txt_key);
		user_name = findViewById(R.id.txt_name);
		// Gold and key counts are stored as strings and later parsed from the TextViews with
		// Integer.valueOf, so they must hold decimal integers.
		pre = getSharedPreferences("Session", MODE_PRIVATE);
		String user = pre.getString("user", "");
		user_name.setText(user);
		String gold = pre.getString("gold", "");
		String key = pre.getString("key", "");
		String hmO = pre.getString("HMO", "");
		random=pre.getString("random", "");

		txt_gold.setText(gold);
		txt_keys.setText(key);
	

		mDbHelper = new Adaptador(this);
		mDbHelper.open();

		// "N" means no hero is in progress, so a random group 1–4 is queried; otherwise the hero
		// saved under HMO is reloaded by name.
		if(hmO.equals("N")){
			 Random imgRandom = new Random();
	         int randomNumber = imgRandom.nextInt(4)+1;
	         test_data = mDbHelper.getHeroDataHM(randomNumber);
		}else{
		 test_data = mDbHelper.getHeroDataHMO(hmO);
		}
		
		Cursor total_rows = mDbHelper.getTotalHeroes();
		Cursor total_rows1 = mDbHelper.getTotalHeroes1HM();
		mDbHelper.close();
		
		total_heroes = total_rows.getInt(0);
		rows_left = test_data.getCount();
		// For example, if getTotalHeroes1HM gives 5 and total_heroes is 20, play_heroes is 4 and
		// the progress reads "16/20".
		play_heroes = total_rows1.getInt(0) - 1;
		total_rows.close();
		total_rows1.close();

		txt_progress.setText(String.valueOf(total_heroes - play_heroes).concat("/").concat(String.valueOf(total_heroes)));
		
		// A negative value ends the game: the dialog sets HM to "D" and closes the screen, and the
		// return skips all hero setup below.
		if( play_heroes < 0 ){
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(getString(R.string.ale_com_tit));
			alert.setMessage(getString(R.string.ale_com_msg));
			alert.setPositiveButton("OK",

					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int whichButton) {
							
							SharedPreferences.Editor editor = pre.edit();
							editor.putString("HM","D");
							editor.commit();
							dialog.dismiss();
							finish();
						}

					});
			alert.show();
			return;
		}
        
        // Column 1 is the answer and is saved as HMO right away. Column 8 is the base name of the
        // hero's raw sound resources.
        fila = test_data.getInt(0);   
		hero_name = test_data.getString(1);
		SharedPreferences.Editor editor = pre.edit();
		editor.putString("HMO", hero_name);
		editor.commit();
		sound = test_data.getString(8);

		// Tags record slot state: R.drawable.can means locked and R.id.imageView1 means unlocked.
		// img1–img4 test the tag against can.
		imgQ = findViewById(R.id.imageView1);
		imgQ.setTag(R.drawable.can);
		imgW = findViewById(R.id.imageView2);
		imgW.setTag(R.drawable.can);
		imgE = findViewById(R.id.imageView3);
		imgE.setTag(R.drawable.can);
		imgR = findViewById(R.id.imageView4);
		imgR.setTag(R.drawable.can);
		
		// A "Y" flag restores a slot that was already unlocked for this hero before the screen was
		// recreated.
		String iq = pre.getString("q", "");
		String iw = pre.getString("w", "");
		String ie = pre.getString("e", "");
		String ir = pre.getString("r", "");
		
		
		if(iq.equals("Y")){
			imgQ.setImageResource(R.drawable.note);
			imgQ.setTag(R.id.imageView1);
		}
		if(iw.equals("Y")){
			imgW.setImageResource(R.drawable.note);
			imgW.setTag(R.id.imageView1);
		}
		if(ie.equals("Y")){
			imgE.setImageResource(R.drawable.note);
			imgE.setTag(R.id.imageView1);
		}
		if(ir.equals("Y")){
			imgR.setImageResource(R.drawable.note);
			imgR.setTag(R.id.imageView1);
		}
	}

	public void btnBack(View vista) {
		setResult(RESULT_CANCELED);
		finish();
	}
	
	/**
	 * Only an exact match does anything; a wrong guess leaves all state unchanged.
	 */
	public void btnDone(View vista){
		String resultado = txtResultado.getText().toString();
		if(resultado.equals(hero_name)){
			mDbHelper.open();
			mDbHelper.updateHeroHM(hero_name);
			mDbHelper.close();
			// An empty suffix plays the hero's base sound as the reward cue.
			sonar("");
			int oro = Integer.valueOf(txt_gold.getText().toString());
			oro = oro + 10;
		
			SharedPreferences.Editor editor = pre.edit();
			// Each correct guess adds 10 gold, and reaching 50 trades 50 gold for 5 keys. For
			// example, 45 gold becomes 55, which is stored as 5 gold plus 5 keys.
			if(oro>49){
				oro = oro - 50;
				int llaves = Integer.valueOf(txt_keys.getText().toString());
				llaves = llaves + 5;
				editor.putString("key", String.valueOf(llaves));
				txt_keys.setText(String.valueOf(llaves));				
			}
			editor.putString("gold", String.valueOf(oro));
			txt_gold.setText(String.valueOf(oro));
			editor.commit();
			// Holds only when play_heroes is 0, meaning this guess was the last hero.
			if((total_heroes - play_heroes)==total_heroes){
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle(getString(R.string.ale_com_tit));
				alert.setMessage(getString(R.string.ale_com_msg));
				alert.setPositiveButton("OK",

						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int whichButton) {
								
								// Resets the slot flags so that q starts revealed for the next
								// session.
								SharedPreferences.Editor editor = pre.edit();
								editor.putString("HM","D");
								editor.putString("q","Y");				
								editor.putString("w","N");				
								editor.putString("e","N");				
								editor.putString("r","N");				
								editor.commit();
								dialog.dismiss();
								finish();
							}

						});
				alert.show();
			}else{
				
				// At the last row of the batch a new random group is queried; otherwise the cursor
				// just advances.
				if(rows_left==1)
				{
					mDbHelper.open(); 
					
					test_data.close();
					Random imgRandom = new Random();
			        int randomNumber = imgRandom.nextInt(4)+1;
					test_data = mDbHelper.getHeroDataHM(randomNumber);
					rows_left = test_data.getCount();
					mDbHelper.close();
				}else{
					test_data.moveToNext(); 
					rows_left--;
				}
		
		hero_name = test_data.getString(1);
		sound = test_data.getString(8);

		// All four slots return to locked for the new hero.
		imgQ = findViewById(R.id.imageView1);
		imgQ.setTag(R.drawable.can);
		imgW = findViewById(R.id.imageView2);
		imgW.setTag(R.drawable.can);
		imgE = findViewById(R.id.imageView3);
		imgE.setTag(R.drawable.can);
		imgR = findViewById(R.id.imageView4);
		imgR.setTag(R.drawable.can);
		imgQ.setImageResource(R.drawable.can);
		imgW.setImageResource(R.drawable.can);
		imgE.setImageResource(R.drawable.can);
		imgR.setImageResource(R.drawable.can);
		
		// Reuses the reward editor, so the gold, key, slot flags and new HMO are all saved by the
		// single commit below.
		editor.putString("q","N");		
		editor.putString("w","N");				
		editor.putString("e","N");				
		editor.putString("r","N");				
		editor.putString("HMO",hero_name);
		
		
		// One random slot is revealed for free: 1–4 maps to Q, W, E or R, and its flag is set to
		// "Y".
		Random imgRandom = new Random();
        int randomNumber = imgRandom.nextInt(4)+1;
        
		switch (randomNumber) {
		case 1:
			imgQ.setImageResource(R.drawable.note);
			imgQ.setTag(R.id.imageView1);
			editor.putString("q","Y");
			break;
		case 2:
			imgW.setImageResource(R.drawable.note);
			imgW.setTag(R.id.imageView1);
			editor.putString("w","Y");
			break;
		case 3:
			imgE.setImageResource(R.drawable.note);
			imgE.setTag(R.id.imageView1);
			editor.putString("e","Y");
			break;
		case 4:
			imgR.setImageResource(R.drawable.note);
			imgR.setTag(R.id.imageView1);
			editor.putString("r","Y");
			break;

		}
		editor.commit();
			    // The decrement makes the progress text below count this guess, for example
			    // "16/20" becomes "17/20".
			    play_heroes--; 
			    
			    txt_progress.setText(String.valueOf(total_heroes - play_heroes).concat("/").concat(String.valueOf(total_heroes)));
		        txtResultado.setText("");
			}
	
		}
	}
	
	/**
	 * Resolves the raw resource named sound plus the suffix, such as the base name with "_2" for
	 * the second slot. The player releases itself when playback completes.
	 */
	public void sonar(String numero){
		int resourceId = this.getResources().getIdentifier(sound.concat(numero),
				"raw", this.getPackageName());
		MediaPlayer mp = MediaPlayer.create(jug2.this, resourceId);
		
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.reset();
				mp.release();
			}
		});
		mp.start();
	}
	
	/**
	 * A locked slot with keys left costs one key, persists q as "Y" and plays clip _1. A locked
	 * slot with zero keys does nothing, and an unlocked slot replays the clip for free.
	 */
	public void img1(View vista){
		int key = R.drawable.can;
		// The cast relies on onCreate or btnDone having set an Integer tag on this view.
		int drawableId = (Integer) imgQ.getTag();
		int remain_key = Integer.valueOf(txt_keys.getText().toString());
		 if (key == drawableId)
		 {
			 if(remain_key > 0){
			
			 imgQ.setImageResource(R.drawable.note);
			 imgQ.setTag(R.id.imageView1);
			 remain_key--;
			 String  new_key_value = String.valueOf(remain_key);
			 SharedPreferences.Editor editor = pre.edit();
			 editor.putString("key", new_key_value);
			 editor.putString("q","Y");				
			 editor.commit();
			 txt_keys.setText(new_key_value);

			 sonar("_1");
			 }
			 
		 }else{sonar("_1");}
	}
	
	/**
	 * Same key-spending flow for slot W, using flag w and clip _2.
	 */
	public void img2(View vista){
		int key = R.drawable.can;
		int drawableId = (Integer) imgW.getTag();
		int remain_key = Integer.valueOf(txt_keys.getText().toString());
		 if (key == drawableId )
		 {
			 if(remain_key > 0){
    
			 imgW.setTag(R.id.imageView1);
			 imgW.setImageResource(R.drawable.note);
			 remain_key--;
			 String  new_key_value = String.valueOf(remain_key);
			 SharedPreferences.Editor editor = pre.edit();
			 editor.putString("key", new_key_value);			
			 editor.putString("w","Y");				
			 editor.commit();
			 txt_keys.setText(new_key_value);
			 sonar("_2");
			 }
			 
		 }else{sonar("_2");}
	}
	
	/**
	 * Same key-spending flow for slot E, using flag e and clip _3.
	 */
	public void img3(View vista){
		int key = R.drawable.can;
		int drawableId = (Integer) imgE.getTag();
		int remain_key = Integer.valueOf(txt_keys.getText().toString());			
		 if (key == drawableId )
		 {
			 if(remain_key > 0){
			 imgE.setTag(R.id.imageView1);
			 imgE.setImageResource(R.drawable.note);
			 remain_key--;
			 String  new_key_value = String.valueOf(remain_key);
			 SharedPreferences.Editor editor = pre.edit();
			 editor.putString("key", new_key_value);			
			 editor.putString("e","Y");				
			 editor.commit();
			 txt_keys.setText(new_key_value);
			 sonar("_3");
			 }
			 
		 }else{sonar("_3");}
	}
	
	/**
	 * Same key-spending flow for slot R, using flag r and clip _4.
	 */
	public void img4(View vista){
		int key = R.drawable.can;
		int drawableId = (Integer) imgR.getTag();
		int remain_key = Integer.valueOf(txt_keys.getText().toString());
		 if (key == drawableId )
		 {
			 if(remain_key > 0){
			 imgR.setTag(R.id.imageView1);
			 imgR.setImageResource(R.drawable.note);
			 remain_key--;
			 String  new_key_value = String.valueOf(remain_key);
			 SharedPreferences.Editor editor = pre.edit();
			 editor.putString("key", new_key_value);			
			 editor.putString("r","Y");				
			 editor.commit();
			 txt_keys.setText(new_key_value);
			 sonar("_4");
			 }
			 
		 }else{sonar("_4");}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// test_data is assigned in onCreate before any early return, so it is set here.
		test_data.close();
	}
	
}
