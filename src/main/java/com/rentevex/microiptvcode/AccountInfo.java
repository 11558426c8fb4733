/*
 * Fetches and shows account details for the user named in the USERNAME extra. onCreate builds the
 * user_info query, and the static GetContacts runs the request on a worker thread. The anonymous
 * onPostExecute then fills the username, status, connection limit, expiry and trial lines on the
 * UI thread. A JSON error at any field stops the remaining updates and shows a toast; a null
 * response is only logged.
 */
package com.rentevex.microiptvcode;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfo extends Activity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);
        // Only USERNAME is read, which matches the single extra that Services in this package
        // passes.
        final String username = getIntent().getStringExtra("USERNAME");
        String url = getResources().getString(R.string.host);
        // Both the username and password query parameters carry the encoded username; the host
        // resource is inserted without encoding.
        String apiHost = "http://api.example/androidApi.php?"+"url="+url+"&mode=user_info&username="+Uri.encode(username)+"&password="+Uri.encode(username);
        new GetContacts() {
            protected void onPostExecute(String Apidata) {
                if (Apidata != null) {
                    try {
                        JSONObject Apidatax = new JSONObject(Apidata);
                        JSONObject jsonuserinfo = Apidatax.getJSONObject("user_info");
                        String jsonusername = jsonuserinfo.getString("username");
                        String status = jsonuserinfo.getString("status");
                        String maxcon  = jsonuserinfo.getString("max_connections");
                        // getString returns a JSON null as the text null, so it takes the
                        // Unlimited branch instead of failing in getLong.
                        if(jsonuserinfo.getString("exp_date").equals("null"))
                        {
                            TextView texpdate = (TextView)findViewById(R.id.texpdate);
                            texpdate.setText("Expire date:"+"Unlimited");
                        }
                        else{
                            Long longexp =jsonuserinfo.getLong("exp_date");
                            // Seconds are scaled to milliseconds, so 172800 becomes 172,800,000
                            // ms, which is 1970-01-03 00:00 UTC and prints as 03-01-1970 in GMT+2.
                            Date date=new Date(longexp*1000L);
                            // With three y letters SimpleDateFormat still prints the full year,
                            // because only exactly two letters truncate it.
                            SimpleDateFormat sdf=new SimpleDateFormat("dd-MM-yyy");
                            sdf.setTimeZone(TimeZone.getTimeZone("GMT+2"));
                            String jsondate = sdf.format(date);
                            TextView texpdate = (TextView)findViewById(R.id.texpdate);
                            texpdate.setText("Expire date:"+jsondate);
                        }
                        // Values other than 0 or 1 match neither branch and leave the trial line
                        // unchanged.
                        if(jsonuserinfo.getString("is_trial").equals("0")){
                            String istrial = "No";
                            TextView tistrial =(TextView)findViewById(R.id.tistrial);
                            tistrial.setText("Trial account:"+istrial);
                        }
                        if(jsonuserinfo.getString("is_trial").equals("1")){
                            String istrial = "Yes";
                            TextView tistrial =(TextView)findViewById(R.id.tistrial);
                            tistrial.setText("Trial account:"+istrial);
                        }
                        // These fields were parsed at the top, so they are set whenever the expiry
                        // and trial parsing succeeded.
                        TextView tusername = (TextView) findViewById(R.id.tusername);
                        tusername.setText("Username:"+ jsonusername);
                        TextView tstatus = (TextView) findViewById(R.id.tstatus);
                        tstatus.setText("Status:"+status);
                        TextView tmaxcon = (TextView) findViewById(R.id.tmaxcon);
                        tmaxcon.setText("Max connections:"+maxcon);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Error:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
            }
        }.execute(apiHost);
    }

    /**
     * Being static, this nested class holds no reference to the activity; the anonymous subclass
     * created in onCreate still captures it in order to reach the views.
     */
    static class GetContacts extends AsyncTask<String, String, String> {

        protected String doInBackground(String... urls) {
            ServiceHandler sh = new ServiceHandler();
            String url = urls[0];
            String jsonStr = sh.makeServiceCall(url, 1);
            return jsonStr;
        }
    }
}
