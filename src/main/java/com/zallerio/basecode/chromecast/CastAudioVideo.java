/*
 * Loads one media item onto the receiver of the current cast session. It builds movie-type
 * metadata with the title and the description, picks a live or a buffered stream type, uses
 * "video/mp4" when the content type is null or empty, and starts playback straight away from the
 * model's start position.
 */
package com.zallerio.basecode.chromecast;

import android.content.Context;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.zallerio.basecode.model.VideoPlayerModel;

/**
 * Sends a media to the cast device of the current cast session, to play there from its start
 * position.
 */
public class CastAudioVideo {

    private final Context context;

    public CastAudioVideo(Context context) {
        this.context = context;
    }

    /** Returns without effect when no cast session is connected. */
    public void playOnRemoteMediaPlayer(VideoPlayerModel videoPlayerModel, String contentType) {
        CastSession castSession = CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession();
        if (castSession == null || castSession.getRemoteMediaClient() == null) {
            return;
        }
        // Movie metadata is used for every item, audio included.
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, videoPlayerModel.getTitle());
        metadata.putString(MediaMetadata.KEY_SUBTITLE, videoPlayerModel.getDescription());
        MediaInfo mediaInfo = new MediaInfo.Builder(videoPlayerModel.getMediaUrl())
                .setStreamType(videoPlayerModel.isLive() ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(contentType == null || contentType.isEmpty() ? "video/mp4" : contentType)
                .setMetadata(metadata)
                .build();
        // The second argument asks the receiver to start playing once loaded. The start position,
        // in seconds, becomes milliseconds through a long multiply, so 90 becomes 90000 and large
        // values can't overflow an int.
        castSession.getRemoteMediaClient().load(mediaInfo, true, videoPlayerModel.getStartPosition() * 1000L);
    }
}
