/*
 * Builds the settings screen from R.xml.settings and attaches a click listener to six preferences
 * found by key in onCreate. Each listener either opens a dialog or starts an activity. The relock
 * listener writes the chosen timeout in milliseconds under Time1234Lock through the shared editor,
 * updates that preference's summary and passes the stored value to the LockManager app lock. The
 * about and terms dialogs follow the same steps: show, then tint the icon and center the message,
 * with an OK button that stores value1235776 through the same editor. findPreference and every
 * listener depend on addPreferencesFromResource having run first.
 */
package eb.filelock.com.file;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.orangegangsters.lollipin.lib.managers.AppLock;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;

public class MyPreferenceFragment extends PreferenceFragment{
	SetttingsActivity cs;
	/**
	 * Kept as a field because the time-picker callback, which runs after onCreate returns, sets
	 * its summary to the chosen label.
	 */
	Preference pref_relock;
	Preference pref_change_pass,pref_increase;
	/**
	 * Default shared preferences of the application, set once in onCreate before any click can
	 * happen; pref is read back by the relock dialog, and prefEditor is reused by every dialog
	 * button that writes, each write followed by commit().
	 */
	SharedPreferences pref;
	SharedPreferences.Editor prefEditor;

	@Override  
	public void onCreate(final Bundle savedInstanceState) 
	{        
		super.onCreate(savedInstanceState);  

		// Must run before any findPreference call; findPreference returns null for a key missing
		// from this XML, and attaching a listener to that null would throw.
		addPreferencesFromResource(R.xml.settings);

		Preference pref_pro=findPreference("pref_pro");
		pref_relock=findPreference("pref_relock");

		Preference pref_terms=findPreference("pref_terms");
		Preference pref_about=findPreference("pref_about");
		pref_change_pass=findPreference("pref_password_change");
		pref_increase=findPreference("pref_inc_sec");

		pref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		prefEditor = pref.edit();

		// Shows an information dialog about another app whose Download button opens its store page
		// by package id.
		pref_increase.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference p) {
				AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());   
				int icon = R.mipmap.ic_launcher;
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
				{
					builder1.setIcon(getResources().getDrawable(icon,getActivity().getTheme()));

				}else
				{
					builder1.setIcon(getResources().getDrawable(icon));

				}
				builder1.setTitle("File Encryptor(AES)");
				builder1.setMessage("File Encryptor can encrypt and protect photos, videos, audios, pictures, doc, ppt, xls, pdf and other files using a password. This application uses Advanced Encryption Standard (AES) to encrypt user data. The encryption is performed by user independent key(Generated from user pascode).");
				builder1.setPositiveButton("Download", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						try
						{
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// The market: scheme needs a store app to handle it; if none can,
							// startActivity throws ActivityNotFoundException, which the catch
							// turns into a toast.
							intent.setData(Uri.parse("market://details?id="+"eb.filelock.com.file.enc"));
							startActivity(intent); 
						}
						catch(Exception e)
						{
							Toast.makeText(getActivity(),
									"Error with google Play Store App", Toast.LENGTH_LONG).show();
						}
					}
				});


				builder1.setNegativeButton("Not Now", null);
				// The icon and message views exist only after show() has built the dialog, so they
				// are looked up and styled afterwards; the icon gets a red tint (255, 82, 82).
				AlertDialog dialog = builder1.show();
				ImageView iv = (ImageView)dialog.findViewById(android.R.id.icon);
				iv.setColorFilter(Color.argb(255, 255, 82, 82));
				TextView messageText = (TextView)dialog.findViewById(android.R.id.message);
				messageText.setGravity(Gravity.CENTER_HORIZONTAL);
				dialog.show();




				// Returning false leaves the click unconsumed, so the preference's default
				// handling still runs; every listener here does the same.
				return false;
			}
		});


		pref_change_pass.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference p) {
				// Sends extra type 0 with request code 11, so the result comes back through this
				// fragment's onActivityResult.
				Intent intent = new Intent(getActivity(), CustomPinActivity.class);
				intent.putExtra("type", 0);
				startActivityForResult(intent,11);

				return false;
			}
		});

		pref_pro.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference p) {

				Intent intent = new Intent(getActivity(), InAppTest.class);
				startActivity(intent);


				return false;
			}
		});

		pref_relock.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference p) {
				// Labels map by index to the switch cases below; the last label is 3s, which is
				// 3000 ms, not minutes.
				final CharSequence[] times = { "10s", "30s", "1m", "2m","3s"};
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("Select Time");
				// Each case stores the timeout in milliseconds (e.g. index 3 gives 120*1000 =
				// 120000), commits it and shows the label as the summary. commit() updates the
				// stored value before the read after the switch, whose AppLock.DEFAULT_TIMEOUT
				// fallback applies only if the key was never written.
				builder.setItems(times, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							prefEditor.putLong("Time1234Lock",10*1000);
							prefEditor.commit();
							pref_relock.setSummary("10s");
							break;
						case 1:
							prefEditor.putLong("Time1234Lock",30*1000);
							prefEditor.commit();
							pref_relock.setSummary("30s");
							break;
						case 2:
							prefEditor.putLong("Time1234Lock",60*1000);
							prefEditor.commit();
							pref_relock.setSummary("1m");
							break;
						case 3:
							prefEditor.putLong("Time1234Lock",120*1000);
							prefEditor.commit();
							pref_relock.setSummary("2m");
							break;
						case 4:
							prefEditor.putLong("Time1234Lock",3*1000);
							prefEditor.commit();
							pref_relock.setSummary("3s");
							break;
						}
						// The lock reads its own timeout, so the chosen time is handed on to it.
						LockManager.getInstance().getAppLock().setTimeout(pref.getLong("Time1234Lock", AppLock.DEFAULT_TIMEOUT));
					}

				});

				builder.show();
				return false;
			}
		});



		pref_terms.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference p) {
				showTermsDialog();

				return false;
			}
		});

		pref_about.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference p) {
				showAboutDialog();
				return false;
			}
		});



	}



	/**
	 * Uses the AppCompatAlertDialogStyle theme. Only the OK button stores value1235776; since
	 * setCancelable(true), dismissing by back or an outside touch stores nothing.
	 */
	protected void showAboutDialog() {


		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
		builder.setCancelable(true);
		builder.setTitle("About Us");

		String about_us="Video & Photo Locker \n 2016 \n\nSAMPLE STUDIO \n hello@sample-studio.example";

		builder.setMessage(about_us);


		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				prefEditor.putString("value1235776","xczxc");
				prefEditor.commit();
			}
		});

		// Styling follows show() for the same reason as in the first dialog; the icon tint here is
		// white.
		AlertDialog dialog = builder.show();
		ImageView iv = (ImageView)dialog.findViewById(android.R.id.icon);
		iv.setColorFilter(Color.argb(255, 255, 255, 255));
		TextView messageText = (TextView)dialog.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER_HORIZONTAL);
		dialog.show();
	}


	/**
	 * Same steps as showAboutDialog, plus a drawable icon loaded per API level: Lollipop and later
	 * pass the activity theme to getDrawable.
	 */
	protected void showTermsDialog() {


		int icon = R.drawable.ic_note_add_white_36dp;

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
		builder.setCancelable(true);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
		{
			builder.setIcon(getResources().getDrawable(icon,getActivity().getTheme()));

		}else
		{
			builder.setIcon(getResources().getDrawable(icon));

		}
		builder.setTitle("Terms");

		String terms="This software help user to lock files from external world. The developer has no warranty on the quality, " +
				"accuracy, representation or fitness of this Application .";

		builder.setMessage(terms);


		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				prefEditor.putString("value1235776","xczxc");
				prefEditor.commit();
			}
		});


		AlertDialog dialog = builder.show();
		ImageView iv = (ImageView)dialog.findViewById(android.R.id.icon);
		iv.setColorFilter(Color.argb(255, 255, 255, 255));
		TextView messageText = (TextView)dialog.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER_HORIZONTAL);
		dialog.show();

	}


}
