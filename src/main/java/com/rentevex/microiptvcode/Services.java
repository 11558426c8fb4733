/*
 * Menu screen opened after login with only the USERNAME extra. Three buttons open the live
 * listing, the VOD listing or the account screen, and each passes that username along. The action
 * bar adds an about box and a settings dialog. Besides the intent extras, the screen's only shared
 * state is the Autostart key in the UserInfo preferences file, which MyActivity also uses for the
 * saved username.
 */
package com.rentevex.microiptvcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

public class Services extends Activity {
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my, menu);
        // Returning true tells the framework to display the inflated menu.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId())
        {
            case R.id.action_settings:
                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.settings);
                dialog.setTitle("Settings");
                dialog.setCancelable(true);
                final CheckBox autostartBox =(CheckBox)dialog.findViewById(R.id.rd_1);
                // This is the same preferences file the login screen uses; only the Autostart key
                // is touched here.
                final SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
                String autostart  = settings.getString("Autostart","");
                // The box is checked only for an exact yes; a missing key yields the empty default
                // and an unchecked box.
                if(autostart.equals("yes")){
                    autostartBox.setChecked(true);
                }else{
                    autostartBox.setChecked(false);
                }
                Button button = (Button) dialog.findViewById(R.id.SaveSettingsButton);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(autostartBox.isChecked()){
                            SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putString("Autostart","yes");
                            // The synchronous commit before dismissing means the next opening of
                            // the dialog sees the saved state; a dialog cancelled with Back writes
                            // nothing.
                            editor.commit();
                            dialog.dismiss();
                        }else{
                            SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putString("Autostart","no");
                            editor.commit();
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();

                // This returns the base handler's result rather than true; the about case instead
                // breaks out to the trailing return true.
                return super.onOptionsItemSelected(item);
            case R.id.action_about:
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("Micro IPTV Code v1.0");
                alertDialog.setMessage("This app allows you to stream Live & VOD content.");
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Empty handler, because pressing the button is enough to close the
                        // dialog.
                        return;
                    } });
                alertDialog.show();
                break;
            default:
                // Any other item falls through to the base Activity handling.
                return super.onOptionsItemSelected(item);


        }
        return true;
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services);
        // The username is read once and captured by all three listeners; if the extra is missing,
        // null is forwarded.
        final String username = getIntent().getStringExtra("USERNAME");
        Button livebutton =(Button)findViewById(R.id.button2);
        livebutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MyActivity3.class);
                // Live and VOD both start MyActivity3 and differ only in the MODE extra.
                intent.putExtra("MODE", "live");
                intent.putExtra("USERNAME", username);
                startActivity(intent);
            }
        });
        Button vodbutton =(Button)findViewById(R.id.button3);
        vodbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MyActivity3.class);
                intent.putExtra("MODE", "vod");
                intent.putExtra("USERNAME", username);
                startActivity(intent);
            }
        });
        Button accbutton =(Button)findViewById(R.id.button);
        accbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the username is passed along, which matches the single extra that
                // AccountInfo in this package reads.
                Intent intent = new Intent(getApplicationContext(), AccountInfo.class);
                intent.putExtra("USERNAME", username);
                startActivity(intent);
            }
        });

    }
}
