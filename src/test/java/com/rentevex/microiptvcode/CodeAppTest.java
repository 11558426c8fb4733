/*
 * Robolectric tests for this package's apps: the one-field code login, the Services buttons and
 * menu, AccountInfo, and the live and vod lists, all run against the stub API through Stub's
 * proxy. The static helpers here are shared with MicroIptvTest: open builds an activity from
 * key/value extras, text reads a TextView, and next takes the next started intent. slowNetwork and
 * answer hold and release AsyncTask work to test the wait before a reply.
 */
package com.rentevex.microiptvcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CodeAppTest {
    /**
     * Contains '&', so it matches the stub's account only if the apps encode it; the stream URLs
     * below expect it both as user and as password.
     */
    static final String CODE = "4815&162342";

    @Before
    public void startStub() throws Exception {
        Stub.start();
        // Resets to synchronous AsyncTasks before each test, in case an earlier test left the slow
        // executor in place.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Static so slowNetwork and answer share them; each slowNetwork call replaces both.
     */
    private static ExecutorService network;
    private static CountDownLatch answer;

    /** A slow network: the apps' calls wait on one thread until answer(), or for 2 s. */
    public static void slowNetwork() {
        answer = new CountDownLatch(1);
        network = Executors.newSingleThreadExecutor();
        // This first task occupies the only thread until countDown or 2 s, so every task submitted
        // after it queues; the timeout keeps a forgotten answer() from hanging forever.
        network.submit(() -> answer.await(2, TimeUnit.SECONDS));
        ShadowPausedAsyncTask.overrideExecutor(network);
    }

    public static void answer() throws InterruptedException {
        answer.countDown();
        // shutdown lets the queued tasks finish, awaitTermination waits up to 5 s for them, and
        // the idle then delivers the onPostExecute calls they posted.
        network.shutdown();
        network.awaitTermination(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns to synchronous tasks so later steps of the same test need no waiting.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent();
        // Extras come in key, value pairs, e.g. ("MODE","vod","USERNAME","alice") puts two; an odd
        // count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup runs the lifecycle through resume, so onCreate and any request it starts have run
        // on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Only the username field is filled: this package's login takes a single code.
     */
    private MyActivity login(String code) {
        MyActivity login = open(MyActivity.class);
        ((EditText) login.findViewById(R.id.username)).setText(code);
        login.findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    @Test
    public void loginOutcomes() throws Exception {
        login("");
        assertEquals("Error: Please fill all fields!", ShadowToast.getTextOfLatestToast());
        login("1111");
        assertEquals("Error: Login Failed!", ShadowToast.getTextOfLatestToast());
        Intent services = next(login(CODE));
        assertEquals(Services.class.getName(), services.getComponent().getClassName());
        assertEquals(CODE, services.getStringExtra("USERNAME"));
        // A freshly opened login shows the code, which proves the click saved it.
        assertEquals(CODE, text(open(MyActivity.class), R.id.username));
        slowNetwork();
        MyActivity slow = login(CODE);
        // The reply is held by the slow network, so no activity has started yet.
        assertNull(next(slow));
        answer();
        assertEquals(Services.class.getName(), next(slow).getComponent().getClassName());
        // Port 1 makes the requests fail, and the test expects that failure as the toast
        // "Error:fail"; Stub.start in the next @Before sets the real port again.
        System.setProperty("http.proxyPort", "1");
        login(CODE);
        assertEquals("Error:fail", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void servicesButtonsOpenListsAndAccount() {
        Services services = open(Services.class, "USERNAME", CODE);
        int[] buttons = {R.id.button2, R.id.button3, R.id.button};
        // The account button passes no MODE, so null is expected for it.
        String[] modes = {"live", "vod", null};
        for (int i = 0; i < 3; i++) {
            services.findViewById(buttons[i]).performClick();
            Intent intent = next(services);
            // The first two buttons open MyActivity3 and the third opens AccountInfo.
            assertEquals((i < 2 ? MyActivity3.class : AccountInfo.class).getName(), intent.getComponent().getClassName());
            assertEquals(modes[i], intent.getStringExtra("MODE"));
            assertEquals(CODE, intent.getStringExtra("USERNAME"));
        }
    }

    @Test
    public void settingsSaveAutostartAndShowItAgain() {
        Services services = open(Services.class, "USERNAME", CODE);
        for (boolean autostart : new boolean[] {true, false}) {
            services.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The box must start opposite to the value about to be set: unchecked before saving
            // true, checked before saving false, which shows the dialog reflects the saved value.
            assertFalse(((CheckBox) dialog.findViewById(R.id.rd_1)).isChecked() == autostart);
            ((CheckBox) dialog.findViewById(R.id.rd_1)).setChecked(autostart);
            dialog.findViewById(R.id.SaveSettingsButton).performClick();
            assertEquals(autostart ? "yes" : "no", services.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("Autostart", ""));
        }
        services.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        // After false is saved, the dialog opens unchecked.
        assertFalse(((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.rd_1)).isChecked());
    }

    @Test
    public void about() {
        open(Services.class).onOptionsItemSelected(new RoboMenuItem(R.id.action_about));
        assertEquals("Micro IPTV Code v1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void accountInfoWithExpiryAndUnlimitedTrial() {
        AccountInfo info = open(AccountInfo.class, "USERNAME", CODE);
        assertEquals("Username:" + CODE, text(info, R.id.tusername));
        assertEquals("Status:Active", text(info, R.id.tstatus));
        assertEquals("Expire date:01-01-2030", text(info, R.id.texpdate));
        assertEquals("Trial account:No", text(info, R.id.tistrial));
        assertEquals("Max connections:1", text(info, R.id.tmaxcon));
        AccountInfo trial = open(AccountInfo.class, "USERNAME", "2718");
        // This account's expiry is sent as JSON null, and the app is expected to show that as
        // "Unlimited".
        assertEquals("Expire date:Unlimited", text(trial, R.id.texpdate));
        assertEquals("Trial account:Yes", text(trial, R.id.tistrial));
    }

    @Test
    public void liveAndVodListsPlayTheTappedStream() {
        String[][] expected = {{"live", "Sports One", "2"}, {"vod", "The Long Road", "10"}};
        for (String[] mode : expected) {
            MyActivity3 list = open(MyActivity3.class, "MODE", mode[0], "USERNAME", CODE);
            ListView view = list.findViewById(R.id.list);
            // Checks the last entry, whose name and stream id come from the stub's data in file
            // order.
            int last = view.getAdapter().getCount() - 1;
            assertEquals(mode[1], view.getAdapter().getItem(last));
            view.performItemClick(null, last, last);
            Intent play = next(list);
            assertEquals(Intent.ACTION_VIEW, play.getAction());
            assertEquals("video/*", play.getType());
            // Expected URL: host + "/" + mode + "/" + CODE + "/" + CODE + "/" + id, with the code
            // raw because the stub decodes it.
            assertEquals("http://iptv.example:8080/" + mode[0] + "/" + CODE + "/" + CODE + "/" + mode[2], play.getDataString());
        }
    }
}
