/*
 * Runs the home screen against a local news server to test push topics, the first-run topic
 * prompt, push messages that arrive while the app is open, and the live-alert banner. Each test
 * gets a fresh server, a reset FirebaseMessaging and a default live slot. startHome serves a feed
 * and builds HomeActivity, keeping the controller so that a test can later destroy or recreate
 * that screen and start a new one. openSettings and toggleOf then reach the topic rows. Tests that
 * restart the screen check what survives through persisted state.
 */
package com.zallerio.basecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.zallerio.basecode.model.NewAssetModel;
import com.zallerio.basecode.utility.Constants;
import com.zallerio.basecode.utility.SharedPreferenceHelper;
import com.zallerio.basecode.view.activities.ArticleDetailPage;
import com.zallerio.basecode.view.activities.HomeActivity;
import com.zallerio.basecode.view.activities.LiveStreamVideoActivity;
import com.zallerio.basecode.view.fragments.NotificationSettingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import newsserver.NewsServer;

/**
 * Push topics (the feed's Firebase topics and the app-management profile's server topics), the
 * first-run prompt, push messages while the app is open, and the live-alert banner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class NotificationsTest {

    /**
     * The controller always holds the HomeActivity built most recently, and the restart and
     * recreate tests act on it.
     */
    private NewsServer server;
    private ActivityController<HomeActivity> controller;

    @Before
    public void startServer() throws Exception {
        // getInstance returns one shared object, so resetting it keeps one test's topic
        // subscriptions out of the next test.
        FirebaseMessaging.reset();
        server = AppRun.startServer();
        // The default slot runs from an hour before now to an hour after, so the banner tests see
        // a slot that is live. One test replaces it with a slot that has not started yet.
        serveSchedule(-60, 60);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A schedule with one slot, from and to the minutes around now. */
    private void serveSchedule(int fromMinutes, int toMinutes) {
        // The pattern writes a literal Z, so the time zone has to be UTC for that suffix to be
        // true.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Minutes are multiplied by 60_000L so the arithmetic is done in long. For example, -60
        // gives now minus 3,600,000 ms.
        long now = System.currentTimeMillis();
        server.putText("/live/schedule.xml", "application/xml", "<schedule><event><start>"
                + format.format(new Date(now + fromMinutes * 60_000L)) + "</start><end>" + format.format(new Date(now + toMinutes * 60_000L))
                + "</end><url>http://localhost:8089/media/live.m3u8</url></event></schedule>");
    }

    /**
     * The wait for a bound adapter with at least one row means a test starts only once the feed
     * has loaded and shown.
     */
    private HomeActivity startHome(String feed) throws Exception {
        AppRun.serveFeed(server, "/feed.json", feed);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.rvHome);
        AppRun.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return controller.get();
    }

    /**
     * The wait for the settings fragment comes before the wait for rows, because the topic list
     * only exists once that fragment is in the container.
     */
    private RecyclerView openSettings(HomeActivity home) {
        home.findViewById(R.id.tvNotificationSettings).performClick();
        AppRun.idleUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.flContainer) instanceof NotificationSettingFragment);
        RecyclerView topics = home.findViewById(R.id.notificationList);
        AppRun.idleUntil(() -> topics.getChildCount() > 0);
        return topics;
    }

    /**
     * The row number is a child index, so it only reaches rows that are laid out. The tall screen
     * qualifier on the class keeps every row on screen.
     */
    private static ToggleButton toggleOf(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.toggle_button_notification);
    }

    @Test
    public void aFeedTopicToggledOnIsSubscribedAndStaysOnAfterARestart() throws Exception {
        HomeActivity home = startHome("notifications.json");
        RecyclerView topics = openSettings(home);
        assertEquals("Breaking news", ((TextView) topics.getChildAt(0).findViewById(R.id.notification_label)).getText().toString());
        assertFalse(toggleOf(topics, 0).isChecked());
        toggleOf(topics, 0).performClick();
        // No idle comes before this assertion, so the click has to subscribe to the topic
        // synchronously.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("breaking"));

        // The new activity is built from scratch, so the toggle being on afterwards can only come
        // from state that was stored.
        controller.pause().stop().destroy();
        RecyclerView again = openSettings(startHome("notifications.json"));
        assertTrue(toggleOf(again, 0).isChecked());
        toggleOf(again, 0).performClick();
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("breaking"));
    }

    @Test
    public void aTopicBlockToggleSubscribesAndRefreshesTheHomeList() throws Exception {
        HomeActivity home = startHome("notifications.json");
        RecyclerView list = home.findViewById(R.id.rvHome);
        AppRun.idleUntil(() -> list.findViewById(R.id.toggleState) != null);
        ((ToggleButton) list.findViewById(R.id.toggleState)).performClick();
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("breaking"));
        // A count of two is the fetch made at startup plus one more, triggered by the toggle in
        // the home list.
        AppRun.idleUntil(() -> server.requests("/feed.json").size() == 2);
    }

    @Test
    public void serverTopicsComeWithAFirstRunPromptShownOncePerVersion() throws Exception {
        server.putAppProfile("profile-1", "3", "{\"site_experiments\":{\"appman_notifications\":true},"
                + "\"topics\":[{\"id\":\"t-local\",\"label\":\"Local\"},{\"id\":\"t-weather\",\"label\":\"Weather\"}]}");
        HomeActivity home = startHome("appman.json");
        AppRun.idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("topicPrompt") != null);
        DialogFragment prompt = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("topicPrompt");
        RecyclerView rows = prompt.getView().findViewById(R.id.notificationList);
        AppRun.idleUntil(() -> rows.getChildCount() == 2);
        // Row 1 is Weather. The FCM token saved by the app is the key the server files that
        // subscription under.
        toggleOf(rows, 1).performClick();
        String token = SharedPreferenceHelper.getSharedPreferenceString(home, Constants.FCM_TOKEN, "");
        AppRun.idleUntil(() -> server.subscribedTopicIds("profile-1", token).contains("t-weather"));
        prompt.getView().findViewById(R.id.btn_continue).performClick();
        AppRun.idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("topicPrompt") == null);

        // On the second start, the subscription made in the prompt has to show as on in settings.
        // Local, which was never tapped, stays off, and the prompt does not come back.
        controller.pause().stop().destroy();
        HomeActivity second = startHome("appman.json");
        RecyclerView topics = openSettings(second);
        AppRun.idleUntil(() -> toggleOf(topics, 1).isChecked());
        assertFalse(toggleOf(topics, 0).isChecked());
        assertNull(second.getSupportFragmentManager().findFragmentByTag("topicPrompt"));
    }

    @Test
    public void theFirstRunPromptKeepsItsTopicsWhenTheScreenIsRecreated() throws Exception {
        server.putAppProfile("profile-1", "3", "{\"site_experiments\":{\"appman_notifications\":true},"
                + "\"topics\":[{\"id\":\"t-local\",\"label\":\"Local\"},{\"id\":\"t-weather\",\"label\":\"Weather\"}]}");
        startHome("appman.json");
        AppRun.idleUntil(() -> controller.get().getSupportFragmentManager().findFragmentByTag("topicPrompt") != null);
        // After recreate, the prompt is looked up again in the new activity's fragment manager
        // with no wait, so the prompt must already be restored, with both of its rows.
        controller.recreate();
        DialogFragment prompt = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("topicPrompt");
        RecyclerView rows = prompt.getView().findViewById(R.id.notificationList);
        AppRun.idleUntil(() -> rows.getChildCount() == 2);
    }

    @Test
    public void aFirstRunPromptDueWhileTheAppIsInTheBackgroundShowsOnItsReturn() throws Exception {
        server.putAppProfile("profile-1", "3", "{\"site_experiments\":{\"appman_notifications\":true},"
                + "\"topics\":[{\"id\":\"t-local\",\"label\":\"Local\"}]}");
        AppRun.serveFeed(server, "/feed.json", "appman.json");
        // The activity is stopped after saving its state, before the profile arrives, so the
        // prompt comes due while the screen cannot show it.
        controller = Robolectric.buildActivity(HomeActivity.class).setup().pause().saveInstanceState(new Bundle()).stop();
        AppRun.idleUntil(() -> !SharedPreferenceHelper.getSharedPreferenceString(controller.get(), Constants.PROFILE_DATA, "").isEmpty());
        controller.start().resume();
        // This assertion runs straight after resume with no idle, so the pending prompt has to be
        // shown as part of the return to the foreground.
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("topicPrompt"));
    }

    @Test
    public void aTopicBlockListsEachServerTopicItNamesOnceOnEveryBind() throws Exception {
        server.putAppProfile("profile-1", "3", "{\"site_experiments\":{\"appman_notifications\":true},\"topics\":["
                + "{\"id\":\"t-local\",\"label\":\"Local\"},{\"id\":\"t-weather\",\"label\":\"Weather\"},{\"id\":\"t-sports\",\"label\":\"Sports\"}]}");
        HomeActivity home = startHome("appman.json");
        AppRun.idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("topicPrompt") != null);
        // The start saved the profile; the feed fetched again lists its topics.
        HomeActivity.homePageFragment.onRefresh();
        RecyclerView list = home.findViewById(R.id.rvHome);
        AppRun.idleUntil(() -> list.findViewById(R.id.tvNotificationTopic) != null);
        // Binding the cards a second time is what would duplicate topic rows if a bind appended
        // rows to the ones it already had.
        HomeActivity.homePageFragment.refreshCards();
        AppRun.idleUntil(() -> true);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The profile has three topics. The block shows two rows, Local and Weather, in that
        // order; a second bind that appended rather than replaced would give four.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Local", "Weather"), Arrays.asList(
                ((TextView) rows.getChildAt(0).findViewById(R.id.tvNotificationTopic)).getText().toString(),
                ((TextView) rows.getChildAt(1).findViewById(R.id.tvNotificationTopic)).getText().toString()));
    }

    @Test
    public void aPushMessageWhileOpenOffersItsArticle() throws Exception {
        HomeActivity home = startHome("notifications.json");
        // The map is the message's data, including its url, and the last two strings are the title
        // and body shown to the user.
        FirebaseMessaging.getInstance().deliver(home, AppRun.map("uuid", "push-1", "title", "Bridge reopened",
                "url", "http://localhost:8089/articles/bridge.html"), "Zallerio News", "The bridge reopened this morning");
        AppRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent article = shadowOf(home).getNextStartedActivity();
        assertEquals(ArticleDetailPage.class.getName(), article.getComponent().getClassName());
        // The article opened has to carry the pushed url inside the model extra, not as a separate
        // extra.
        assertEquals("http://localhost:8089/articles/bridge.html", ((NewAssetModel) article.getParcelableExtra(Constants.ASSEST_MODEL)).getUrl());
    }

    @Test
    public void theLiveBannerShowsWhileItsSlotCoversNowAndOpensTheStream() throws Exception {
        HomeActivity home = startHome("notifications.json");
        // The banner can be shown because the default slot from setUp covers the present moment.
        AppRun.idleUntil(() -> home.findViewById(R.id.rlBannerContainer) != null
                && home.findViewById(R.id.rlBannerContainer).getVisibility() == View.VISIBLE);
        assertEquals("Council meeting, live", ((TextView) home.findViewById(R.id.tvLiveMainDescription)).getText().toString());
        home.findViewById(R.id.rrLiveBackgroundStrip).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LiveStreamVideoActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(557, started.requestCode);
    }

    @Test
    public void theLiveBannerRecreatedWithTheScreenShowsWithoutAFeedReload() throws Exception {
        startHome("notifications.json");
        // With the feed removed, the banner after recreate cannot come from a reload of the feed.
        server.remove("/feed.json");
        controller.recreate();
        HomeActivity again = controller.get();
        AppRun.idleUntil(() -> again.findViewById(R.id.rlBannerContainer) != null
                && again.findViewById(R.id.rlBannerContainer).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theLiveBannerStaysHiddenOutsideItsSlot() throws Exception {
        // This slot starts an hour from now, so the schedule loads but no slot covers the present
        // moment.
        serveSchedule(60, 120);
        HomeActivity home = startHome("notifications.json");
        // Waiting for exactly one schedule fetch makes the hidden check below run only after the
        // schedule has been read.
        AppRun.idleUntil(() -> server.requests("/live/schedule.xml").size() == 1 && home.findViewById(R.id.rlBannerContainer) != null);
        AppRun.idleUntil(() -> true);
        assertEquals(View.GONE, home.findViewById(R.id.rlBannerContainer).getVisibility());
    }
}
