/*
 * Lists the device's phone contacts in a custom scrolling list and lets the user filter them by
 * name prefix, either from a strip of letters A to Z or from a search box. Every filter change
 * goes through loadContactsForSelection, which queries the contacts provider, rebuilds the static
 * contactsList and sets a new MyAdapter on the list. Tapping a row stores the contact's name and
 * number in static fields, then opens a dialog that offers add, edit and delete actions on that
 * contact. Static fields (context, contactsList, listColor and the selection) are shared by the
 * activity, the static adapter and the dialogs. The row colour chosen in the picker is saved in
 * default shared preferences and read back in onCreate.
 */
package com.weltavo.contactslist.tutorial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Intents;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.weltavo.contactslist.util.Dynamics;
import com.elvotor.oldphonedialer.R;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi") public class TestActivity extends Activity implements
		TextWatcher {
	private EditText etSearch;

	/**
	 * Loop counter for the letter loop in onCreate, held as a field; each click listener reads its
	 * letter from the view's tag, not from this field.
	 */
	int i;
	private LinearLayout charaList;
	/**
	 * One view per letter, with the index matching abc, so a view tagged i stands for abc[i].
	 */
	private TextView textViews[] = new TextView[26];
	/**
	 * Static so that the static MyAdapter can read it while binding rows.
	 */
	static int listColor;

	private MyListView mListView;

	/**
	 * Item ids matched in onOptionsItemSelected.
	 */
	private static final int TOGGLE_ROTATION_MENU_ITEM = 0;
	private static final int TOGGLE_LIGHTING_MENU_ITEM = 1;
	RelativeLayout lLayout;
	SharedPreferences prefs;
	private String abc[] = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
			"Y", "Z" };
	/**
	 * Set to this activity in onCreate; used by the static adapter and by dialog callbacks that
	 * hold no activity reference.
	 */
	public static Context context;
	/**
	 * Replaced on every load; list positions index into it directly, because the adapter is built
	 * from this same list in the same order.
	 */
	public static ArrayList<Contact> contactsList;
	/**
	 * selectedNumber and selectedName are set on a row tap and read later by the option dialog.
	 */
	public static String selectedNumber, selectedName, phoneNo;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maincl);

		AdView adView = (AdView) this.findViewById(R.id.ad);

		AdRequest adRequest = new AdRequest();

		adView.loadAd(adRequest);
		charaList = (LinearLayout) findViewById(R.id.charaList);
		for (i = 0; i < 26; i++) {
			textViews[i] = new TextView(this);

			if (i == 0)
				textViews[i].setText("A");
			if (i == 1)
				textViews[i].setText("B");
			if (i == 2)
				textViews[i].setText("C");
			if (i == 3)
				textViews[i].setText("D");
			if (i == 4)
				textViews[i].setText("E");
			if (i == 5)
				textViews[i].setText("F");
			if (i == 6)
				textViews[i].setText("G");
			if (i == 7)
				textViews[i].setText("H");
			if (i == 8)
				textViews[i].setText("I");
			if (i == 9)
				textViews[i].setText("J");
			if (i == 10)
				textViews[i].setText("K");
			if (i == 11)
				textViews[i].setText("L");
			if (i == 12)
				textViews[i].setText("M");
			if (i == 13)
				textViews[i].setText("N");
			if (i == 14)
				textViews[i].setText("O");
			if (i == 15)
				textViews[i].setText("P");
			if (i == 16)
				textViews[i].setText("Q");
			if (i == 17)
				textViews[i].setText("R");
			if (i == 18)
				textViews[i].setText("S");
			if (i == 19)
				textViews[i].setText("T");
			if (i == 20)
				textViews[i].setText("U");
			if (i == 21)
				textViews[i].setText("V");
			if (i == 22)
				textViews[i].setText("W");
			if (i == 23)
				textViews[i].setText("X");
			if (i == 24)
				textViews[i].setText("Y");
			if (i == 25)
				textViews[i].setText("Z");

			textViews[i].setTextColor(Color.BLACK);

			textViews[i].setTag(i);
			// A height of 0 with weight 1 makes the LinearLayout split the strip's height evenly
			// across all 26 letters.
			LinearLayout.LayoutParams buttonview = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, 0);
			buttonview.weight = 1;
			charaList.addView(textViews[i], buttonview);
			textViews[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag holds the index. For example, the view tagged 2 loads names that
					// start with "C".
					int position = (Integer) v.getTag();

					loadContactsForSelection(abc[position]);

				}
			});

		}

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The rows' ARGB colour. Black is the default until the picker saves a choice.
		listColor = prefs.getInt("listColor", Color.BLACK);

		// Must be set before loadContactsForSelection builds the adapter, whose click handlers use
		// it.
		context = this;
		// Must be found before the first load, which calls setDynamics and setAdapter on this
		// list.
		mListView = (MyListView) findViewById(R.id.my_list);

		registerForContextMenu(mListView);

		// An empty selection gives the pattern "%", so every contact with a non-null display name
		// is listed.
		loadContactsForSelection("");
		etSearch = (EditText) findViewById(R.id.editText1);
		// The activity is its own TextWatcher, so each edit reloads the list through
		// afterTextChanged.
		etSearch.addTextChangedListener(this);
		mListView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) 
			
			{

				// Runs on every touch event the list receives, including each move, and vibrates
				// for 10 ms.
				Vibrator v = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

				v.vibrate(10);
				
				
				
				
				// Returning false leaves the event to the list, so its own scrolling still works.
				return false;
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// arg2 is the row position and indexes contactsList, because the adapter was built
				// from that list.
				selectedNumber = contactsList.get(arg2).mNumber;
				selectedName = contactsList.get(arg2).mName;
				openOptionMenu();

			}
		});
		

		lLayout = (RelativeLayout) findViewById(R.layout.list_item);
		ImageView im = (ImageView) findViewById(R.id.imageView1);
		im.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens on the current listColor.
				new ColorPickerDialog(context,
						new ColorPickerDialog.OnColorChangedListener() {

							@Override
							public void colorChanged(int color) {

								// The new colour is stored before the reload, because getView
								// reads listColor while it paints each row.
								listColor = color;
								 loadContactsForSelection("");
								// commit writes synchronously, so the next onCreate reads the
								// saved colour.
								Editor e = prefs.edit();
								e.putInt("listColor", color);
								e.commit();

							}
						}, listColor).show();

			}
		});



	}

	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	/**
	 * Toggles list effects by item id; any other id returns false so the framework can handle it.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case TOGGLE_ROTATION_MENU_ITEM:
			mListView.enableRotation(!mListView.isRotationEnabled());
			break;

		case TOGGLE_LIGHTING_MENU_ITEM:
			mListView.enableLight(!mListView.isLightEnabled());
			break;
		default:
			handled = false;
			break;
		}

		return handled;
	}

	/**
	 * One phone row from the provider; a person with several numbers gives several Contacts.
	 */
	static class Contact {

		String mName;
		String mNumber;

		public Contact(String name, String number) {
			mName = name;
			mNumber = number;
		}

	}

	/**
	 * Matches names that contain selection anywhere (pattern %selection%), unlike the prefix match
	 * in loadContactsForSelection. For example, "an" matches both "Joanna" and "Andy". Results are
	 * keyed by number, so two rows with the same number keep the name read last, and the HashMap
	 * keeps no order.
	 */
	public static HashMap<String, String> getContacts(Context context,
			String selection) {

		HashMap<String, String> nameList = new HashMap<String, String>();
		String sel = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
				+ " LIKE ?";

		ContentResolver cr = context.getContentResolver();
		Cursor phones = cr.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, sel,
				new String[] { "%" + selection + "%" }, null);

		while (phones.moveToNext()) {

			String name = phones
					.getString(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String phoneNumber = phones
					.getString(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			nameList.put(phoneNumber, name); // <phone number, name>

		}

		phones.close();

		return nameList;

	}

	/**
	 * Queries Phone rows whose display name starts with selection, sorted by name ascending. For
	 * example, "Jo" becomes the pattern "Jo%". Each call builds a fresh list, fresh dynamics and a
	 * fresh adapter, which replace the old ones.
	 */
	@SuppressLint("NewApi") private void loadContactsForSelection(String selection) {
		try{
		contactsList = new ArrayList<Contact>();
		String sel = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
				+ " LIKE ?";

		Cursor phones = getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, sel,
				new String[] { selection + "%" }, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
						+ " ASC");

		while (phones.moveToNext()) {
			String name = phones
					.getString(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String phoneNumber = phones
					.getString(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			contactsList.add(new Contact(name, phoneNumber));
		}
		// The cursor can close here because every value has already been copied into a Contact.
		phones.close();
		// Friction 0.9 and snap factor 0.6 feed SimpleDynamics.onUpdate.
		mListView.setDynamics(new SimpleDynamics(0.9f, 0.6f));

		MyAdapter ma = new MyAdapter(this, contactsList);

		mListView.setAdapter(ma);
		}
		catch(IndexOutOfBoundsException  e)
		{
			
		}

	}

	class SimpleDynamics extends Dynamics {
		private float mFrictionFactor;
		private float mSnapToFactor;

		public SimpleDynamics(float frictionFactor, float snapToFactor) {
			mFrictionFactor = frictionFactor;
			mSnapToFactor = snapToFactor;
		}

		@Override
		protected void onUpdate(int dt) {
			// pull back towards the limit, advance by velocity (dt in ms), then apply friction
			mVelocity += getDistanceToLimit() * mSnapToFactor;
			// For example, at a velocity of 1000 with dt 16 and no pull from the limit, the
			// position moves 16 and the velocity then falls to 900.
			mPosition += mVelocity * dt / 1000;
			mVelocity *= mFrictionFactor;
		}
	}

	/**
	 * Because the class is static, it reaches activity state only through the static fields.
	 * Resource id 0 is passed to the superclass because getView inflates list_item itself.
	 */
	static class MyAdapter extends ArrayAdapter<Contact> {
		private final Drawable contactImage;
		Context con;

		public MyAdapter(Context context, ArrayList<Contact> contacts) {
			super(context, 0, contacts);
			con = context;
			// One drawable is loaded once and shared by every row.
			contactImage = context.getResources().getDrawable(
					R.drawable.contact_image);
		}

		@SuppressLint("CutPasteId") @Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;

			try{
				// A recycled convertView is reused and only a null one is inflated, so the text
				// and listeners are set again on each bind for the new position.
				if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(
						R.layout.list_item, null);
			}
				RelativeLayout layoutRow = (RelativeLayout) view
						.findViewById(R.id.layout_row);

				// The colour is read at bind time, so a new colour shows up once rows are bound
				// again.
				layoutRow.setBackgroundColor(listColor);

				TextView name = (TextView) view.findViewById(R.id.contact_name);
				name.setText(getItem(position).mName);

				TextView number = (TextView) view
						.findViewById(R.id.contact_number);
				number.setText(getItem(position).mNumber);

				ImageView photo = (ImageView) view
						.findViewById(R.id.contact_photo);
				photo.setImageDrawable(contactImage);

				ImageView msg = (ImageView) view.findViewById(R.id.msgs);
				ImageView call = (ImageView) view
						.findViewById(R.id.contact_photo);

				msg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						 // position is captured, but contactsList is read at click time, so the
						 // click uses whichever list is current then.
						 String message = contactsList.get(position).mNumber;
						 // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the
						 // number, with no message text.
						 Uri sendSmsTo = Uri.parse("smsto:" + message);
						 Intent intent = new Intent(Intent.ACTION_SENDTO,
						 sendSmsTo);
						 con.startActivity(intent);
					}
				});

				call.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Toast.makeText(context, "Calling...", Toast.LENGTH_LONG)
								.show();

						String message = "tel:" + contactsList.get(position).mNumber;
						
						// ACTION_CALL places the call directly rather than opening the dialer, and
						// needs the CALL_PHONE permission.
						Intent callIntent = new Intent(Intent.ACTION_CALL);
						

						callIntent.setData(Uri.parse(message));
						con.startActivity(callIntent);

					}
				});

		

			}
			catch(IndexOutOfBoundsException  e)
			{
				
			}
			catch(RuntimeException e)
			{
				
			}

			// The view is returned even when binding stopped partway inside the try.
			return view;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

	}

	/**
	 * Reloads with the search box's full text on each change, so every keystroke runs a new
	 * provider query.
	 */
	@Override
	public void afterTextChanged(Editable arg0) {

		String text = etSearch.getText().toString();

		loadContactsForSelection(text);
	}

	private void openOptionMenu() {

		// val and icon are parallel arrays: 0 is add, 1 is edit and 2 is delete. The positions in
		// onItemClick follow this order.
		int val[] = { R.string.addcontact, R.string.editcontact,
				R.string.deletecontact };
		int icon[] = { R.drawable.addicon, R.drawable.edit, R.drawable.del };
		try{
		// customizing dialog title
		Dialog d = new Dialog(this);
		d.setTitle("Select Option");

		LayoutInflater in = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = in.inflate(R.layout.option_dailog, null, false);

		d.setContentView(v);
		d.setCancelable(true);

		// adding options in list
		ArrayList<HashMap<String, String>> listOptions = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < val.length; i++) {
			HashMap<String, String> hm = new HashMap<String, String>();
			// The icon's resource id is stored as a string; SimpleAdapter binds a string to an
			// ImageView by reading it as a resource id.
			hm.put("icon", String.valueOf(icon[i]));
			if (i == 3) {
				hm.put("text", getResources().getString(val[i])
						+ TestActivity.selectedNumber);
			} else {
				hm.put("text", getResources().getString(val[i]));
			}
			listOptions.add(hm);
		}

		// Creating an adapter to show the list of options
		ListView list = (ListView) d.findViewById(R.id.lvOptions);
		list.setAdapter(new SimpleAdapter(this, listOptions,
				R.layout.option_dailog_row, new String[] { "icon", "text" },
				new int[] { R.id.optionIcon, R.id.optionText }));
		
		// The click listener can be set after show because clicks arrive only later, on the UI
		// thread.
		d.show();

		// listening to item click
		list.setOnItemClickListener(new OnItemClickListener() {
			@SuppressLint("NewApi") @Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Position 0 opens the system insert-contact screen with an empty name and phone.
				if (position == 0) {

					Intent i = new Intent(Intents.Insert.ACTION);
					i.setType(ContactsContract.Contacts.CONTENT_TYPE);
					i.putExtra(Intents.Insert.NAME, "");
					i.putExtra(Intents.Insert.PHONE, "");
					startActivityForResult(i, 2);

				}

				// Position 1 opens the same insert screen, prefilled with the selected name and
				// number.
				if (position == 1) {

					Intent i = new Intent(Intents.Insert.ACTION);
					i.setType(ContactsContract.Contacts.CONTENT_TYPE);
					i.putExtra(Intents.Insert.NAME, TestActivity.selectedName);
					i.putExtra(Intents.Insert.PHONE, TestActivity.selectedNumber);

					startActivityForResult(i, 2);

				}
				// Position 2 asks for confirmation first. Yes deletes by selectedNumber, then
				// reloads with the current search text so that the removed rows disappear from the
				// list.
				if (position == 2) {

					AlertDialog.Builder builder1 = new AlertDialog.Builder(TestActivity.context);
					builder1.setMessage("This Contact will be Deleted");
					builder1.setCancelable(true);
					builder1.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									boolean deleted = deleteContact(TestActivity.context, TestActivity.selectedNumber);
									loadContactsForSelection(etSearch.getText().toString());
									Toast.makeText(TestActivity.context,
											deleted ? "Contact Deleted" : "Contact not Deleted",
											Toast.LENGTH_LONG).show();
									dialog.cancel();
								}
							});
					builder1.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});

					AlertDialog alert11 = builder1.create();
					alert11.show();

				}


				if(position==3){
					
					onBackPressed();
				}

			}
		});
	}
		catch(IndexOutOfBoundsException e)
		{
			
		}

	}

	/**
	 * Looks up every contact whose phone number matches and deletes each one through its lookup
	 * key, so one number shared by several contacts removes all of them. Errors are printed, and
	 * the method returns false on an error and true otherwise.
	 */
	public static boolean deleteContact(Context ctx, String phone) {
		// PhoneLookup's filter URI matches contacts by number; Uri.encode stops characters such as
		// '+' or spaces from being read as URI syntax.
		Uri contactUri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phone));
		Cursor cur = ctx.getContentResolver().query(contactUri, null, null,
				null, null);
		try {
			if (cur.moveToFirst()) {
				do {
					String lookupKey = cur.getString(cur
							.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
					Uri uri = Uri.withAppendedPath(
							ContactsContract.Contacts.CONTENT_LOOKUP_URI,
							lookupKey);
					ctx.getContentResolver().delete(uri, null, null);
				} while (cur.moveToNext());
			}
			// Also true when nothing matched, because an empty cursor skips the loop.
			return true;
		} catch (Exception e) {
			System.out.println(e.getStackTrace());
		} finally {
			// finally closes the cursor on both the return path and the exception path.
			if (cur != null)
				cur.close();
		}
		return false;
	}
	
	
	@Override
	public void onResume() {
	
		super.onResume();
	}
	
	@SuppressLint("NewApi") public void onBackPressed() {
		
		super.onBackPressed();

	}
	
	
	@Override
	public void onPause() {
		super.onPause();
	}

	

}
