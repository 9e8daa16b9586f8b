/*
 * Runs a rotary-phone style dialer. Touches on a rotating dial image turn it, and releasing it
 * plays it back to rest and appends a digit chosen from where the finger first landed. A tap in
 * the dial's centre places a call. onCreate reads the saved skin, font, tone and background
 * choices through showUserSettings, then loads the matching bitmaps, typeface and window
 * background and wires the keypad, action buttons and dial listener. MyOnTouchListener shares
 * touchState, allowDialHanged, prevVal and the static matrix with the activity; rotateDialer and
 * getAngle turn touch points into rotation steps around the view centre. A keypad layout can be
 * swapped in for the dial, and changed settings restart the activity.
 */
package com.elvotor.oldphonedialer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltavo.contactslist.tutorial.TestActivity;
import com.mfzyzzyfnimpxdmujcwv.AdController;

import java.io.File;
import java.util.ArrayList;

/**
 * DialerActivity
 * this class makes the dialer image draggable and rotatable
 */

public class DialerActivity extends Activity {
	
	/**
	 * Created and loaded in onCreate and destroyed in onDestroy before the activity itself is torn
	 * down.
	 */
	AdController ad;
	RelativeLayout dialerLayout,
		padLayout ;
	LinearLayout callLayout,
		buttonsLayout;

	private ImageView dialer, 
		base,
		lock,
		typeStar,
		typeHash,
		typePlus,
		searchConts,
		addContact,
		sendSMS,
		backspace,
		keypadToggle,
		callToggle;


	/**
	 * touchState is true while a finger is down on the dial. allowDialHanged defers re-enabling
	 * the dial to the next ACTION_UP. callPressed marks that the base currently shows the
	 * pressed-call image.
	 */
	private boolean touchState = false,
		allowDialHanged = false,
		callPressed = false;

	private float downX,
		downY;

	/**
	 * dialerWidth and dialerHeight stay 0 until the first layout pass fills them. The callButton
	 * bounds are recomputed from them in callFunction on every touch-down.
	 */
	private int dialerHeight,
		callButtonDown,
		callButtonFromTopAndDown,
		callButtonTop,
		dialerWidth,		              //dialer Image width
		callButtonRight,
		callButtonLeft,
		callButtonFromLeftAndRight;

	/**
	 * Request code used to open the settings screen from the options menu; onActivityResult
	 * reloads the preferences when it comes back.
	 */
	private static final int RESULT_SETTINGS = 1;

	/**
	 * Sized 5 so getQuadrant's results 1 to 4 can index it directly; slot 0 is never set. isKeyPad
	 * means the next dialerShowHide call will show the keypad.
	 */
	private boolean quadrantTouched[],
		isKeyPad = false;

	// Last rotation step applied to the dialer, used to skip repeated steps
	private int prevDigree = -1,
		angleCountBack = 0;

	/**
	 * Snapshot of the dialed text, written by each button handler and by ACTION_DOWN. The digit
	 * chosen at ACTION_UP is appended to this snapshot rather than to the live text.
	 */
	private String prevVal;
	Vibrator vibrat;
	EditText dialedNum;
	/**
	 * Each previous* value is captured on the first showUserSettings call and compared on later
	 * calls to decide whether the activity must restart.
	 */
	String skinName, previousSkinName;
	String fontName, previousFontName;
	String toneName, previousToneName;
	String backgroundName, previousBackgroundName;  
	AudioManager am;
	/**
	 * Stays 0 only until the first showUserSettings call, so the previous* baseline is recorded
	 * exactly once per instance.
	 */
	int count = 0;
	Typeface type;
	/**
	 * Static, so these bitmaps outlive one activity instance and are shared with the next.
	 */
	private static Bitmap imageOriginal, imageScaled;
	/**
	 * Static and cumulative: the centring translate and every rotation step are post-concatenated
	 * onto it, so it is reset in onCreate.
	 */
	private static Matrix matrix;
	Bitmap imgBase, imgBaseSelector, imglock;
	float[] array;
	StringBuilder builder;
	SharedPreferences sharedPrefs , prefs;
	BitmapFactory.Options bmOptions;

	private AudioManager audio;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Hide the Title Bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		// Must run before the font, background and skin branches below, because they read the
		// names this call fills in.
		showUserSettings();
		
		
		//User Settings Condition
		String MyFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/OPD_Data";

		// On the first run, with no data folder yet, preferences are wiped and the settings screen
		// is opened.
		File dataFolder = new File(MyFolderPath);
		if (!dataFolder.exists()) {
			    dataFolder.mkdirs();
			    SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.clear();
				editor.commit();
				
				Intent testIntent = new Intent(
						getApplicationContext(),
						UserSettingActivity.class);
				startActivity(testIntent);
				// finish() does not return early, so the rest of onCreate still runs for this
				// instance.
				finish();
			    
			
			}
		
		//Settings ImageView
		ImageView iv=(ImageView) findViewById(R.id.imageView1);
		
