/*
 * Runs one hero-guessing screen: it loads hero rows from the Adaptador database, shows four
 * ability images and fourteen letter buttons, and lets the player spell the hero's name into a
 * result text view. State is split between fields and the "Session" preferences. The fields hold
 * the current cursor, hero name and counters. The preferences hold the user, gold, keys, the
 * random value used to query heroes, and Y/N flags for which images are revealed. onCreate must
 * run first, because every handler reads the views and fields it sets. btnDone pays gold for a
 * correct guess and then ends the game or moves to the next hero, while img1 to img4 spend keys to
 * reveal hidden images.
 */
package jalbenia.com.guesstheherofordota2.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import jalbenia.com.guesstheherofordota2.R;
import jalbenia.com.guesstheherofordota2.data.Adaptador;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;
import java.util.Random;

public class jug extends Activity {

	Adaptador mDbHelper;
	/**
	 * Cursor over the hero rows returned for the stored random value. The columns read are 0 (kept
	 * in fila), 1 name, 2 to 5 image blobs, 7 comma-separated letters and 8 sound resource name;
	 * it stays open until btnDone requeries it or onDestroy closes it.
	 */
	Cursor test_data;
	SharedPreferences preferences;
	TextView txtResultado, txt_progress, txt_gold, txt_keys, user_name;
	Button letterButton1, letterButton2, letterButton3, letterButton4,
			letterButton5, letterButton6, letterButton7, letterButton8,
			letterButton9, letterButton10, letterButton11, letterButton12,
			letterButton13, letterButton14, remove;
	String hero_name, letter_soup, random, sound;
	ImageView imgQ, imgW, imgE, imgR;
	private List<Integer> btIds;
	/**
	 * total_heroes is read from getTotalHeroes; rows_left counts the rows of test_data not yet
	 * shown, starting at its full row count.
	 */
	int total_heroes, rows_left;
	/**
	 * play_heroes is getTotalHeroes1 minus one and drops by one per correct guess. Zero means the
	 * current hero is the last one; negative means none are left.
	 */
	int fila, play_heroes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jug);

		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		final AdView adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		letterButton1 = findViewById(R.id.btnLet1);
		letterButton2 = findViewById(R.id.btnLet2);
		letterButton3 = findViewById(R.id.btnLet3);
		letterButton4 = findViewById(R.id.btnLet4);
		letterButton5 = findViewById(R.id.btnLet5);
		letterButton6 = findViewById(R.id.btnLet6);
		letterButton7 = findViewById(R.id.btnLet7);
		letterButton8 = findViewById(R.id.btnLet8);
		letterButton9 = findViewById(R.id.btnLet9);
		letterButton10 = findViewById(R.id.btnLet10);
		letterButton11 = findViewById(R.id.btnLet11);
		letterButton12 = findViewById(R.id.btnLet12);
		letterButton13 = findViewById(R.id.btnLet13);
		letterButton14 = findViewById(R.id.btnLet14);
		txtResultado = findViewById(R.id.txt_result);
		txt_progress = findViewById(R.id.txt_progress);
		txt_gold = findViewById(R.id.txt_gold);
		txt_keys = findViewById(R.id.txt_key);
		user_name = findViewById(R.id.txt_name);

		// Gold and keys are kept as strings, shown as text, and parsed back to int from the text
		// views when they change.
		preferences = getSharedPreferences("Session", Context.MODE_PRIVATE);
		String user = preferences.getString("user", "");
		user_name.setText(user);
		String gold = preferences.getString("gold", "");
		String key = preferences.getString("key", "");
		random = preferences.getString("random", "");
		txt_gold.setText(gold);
		txt_keys.setText(key);

		mDbHelper = new Adaptador(this);
		mDbHelper.open();
		test_data = mDbHelper.getHeroData(random);
		Cursor total_rows = mDbHelper.getTotalHeroes();
		Cursor total_rows1 = mDbHelper.getTotalHeroes1();
		mDbHelper.close();
		// Progress example: total_heroes 100 and getTotalHeroes1 returning 100 give play_heroes
		// 99, shown as "1/100".
		total_heroes = total_rows.getInt(0);
		rows_left = test_data.getCount();
		play_heroes = total_rows1.getInt(0) - 1;
		total_rows.close();
		total_rows1.close();
		txt_progress.setText(String.valueOf(total_heroes - play_heroes)
				.concat("/").concat(String.valueOf(total_heroes)));

		// A negative play_heroes means getTotalHeroes1 returned 0, so the completion dialog is
		// shown instead of loading a hero.
		if (play_heroes < 0) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(getString(R.string.ale_com_tit));

			alert.setMessage(getString(R.string.ale_com_msg));
			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Sets the "HM" flag to "Y" before closing the screen.
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("HM", "Y");
					editor.commit();
					dialog.dismiss();
					jug.this.finish();
				}
			});
			alert.show();
		} else {
			fila = test_data.getInt(0);
			hero_name = test_data.getString(1);
			byte[] q = test_data.getBlob(2);
			byte[] w = test_data.getBlob(3);
			byte[] e = test_data.getBlob(4);
			byte[] r = test_data.getBlob(5);
			letter_soup = test_data.getString(7);
			// letter_soup must split into at least fourteen entries, one per button, or the
			// indexing below throws ArrayIndexOutOfBoundsException.
			String[] array = letter_soup.split(",");
			sound = test_data.getString(8);
			// The R.drawable.can tag marks an ability image that is still hidden
			imgQ = findViewById(R.id.imageView1);
			imgQ.setTag(R.drawable.can);
			imgW = findViewById(R.id.imageView2);
			imgW.setTag(R.drawable.can);
			imgE = findViewById(R.id.imageView3);
			imgE.setTag(R.drawable.can);
			imgR = findViewById(R.id.imageView4);
			imgR.setTag(R.drawable.can);

			// These Y/N flags restore which images were already revealed for this hero when the
			// activity is created again.
			String iq = preferences.getString("q", "");
			String iw = preferences.getString("w", "");
			String ie = preferences.getString("e", "");
			String ir = preferences.getString("r", "");

			if (iq.equals("Y")) {
				Bitmap bmpq = BitmapFactory.decodeByteArray(q, 0, q.length);
				imgQ.setImageBitmap(bmpq);
				// Changing the tag away from R.drawable.can makes img1 to img4 treat the image as
				// revealed, so no key is charged for it again.
				imgQ.setTag(R.id.imageView1);
			}

			if (iw.equals("Y")) {
				Bitmap bmpw = BitmapFactory.decodeByteArray(w, 0, w.length);
				imgW.setImageBitmap(bmpw);
				imgW.setTag(R.id.imageView1);
			}

			if (ie.equals("Y")) {
				Bitmap bmpe = BitmapFactory.decodeByteArray(e, 0, e.length);
				imgE.setImageBitmap(bmpe);
				imgE.setTag(R.id.imageView1);
			}

			if (ir.equals("Y")) {
				Bitmap bmpr = BitmapFactory.decodeByteArray(r, 0, r.length);
				imgR.setImageBitmap(bmpr);
				imgR.setTag(R.id.imageView1);
			}

			letterButton1.setText(array[0]);
			letterButton2.setText(array[1]);
			letterButton3.setText(array[2]);
			letterButton4.setText(array[3]);
			letterButton5.setText(array[4]);
			letterButton6.setText(array[5]);
			letterButton7.setText(array[6]);
			letterButton8.setText(array[7]);
			letterButton9.setText(array[8]);
			letterButton10.setText(array[9]);
			letterButton11.setText(array[10]);
			letterButton12.setText(array[11]);
			letterButton13.setText(array[12]);
			letterButton14.setText(array[13]);

			remove = findViewById(R.id.btn_remove);

			// A long press clears the whole answer, while btnRemove deletes one character at a
			// time.
			remove.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					txtResultado.setText("");

					return true;
				}
			});

		}

	}

	/**
	 * Leaves the screen with RESULT_CANCELED and changes no progress.
	 */
	public void btnBack(View vista) {
		this.setResult(Activity.RESULT_CANCELED);
		this.finish();
	}

	/**
	 * Finds the pressed button by its id and appends its label to the answer. Buttons are never
	 * disabled, so a letter can be used any number of times.
	 */
	public void btnLet(View vista) {
		int id = vista.getId();
		Button btnPulsado = findViewById(id);

		String res = txtResultado.getText().toString();
		res = res.concat(btnPulsado.getText().toString());
		txtResultado.setText(res);

	}

	/**
	 * Drops the last character; an empty answer is left as it is.
	 */
	public void btnRemove(View vista) {
		String res = txtResultado.getText().toString();
		if (res.length() > 0) {
			res = res.substring(0, res.length() - 1);
			txtResultado.setText(res);
		}
		
	}

	/**
	 * Checks the answer with an exact, case-sensitive equals against hero_name; a wrong answer
	 * changes nothing.
	 */
	public void btnDone(View vista) {
		String resultado = txtResultado.getText().toString();

		if (resultado.equals(hero_name)) {
			// The helper was closed in onCreate, so it is opened again around the update.
			mDbHelper.open();
			mDbHelper.updateHero(hero_name);
			mDbHelper.close();

			// The sound column holds the name of a raw resource. The player resets and releases
			// itself once playback finishes.
			int resourceId = jug.this.getResources()
					.getIdentifier(sound, "raw", getPackageName());
			MediaPlayer mp = MediaPlayer.create(jug.this, resourceId);
			
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				

				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.reset();
					mp.release();
				}
			});
			
			mp.start();

			// Each correct guess pays 10 gold, and every 50 gold converts into 5 keys. For
			// example, 45 gold becomes 55, which is over 49, so 5 gold is kept and keys go from 2
			// to 7.
			int oro = Integer.valueOf(txt_gold.getText().toString()) + 10;
			SharedPreferences.Editor editor = preferences.edit();
			if (oro > 49) {
				oro = oro - 50;
				int llaves = Integer.valueOf(txt_keys.getText().toString()) + 5;
				editor.putString("key", String.valueOf(llaves));
				txt_keys.setText(String.valueOf(llaves));
			}
			editor.putString("gold", String.valueOf(oro));
			txt_gold.setText(String.valueOf(oro));
			editor.commit();
			

			// This holds only when play_heroes is 0, meaning the hero just solved was the last
			// one.
			if ((total_heroes - play_heroes) == total_heroes) {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle(getString(R.string.ale_com_tit));

				alert.setMessage(getString(R.string.ale_com_msg));
				alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Besides "HM", the flags are reset so that the Q image is revealed and
						// the others are hidden.
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("HM", "Y");
						editor.putString("q", "Y");
						editor.putString("w", "N");
						editor.putString("e", "N");
						editor.putString("r", "N");
						editor.commit();
						dialog.dismiss();
						jug.this.finish();
					}
				});
				alert.show();
			} else {
				// rows_left counts the rows left in test_data. On the last row the cursor is
				// queried again with the same random value; otherwise it advances one row to the
				// next hero.
				if (rows_left == 1) {
					mDbHelper.open();
					test_data.close();
					test_data = mDbHelper.getHeroData(random);
					rows_left = test_data.getCount();
					mDbHelper.close();
				}

				else {
					test_data.moveToNext();
					rows_left = rows_left - 1;
				}
				hero_name = test_data.getString(1);
				byte[] q = test_data.getBlob(2);
				byte[] w = test_data.getBlob(3);
				byte[] e = test_data.getBlob(4);
				byte[] r = test_data.getBlob(5);
				sound = test_data.getString(8);
				// All four images return to the hidden picture and tag before one is revealed
				// below.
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

				// The flags are cleared first, so only the single image revealed by the switch is
				// stored as "Y".
				editor.putString("q", "N");
				editor.putString("w", "N");
				editor.putString("e", "N");
				editor.putString("r", "N");

				// Reveal one random ability image of the next hero
				Random imgRandom = new Random();
				// nextInt(4) yields 0 to 3, so adding 1 selects one of cases 1 to 4.
				switch (imgRandom.nextInt(4) + 1) {
				case 1:
					Bitmap bmpq = BitmapFactory.decodeByteArray(q, 0, q.length);
					imgQ.setImageBitmap(bmpq);
					imgQ.setTag(R.id.imageView1);
					editor.putString("q", "Y");
					break;
				case 2:
					Bitmap bmpw = BitmapFactory.decodeByteArray(w, 0, w.length);
					imgW.setImageBitmap(bmpw);
					imgW.setTag(R.id.imageView1);
					editor.putString("w", "Y");
					break;
				case 3:
					Bitmap bmpe = BitmapFactory.decodeByteArray(e, 0, e.length);
					imgE.setImageBitmap(bmpe);
					imgE.setTag(R.id.imageView1);
					editor.putString("e", "Y");
					break;
				case 4:
					Bitmap bmpr = BitmapFactory.decodeByteArray(r, 0, r.length);
					imgR.setImageBitmap(bmpr);
					imgR.setTag(R.id.imageView1);
					editor.putString("r", "Y");
					break;
				default:
					break;
				}
				// The same editor already committed the gold, so this commit writes the new image
				// flags.
				editor.commit();

				letter_soup = test_data.getString(7);
				String[] array = letter_soup.split(",");

				letterButton1.setText(array[0]);
				letterButton2.setText(array[1]);
				letterButton3.setText(array[2]);
				letterButton4.setText(array[3]);
				letterButton5.setText(array[4]);
				letterButton6.setText(array[5]);
				letterButton7.setText(array[6]);
				letterButton8.setText(array[7]);
				letterButton9.setText(array[8]);
				letterButton10.setText(array[9]);
				letterButton11.setText(array[10]);
				letterButton12.setText(array[11]);
				letterButton13.setText(array[12]);
				letterButton14.setText(array[13]);
				// Counts the new hero as started. For example, total 100 with play_heroes going
				// from 98 to 97 shows "3/100".
				play_heroes--;

				txt_progress.setText(String.valueOf(total_heroes - play_heroes)
						.concat("/").concat(String.valueOf(total_heroes)));
				txtResultado.setText("");
			}
		}

	}

	/**
	 * Spends one key to reveal the Q image, but only if keys are above zero and the image still
	 * carries the hidden tag. For example, 3 keys become 2 and the "q" flag is stored as "Y"; with
	 * 0 keys, or an image already shown, nothing happens. The blob is read from the row test_data
	 * currently points at.
	 */
	public void img1(View vista) {
		int remain_key = Integer.valueOf(txt_keys.getText().toString());
		if (remain_key > 0) {
			int key1 = R.drawable.can;
			int drawableId = (Integer) imgQ.getTag();
			if (key1 == drawableId) {
				byte[] q = test_data.getBlob(2);
				Bitmap bmpq = BitmapFactory.decodeByteArray(q, 0, q.length);
				imgQ.setImageBitmap(bmpq);
				imgQ.setTag(R.id.imageView1);
				remain_key = remain_key - 1;
				String new_key_value = String.valueOf(remain_key);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("key", new_key_value);
				editor.putString("q", "Y");
				editor.commit();
				txt_keys.setText(new_key_value);
			}
		}

	}

	/**
	 * Same as img1, but for the W image from column 3 and the "w" flag.
	 */
	public void img2(View vista) {
		int remain_key = Integer.valueOf(txt_keys.getText().toString());
		if (remain_key > 0) {
			int key1 = R.drawable.can;
			int drawableId = (Integer) imgW.getTag();
			if (key1 == drawableId) {
				byte[] w = test_data.getBlob(3);
				Bitmap bmpw = BitmapFactory.decodeByteArray(w, 0, w.length);
				imgW.setImageBitmap(bmpw);
				imgW.setTag(R.id.imageView1);
				remain_key = remain_key - 1;
				String new_key_value = String.valueOf(remain_key);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("key", new_key_value);
				editor.putString("w", "Y");
				editor.commit();
				txt_keys.setText(new_key_value);
			}
		}

	}

	/**
	 * Same as img1, but for the E image from column 4 and the "e" flag.
	 */
	public void img3(View vista) {
		int remain_key = Integer.valueOf(txt_keys.getText().toString());
		if (remain_key > 0) {
			int key1 = R.drawable.can;
			int drawableId = (Integer) imgE.getTag();
			if (key1 == drawableId) {
				byte[] e = test_data.getBlob(4);
				Bitmap bmpe = BitmapFactory.decodeByteArray(e, 0, e.length);
				imgE.setImageBitmap(bmpe);
				imgE.setTag(R.id.imageView1);
				remain_key = remain_key - 1;
				String new_key_value = String.valueOf(remain_key);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("key", new_key_value);
				editor.putString("e", "Y");
				editor.commit();
				txt_keys.setText(new_key_value);
			}
		}

	}

	/**
	 * Same as img1, but for the R image from column 5 and the "r" flag.
	 */
	public void img4(View vista) {
		int remain_key = Integer.valueOf(txt_keys.getText().toString());
		if (remain_key > 0) {
			int key1 = R.drawable.can;
			int drawableId = (Integer) imgR.getTag();
			if (key1 == drawableId) {
				byte[] r = test_data.getBlob(5);
				Bitmap bmpr = BitmapFactory.decodeByteArray(r, 0, r.length);
				imgR.setImageBitmap(bmpr);
				imgR.setTag(R.id.imageView1);
				remain_key = remain_key - 1;
				String new_key_value = String.valueOf(remain_key);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("key", new_key_value);
				editor.putString("r", "Y");
				editor.commit();
				txt_keys.setText(new_key_value);
			}
		}

	}

	/**
	 * Only the cursor needs closing here, since the database helper is closed after each use.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		test_data.close();
	}

}
