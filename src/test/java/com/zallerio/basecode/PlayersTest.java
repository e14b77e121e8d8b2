/*
 * Drives the app's players in Robolectric against a local NewsServer that serves the players.json
 * feed, a VAST pre-roll and six small media files. Each test starts HomeActivity, taps a card,
 * takes the intent the home screen started, and builds that player activity from the intent
 * itself, because Robolectric records started activities rather than launching them. Playback is
 * pushed forward by firing the shadow VideoView listeners and advancing the main looper. Results
 * are then read back from the server's request log and stored markers. The continue-watching and
 * recommendation tests first run the video-card body under a signed-in user id, so the marker it
 * leaves on the server is what the next home screen loads.
 */
package com.zallerio.basecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.zallerio.basecode.model.AlertBannerModel;
import com.zallerio.basecode.model.NewAssetModel;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.Constants;
import com.zallerio.basecode.view.activities.ContinueVideoActivity;
import com.zallerio.basecode.view.activities.HomeActivity;
import com.zallerio.basecode.view.activities.LiveStreamVideoActivity;
import com.zallerio.basecode.view.activities.MultimediaPlayerActivity;
import com.zallerio.basecode.view.activities.NativePlayerActivity;
import com.zallerio.basecode.view.fragments.HomePageFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import newsserver.NewsServer;

