/*
 * Login screen. The username field is prefilled from the UserInfo preferences. Pressing the button
 * saves the entry, sends a user_info request through GetContacts and, based on the auth value
 * returned, either opens Services with the username or shows an error toast. GetContacts does both
 * the fetch and the JSON parsing on the worker thread, so onPostExecute only ever receives a short
 * status string.
 */
package com.rentevex.microiptvcode;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class MyActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        Button button = (Button) findViewById(R.id.button);
        final EditText editTextUsername = (EditText) findViewById(R.id.username);
        SharedPreferences settings1 = getSharedPreferences("UserInfo", MODE_PRIVATE);
        // The empty default leaves the field blank on first launch.
        String NUsername = settings1.getString("Username", "");
		editTextUsername.setText(NUsername);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty field stops here, so nothing is saved and no request is sent.
                if (editTextUsername.getText().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Error: Please fill all fields!", Toast.LENGTH_SHORT).show();
                } else {
                    //Save login data to file for later access
                    SharedPreferences settings = getSharedPreferences("UserInfo", MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("Username",editTextUsername.getText().toString());
                    // apply writes in the background, so the request below does not wait for the
                    // save.
                    editor.apply();
                    String Username = editTextUsername.getText().toString();

                    String url = getResources().getString(R.string.host);
                    // The username is sent as both the username and the password parameter.
                    String apiHost = "http://api.example/androidApi.php?mode=user_info&url="+url+"&username="+Uri.encode(Username)+"&password="+Uri.encode(Username);
                    new GetContacts() {
                        protected void onPostExecute(String AuthResult) {
                            // AuthResult is never null here, because doInBackground returns either
                            // the auth string or fail.
                            if (AuthResult.equals("0")) {
                                Toast.makeText(getApplicationContext(), "Error: Login Failed!", Toast.LENGTH_SHORT).show();
                            } else if (AuthResult.equals("1")) {
                                Intent intent = new Intent(getApplicationContext(), Services.class);
                                intent.putExtra("USERNAME", Username);
                                startActivity(intent);
                            } else {
                                // Any other value, including the fail marker, is shown as it is,
                                // for example Error:fail.
                                Toast.makeText(getApplicationContext(), "Error:" + AuthResult, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.execute(apiHost);
                }
            }
        });
    }
    public static class GetContacts extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
        }
        protected String doInBackground(String... urls) {
            ServiceHandler sh = new ServiceHandler();
            String url = urls[0];
            String jsonStr = sh.makeServiceCall(url, 2);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONObject jsonuserinfo = jsonObj.getJSONObject("user_info");
                    // Only the auth field of user_info is passed on; the rest of the response is
                    // discarded.
                    String authget = jsonuserinfo.getString("auth");
                    return authget;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
            // This is reached on a null body or on any JSON error, so the caller cannot tell those
            // two cases apart.
            return "fail";
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

    }
}
