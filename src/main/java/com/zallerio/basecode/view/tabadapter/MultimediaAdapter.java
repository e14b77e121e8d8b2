/*
 * Turns a list of assets into RecyclerView rows: video cards, audio cards, banner ads, or
 * collapsed spacer rows. getItemViewType maps each asset's type string to a numeric code,
 * onCreateViewHolder inflates a layout for that code, and onBindViewHolder dispatches on the
 * holder's class. Binding reads the model for share and favorite clicks from featureArrayList, but
 * reads display data from blocksModel.getNewAssetList() at the same position, so both lists need
 * the same order for a row to act on the asset it shows. Most drawing, favoriting and ad work is
 * handed to UtilityClass. All audio rows share the mute flag and the static
 * HomePageFragment.mediaPlayer.
 */
package com.zallerio.basecode.view.tabadapter;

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
import com.zallerio.basecode.view.adapterViewHolder.AdViewBannerAds;
import com.zallerio.basecode.view.adapterViewHolder.BlockAdViewBannerAds;
import com.zallerio.basecode.view.adapterViewHolder.CommonViewHolder;
import com.zallerio.basecode.view.adapterViewHolder.SpacerHolder;
import com.zallerio.basecode.view.fragments.HomePageFragment;
import com.zallerio.basecode.view.tabactivity.MultimediaPlayerActivity;

import java.util.ArrayList;

