/*
 * Robolectric tests for the password login in this package and for how the password travels from
 * Services to AccountInfo and the stream list. The apps' requests reach the stub API process
 * through the proxy that Stub sets. The tests use the static helpers of CodeAppTest.
 */
package com.rentevex.microiptv;

import static com.rentevex.microiptvcode.CodeAppTest.answer;
import static com.rentevex.microiptvcode.CodeAppTest.next;
import static com.rentevex.microiptvcode.CodeAppTest.open;
import static com.rentevex.microiptvcode.CodeAppTest.slowNetwork;
import static com.rentevex.microiptvcode.CodeAppTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.rentevex.microiptvcode.MyActivity3;
import com.rentevex.microiptvcode.Stub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MicroIptvTest {
    @Before
    public void startStub() throws Exception {
        Stub.start();
        // Runnable::run makes each AsyncTask's background work run at once on the calling thread,
        // so the main-looper idle after a click delivers onPostExecute.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private MyActivity login(String username, String password) {
        MyActivity login = open(MyActivity.class);
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.button).performClick();
        // Runs the queued main-looper work, including the task's onPostExecute, before the caller
        // checks toasts or started activities.
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    @Test
    public void loginWithPassword() {
        // An empty password is caught by the field check before any request is made.
        login("alice", "");
        assertEquals("Error: Please fill all fields!", ShadowToast.getTextOfLatestToast());
        login("alice", "alice");
        assertEquals("Error: Login Failed!", ShadowToast.getTextOfLatestToast());
        // The '&' in the password must survive encoding for the stub to match the account, and the
        // extras must carry it raw.
        Intent services = next(login("alice", "top&secret"));
        assertEquals(Services.class.getName(), services.getComponent().getClassName());
        assertEquals("alice", services.getStringExtra("USERNAME"));
        assertEquals("top&secret", services.getStringExtra("PASSWORD"));
    }

    @Test
    public void servicesPassThePasswordOn() throws Exception {
        Services services = open(Services.class, "USERNAME", "alice", "PASSWORD", "top&secret");
        services.findViewById(R.id.button).performClick();
        // From here the network thread is held, so AccountInfo's request waits and its field stays
        // empty until answer().
        slowNetwork();
        // The password comes from the intent that Services started, which proves Services passed
        // it on.
        AccountInfo info = open(AccountInfo.class, "USERNAME", "alice", "PASSWORD", next(services).getStringExtra("PASSWORD"));
        assertEquals("", text(info, R.id.tmaxcon));
        answer();
        assertEquals("Max connections:3", text(info, R.id.tmaxcon));
        services.findViewById(R.id.button3).performClick();
        Intent vod = next(services);
        ListView list = open(MyActivity3.class, "MODE", "vod", "USERNAME", "alice", "PASSWORD", vod.getStringExtra("PASSWORD")).findViewById(R.id.list);
        list.performItemClick(null, 0, 0);
        // The stub builds the URL as url parameter + "/vod/" + user + "/" + decoded password + "/"
        // + stream id, so the '&' appears raw here.
        assertEquals("http://iptv.example:8080/vod/alice/top&secret/10", next(services).getDataString());
    }
}
