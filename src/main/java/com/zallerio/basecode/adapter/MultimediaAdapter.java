/*
 * Feeds a RecyclerView with a mixed list of video cards, audio cards, banner ads and spacer rows.
 * getItemViewType turns each asset's type string into a numeric code, onCreateViewHolder inflates
 * the matching layout and holder, and onBindViewHolder fills that holder. Video and audio rows
 * pass their views to UtilityClass through a CommonViewHolder, which fills titles, sources, dates,
 * flags and favorite state. Audio playback goes through HomePageFragment.mediaPlayer, which is
 * static and shared by every audio row. The AudioClickListener starts playback, and the play
 * button's tags supply that listener with the row's views and data.
 */
package com.zallerio.basecode.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zallerio.basecode.R;
import com.zallerio.basecode.database.DataBaseHandler;
import com.zallerio.basecode.interfaceCallback.AudioClickListener;
import com.zallerio.basecode.interfaceCallback.FavClickCallbackResponse;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.NewAssetModel;
import com.zallerio.basecode.model.SavedResult;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.GoogleAnalyticsMethods;
import com.zallerio.basecode.utility.UtilityClass;
import com.zallerio.basecode.view.activities.MultimediaPlayerActivity;
import com.zallerio.basecode.view.adapterViewHolder.AdViewBannerAds;
import com.zallerio.basecode.view.adapterViewHolder.BlockAdViewBannerAds;
import com.zallerio.basecode.view.adapterViewHolder.CommonViewHolder;
import com.zallerio.basecode.view.adapterViewHolder.SpacerHolder;
import com.zallerio.basecode.view.fragments.HomePageFragment;

import java.util.ArrayList;

/**
 * MultimediaAdapter is used for multimedia feed
 */
