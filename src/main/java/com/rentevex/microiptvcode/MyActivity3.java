/*
 * Lists the streams of the mode given in the intent. It sends mode and credentials to the API and
 * parses the reply as a JSON array of objects with "name" and "stream_url". It shows the names in
 * a ListView and sends a tapped entry's URL to a video player through an ACTION_VIEW intent.
 */
package com.rentevex.microiptvcode;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyActivity3 extends Activity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my3);
        final String mode = getIntent().getStringExtra("MODE");
        final String username = getIntent().getStringExtra("USERNAME");
        String password = getIntent().getStringExtra("PASSWORD");
        // With no PASSWORD extra, the username is sent as the password too, so a caller passing
        // only USERNAME still gets a query.
        if (password == null) {
            password = username;
        }
        String url = getResources().getString(R.string.host);
        // Only username and password are encoded; mode and the host resource go in as they are.
        String apiHost = "http://api.example/androidApi.php?"+"url="+url+"&mode="+mode+"&username="+Uri.encode(username)+"&password="+Uri.encode(password);
        new AccountInfo.GetContacts() {
            protected void onPostExecute(String Apidata) {
                // Parallel lists: entry i of names always belongs to entry i of streams, which
                // lets a list position pick its URL.
                final ArrayList<String> names = new ArrayList<String>();
                final ArrayList<String> streams = new ArrayList<String>();
                if (Apidata != null) {
                    try {
                        JSONArray jsonstreams = new JSONArray(Apidata);
                        for (int i = 0; i < jsonstreams.length(); i++) {
                            JSONObject jsonstream = jsonstreams.getJSONObject(i);
                            names.add(jsonstream.getString("name"));
                            streams.add(jsonstream.getString("stream_url"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Error:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
                // The adapter is set even after a null reply or a parse error, and then shows an
                // empty or partial list.
                ListView list = (ListView) findViewById(R.id.list);
                list.setAdapter(new ArrayAdapter<String>(MyActivity3.this, android.R.layout.simple_list_item_1, names));
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The tapped position indexes streams directly, e.g. position 0 plays the
                        // first "stream_url" in the reply.
                        intent.setDataAndType(Uri.parse(streams.get(position)), "video/*");
                        startActivity(intent);
                    }
                });
            }
        }.execute(apiHost);
    }
}