public class MultimediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private ArrayList<NewAssetModel> featureArrayList;
    private BlocksModel blocksModel;
    private DataBaseHandler dataBaseHandler;
    private SetUpModel setUpModel;
    private GoogleAnalyticsMethods googleAnalyticsMethods;
    private FavClickCallbackResponse favClickCallbackResponse;
    /**
     * Passed unchanged to UtilityClass on every bind and favorite tap, so it can mark and update
     * saved items.
     */
    private ArrayList<SavedResult> favoriteMainList;
    private AudioClickListener audioClickListener;
    /**
     * One flag for the whole adapter, not one per row, so muting from one audio card changes what
     * the speaker tap does on every other card.
     */
    private boolean flagMp3Mute = false;
    private UtilityClass utilityClass;


    /**
     * Stores every argument as given; nothing is built or validated here. A null featureArrayList
     * makes getItemCount report zero, so no rows are created or bound.
     */
    public MultimediaAdapter(ArrayList<NewAssetModel> featureArrayList, BlocksModel blocksModel, Activity activity,
                             DataBaseHandler dataBaseHandler, SetUpModel setUpModel, GoogleAnalyticsMethods googleAnalyticsMethods, FavClickCallbackResponse favClickCallbackResponse, ArrayList<SavedResult> favoriteMainList, UtilityClass utilityClass,AudioClickListener audioClickListener) {
        this.featureArrayList = featureArrayList;
        this.blocksModel = blocksModel;
        this.activity = activity;
        this.dataBaseHandler = dataBaseHandler;
        this.setUpModel = setUpModel;
        this.googleAnalyticsMethods = googleAnalyticsMethods;
        this.favClickCallbackResponse = favClickCallbackResponse;
        this.favoriteMainList = favoriteMainList;
        this.utilityClass = utilityClass;
        this.audioClickListener=audioClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Codes come from getItemViewType: 5 is video, 8 is audio and 3 is a banner ad; code 1 and
        // any other value fall to the spacer.
        switch (viewType) {

            // Plain video and third-party video share this layout and holder.
            case 5:

                View vVideo = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_link_photo_flat, parent, false);
                return new VideoViewHolder(vVideo);
            case 8:

                View vAudio = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_card_flat, parent, false);
                return new AudioViewHolder(vAudio);

            case 3:

                // Both branches inflate the same banner layout; only the holder class differs, and
                // onBindViewHolder uses that class to choose between block-level and
                // interval-based ad setup. The match ignores case, so "Manual" also selects the
                // block holder.
                if (setUpModel.getBannerAdIntervalDisplay().equalsIgnoreCase("manual")) {

                    View vBlockAdView = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ads, parent, false);
                    return new BlockAdViewBannerAds(vBlockAdView);

                } else {

                    View vAdView = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ads, parent, false);
                    return new AdViewBannerAds(vAdView);
                }

            // Reached for code 1, which is every asset type not listed in getItemViewType.
            default:

                View vNull = LayoutInflater.from(parent.getContext()).inflate(R.layout.space_line, parent, false);
                return new SpacerHolder(vNull);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Fetched for every row type, including ads and spacers, though only the video and audio
        // branches use it.
        final NewAssetModel model = featureArrayList.get(position);

        if (holder instanceof BlockAdViewBannerAds) {

            // The "assets" string tells the shared ad helper which kind of list it is filling.
            utilityClass.setBlockAdView(holder,activity,position,blocksModel,setUpModel,"assets");

        } else if (holder instanceof AdViewBannerAds) {

            // Any failure while setting up the ad is caught and printed, so a broken ad row does
            // not stop the list from binding.
            try {

                utilityClass.setmPublisherAdView(holder,activity,setUpModel,position);

            } catch (Exception ex) {
                ex.printStackTrace();

            }

        }  else if (holder instanceof VideoViewHolder) {
            final VideoViewHolder videoHolder = (VideoViewHolder) holder;

            videoHolder.shareIcon.setOnClickListener(v -> utilityClass.Share(v,model,activity));
            // Color.parseColor accepts only #RRGGBB, #AARRGGBB or a known color name, so a value
            // such as "#FFF" throws. Both views then fall back to the app theme color together.
            try {
                videoHolder.headlineContainer.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
                videoHolder.topLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
            } catch (Exception e) {
                e.printStackTrace();
                videoHolder.headlineContainer.setBackgroundColor(activity.getResources().getColor(R.color.applicationThemeColor));
                videoHolder.topLayout.setBackgroundColor(activity.getResources().getColor(R.color.applicationThemeColor));
            }
            // The listener keeps the position from bind time and reads the asset at that index
            // from blocksModel, not from featureArrayList. The player opens for a result with
            // request code 557, so the calling activity can tell its reply apart.
            videoHolder.videoContainer.setOnClickListener(v -> {

                Intent intent = new Intent(activity, MultimediaPlayerActivity.class);
                intent.putExtra("setUpModel", setUpModel);
                intent.putExtra("fromLiveAlert", "FromVideoCard");
                // The element is cast to Parcelable when tapped, so an asset class that does not
                // implement it fails with ClassCastException at that moment.
                intent.putExtra("assestFeedList", (Parcelable) blocksModel.getNewAssetList().get(position));
                activity.startActivityForResult(intent, 557);

            });

            // A fresh wrapper is built on every bind so that the shared UtilityClass methods can
            // fill either card type through one object. The video card fills the card view, play
            // overlay and video container; the audio card fills the main view container instead.
            CommonViewHolder holderCommon = new CommonViewHolder();
            holderCommon.setViewHolder(videoHolder);

            holderCommon.setAssetsImage(videoHolder.assetsImage);
            holderCommon.setTvSource(videoHolder.assetSource);
            holderCommon.setTvTitle(videoHolder.assetsTitle);
            holderCommon.setIvFav(videoHolder.favoriteIcon);
            holderCommon.setIvShare(videoHolder.shareIcon);
            holderCommon.setCvMainContainer(videoHolder.cvMainHolder);
            holderCommon.setPlayIcon(videoHolder.assetsVideoOverLayOnTop);
            holderCommon.setVideoContainer(videoHolder.videoContainer);

            holderCommon.setAssetFlagContainer(videoHolder.assetFlagContainer);
            holderCommon.setTvFlagText(videoHolder.tvFlagText);
            holderCommon.setPublishDate(videoHolder.tvPublishDate);
            holderCommon.setBottomBar(videoHolder.bottomBarLayout);
            // The wrapper is passed along so the helper can update this row's favorite icon. The
            // list and callback let it record the change and report it.
            videoHolder.favoriteIcon.setOnClickListener(v -> {

                utilityClass.addToFavorite(v,model,dataBaseHandler,activity,googleAnalyticsMethods,blocksModel,holderCommon,favClickCallbackResponse,favoriteMainList);

            });

            // Fills title, source, image, date, flag and favorite state from blocksModel at this
            // position, using the views in the wrapper.
            utilityClass.setRecyclerData(blocksModel, position, holderCommon, activity, dataBaseHandler, setUpModel, favoriteMainList);

        } else if (holder instanceof AudioViewHolder) {
            final AudioViewHolder vh = (AudioViewHolder) holder;

            vh.shareIcon.setOnClickListener(v -> utilityClass.Share(v,model,activity));
            // Unlike the video card, a bad color here is only printed, and the layout keeps
            // whatever background it already had.
            try {
                vh.audioLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The image shows only when the thumbnail is non-null, non-empty and not the literal
            // text "null" in any case; for example, "NULL" hides the container. When shown, it is
            // full width with the height from setAssetImageHeight.
            if (blocksModel.getNewAssetList().get(position).getThumbnail() != null && blocksModel.getNewAssetList().get(position).getThumbnail().length() > 0 && !blocksModel.getNewAssetList().get(position).getThumbnail().equalsIgnoreCase("null")){
                try {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, utilityClass.setAssetImageHeight());
                    vh.ivAudioImage.setLayoutParams(layoutParams);
                    vh.audioImageContainer.setVisibility(View.VISIBLE);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }else {

                vh.audioImageContainer.setVisibility(View.GONE);
            }

            // The audio wrapper sets the main view container and no play overlay, matching the
            // audio layout.
            CommonViewHolder holderCommon = new CommonViewHolder();
            holderCommon.setViewHolder(vh);

            holderCommon.setTvSource(vh.assetsSource);
            holderCommon.setTvTitle(vh.assetsTitle);
            holderCommon.setIvFav(vh.favoriteIcon);
            holderCommon.setIvShare(vh.shareIcon);
            holderCommon.setAssetFlagContainer((vh.assetFlagContainer));
            holderCommon.setTvFlagText(vh.tvFlagText);
            holderCommon.setAssetsImage(vh.ivAudioImage);
            holderCommon.setMainViewContainer(vh.mainViewContainer);
            holderCommon.setPublishDate(vh.tvPublishDate);
            holderCommon.setBottomBar(vh.bottomBarLayout);

            vh.favoriteIcon.setOnClickListener(v -> {

                utilityClass.addToFavorite(v,model,dataBaseHandler,activity,googleAnalyticsMethods,blocksModel,holderCommon,favClickCallbackResponse,favoriteMainList);

            });


            // The untagged slot holds the stream URL. The keyed tags bundle this row's progress
            // widgets, title, uuid, position and the player, so that whoever handles a click on
            // the button can reach them from the view alone.
            vh.playPauseBtn.setTag(blocksModel.getNewAssetList().get(position).getResourceUrl());
            vh.playPauseBtn.setTag(R.string.audioTotalDuration, vh.audioTotalDuration);
            vh.playPauseBtn.setTag(R.string.audioProgressBar, vh.audioProgressBar);
            // Stores the player reference as it is at bind time; if HomePageFragment later assigns
            // a different player, this tag still points to the earlier one until the row is bound
            // again.
            vh.playPauseBtn.setTag(R.string.mp3MediaPlayer, HomePageFragment.mediaPlayer);
            vh.playPauseBtn.setTag(R.string.mp3SeekBar, vh.audioDuration);
            vh.playPauseBtn.setTag(R.string.mp3PlayPause, vh.playPauseBtn);
            vh.playPauseBtn.setTag(R.string.mp3PlayerPosition, position);
            vh.playPauseBtn.setTag(R.string.audioSeekBar, vh.audioSeekBar);
            // This tag is on the speaker icon itself, not on the play button.
            vh.ivSpeakerIcon.setTag(R.string.ivSpeakerIcon, vh.ivSpeakerIcon);
            vh.playPauseBtn.setTag(R.string.mp3AudioTitle, blocksModel.getNewAssetList().get(position).getTitle());
            vh.playPauseBtn.setTag(R.string.mp3AudioGuid, blocksModel.getNewAssetList().get(position).getUuid());
            // Holders are reused, so each bind resets the button to the play image and clears and
            // hides the duration text left from a previous row.
            vh.playPauseBtn.setBackgroundResource(R.drawable.play_small);
            vh.audioDuration.setText("");
            vh.audioTotalDuration.setVisibility(View.INVISIBLE);
            vh.audioDuration.setVisibility(View.INVISIBLE);
            // Mutes only when a player exists, is playing and is not already muted. Any other tap
            // with a player present unmutes. For example, a tap while playing mutes, a second tap
            // unmutes, and a tap while paused sets full volume and shows the speaker-on icon. With
            // no player, the tap does nothing.
            vh.ivSpeakerIcon.setOnClickListener(v -> {
                try {
                    if (HomePageFragment.mediaPlayer != null && HomePageFragment.mediaPlayer.isPlaying() && !flagMp3Mute) {
                        flagMp3Mute = true;
                        HomePageFragment.mediaPlayer.setVolume(0, 0);
                        vh.ivSpeakerIcon.setImageResource(R.drawable.speaker_off);

                    } else if (HomePageFragment.mediaPlayer != null) {

                        vh.ivSpeakerIcon.setImageResource(R.drawable.speaker_on);
                        flagMp3Mute = false;
                        HomePageFragment.mediaPlayer.setVolume(1, 1);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });

            // Starting and pausing playback is left to the listener, which gets the model and the
            // tapped button carrying the tags set above. With no listener, the tap is ignored.
            vh.playPauseBtn.setOnClickListener(v -> {

                if (audioClickListener!=null){
                    audioClickListener.getAudioResponse(model,v);
                }

            });
            utilityClass.setRecyclerData(blocksModel, position, holderCommon, activity, dataBaseHandler, setUpModel, favoriteMainList);


        } else {

            // Only spacer holders reach this branch, because onCreateViewHolder creates no other
            // holder types. The row still counts as an item, but its space view is hidden.
            SpacerHolder vh = (SpacerHolder) holder;
            vh.space.setVisibility(View.GONE);

        }


    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than an exception.
        if (featureArrayList != null) {
            return featureArrayList.size();
        }
        return 0;

    }

    @Override
    public int getItemViewType(int position) {

        // A switch on a String compares with equals, so matching is case-sensitive; for example,
        // "Video" is not matched and becomes a spacer row (code 1).
        String assetType = featureArrayList.get(position).getType();

        switch (assetType) {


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
     * Views are looked up once per inflated layout. The font and the hidden asset icon are also
     * set here, so every bind of this holder starts from them.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public ImageView imgAssetsIcon;
        public ImageView assetsImage;
        public TextView assetsTitle;
        public TextView assetSource;
        public TextView tvPublishDate;
        public ImageView assetsVideoOverLayOnTop;
        public CardView cvMainHolder;
        public ImageView shareIcon;
        public RelativeLayout videoContainer;
        public RelativeLayout headlineContainer;
        public RelativeLayout topLayout;
        public CardView assetFlagContainer;
        public TextView tvFlagText;

        public RelativeLayout bottomBarLayout;

        public ImageView favoriteIcon;

        public VideoViewHolder(View view) {
            super(view);
            assetsImage = itemView.findViewById(R.id.assets_image);
            assetSource = itemView.findViewById(R.id.tvPublisherName);
            assetsVideoOverLayOnTop = itemView.findViewById(R.id.assets__videoOverLayOnTop);
            assetsTitle = itemView.findViewById(R.id.assets_description);
            cvMainHolder = itemView.findViewById(R.id.mainCardView);
            shareIcon = itemView.findViewById(R.id.row_share_media);
            videoContainer = itemView.findViewById(R.id.videoContainer);
            headlineContainer = itemView.findViewById(R.id.headlineContainer);
            imgAssetsIcon = itemView.findViewById(R.id.imgAssetsIcon);
            imgAssetsIcon.setVisibility(View.GONE);
            topLayout = itemView.findViewById(R.id.topLayout);
            bottomBarLayout = itemView.findViewById(R.id.bottomBarLayout);
            favoriteIcon = itemView.findViewById(R.id.row_favorite);

            assetSource.setTypeface(AppController.getInstance().latoRegular);
            assetsTitle.setTypeface(AppController.getInstance().latoRegular);
            assetFlagContainer = itemView.findViewById(R.id.cvFlagBackground);
            tvFlagText = itemView.findViewById(R.id.tvFlagText);
            tvPublishDate = itemView.findViewById(R.id.tvPublishDate);

        }
    }

    /**
     * Holds the card and image container found by id in the item view.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {


        public CardView cardView;
        public FrameLayout frameLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.mainCardView);
            frameLayout = itemView.findViewById(R.id.image_container);

        }
    }


    /**
     * Besides the card fields, this holds the playback widgets (button, seek bar, progress bar,
     * duration texts and speaker icon) that onBindViewHolder attaches as tags to the play button.
     */
    public class AudioViewHolder extends RecyclerView.ViewHolder {
        public TextView assetsSource;
        public TextView tvPublishDate;
        public TextView audioDuration;
        public TextView assetsTitle;
        public ImageView playPauseBtn;
        public SeekBar audioSeekBar;
        public ImageView shareIcon;
        public ImageView favoriteIcon;
        public TextView audioTotalDuration;
        public ProgressBar audioProgressBar;
        public ImageView ivSpeakerIcon;
        public ImageView ivAudioImage;
        public RelativeLayout audioImageContainer;
        public CardView assetFlagContainer;
        public TextView tvFlagText;
        public RelativeLayout bottomBarLayout;
        public RelativeLayout mainViewContainer;
        public RelativeLayout audioLayout;

        public AudioViewHolder(View itemView) {
            super(itemView);
            ivSpeakerIcon = itemView.findViewById(R.id.ivSpeekerIcon);
            assetsSource = itemView.findViewById(R.id.tvPublisherName);
            audioDuration = itemView.findViewById(R.id.assets_audio_duration);
            assetsTitle = itemView.findViewById(R.id.assets_description);
            playPauseBtn = itemView.findViewById(R.id.playPauseBtn);
            audioSeekBar = itemView.findViewById(R.id.audioSeekBar);
            shareIcon = itemView.findViewById(R.id.row_share_media);
            ivAudioImage = itemView.findViewById(R.id.ivAudioImage);
            favoriteIcon = itemView.findViewById(R.id.row_favorite);
            audioTotalDuration = itemView.findViewById(R.id.audioTotalDuration);
            audioProgressBar = itemView.findViewById(R.id.audioProgressBar);
            audioImageContainer = itemView.findViewById(R.id.audioImageContainer);
            // The font is applied once, when the holder is created, not on each bind.
            audioTotalDuration.setTypeface(AppController.getInstance().latoRegular);
            audioDuration.setTypeface(AppController.getInstance().latoRegular);
            assetsSource.setTypeface(AppController.getInstance().latoRegular);
            assetsTitle.setTypeface(AppController.getInstance().latoRegular);
            assetFlagContainer = itemView.findViewById(R.id.cvFlagBackground);
            tvFlagText = itemView.findViewById(R.id.tvFlagText);
            tvPublishDate = itemView.findViewById(R.id.tvPublishDate);
            bottomBarLayout = itemView.findViewById(R.id.bottomBarLayout);
            mainViewContainer = itemView.findViewById(R.id.main_view_container);
            audioLayout=itemView.findViewById(R.id.audioLayout);

        }
    }
}