		// Opens settings with startActivity and closes this screen, so no result comes back here;
		// the new instance reads the preferences afresh.
		iv.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View view) {
	        	   Intent testIntent = new Intent(getApplicationContext(), UserSettingActivity.class);
		     	   startActivity(testIntent);
		     	  finish();
	           }
	        });
 
		// Ads
		
		ad = new AdController(this, "260154329");
		ad.loadAd();
		
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// Preparing important views in app

		base = (ImageView) findViewById(R.id.imgBase);

		lock = (ImageView) findViewById(R.id.lock);

		// optional conversion settings for options
		bmOptions = new BitmapFactory.Options();

		// A sample size of 1 decodes the base and lock bitmaps at full resolution.
		bmOptions.inSampleSize = 1;

		// Separate ifs, not else-if: at most one name matches. With no match, type keeps its
		// previous value, which starts as null.
		if(fontName.equals("Default"))
		{
        type = Typeface.createFromAsset(getAssets(),"Roboto.ttf");
		}if(fontName.equals("BigBook")){
			 type = Typeface.createFromAsset(getAssets(),"BigBook.otf");
		}if(fontName.equals("Broadw")){
			type = Typeface.createFromAsset(getAssets(),"BROADW.TTF");
		}if(fontName.equals("Honduro")){
			type = Typeface.createFromAsset(getAssets(),"Honduro.otf");
		}if(fontName.equals("Jokerman")){
			type = Typeface.createFromAsset(getAssets(),"JOKERMAN.TTF");
		}if(fontName.equals("Maturasc")){
			type = Typeface.createFromAsset(getAssets(),"MATURASC.TTF");
		}if(fontName.equals("Shiner")){
			type = Typeface.createFromAsset(getAssets(),"Shiner.otf");
		}
		// Settings views acordingly
		dialedNum = (EditText) findViewById(R.id.dialed_num);
		typeStar = (ImageView) findViewById(R.id.img_star);
		typeHash = (ImageView) findViewById(R.id.img_hash);
		typePlus = (ImageView) findViewById(R.id.img_plus);
		searchConts = (ImageView) findViewById(R.id.img_search);
		addContact = (ImageView) findViewById(R.id.img_contact);
		sendSMS = (ImageView) findViewById(R.id.img_sms);
		backspace = (ImageView) findViewById(R.id.img_backspace);
		keypadToggle = (ImageView) findViewById(R.id.img_keypadToggle);
		callToggle = (ImageView) findViewById(R.id.img_call_toggle);
		TextView pad1 = (TextView) findViewById(R.id.pad1);
		TextView pad2 = (TextView) findViewById(R.id.pad2);
		TextView pad3 = (TextView) findViewById(R.id.pad3);
		TextView pad4 = (TextView) findViewById(R.id.pad4);
		TextView pad5 = (TextView) findViewById(R.id.pad5);
		TextView pad6 = (TextView) findViewById(R.id.pad6);
		TextView pad7 = (TextView) findViewById(R.id.pad7);
		TextView pad8 = (TextView) findViewById(R.id.pad8);
		TextView pad9 = (TextView) findViewById(R.id.pad9);
		TextView pad0 = (TextView) findViewById(R.id.pad0);
		TextView padStar = (TextView) findViewById(R.id.padStar);
		TextView padHash = (TextView) findViewById(R.id.padHash);
		
		pad1.setTypeface(type);
		pad2.setTypeface(type);
		pad3.setTypeface(type);
		pad4.setTypeface(type);
		pad5.setTypeface(type);
		pad6.setTypeface(type);
		pad7.setTypeface(type);
		pad8.setTypeface(type);
		pad9.setTypeface(type);
		pad0.setTypeface(type);
		padStar.setTypeface(type);
		padHash.setTypeface(type);
		dialedNum.setTypeface(type);
		
		
		// "Default" keeps the theme's window background and only whitens the text. The other names
		// swap the window background, and some also whiten the text.
		if(backgroundName.equals("Default"))
		{
			dialedNum.setTextColor(Color.WHITE);
		}
		else if(backgroundName.equals("Background 2"))
		{
			 getWindow().setBackgroundDrawableResource(R.drawable.background_one);
		}
		else if(backgroundName.equals("Background 3"))
		{
		 getWindow().setBackgroundDrawableResource(R.drawable.background_three);
		 dialedNum.setTextColor(Color.WHITE);
		}
		else if(backgroundName.equals("Background 4"))
		{
		 getWindow().setBackgroundDrawableResource(R.drawable.background_four);
		}
		else if(backgroundName.equals("Background 5"))
		{
		 getWindow().setBackgroundDrawableResource(R.drawable.background_two);
		 dialedNum.setTextColor(Color.WHITE);
		}
		else if(backgroundName.equals("Background 6"))
		{
		 getWindow().setBackgroundDrawableResource(R.drawable.background_six);
		 dialedNum.setTextColor(Color.WHITE);
		}
		

		// Loads the base, pressed-call base and lock bitmaps for the chosen skin; Default and
		// Silver share the same lock image.
		if (skinName.equals("Default")) {
			imgBase = BitmapFactory.decodeResource(getResources(),
					R.drawable.base_def, bmOptions);

			imgBaseSelector = BitmapFactory.decodeResource(getResources(),
					R.drawable.base_selector_def, bmOptions);
			imglock = BitmapFactory.decodeResource(getResources(),
					R.drawable.lock_sil, bmOptions);
		}

		else if (skinName.equals("Wood")) {
			imgBase = BitmapFactory.decodeResource(getResources(),
					R.drawable.base, bmOptions);

			imgBaseSelector = BitmapFactory.decodeResource(getResources(),
					R.drawable.base_selector_3, bmOptions);
			imglock = BitmapFactory.decodeResource(getResources(),
					R.drawable.lock, bmOptions);
		}

		else if (skinName.equals("Metalic")) {
			imgBase = BitmapFactory.decodeResource(getResources(),
					R.drawable.base_metallic, bmOptions);

			imgBaseSelector = BitmapFactory.decodeResource(getResources(),
					R.drawable.base_metallic_selector, bmOptions);
			imglock = BitmapFactory.decodeResource(getResources(),
					R.drawable.lock_metallicc, bmOptions);

		}

		else if (skinName.equals("Black")) {
			imgBase = BitmapFactory.decodeResource(getResources(),
					R.drawable.base_black, bmOptions);

			imgBaseSelector = BitmapFactory.decodeResource(getResources(),
					R.drawable.base_selector_black, bmOptions);
			imglock = BitmapFactory.decodeResource(getResources(),
					R.drawable.lock_red, bmOptions);

		}

		else if (skinName.equals("Red")) {
			imgBase = BitmapFactory.decodeResource(getResources(),
					R.drawable.base_red, bmOptions);

			imgBaseSelector = BitmapFactory.decodeResource(getResources(),
					R.drawable.base_selector_red, bmOptions);
			imglock = BitmapFactory.decodeResource(getResources(),
					R.drawable.lock_red, bmOptions);
		}

		else if (skinName.equals("Silver")) {
			imgBase = BitmapFactory.decodeResource(getResources(),
					R.drawable.base_sil, bmOptions);

			imgBaseSelector = BitmapFactory.decodeResource(getResources(),
					R.drawable.base_selector_sil, bmOptions);
			imglock = BitmapFactory.decodeResource(getResources(),
					R.drawable.lock_sil, bmOptions);

		}
		// The lock is set again in the layout listener once the dial has been measured.
		lock.setImageBitmap(imglock);
		base.setImageBitmap(imgBase);

		/*---Attach listeners to the symbol and action ImageViews *---*/
		typeStar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				appendInDialed("*");
			}
		});

		typeHash.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				appendInDialed("#");
			}
		});

		typePlus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				appendInDialed("+");
			}
		});

		// Any exception thrown while starting the contacts screen is reported as a short toast
		// instead of propagating.
		searchConts.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					Intent intent = new Intent(DialerActivity.this, TestActivity.class);
				    startActivity(intent);	
				} catch (Exception e) {
					Toast.makeText(DialerActivity.this,"There was an error please try again.", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// The anonymous listener keeps DisplayName and MobileNumber as fields so the dialog's
		// positive button can read them after this method returns.
		addContact.setOnClickListener(new OnClickListener() {
			String DisplayName,MobileNumber;
			public void onClick(View arg0) {
				// The dialog is shown only for a non-empty number; the name typed into the dialog
				// may be empty and is still passed on.
				prevVal = dialedNum.getText().toString();
				if(!TextUtils.isEmpty(prevVal)){
					MobileNumber = dialedNum.getText().toString();

					AlertDialog.Builder getNameAlert = new AlertDialog.Builder(DialerActivity.this);
					getNameAlert.setTitle("Add New Contact");
					getNameAlert.setMessage("Type Name for given number");

					// Set an EditText view to get user input 
					final EditText etNewName = new EditText(DialerActivity.this);
					getNameAlert.setView(etNewName);

					getNameAlert.setPositiveButton("Add", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							// Runs when Add is pressed, using the number captured when the dialog
							// opened, not the field's current text.
							DisplayName = etNewName.getText().toString();
							addContact(DisplayName,MobileNumber);
						}
					});

					getNameAlert.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							});

					getNameAlert.create();
					getNameAlert.show();
				}else{
					Toast.makeText(DialerActivity.this,"Dial a number to add into Contacts",Toast.LENGTH_SHORT).show(); 
				}
			}
		});

		sendSMS.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				prevVal = dialedNum.getText().toString();
				if(!TextUtils.isEmpty(prevVal)){
					Intent intent  = new Intent(Intent.ACTION_SENDTO,
							Uri.parse("smsto:"+prevVal));
					startActivity(intent);
				}else{
					Toast.makeText(DialerActivity.this,"Dial a number to send SMS",Toast.LENGTH_SHORT).show();
				}
			}
		});

		backspace.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				prevVal = dialedNum.getText().toString();
				if(!TextUtils.isEmpty(prevVal)){
					// Drops the last character; an empty field is left as it is, so substring
					// never gets a negative end.
					prevVal = prevVal.substring(0,prevVal.length()-1);
					dialedNum.setText(prevVal);
				}
			}
		});
		
		// Returning true consumes the long press, so the click listener does not also fire and
		// delete one more character.
		backspace.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				prevVal = dialedNum.getText().toString();
				if(!TextUtils.isEmpty(prevVal)){
				dialedNum.setText("");
				}
				return true;
			}
		});

		dialerLayout = (RelativeLayout) findViewById(R.id.center);
		padLayout = (RelativeLayout) findViewById(R.id.center_pad);
		callLayout = (LinearLayout ) findViewById(R.id.botton_left_call_layout);
		buttonsLayout = (LinearLayout) findViewById(R.id.botton_left_buttons_layout);

		// isKeyPad starts false, so this first call shows the dial layout and sets isKeyPad to
		// true; each toggle press then swaps views.
		dialerShowHide();
		keypadToggle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialerShowHide();
			}
		});


		/*---Attach listener to the call ImageView *---*/
		callToggle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				prevVal = dialedNum.getText().toString();

				// Places the call directly through ACTION_CALL with a tel: URI of the raw dialed
				// text; an empty field only shows a toast.
				if (!TextUtils.isEmpty(prevVal)) {
					String uri = "tel:" + prevVal;
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse(uri));
					startActivity(intent);
				} else {
					Toast.makeText(DialerActivity.this,
							"Please dial number to Call", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		/*---Attach listeners to the keypad TextViews *---*/
		pad1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				appendInDialed("1");
			}
		});

		pad2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				appendInDialed("2");
			}
		});
		
		pad3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				appendInDialed("3");
			}
		});

		pad4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				appendInDialed("4");
			}
		});
		
		pad5.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				appendInDialed("5");
			}
		});

		pad6.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				appendInDialed("6");
			}
		});
		
		pad7.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				appendInDialed("7");
			}
		});

		pad8.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				appendInDialed("8");
			}
		});
		
		pad9.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				appendInDialed("9");
			}
		});

		pad0.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				appendInDialed("0");
			}
		});
		
		padStar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				appendInDialed("*");
			}
		});

		padHash.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				appendInDialed("#");
			}
		});

		// Decodes the dialer image for the selected skin
		if (imageOriginal == null) {

			// retrieving the dialer image from drawable file as a Bitmap
			// Please note that Bitmaps are huge objects in memory
			if (skinName.equals("Default")) {
				// Both this branch and the else branch decode the same resource per skin, so
				// imageOriginal is replaced on every create whether or not an earlier instance
				// left it set.
				imageOriginal = BitmapFactory.decodeResource(getResources(),
						R.drawable.diallers_def);
			}

			else if (skinName.equals("Wood")) {
				imageOriginal = BitmapFactory.decodeResource(getResources(),
						R.drawable.diallers);
			}

			else if (skinName.equals("Metalic")) {
				imageOriginal = BitmapFactory.decodeResource(getResources(),
						R.drawable.diallers_metalli);

			}

			else if (skinName.equals("Black")) {
				imageOriginal = BitmapFactory.decodeResource(getResources(),
						R.drawable.dialler_black);

			}

			else if (skinName.equals("Red")) {
				imageOriginal = BitmapFactory.decodeResource(getResources(),
						R.drawable.diallers_red);
			}

			else if (skinName.equals("Silver")) {
				imageOriginal = BitmapFactory.decodeResource(getResources(),
						R.drawable.diallers_sill);
			}
		}

		else {

			if (skinName.equals("Default")) {
				imageOriginal = BitmapFactory.decodeResource(getResources(),
						R.drawable.diallers_def);
			}

			else if (skinName.equals("Wood")) {
				imageOriginal = BitmapFactory.decodeResource(getResources(),
						R.drawable.diallers);
			}

			else if (skinName.equals("Metalic")) {
				imageOriginal = BitmapFactory.decodeResource(getResources(),
						R.drawable.diallers_metalli);

			}

			else if (skinName.equals("Black")) {
				imageOriginal = BitmapFactory.decodeResource(getResources(),
						R.drawable.dialler_black);

			}

			else if (skinName.equals("Red")) {
				imageOriginal = BitmapFactory.decodeResource(getResources(),
						R.drawable.diallers_red);
			}

			else if (skinName.equals("Silver")) {
				imageOriginal = BitmapFactory.decodeResource(getResources(),
						R.drawable.diallers_sill);
			}
		}

		// Reset to identity so rotations left by a previous instance do not carry into this one.
		if (matrix == null) {

			// create a matrix for the manipulation
			matrix = new Matrix();
		} else {

			// reset the matrix to an identity matrix
			matrix.reset();
		}

		// Array containing boolean statuses for quadrants in which user touched. (relative
		// to center of the dialer)
		quadrantTouched = new boolean[5];

		// Retreiving view of dialler
		dialer = (ImageView) findViewById(R.id.imgdialler);

		// Sets TouchListener for the image dialer image. See method at below
		// of this class
		dialer.setOnTouchListener(new MyOnTouchListener());

		// The following method provides that the layout has been loaded,
		// and measurement of views are available at this point:
		dialer.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					public void onGlobalLayout() {

						// The guard makes the scaling run once per instance, even though global
						// layout callbacks can fire many times.
						if ((dialerHeight == 0) || (dialerWidth == 0)) {

							// Stores width and height of dialerView
							dialerHeight = dialer.getHeight();
							dialerWidth = dialer.getWidth();

							// matrix to scale the image
							Matrix resize = new Matrix();

							// Scales the original dialer image to fit the view
							resize.postScale(
									(float) Math.min(dialerWidth, dialerHeight)
											/ (float) imageOriginal.getWidth(),
									(float) Math.min(dialerWidth, dialerHeight)
											/ (float) imageOriginal.getHeight());

							// creating Bitmap image with intended scale ratio
							imageScaled = Bitmap.createBitmap(imageOriginal, 0,
									0, imageOriginal.getWidth(),
									imageOriginal.getHeight(), resize, false);

							// Calculating offsets to center the image
							float translateX = dialerWidth / 2
									- imageScaled.getWidth() / 2;
							// Both axes are scaled to the smaller view side, giving a square.
							// Example: a 720x900 view and a 500x500 image scale by 1.44 to
							// 720x720. translateX = 360 - 360 = 0 and translateY = 450 - 360 = 90,
							// which centres it vertically.
							float translateY = dialerHeight / 2
									- imageScaled.getHeight() / 2;

							// Centers the image in the view
							matrix.postTranslate(translateX, translateY);
							dialer.setImageBitmap(imageScaled);

							dialer.setImageMatrix(matrix);

							// Settings Lock ImageView in dialler
							lock.setImageBitmap(imglock);
						}
					}
				});

		// callButtonFromTopAndDown and callButtonFromLeftAndRight are
		// percentages of the dialer size that place the touch sensitive
		// area of the call button

		callButtonFromTopAndDown = 35;

		// Example for a 600x600 dial: callFunction gets top 210, bottom 390, left 198, right 402,
		// so only the central 204x180 box counts as the call button.
		callButtonFromLeftAndRight = 33;


		// Used for the 25 ms keypad tap buzz and the 40 ms pulse during the return replay.
		vibrat = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

	}
	/**
	 * Exit asks for confirmation; Yes finishes the activity and No just closes the dialog.
	 */
	public void onBackPressed() {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage("Do You want to Exit");
        builder1.setCancelable(true);
        builder1.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();
                     }
                });
        builder1.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }
	/**
	 * Appends to the current text and buzzes; the returned value is not used by any caller here.
	 */
	private boolean appendInDialed(String num) {
		prevVal = dialedNum.getText().toString();
		dialedNum.setText(prevVal + num);

		vibrat.vibrate(25);
		return true;
	}
	@Override
	protected void onDestroy()
	{
		// The ad controller is released before the framework tears down the activity.
		ad.destroyAd();
		super.onDestroy();
	}

	/**
	 * Turns touches on the dial into rotation steps. On release it replays those steps in reverse
	 * so the dial returns to rest, and appends the digit under the first touch when the finger
	 * reached the stop.
	 */
	private class MyOnTouchListener implements OnTouchListener {

		private double startAngle,
			DownAngle;

		/**
		 * In getAngle degrees (counter-clockwise from the right-hand side of the centre). The stop
		 * zone is the open range 309 to 334.
		 */
		private double lockAngle = 319;

		private int index;

		private boolean isBaseReached = false,
			allowMove = true,
			rightDirection = true,
			allowDial = true;



		/**
		 * Whole-degree rotation steps applied during the drag, in order. The replay undoes them
		 * from last to first so the dial retraces its path.
		 */
		private ArrayList<Float> angles = new ArrayList<Float>();

		private Handler handler = new Handler();

		// after motionEvent is ended, this thread will reverse rotates the
		// dialler step by step
		private Runnable delayThread = new Runnable() {
			// Each run undoes one step and reposts itself 20 ms later. angleCountBack runs 0 to 4,
			// so every fifth undone step gives a 40 ms buzz.
			public void run() {
				rotateDialer(-angles.get(index));
				index--;
				if (angleCountBack >= 4) {
					vibrat.vibrate(40);
					angleCountBack = 0;
				} else {
					angleCountBack++;
				}

				// When index drops below 0, all steps are undone and the player is released.
				if (index > -1) {
					handler.postDelayed(delayThread, 20);
				} else {
					// The replay is over and the tone is released. If the finger is already up,
					// dialing is re-enabled here. If a finger is still down, that touch was
					// ignored while allowDial was false, so allowDialHanged hands the re-enabling
					// to its ACTION_UP.
					if (mp != null) {
						mp.stop();
						mp.reset();
						mp.release();
					}
					if (!touchState) {
						allowDial = true;
					} else {
						allowDialHanged = true;
					}
				}
			}
		};


		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Events are processed only while allowDial is true; during the replay it is false, so
			// new drags neither rotate nor dial.
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:

				touchState = true;

				// ACTION_DOWN records the start point and angle, clears the recorded steps,
				// cancels any pending replay and checks the call-button box.
				if (allowDial) {

					// Fetching previous value of number on the label form.
					prevVal = dialedNum.getText().toString();
					// Storing the initial touch point, used to check whether
					// the call button was pressed

					downX = event.getX();

					downY = event.getY();

					// Resets the touched quadrants
					for (int i = 0; i < quadrantTouched.length; i++) {
						quadrantTouched[i] = false;
					}

					// Gets angle of where user touched, according the center of
					// the image
					startAngle = getAngle(downX, downY);
					// DownAngle stays fixed for the whole gesture and picks the digit on release.
					// startAngle moves with each applied step.
					DownAngle = getAngle(downX, downY);

					// Clears the array of angles and the lock mark; moves set them again
					angles.clear();
					// Cleared here so a gesture that never reaches the stop cannot reuse a stop
					// hit from an earlier one.
					isBaseReached = false;

					// there may be delaythreads that not completed yet, so
					// removing every callback
					handler.removeCallbacks(delayThread);

					String dialNum = dialedNum.getText().toString();
					// Every touch-down runs the call-button check, even one that then goes on to
					// rotate the dial.
					callFunction(dialNum);

				}

				break;

			case MotionEvent.ACTION_MOVE:

				touchState = true;

				if (allowDial) {
					// gets angle in relative to center of image, of touched-point
					// of the user
					float currentX = event.getX();
					float currentY = event.getY();

					double currentAngle = getAngle(currentX, currentY);

					// Entering the stop zone (309 to 334 degrees) marks the stop as reached and
					// freezes rotation until release; the break skips the step logic for this
					// event.
					if (currentAngle > lockAngle - 10
							&& currentAngle < lockAngle + 15) {
						isBaseReached = true;
						allowMove = false;
						break;
					}
					// means that user moved the finger around
					// the center in right direction
					if (currentAngle < lockAngle) {
						// Below the stop, a falling angle means clockwise motion, which is the
						// allowed direction. From 319 up the motion is treated as allowed.
						if (currentAngle < startAngle) {
							rightDirection = true;
						} else {
							rightDirection = false;
						}
					} else {
						rightDirection = true;
					}

					// doesn't rotates the image if user wants to rotate above
					// the locking position of the dialler
					if (allowMove) {
						// rotates the image and add the angle to angles array
						// if and only if it is moving in correct direction
						if (rightDirection) {
							// Example: startAngle 100.7 and current 97.2 give 3.5, truncated to 3.
							// The dial turns 3 degrees clockwise (positive postRotate on screen)
							// and startAngle becomes 97.2, so the 0.5 remainder is dropped.
							float angle = (float) (startAngle - currentAngle);
							// A step whose whole degrees equal the last applied step is skipped
							// and startAngle is not advanced, so the next move measures from the
							// older point.
							if (((int) angle) != prevDigree) {
								angle = (int) angle;
								angles.add(angle);
								rotateDialer(angle);
								startAngle = currentAngle;
							}
						}
					}
				}
				break;

			case MotionEvent.ACTION_UP:

				// A release that arrives after a replay ended under a held finger only re-enables
				// dialing.
				if (allowDialHanged) {
					allowDial = true;
					allowDialHanged = false;
				} else {

					if (allowDial) {
						touchState = false;
						allowMove = true;

						// index is -1 when nothing rotated (for example a plain tap), so no
						// replay, tone or digit follows.
						index = (angles.size() - 1);

						if (index > -1) {
							// Dialing stays blocked until delayThread finishes the replay.
							allowDial = false;

							// Picks the replay sound from toneName; mp is released by delayThread
							// when the replay ends.
							if (toneName.equals("Default")) {
								mp = MediaPlayer.create(getBaseContext(),
										R.raw.rotating_sound);
							} else if (toneName.equals("Tone 2")) {
								mp = MediaPlayer.create(getBaseContext(),
										R.raw.rotaryphone1);
							} else if (toneName.equals("Tone 3")) {
								mp = MediaPlayer.create(getBaseContext(),
										R.raw.rotaryphone2);
							}

							mp.start();

							// The first undo step starts 60 ms after release; later ones follow
							// every 20 ms.
							handler.postDelayed(delayThread, 60);
						}

						// A digit is added only when the dial moved and the finger reached the
						// stop. Example: a touch at 40 degrees dragged to the stop appends "2" to
						// the text saved at touch-down. Angles in the gaps between hole ranges
						// show a toast instead.
						if (isBaseReached && !allowDial) {

							// The range for 1 straddles 0/360 degrees, so it is tested with "or".
							if (DownAngle > 356 || DownAngle < 17) {
								dialedNum.setText(prevVal + "1");

								isBaseReached = false;
							} else if (DownAngle > 29 && DownAngle < 50) {
								dialedNum.setText(prevVal + "2");

								isBaseReached = false;
							} else if (DownAngle > 61 && DownAngle < 82) {
								dialedNum.setText(prevVal + "3");

								isBaseReached = false;
							} else if (DownAngle > 93 && DownAngle < 114) {
								dialedNum.setText(prevVal + "4");

								isBaseReached = false;
							} else if (DownAngle > 122 && DownAngle < 143) {
								dialedNum.setText(prevVal + "5");

								isBaseReached = false;
							} else if (DownAngle > 154 && DownAngle < 175) {
								dialedNum.setText(prevVal + "6");

								isBaseReached = false;
							} else if (DownAngle > 192 && DownAngle < 213) {
								dialedNum.setText(prevVal + "7");

								isBaseReached = false;
							} else if (DownAngle > 230 && DownAngle < 251) {
								dialedNum.setText(prevVal + "8");

								isBaseReached = false;
							} else if (DownAngle > 252 && DownAngle < 273) {
								dialedNum.setText(prevVal + "9");

								isBaseReached = false;
							} else if (DownAngle > 290 && DownAngle < 311) {
								dialedNum.setText(prevVal + "0");
								isBaseReached = false;
							} else {
								Toast.makeText(DialerActivity.this,
										"Please dial on correct number",
										Toast.LENGTH_LONG).show();

								isBaseReached = false;
							}
						}
						// Restores the normal base image if this gesture started on the call
						// button.
						if (callPressed) {
							base.setImageBitmap(imgBase);
							callPressed = false;

						}
					}

				}
				break;

			}

			// set the touched quadrant to true
			quadrantTouched[getQuadrant(
					event.getX() - (dialerWidth / 2),
					dialerHeight - event.getY() - (dialerHeight / 2))] = true;

			// Every event marks its quadrant, using the same centred, y-up coordinates as
			// getAngle. Returning true keeps MOVE and UP events coming to this listener.
			return true;
		}

	}

	/**
	 * Post-rotates about the view centre, so steps build on the centring translate and each other.
	 * prevDigree also records the negative steps the replay applies.
	 */
	private void rotateDialer(float degrees) {

		prevDigree = (int) degrees;
		matrix.postRotate(degrees, dialerWidth / 2, dialerHeight / 2);

		dialer.setImageMatrix(matrix);
	}

	/**
	 * Measures angles counter-clockwise from the right of centre, with y flipped to point up.
	 * Example: a point 50 px above centre gives 90, and one at (-10, -10) is in quadrant 3, where
	 * asin gives -45 and the result is 180 + 45 = 225.
	 */
	private double getAngle(double xTouch, double yTouch) {
		double x = xTouch - (dialerWidth / 2d);
		double y = dialerHeight - yTouch - (dialerHeight / 2d);

		switch (getQuadrant(x, y)) {
		case 1:
			return Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;

		case 2:
			return 180 - Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;

		case 3:
			return 180 - Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;

		case 4:
			// In quadrant 4 asin is negative, so 360 plus it yields 270 to 360.
			return 360 + Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;

		default:
			return 0;
		}
	}

	/**
	 * Points on an axis count toward the positive side: x = 0 with y >= 0 is quadrant 1.
	 */
	private static int getQuadrant(double x, double y) {
		if (x >= 0) {
			return y >= 0 ? 1 : 4;
		} else {
			return y >= 0 ? 2 : 3;
		}
	}

	/**
	 * Builds one batch: the raw contact row first, then name and phone rows that refer back to it.
	 */
	private void addContact(String DisplayName,String MobileNumber){

		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		// Must stay at index 0, because the back references in the later operations take the raw
		// contact ID from operation 0's result.
		ops.add(ContentProviderOperation.newInsert(
				ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
				.build());

		// Either row is left out when its value is null; an empty string is still inserted.
		if (DisplayName != null) {
			ops.add(ContentProviderOperation.newInsert(
					ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
							0)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
							.withValue(
									ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
									DisplayName).build());
		}

		if (MobileNumber != null) {
			ops.add(ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
							.withValue(
									ContactsContract.Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
									.withValue(
											ContactsContract.CommonDataKinds.Phone.NUMBER,
											MobileNumber)
											.withValue(
													ContactsContract.CommonDataKinds.Phone.TYPE,
													ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
													.build());
		}

		// Asking the Contact provider to create a new contact
		try {
			// The batch is applied as one call; any exception becomes a toast showing its message.
			getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			Toast.makeText(getBaseContext(),
					"New contact added successfully", Toast.LENGTH_SHORT)
					.show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getBaseContext(),
					"Exception: " + e.getMessage(), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * @OnActivityResult
	 * this method picks the new contact's number
	 */	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// RESULT_SETTINGS is also 1, so a result with request code 1 goes through both the number
		// lookup and the switch below.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				Uri contactUri = data.getData();
				String[] projection = { Phone.NUMBER };

				Cursor cursor = getContentResolver().query(contactUri,
						projection, null, null, null);
				cursor.moveToFirst();

				// Retrieve the phone number from the NUMBER column
				int column = cursor.getColumnIndex(Phone.NUMBER);
				String number = cursor.getString(column);
				cursor.close();

				dialedNum.setText(number);

			}

		}


		switch(requestCode)
		{
		// Reloads the preferences; if any value changed, showUserSettings restarts the activity.
		case RESULT_SETTINGS:
			showUserSettings();
			break;
		}

	}

	/**
	 * Turns the percentage margins into pixel bounds for the dial's central box and compares them
	 * with the stored touch-down point; bounds are strict, so a touch on an edge does not count.
	 */
	private void callFunction(String dialedNumber) {

		callButtonTop = (dialerHeight * callButtonFromTopAndDown) / 100;
		callButtonDown = dialerHeight - callButtonTop;
		callButtonLeft = (dialerWidth * callButtonFromLeftAndRight) / 100;
		callButtonRight = dialerWidth - callButtonLeft;
		// A hit swaps in the pressed-base image before the call starts; ACTION_UP swaps it back.
		if (downX > callButtonLeft && downX < callButtonRight) {
			if (downY > callButtonTop && downY < callButtonDown) {
				// condition performs that user touched in the center of image

				callPressed = true;
				base.setImageBitmap(imgBaseSelector);

				if (!TextUtils.isEmpty(dialedNumber)) {
					String uri = "tel:" + dialedNumber;
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse(uri));
					startActivity(intent);
				} else {
					Toast.makeText(DialerActivity.this,
							"Please dial number to Call", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}
	/**
	 * Each call flips between the dial with its side buttons and the keypad with its call button,
	 * bringing the shown layouts to the front.
	 */
	private void dialerShowHide(){
		if (isKeyPad) {
			dialerLayout.setVisibility(View.INVISIBLE);
			padLayout.setVisibility(View.VISIBLE);
			padLayout.bringToFront();
			keypadToggle.setBackgroundResource(R.drawable.dial_style_2);
			buttonsLayout.setVisibility(View.INVISIBLE);
			callLayout.setVisibility(View.VISIBLE);
			callLayout.bringToFront();
			isKeyPad = false;
		} else {
			dialerLayout.setVisibility(View.VISIBLE);
			dialerLayout.bringToFront();
			padLayout.setVisibility(View.INVISIBLE);
			keypadToggle.setBackgroundResource(R.drawable.dial_style_1);
			buttonsLayout.setVisibility(View.VISIBLE);
			buttonsLayout.bringToFront();
			callLayout.setVisibility(View.INVISIBLE);
			isKeyPad = true;
		}
	}

	/**
	 * Volume keys adjust the music stream with the system volume UI shown, and report the key as
	 * handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean used = false;

		 switch (keyCode) {
         case KeyEvent.KEYCODE_VOLUME_UP:
                 audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                                 AudioManager.ADJUST_RAISE,
                                 AudioManager.FLAG_SHOW_UI);
                 used = true;
                 break;

         case KeyEvent.KEYCODE_VOLUME_DOWN:
                 audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                                 AudioManager.ADJUST_LOWER,
                                 AudioManager.FLAG_SHOW_UI);
                 used = true;
                 break;

         // Back shows the exit dialog and falls through to default; used stays false, so the key
         // is reported as not consumed.
         case KeyEvent.KEYCODE_BACK:
            onBackPressed();

         default:
                 break;
         }

         return used;

 }

	/**
	 * @ToneNames
	 * the dialer's sound may be changed from user settings activity
	 * @Default
	 * @Tone 2
	 * @Tone 3 
	 */	

	private MediaPlayer mp;

	/**
	 * Inflates the menu that holds the settings entry handled below.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Opens settings for a result so onActivityResult can reload preferences; true is returned for
	 * every item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_settings:
			Intent i = new Intent(this, UserSettingActivity.class);
			startActivityForResult(i, RESULT_SETTINGS);
			break;
		
		}
		return true;
	}

	/**
	 * @SkinNames
	 * the dialer, lock and base images may be changed 
	 * from user settings activity
	 * @Default 
	 * @Wood 
	 * @Metalic 
	 * @Black
	 * @Red
	 * @Silver 
	 */

	private void showUserSettings() {

		// Reads the default shared preferences; the builder text collected below is not used
		// anywhere shown.
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		builder = new StringBuilder();

		builder.append("\n Sync Frequency: " +

				sharedPrefs.getString("prefSyncFrequency", "NULL"));

		// The skin comes from the key "prefSyncFrequency" and defaults to "Silver"; the font
		// defaults to "Jokerman", tone and background to "Default".
		skinName = sharedPrefs.getString("prefSyncFrequency", "Silver");

		builder.append("\n Sync Frequency: " +

				sharedPrefs.getString("prefSyncFrequencyfont", "NULL"));

		fontName = sharedPrefs.getString("prefSyncFrequencyfont", "Jokerman");

		builder.append("\n Sync Frequency: " +

				sharedPrefs.getString("prefSyncFrequencytone", "NULL"));

		toneName = sharedPrefs.getString("prefSyncFrequencytone", "Default");
		
		builder.append("\n Sync Frequency: " +

				sharedPrefs.getString("prefSyncFrequencybg", "NULL"));

		backgroundName = sharedPrefs.getString("prefSyncFrequencybg", "Default");
		
		// Only the first call after creation records the baseline, so that call never triggers a
		// restart.
		if(count==0)
		{
			previousSkinName = skinName;
			previousFontName = fontName;
			previousToneName = toneName;
			previousBackgroundName = backgroundName;
			count = count +1;
		}
		
		// Restarts the activity when any setting has changed
		if(previousSkinName.equals(skinName) && previousFontName.equals(fontName) && previousToneName.equals(toneName) && previousBackgroundName.equals(backgroundName))
		{
			
		}
		else
		{
		    // Restarts this screen with its own launch intent so all skins, fonts and sounds are
		    // loaded again from scratch.
		    Intent intent = getIntent();
		    finish();
		    startActivity(intent);
		}

	}

}
