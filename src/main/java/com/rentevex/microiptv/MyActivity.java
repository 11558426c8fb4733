/*
 * Login screen: it fills the username field from the "UserInfo" preferences and waits for the
 * button. On a click with both fields filled, it saves the username and builds an API query from
 * the host resource and the encoded credentials. It then runs a GetContacts task whose overridden
 * onPostExecute takes the result string: "0" shows a failure toast, "1" opens Services with both
 * credentials, and any other text is shown as an error.
 */
package com.rentevex.microiptv;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.rentevex.microiptvcode.MyActivity.GetContacts;

public class MyActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Button button = (Button) findViewById(R.id.button);
        final EditText editTextUsername = (EditText) findViewById(R.id.username);
        final EditText editTextPassword = (EditText) findViewById(R.id.password);
        SharedPreferences settings1 = getSharedPreferences("UserInfo", MODE_PRIVATE);
        // Fills the username saved by the last click; when nothing has been saved yet, the field
        // gets the empty default.
        editTextUsername.setText(settings1.getString("Username", ""));
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both fields must be non-empty; otherwise only a toast appears and no request is
                // sent.
                if (editTextUsername.getText().length() == 0 || editTextPassword.getText().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Error: Please fill all fields!", Toast.LENGTH_SHORT).show();
                } else {
                    //Save login data to file for later access
                    SharedPreferences.Editor editor = getSharedPreferences("UserInfo", MODE_PRIVATE).edit();
                    editor.putString("Username", editTextUsername.getText().toString());
                    // The username is saved before the request is made, so it is kept even when
                    // the login then fails.
                    editor.apply();
                    String Username = editTextUsername.getText().toString();
                    String Password = editTextPassword.getText().toString();

                    String url = getResources().getString(R.string.host);
                    // Uri.encode keeps a '&' in the credentials from splitting the query, e.g.
                    // password "top&secret" is sent as "top%26secret"; the host resource goes in
                    // unencoded.
                    String apiHost = "http://api.example/androidApi.php?mode=user_info&url="+url+"&username="+Uri.encode(Username)+"&password="+Uri.encode(Password);
                    new GetContacts() {
                        // Runs on the main thread with the string the task produced for apiHost,
                        // so toasts and startActivity are allowed here.
                        protected void onPostExecute(String AuthResult) {
                            if (AuthResult.equals("0")) {
                                Toast.makeText(getApplicationContext(), "Error: Login Failed!", Toast.LENGTH_SHORT).show();
                            } else if (AuthResult.equals("1")) {
                                // Services receives the raw, unencoded username and password so it
                                // can pass them on.
                                Intent intent = new Intent(getApplicationContext(), Services.class);
                                intent.putExtra("USERNAME", Username);
                                intent.putExtra("PASSWORD", Password);
                                startActivity(intent);
                            } else {
                                Toast.makeText(getApplicationContext(), "Error:" + AuthResult, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.execute(apiHost);
                }
            }
        });
    }
}