public class MultimediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Supplies the item count, each row's type and the asset given to share, favorite and play
     * clicks; a null list yields zero rows.
     */
    private ArrayList<NewAssetModel> featureArrayList;
    /**
     * Supplies the card background color and the per-position asset data. Binding indexes its
     * asset list with the same position as featureArrayList, so the two lists must line up index
     * for index.
     */
    private BlocksModel blocksModel;
    private Activity activity;
    private DataBaseHandler dataBaseHandler;
    private SetUpModel setUpModel;
    private GoogleAnalyticsMethods googleAnalyticsMethods;
    private ArrayList<SavedResult> favoriteMainList;
    private UtilityClass utilityClass;
    private FavClickCallbackResponse favClickCallbackResponse;
    private AudioClickListener audioClickListener;
    /**
     * One mute flag for the whole adapter rather than per row, matching the single shared media
     * player. A mute set from one audio card stays in effect when another card's speaker icon is
     * tapped.
     */
    private boolean flagMp3Mute = false;

    /**
     * Holds a card view and an image frame found by id.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public CardView cardView;
        public FrameLayout frameLayout;

        public MyViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.mainCardView);
            frameLayout = view.findViewById(R.id.image_container);
        }
    }


    public MultimediaAdapter(ArrayList<NewAssetModel> featureArrayList, BlocksModel blocksModel, Activity activity, DataBaseHandler dataBaseHandler
            , SetUpModel setUpModel, GoogleAnalyticsMethods googleAnalyticsMethods, FavClickCallbackResponse favClickCallbackResponse, ArrayList<SavedResult> favoriteMainList, UtilityClass utilityClass, AudioClickListener audioClickListener) {
        this.featureArrayList = featureArrayList;
        this.blocksModel = blocksModel;
        this.activity = activity;
        this.dataBaseHandler = dataBaseHandler;
        this.setUpModel = setUpModel;
        this.googleAnalyticsMethods = googleAnalyticsMethods;
        this.favoriteMainList = favoriteMainList;
        this.utilityClass = utilityClass;
        this.favClickCallbackResponse = favClickCallbackResponse;
        this.audioClickListener = audioClickListener;
    }

    /**
     * Turns the codes from getItemViewType into holders: 3 gives a banner, 5 a video card, 8 an
     * audio card, and any other value a spacer row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 3:
                // Both banner branches inflate the same layout. When the setup's banner interval
                // display is "manual", in any letter case, the block-level ad holder is used;
                // otherwise the standard publisher ad holder is used.
                if (setUpModel.getBannerAdIntervalDisplay().equalsIgnoreCase("manual")) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ads, parent, false);
                    return new BlockAdViewBannerAds(view);
                }
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ads, parent, false);
                return new AdViewBannerAds(view);
            case 5:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_link_photo_flat, parent, false);
                return new VideoViewHolder(view);
            case 8:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_card_flat, parent, false);
                return new AudioViewHolder(view);
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.space_line, parent, false);
                return new SpacerHolder(view);
        }
    }


    /**
     * Chooses the binding by the holder's class, in the order shown. Views are recycled, so every
     * branch sets or resets everything it shows rather than relying on the holder's previous
     * contents.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        // Fetched before the branching so the share, favorite and play lambdas capture this row's
        // asset.
        final NewAssetModel assetsCallback = featureArrayList.get(position);
        if (holder instanceof BlockAdViewBannerAds) {
            utilityClass.setBlockAdView(holder, activity, position, blocksModel, setUpModel, "assets");
        } else if (holder instanceof AdViewBannerAds) {
            // Ad loading failures are caught and printed, so a broken ad leaves an empty banner
            // row instead of crashing the list.
            try {
                utilityClass.setmPublisherAdView(holder, activity, setUpModel, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (holder instanceof VideoViewHolder) {
            final VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            videoViewHolder.shareIcon.setOnClickListener(v -> utilityClass.Share(v, assetsCallback, activity));
            try
            {
                // The block's color string goes through Color.parseColor. If that string is null
                // or malformed, the catch below falls back to the app theme color for both areas.
                videoViewHolder.headlineContainer.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
                videoViewHolder.topLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                videoViewHolder.headlineContainer.setBackgroundColor(activity.getResources().getColor(R.color.applicationThemeColor));
                videoViewHolder.topLayout.setBackgroundColor(activity.getResources().getColor(R.color.applicationThemeColor));
            }
            // Opens the player for this asset. Request code 557 lets the hosting activity
            // recognize the result in onActivityResult.
            videoViewHolder.videoContainer.setOnClickListener(v -> {
                Intent videoIntent = new Intent(activity, MultimediaPlayerActivity.class);
                videoIntent.putExtra("setUpModel", setUpModel);
                videoIntent.putExtra("fromLiveAlert", "FromVideoCard");
                // The asset is cast to Parcelable before it is put in the intent. If NewAssetModel
                // does not implement Parcelable, the cast throws when the card is clicked.
                videoIntent.putExtra("assestFeedList", (Parcelable) blocksModel.getNewAssetList().get(position));
                activity.startActivityForResult(videoIntent, 557);
            });

            // Wraps this card's views so the shared UtilityClass routines can fill and update them
            // without knowing the card type. The video card also registers its play overlay, video
            // container and main card.
            final CommonViewHolder viewHolder = new CommonViewHolder();
            viewHolder.setViewHolder(videoViewHolder);
            viewHolder.setAssetsImage(videoViewHolder.assetsImage);
            viewHolder.setTvSource(videoViewHolder.assetSource);
            viewHolder.setTvTitle(videoViewHolder.assetsTitle);
            viewHolder.setIvFav(videoViewHolder.favoriteIcon);
            viewHolder.setIvShare(videoViewHolder.shareIcon);
            viewHolder.setCvMainContainer(videoViewHolder.cvMainHolder);
            viewHolder.setPlayIcon(videoViewHolder.assetsVideoOverLayOnTop);
            viewHolder.setVideoContainer((RelativeLayout) videoViewHolder.videoContainer);
            viewHolder.setAssetFlagContainer(videoViewHolder.assetFlagContainer);
            viewHolder.setTvFlagText(videoViewHolder.tvFlagText);
            viewHolder.setPublishDate(videoViewHolder.tvPublishDate);
            viewHolder.setBottomBar(videoViewHolder.bottomBarLayout);

            // Favorite toggling gets this wrapper, so it can change the icon on this row and
            // update favoriteMainList through the callback.
            videoViewHolder.favoriteIcon.setOnClickListener(view -> utilityClass.addToFavorite(view, assetsCallback, dataBaseHandler, activity, googleAnalyticsMethods, blocksModel, viewHolder,favClickCallbackResponse,favoriteMainList));

            // Fills title, source, image, flag, date and favorite state from the block's asset at
            // this position, using the views registered above.
            utilityClass.setRecyclerData(blocksModel, position, viewHolder, activity, dataBaseHandler, setUpModel,favoriteMainList);

        } else if (holder instanceof AudioViewHolder) {
            final AudioViewHolder audioViewHolder = (AudioViewHolder) holder;
            audioViewHolder.shareIcon.setOnClickListener(v -> utilityClass.Share(v, assetsCallback, activity));
            try
            {
                // Unlike the video card, a bad color string here has no fallback, so the layout
                // keeps whatever background it already had.
                audioViewHolder.audioLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // An image is shown only when the thumbnail is non-null, non-empty and not the literal
            // text "null" in any letter case. For example, a thumbnail of "NULL" hides the image
            // container.
            if (blocksModel.getNewAssetList().get(position).getThumbnail() != null && blocksModel.getNewAssetList().get(position).getThumbnail().length() > 0 && !blocksModel.getNewAssetList().get(position).getThumbnail().equalsIgnoreCase("null")) {
                try {
                    // Sizes the image to full width, with the height taken from the shared asset
                    // image height setting.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, utilityClass.setAssetImageHeight());
                    audioViewHolder.ivAudioImage.setLayoutParams(params);
                    audioViewHolder.audioImageContainer.setVisibility(View.VISIBLE);
                } catch (Exception e) {

                    e.printStackTrace();
                }


            } else {
                audioViewHolder.audioImageContainer.setVisibility(View.GONE);
            }
            // The audio card registers its main view container instead of the video-only play
            // overlay and video container.
            final CommonViewHolder viewHolder = new CommonViewHolder();
            viewHolder.setViewHolder(audioViewHolder);
            viewHolder.setTvSource(audioViewHolder.assetsSource);
            viewHolder.setTvTitle(audioViewHolder.assetsTitle);
            viewHolder.setIvFav(audioViewHolder.favoriteIcon);
            viewHolder.setIvShare(audioViewHolder.shareIcon);
            viewHolder.setAssetFlagContainer(audioViewHolder.assetFlagContainer);
            viewHolder.setTvFlagText(audioViewHolder.tvFlagText);
            viewHolder.setAssetsImage(audioViewHolder.ivAudioImage);
            viewHolder.setMainViewContainer((RelativeLayout) audioViewHolder.mainViewContainer);
            viewHolder.setPublishDate(audioViewHolder.tvPublishDate);
            viewHolder.setBottomBar(audioViewHolder.bottomBarLayout);

            audioViewHolder.favoriteIcon.setOnClickListener(view -> utilityClass.addToFavorite(view, assetsCallback, dataBaseHandler, activity, googleAnalyticsMethods, blocksModel, viewHolder,favClickCallbackResponse,favoriteMainList));

            //Set Data To Audio player for Player purpose
            audioViewHolder.playPauseBtn.setTag(blocksModel.getNewAssetList().get(position).getResourceUrl());
            // The keyed tags bundle this row's progress views, seek bar and metadata onto the play
            // button, so a listener given only the clicked view can reach them. The plain tag set
            // just above holds the audio URL.
            audioViewHolder.playPauseBtn.setTag(R.string.audioTotalDuration, audioViewHolder.audioTotalDuration);
            audioViewHolder.playPauseBtn.setTag(R.string.audioProgressBar, audioViewHolder.audioProgressBar);
            // Stores the reference the static player holds at bind time. If HomePageFragment later
            // replaces its player, this tag still points to the earlier one until the row is bound
            // again.
            audioViewHolder.playPauseBtn.setTag(R.string.mp3MediaPlayer, HomePageFragment.mediaPlayer);
            audioViewHolder.playPauseBtn.setTag(R.string.mp3SeekBar, audioViewHolder.audioDuration);
            audioViewHolder.playPauseBtn.setTag(R.string.mp3PlayPause, audioViewHolder.playPauseBtn);
            // Records the adapter position so the playing row can be matched to its list entry.
            audioViewHolder.playPauseBtn.setTag(R.string.mp3PlayerPosition, (int) position);
            audioViewHolder.playPauseBtn.setTag(R.string.audioSeekBar, audioViewHolder.audioSeekBar);
            // Unlike the other tags, this one goes on the speaker icon itself, not on the play
            // button.
            audioViewHolder.ivSpeakerIcon.setTag(R.string.ivSpeakerIcon, audioViewHolder.ivSpeakerIcon);
            audioViewHolder.playPauseBtn.setTag(R.string.mp3AudioTitle, blocksModel.getNewAssetList().get(position).getTitle());
            audioViewHolder.playPauseBtn.setTag(R.string.mp3AudioGuid, blocksModel.getNewAssetList().get(position).getUuid());
            //Set default background image of player

            audioViewHolder.playPauseBtn.setBackgroundResource(R.drawable.play_small);
            // Resets playback visuals on each bind, so a recycled holder does not show the
            // previous row's play state or elapsed time.
            audioViewHolder.audioDuration.setText("");

            audioViewHolder.audioTotalDuration.setVisibility(View.INVISIBLE);
            audioViewHolder.audioDuration.setVisibility(View.INVISIBLE);
            // Speaker icon toggles mute of the playing audio
            audioViewHolder.ivSpeakerIcon.setOnClickListener(v -> {
                try {
                    // Mutes only when the shared player exists, is playing and is not already
                    // muted. For example, the first tap during playback sets the volume to 0 and
                    // the flag to true. The next tap falls to the else branch and restores volume
                    // 1.
                    if (HomePageFragment.mediaPlayer != null && HomePageFragment.mediaPlayer.isPlaying() && !flagMp3Mute) {
                        flagMp3Mute = true;
                        HomePageFragment.mediaPlayer.setVolume(0, 0);
                        audioViewHolder.ivSpeakerIcon.setImageResource(R.drawable.speaker_off);

                    } else {
                        // Any other tap with a player present unmutes, even while playback is
                        // paused.
                        if (HomePageFragment.mediaPlayer != null) {
                            audioViewHolder.ivSpeakerIcon.setImageResource(R.drawable.speaker_on);
                            flagMp3Mute = false;
                            HomePageFragment.mediaPlayer.setVolume(1, 1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });

            //playPause button click for Playing the audio
            audioViewHolder.playPauseBtn.setOnClickListener(v -> {
                // Playback is delegated to the listener with this row's asset and the clicked
                // button, which carries the tags set above. With no listener, the tap does
                // nothing.
                if (audioClickListener != null){
                    audioClickListener.getAudioResponse(assetsCallback, v);
                }
            });
            utilityClass.setRecyclerData(blocksModel, position, viewHolder, activity, dataBaseHandler, setUpModel,favoriteMainList);

        } else {
            // Any holder that is not an ad, video or audio holder is treated as a spacer. Its
            // space view is hidden, so unknown item types take up no visible space.
            SpacerHolder spacerHolder = (SpacerHolder) holder;
            spacerHolder.space.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        if (featureArrayList != null) {
            return featureArrayList.size();
        }
        return 0;
    }

    /**
     * Maps the asset's type string to a view type code: "video" and "thirdparty_video" give 5,
     * "bannerAds" gives 3, "audio" gives 8, and anything else gives 1, which becomes a spacer. The
     * match is case-sensitive.
     */
    @Override
    public int getItemViewType(int position) {

        switch (featureArrayList.get(position).getType()) {
            case "video":
            case "thirdparty_video":
                return 5;
            case "bannerAds":
                return 3;
            case "audio":
                return 8;
        }
        return 1;
    }


    /**
     * Holds the views of the flat video card, found once per inflation.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView tvFlagText, assetSource;
        public TextView assetsTitle;
        public ImageView assetsVideoOverLayOnTop, favoriteIcon, shareIcon, imgAssetsIcon;
        public CardView assetFlagContainer;
        public CardView cvMainHolder;
        public RelativeLayout videoContainer,bottomBarLayout,headlineContainer,topLayout;
        public ImageView assetsImage;
        public TextView tvPublishDate;

        public VideoViewHolder(View itemView) {
            super(itemView);
            assetsImage = itemView.findViewById(R.id.assets_image);
            assetSource = itemView.findViewById(R.id.tvPublisherName);
            assetsVideoOverLayOnTop = itemView.findViewById(R.id.assets__videoOverLayOnTop);
            assetsTitle = itemView.findViewById(R.id.assets_description);
            cvMainHolder = itemView.findViewById(R.id.mainCardView);
            shareIcon = itemView.findViewById(R.id.row_share_media);
            imgAssetsIcon = itemView.findViewById(R.id.imgAssetsIcon);
            // The asset icon is hidden for every video card as soon as the holder is built.
            imgAssetsIcon.setVisibility(View.GONE);
            videoContainer=itemView.findViewById(R.id.videoContainer);
            headlineContainer=itemView.findViewById(R.id.headlineContainer);
            topLayout=itemView.findViewById(R.id.topLayout);
            bottomBarLayout = itemView.findViewById(R.id.bottomBarLayout);
            favoriteIcon = itemView.findViewById(R.id.row_favorite);
            // The shared app typeface is applied at construction, so recycled holders keep it
            // without setting it on each bind.
            assetSource.setTypeface(AppController.getInstance().latoRegular);
            assetsTitle.setTypeface(AppController.getInstance().latoRegular);
            assetFlagContainer = itemView.findViewById(R.id.cvFlagBackground);
            tvFlagText = itemView.findViewById(R.id.tvFlagText);
            tvPublishDate = itemView.findViewById(R.id.tvPublishDate);
        }
    }

    /**
     * Holds the audio card's playback controls, metadata views and image container. Binding
     * attaches the playback controls as tags on the play button.
     */
    public class AudioViewHolder extends RecyclerView.ViewHolder {
        public TextView assetsSource, assetsTitle, audioTotalDuration, audioDuration;
        public ImageView ivAudioImage, ivSpeakerIcon, shareIcon, favoriteIcon;
        public SeekBar audioSeekBar;
        public ProgressBar audioProgressBar;
        public ImageView playPauseBtn;
        public RelativeLayout audioImageContainer;
        public CardView assetFlagContainer;
        public TextView tvFlagText;
        public RelativeLayout bottomBarLayout,mainViewContainer,audioLayout;
        public TextView tvPublishDate;

        public AudioViewHolder(View itemView) {
            super(itemView);
            // The speaker icon is toggled through the mute logic in onBindViewHolder.
            ivSpeakerIcon = itemView.findViewById(R.id.ivSpeekerIcon);
            this.assetsSource = itemView.findViewById(R.id.tvPublisherName);
            audioDuration = itemView.findViewById(R.id.assets_audio_duration);
            assetsTitle = itemView.findViewById(R.id.assets_description);
            this.playPauseBtn = itemView.findViewById(R.id.playPauseBtn);
            this.audioSeekBar = itemView.findViewById(R.id.audioSeekBar);
            shareIcon = itemView.findViewById(R.id.row_share_media);
            bottomBarLayout = itemView.findViewById(R.id.bottomBarLayout);
            tvPublishDate = itemView.findViewById(R.id.tvPublishDate);
            mainViewContainer = itemView.findViewById(R.id.main_view_container);
            ivAudioImage = itemView.findViewById(R.id.ivAudioImage);
            audioLayout=itemView.findViewById(R.id.audioLayout);
            favoriteIcon = itemView.findViewById(R.id.row_favorite);
            audioTotalDuration = itemView.findViewById(R.id.audioTotalDuration);

            audioProgressBar = itemView.findViewById(R.id.audioProgressBar);
            audioImageContainer = itemView.findViewById(R.id.audioImageContainer);

            // Typefaces are set once here because binding only changes text and visibility, never
            // the font.
            audioTotalDuration.setTypeface(AppController.getInstance().latoRegular);
            audioDuration.setTypeface(AppController.getInstance().latoRegular);
            assetsSource.setTypeface(AppController.getInstance().latoRegular);
            assetsTitle.setTypeface(AppController.getInstance().latoRegular);
            assetFlagContainer = itemView.findViewById(R.id.cvFlagBackground);
            tvFlagText = itemView.findViewById(R.id.tvFlagText);
        }
    }
}