/**
 * The players, started as the app starts them, the continue-watching and recommendation blocks,
 * inline audio and cast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class PlayersTest {

    /**
     * Holds one inline linear ad lasting five seconds, whose media file is ad.mp4 on the local
     * server. playThroughPreroll idles for exactly this duration.
     */
    private static final String VAST = "<VAST version=\"3.0\"><Ad id=\"pre\"><InLine><Creatives><Creative><Linear>"
            + "<Duration>00:00:05</Duration><MediaFiles><MediaFile type=\"video/mp4\">http://localhost:8089/media/ad.mp4</MediaFile>"
            + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";

    /**
     * A new server is started before each test and stopped after it, so request logs and markers
     * never carry over between tests. list is null until startHome assigns it, and the lambdas
     * passed to idleUntil read it afterwards.
     */
    private NewsServer server;
    private RecyclerView list;

    @Before
    public void startServer() throws Exception {
        server = AppRun.startServer();
        AppRun.serveFeed(server, "/feed.json", "players.json");
        server.putVideoAd("/video/preroll", VAST);
        // Every file, the .mp3 ones included, is served as 16 zero bytes of type video/mp4 with a
        // 30-second duration header. The tests set the lengths the players see on the shadows, by
        // setDuration or ShadowMediaPlayer.addMediaInfo.
        for (String media : new String[]{"storm.mp4", "dawn.mp4", "dusk.mp4", "ad.mp4", "briefing.mp3", "evening.mp3"}) {
            server.put("/media/" + media, "video/mp4", new byte[16], Collections.singletonMap("X-Content-Duration", "30"));
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Uses commit rather than apply, so the id is written before the next activity reads it. It
     * must be called before startHome.
     */
    private static void signIn(String userId) {
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.SIGNUP_DATA, Context.MODE_PRIVATE)
                .edit().putString(Constants.SIGNUP_ID, userId).commit();
    }

    /**
     * setup() takes the activity through create, start and resume. The wait ends only when a video
     * card has been bound, which means the feed has loaded.
     */
    private HomeActivity startHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        list = home.findViewById(R.id.rvHome);
        AppRun.idleUntil(() -> list.findViewById(R.id.videoContainer) != null);
        return home;
    }

    @Test
    public void aVideoCardPlaysItsPrerollThenTheContentAndSendsMarkers() {
        aVideoCardPlaysItsPrerollThenTheContentAndSendsMarkers("");
    }

    /**
     * userId must match the id passed to signIn, because the server stores the marker under it and
     * the check looks it up by the same key.
     */
    private void aVideoCardPlaysItsPrerollThenTheContentAndSendsMarkers(String userId) {
        HomeActivity home = startHome();
        list.findViewById(R.id.videoContainer).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(557, started.requestCode);

        MultimediaPlayerActivity player = Robolectric.buildActivity(MultimediaPlayerActivity.class, started.intent).setup().get();
        VideoView videoView = player.findViewById(R.id.videoPlayer);
        ShadowVideoView shadowVideo = shadowOf(videoView);
        // The ad URL is set first. Seeing it before the content URL is what shows the pre-roll
        // comes first.
        AppRun.idleUntil(() -> "http://localhost:8089/media/ad.mp4".equals(shadowVideo.getVideoPath()));
        assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());
        shadowVideo.getOnPreparedListener().onPrepared(new MediaPlayer());
        // Completing the ad is what makes the activity switch the same VideoView over to the
        // content.
        shadowVideo.getOnCompletionListener().onCompletion(new MediaPlayer());

        AppRun.idleUntil(() -> "http://localhost:8089/media/storm.mp4?autoplay=1".equals(shadowVideo.getVideoPath()));
        assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());
        // The shadow reports 30 000 ms as the length, and the seek puts the position at 7 000 ms
        // before prepared fires.
        shadowVideo.setDuration(30_000);
        videoView.seekTo(7_000);
        shadowVideo.getOnPreparedListener().onPrepared(new MediaPlayer());
        // Moving the main looper six seconds ahead lets the player's posted work run. The marker
        // is reported in seconds, so 7 000 ms becomes 7.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        AppRun.idleUntil(() -> server.marker(userId, "v-1") != null);
        assertEquals(Integer.valueOf(7), server.marker(userId, "v-1"));
        // Exactly one behaviour request must reach the dmp endpoint. A second one would fail the
        // check.
        AppRun.idleUntil(() -> server.requests("/tncms/webservice/v1/dmp/behavior/").size() == 1);
        player.onBackPressed();
    }

    @Test
    public void aVideoSliderPlaysItsPlaylistAfterThePreroll() {
        HomeActivity home = startHome();
        AppRun.idleUntil(() -> list.findViewById(R.id.llTitle) != null);
        // Adapter position 1 of the home list holds the video slider. Its first card is tapped.
        RecyclerView slider = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recycler_view);
        slider.getChildAt(0).findViewById(R.id.rl_main_container).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1117, started.requestCode);

        NativePlayerActivity player = Robolectric.buildActivity(NativePlayerActivity.class, started.intent).setup().get();
        PlayerView playerView = player.findViewById(R.id.simpleExoPlayerView);
        // The pre-roll plays before the first item and again after a playlist pick, so the helper
        // is called twice.
        playThroughPreroll(playerView);

        RecyclerView playlist = player.findViewById(R.id.recyclerView);
        playlist.getChildAt(1).findViewById(R.id.mainLayout).performClick();
        assertEquals("Harbour at dusk", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
        playThroughPreroll(playerView);
        // dusk.mp4 is fetched only once, and only after the second pre-roll.
        assertEquals(1, server.requests("/media/dusk.mp4").size());
    }

    /** The pre-roll shows over the player for its five seconds, then the content plays. */
    private static void playThroughPreroll(PlayerView playerView) {
        // Waits until ExoPlayer reports an ad and the ad overlay holds one view. It then idles the
        // five seconds of the VAST ad and expects content playing with the overlay emptied.
        AppRun.idleUntil(() -> playerView.getPlayer().isPlayingAd() && playerView.getAdViewGroup().getChildCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AppRun.idleUntil(() -> playerView.getPlayer().isPlaying());
        assertEquals(0, playerView.getAdViewGroup().getChildCount());
    }

    @Test
    public void aMarkerSetWhilePlayingComesBackInContinueWatchingAndResumesThere() {
        // Signs in before playing, so the marker is stored under viewer-1 and the next home screen
        // asks for that user's progress.
        signIn("viewer-1");
        // The editorial entry gives v-1 a duration of 30. That duration becomes the seek bar's
        // maximum, and the stored marker 7 becomes its progress.
        server.putEditorial("{\"id\":\"v-1\",\"title\":\"Storm footage\",\"type\":\"video\",\"duration\":30,"
                + "\"resource_url\":\"http://localhost:8089/media/storm.mp4\",\"keywords\":[\"storm\"]}");
        aVideoCardPlaysItsPrerollThenTheContentAndSendsMarkers("viewer-1");

        HomeActivity home = startHome();
        AppRun.idleUntil(() -> list.findViewById(R.id.seekBar1) != null);
        SeekBar progress = list.findViewById(R.id.seekBar1);
        assertEquals(30, progress.getMax());
        assertEquals(7, progress.getProgress());
        ((View) progress.getParent()).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(420, started.requestCode);

        ContinueVideoActivity resume = Robolectric.buildActivity(ContinueVideoActivity.class, started.intent).setup().get();
        VideoView videoView = resume.findViewById(R.id.videoPlayer);
        AppRun.idleUntil(() -> "http://localhost:8089/media/storm.mp4?autoplay=1".equals(shadowOf(videoView).getVideoPath()));
        shadowOf(videoView).setDuration(30_000);
        shadowOf(videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
        // Prepared fires after a 30 000 ms duration is set, and the position must then be 7 000
        // ms, the 7-second marker turned back into milliseconds.
        assertEquals(7_000, videoView.getCurrentPosition());
    }

    @Test
    public void recommendationsFollowTheKeywordsOfWhatWasWatched() {
        signIn("viewer-2");
        // v-9 shares the keyword storm with v-1 and is the item expected in the recommendation
        // row.
        server.putEditorial("{\"id\":\"v-9\",\"title\":\"Storm chasers\",\"type\":\"video\",\"preview\":\"\","
                + "\"resource_url\":\"http://localhost:8089/media/dawn.mp4\",\"keywords\":[\"storm\"]}");
        aVideoCardPlaysItsPrerollThenTheContentAndSendsMarkers("viewer-2");

        HomeActivity home = startHome();
        AppRun.idleUntil(() -> AppRun.visibleTexts(list).contains("Storm chasers"));
        // Adapter position 4 holds the recommendation row once "Storm chasers" is visible. Its
        // first card is tapped.
        RecyclerView row = list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.recycler_view);
        row.getChildAt(0).findViewById(R.id.rl_main_container).performClick();
        // It peeks before taking the intent, because the activity may start only after the looper
        // idles.
        AppRun.idleUntil(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MultimediaPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("v-9", ((NewAssetModel) started.getParcelableExtra(Constants.ASSEST_FEED_LIST)).getUuid());
    }

    @Test
    public void anAudioCardPlaysInlinePausesOnASecondTapAndStopsWhenAnotherCardStarts() {
        for (String media : new String[]{"briefing.mp3", "evening.mp3"}) {
            // Registers a 30-second length for each audio URL with ShadowMediaPlayer, so the
            // fragment's MediaPlayer can prepare and play them.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:8089/media/" + media), new ShadowMediaPlayer.MediaInfo(30_000, 0));
        }
        startHome();
        AppRun.idleUntil(() -> list.findViewById(R.id.playPauseBtn) != null);
        ImageView button = list.findViewById(R.id.playPauseBtn);
        button.performClick();
        // HomePageFragment.mediaPlayer is a static field that all audio cards share. The playing
        // card shows audio_play_icon.
        AppRun.idleUntil(() -> HomePageFragment.mediaPlayer != null && HomePageFragment.mediaPlayer.isPlaying());
        assertEquals(R.drawable.audio_play_icon, shadowOf(button.getBackground()).getCreatedFromResId());
        button.performClick();
        assertTrue(!HomePageFragment.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play_small, shadowOf(button.getBackground()).getCreatedFromResId());

        // The third tap resumes the first card, so the second card starts while the first is
        // playing.
        button.performClick();
        ArrayList<View> buttons = new ArrayList<>();
        // Finds play buttons by their content description. The filter picks one that is not the
        // first button.
        list.findViewsWithText(buttons, list.getContext().getString(R.string.play), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        ImageView second = (ImageView) buttons.stream().filter(v -> v.getId() == R.id.playPauseBtn && v != button).findFirst().get();
        second.performClick();
        AppRun.idleUntil(() -> HomePageFragment.mediaPlayer != null && HomePageFragment.mediaPlayer.isPlaying());
        assertEquals(R.drawable.audio_play_icon, shadowOf(second.getBackground()).getCreatedFromResId());
        // Starting the second card puts the first card's icon back to play_small.
        assertEquals(R.drawable.play_small, shadowOf(button.getBackground()).getCreatedFromResId());
    }

    @Test
    public void withACastSessionTheVideoGoesToTheCastDevice() {
        HomeActivity home = startHome();
        // The CastContext comes from AppController. A device is made available and connected
        // before the tap, so the player activity finds a live cast session during setup.
        CastContext castContext = AppController.getCastContext();
        castContext.setDeviceAvailable(true);
        castContext.connectDevice();
        list.findViewById(R.id.videoContainer).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        Robolectric.buildActivity(MultimediaPlayerActivity.class, started).setup();
        MediaInfo cast = castContext.getSessionManager().getCurrentCastSession().getRemoteMediaClient().getMediaInfo();
        assertEquals("http://localhost:8089/media/storm.mp4", cast.getContentId());
        assertEquals("Storm footage", cast.getMetadata().getString(MediaMetadata.KEY_TITLE));
        // Makes the device unavailable again, so a context reused by later tests shows no device.
        castContext.setDeviceAvailable(false);
    }

    @Test
    public void theLiveStreamPlaysTheBannersStream() {
        // Fourteen string arguments. The test checks only the stream URL in the second one.
        AlertBannerModel banner = new AlertBannerModel("", "http://localhost:8089/media/dawn.mp4", "", "", "Live now", "", "",
                "LIVE", "", "", "", "", "", "");
        // Builds the intent by hand, with an empty SetUpModel, instead of going through the home
        // screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveStreamVideoActivity.class)
                .putExtra(Constants.SETUP_MODEL, new SetUpModel())
                .putExtra(Constants.ALERT_BANNER_MODEL, banner);
        LiveStreamVideoActivity live = Robolectric.buildActivity(LiveStreamVideoActivity.class, intent).setup().get();
        PlayerView playerView = live.findViewById(R.id.simpleExoPlayerView);
        AppRun.idleUntil(() -> playerView.getPlayer().isPlaying());
        assertEquals(1, server.requests("/media/dawn.mp4").size());
    }
}
