/*
 * Shows a block's assets as a horizontal RecyclerView slider, with one layout for every item
 * chosen by the block's style: "audio_slider" gets the audio layout and any other style gets the
 * flat slider layout. The constructor computes topVideoViewHeight from the screen before any
 * holder exists, and MyViewHolder reads it to size the image when the list holds exactly one
 * asset. Flat cards are filled mostly by utilityClass.setRecyclerData through a CommonViewHolder,
 * while audio cards are bound here, with Glide loading the thumbnail. In audio mode and
 * native-slider mode, a tap on the main container starts NativePlayerActivity for a result.
 */
package com.zallerio.basecode.view.tabadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zallerio.basecode.R;
import com.zallerio.basecode.database.DataBaseHandler;
import com.zallerio.basecode.model.BlocksModel;
import com.zallerio.basecode.model.NewAssetModel;
import com.zallerio.basecode.model.SavedResult;
import com.zallerio.basecode.model.SetUpModel;
import com.zallerio.basecode.utility.AppController;
import com.zallerio.basecode.utility.UtilityClass;
import com.zallerio.basecode.view.adapterViewHolder.CommonViewHolder;
import com.zallerio.basecode.view.tabactivity.NativePlayerActivity;

import java.util.ArrayList;

public class HorizontalSliderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private BlocksModel blocksModel;
	private Activity activity;
	private ArrayList<NewAssetModel> assetsList;

	private UtilityClass utilityClass;
	private SetUpModel setUpModel;

	private ArrayList<SavedResult> favoriteMainList;
	private DataBaseHandler dataBaseHandler;

	/**
	 * Pixel height for a single-asset image, set once in the constructor; it stays 0 if no
	 * WindowManager is available.
	 */
	private int topVideoViewHeight;
	/**
	 * When true, flat cards show the video overlay, hide the asset icon and handle taps here; when
	 * false, the container goes to the shared CommonViewHolder setup instead.
	 */
	private boolean isFromNativeSlider;

	public HorizontalSliderAdapter(ArrayList<NewAssetModel> assetsList, BlocksModel blocksModel, Activity activity
			, DataBaseHandler dataBaseHandler, SetUpModel setUpModel,
	                               ArrayList<SavedResult> favoriteMainList, UtilityClass utilityClass,
	                               boolean isFromNativeSlider
	) {
		this.assetsList = assetsList;
		this.blocksModel = blocksModel;
		this.activity = activity;
		this.dataBaseHandler = dataBaseHandler;
		this.setUpModel = setUpModel;
		this.favoriteMainList = favoriteMainList;
		this.utilityClass = utilityClass;
		this.isFromNativeSlider = isFromNativeSlider;
		// Must run before any holder is created, because MyViewHolder's constructor reads
		// topVideoViewHeight.
		settingVideoConfiguration();
	}


	/**
	 * Holder for view type 8; its icon is fixed to the audio play icon once, when the holder is
	 * built, not on each bind.
	 */
	public class AudioSliderViewHolder extends RecyclerView.ViewHolder {
		public TextView tvAudioTitle;
		public TextView tvSectionTitle;
		public ImageView imageView;
		public ImageView imgAssetsIcon;
		public RelativeLayout bottomBarLayout;
		public RelativeLayout relativeLayout;
		public TextView tvFlagText;

		public AudioSliderViewHolder(View view) {
			super(view);
			tvAudioTitle = view.findViewById(R.id.tvAudioTitle);
			imageView = view.findViewById(R.id.ivHorizontalImage);
			imgAssetsIcon = itemView.findViewById(R.id.imgAssetsIcon);
			tvSectionTitle = itemView.findViewById(R.id.tvSectionTitle);
			bottomBarLayout = itemView.findViewById(R.id.bottomBarLayout);
			relativeLayout = view.findViewById(R.id.rl_main_container);
			imgAssetsIcon.setImageResource(R.drawable.audio_play_icon);
			imgAssetsIcon.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Holder for every non-audio item; besides looking up its views, it resizes the card when the
	 * adapter holds a single asset.
	 */
	public class MyViewHolder extends RecyclerView.ViewHolder {
		public TextView tvHorizontalTitle, tvPublisherName;
		public ImageView imageView;
		public TextView tvFlagText;
		public CardView assetFlagContainer;
		public RelativeLayout bottomBarLayout;
		public RelativeLayout rrTextLayout;
		public LinearLayout llTitle;
		public ImageView imgAssetsIcon;
		public ImageView assetsVideoOverLayOnTop;
		public RelativeLayout relativeLayout;

		public MyViewHolder(View view) {
			super(view);
			tvHorizontalTitle = view.findViewById(R.id.tvHorizontalTitle);
			tvPublisherName = view.findViewById(R.id.tvPublisherName);
			imageView = view.findViewById(R.id.ivHorizontalImage);
			tvFlagText = itemView.findViewById(R.id.tvFlagText);
			assetFlagContainer = itemView.findViewById(R.id.cvFlagBackground);
			bottomBarLayout = itemView.findViewById(R.id.bottomBarLayout);
			rrTextLayout = itemView.findViewById(R.id.rrTextLayout);
			llTitle = itemView.findViewById(R.id.llTitle);
			imgAssetsIcon = itemView.findViewById(R.id.imgAssetsIcon);
			assetsVideoOverLayOnTop = itemView.findViewById(R.id.assets__videoOverLayOnTop);

			tvHorizontalTitle.setTypeface(AppController.getInstance().latoRegular);
			relativeLayout = view.findViewById(R.id.rl_main_container);

			try {
				// This inner class reads the outer assetsList and activity, so the single-asset
				// check uses the list as it stands when the holder is built.
				if (assetsList != null && assetsList.size() == 1) {
					RelativeLayout.LayoutParams mainContainerParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					// Margins are raw pixels, not dp.
					mainContainerParams.setMargins(15, 0, 15, 0);
					relativeLayout.setLayoutParams(mainContainerParams);

					// The image spans the full display width at the 16:9-derived
					// topVideoViewHeight; any exception is printed and the layout keeps its XML
					// size.
					Display display = activity.getWindowManager().getDefaultDisplay();
					RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(display.getWidth(),
							topVideoViewHeight);
					imageView.setLayoutParams(imgParams);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}


	@Override
	public long getItemId(int position) {
		// Ids come from the asset's hashCode, so two assets with equal hash codes get the same id.
		return assetsList.get(position).hashCode();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
		View itemView;

		// 8 matches what getItemViewType returns for "audio_slider"; every other type (111)
		// inflates the flat slider layout.
		if (i == 8) {
			itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.audio_slider, parent, false);
			return new AudioSliderViewHolder(itemView);
		}

		itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.fragment_flat_horizontal_slider, parent, false);
		return new MyViewHolder(itemView);


	}


	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

		final NewAssetModel assets = assetsList.get(position);

		if (holder instanceof MyViewHolder) {

			final MyViewHolder myViewHolder = (MyViewHolder) holder;

			// Both visibilities are set on every bind because a recycled holder may carry the
			// other mode's state.
			if (isFromNativeSlider) {
				myViewHolder.assetsVideoOverLayOnTop.setVisibility(View.VISIBLE);
				myViewHolder.imgAssetsIcon.setVisibility(View.GONE);
			} else {
				myViewHolder.assetsVideoOverLayOnTop.setVisibility(View.GONE);
				myViewHolder.imgAssetsIcon.setVisibility(View.VISIBLE);
			}


			if (!utilityClass.isNullOrEmpty(assets.getTitle())) {
				myViewHolder.tvHorizontalTitle.setText(assets.getTitle());
			}

			// The color strings go to Color.parseColor unchecked, so a malformed value throws here
			// rather than falling back.
			if (!utilityClass.isNullOrEmpty(blocksModel.getTextColor())) {
				myViewHolder.tvHorizontalTitle.setTextColor(Color.parseColor(blocksModel.getTextColor()));
				myViewHolder.tvPublisherName.setTextColor(Color.parseColor(blocksModel.getTextColor()));
			}

			if (!utilityClass.isNullOrEmpty(blocksModel.getBackgroundColor()))
				myViewHolder.rrTextLayout.setBackgroundColor(Color.parseColor(blocksModel.getBackgroundColor()));

			// A fresh CommonViewHolder is built on each bind to hand these views to
			// setRecyclerData.
			final CommonViewHolder commonViewHolder = new CommonViewHolder();
			commonViewHolder.setViewHolder(myViewHolder);

			commonViewHolder.setAssetsImage(myViewHolder.imageView);
			commonViewHolder.setTvFlagText(myViewHolder.tvFlagText);
			commonViewHolder.setTvSource(myViewHolder.tvPublisherName);
			commonViewHolder.setTvTitle(myViewHolder.tvHorizontalTitle);
			commonViewHolder.setAssetFlagContainer(myViewHolder.assetFlagContainer);
			commonViewHolder.setImgAssetsIcon(myViewHolder.imgAssetsIcon);
			commonViewHolder.setBottomBar(myViewHolder.bottomBarLayout);

			if (!isFromNativeSlider) {
				commonViewHolder.setMainViewContainer(myViewHolder.relativeLayout);
			} else {
				myViewHolder.relativeLayout.setOnClickListener(view -> {
					// The position captured here is the index at bind time.
					openPlayerScreen(position);

				});
			}

			// setRecyclerData gets the block and the position, not the asset itself.
			utilityClass.setRecyclerData(blocksModel, position, commonViewHolder, activity, dataBaseHandler, setUpModel, favoriteMainList);
		} else if (holder instanceof AudioSliderViewHolder) {
			final AudioSliderViewHolder myViewHolder = (AudioSliderViewHolder) holder;

			myViewHolder.imgAssetsIcon.setVisibility(View.VISIBLE);

			if (!utilityClass.isNullOrEmpty(assets.getTitle())) {
				myViewHolder.tvAudioTitle.setText(assets.getTitle());
				myViewHolder.tvAudioTitle.setVisibility(View.VISIBLE);
			} else {
				// The audio title is hidden for an item without one and shown again above when
				// a recycled holder gets an item with a title.
				myViewHolder.tvAudioTitle.setVisibility(View.GONE);
			}


			if (!utilityClass.isNullOrEmpty(blocksModel.getTitle())) {
				myViewHolder.tvSectionTitle.setText(blocksModel.getTitle());
			} else {
				// The section title is hidden only in this branch; the branch above sets text but
				// does not change visibility.
				myViewHolder.tvSectionTitle.setVisibility(View.GONE);
			}


			if (!utilityClass.isNullOrEmpty(blocksModel.getTextColor())) {
				myViewHolder.tvSectionTitle.setTextColor(Color.parseColor(blocksModel.getTextColor()));
				myViewHolder.tvAudioTitle.setTextColor(Color.parseColor(blocksModel.getTextColor()));
			} else {
				// White is the fallback when the block has no text color.
				myViewHolder.tvSectionTitle.setTextColor(activity.getResources().getColor(R.color.white));
				myViewHolder.tvAudioTitle.setTextColor(activity.getResources().getColor(R.color.white));
			}

			// The accent bar shows only when the block's value equals the actionEnabled string,
			// ignoring case; any other value hides it.
			if (!utilityClass.isNullOrEmpty(blocksModel.getAccentBar())
					&& blocksModel.getAccentBar().equalsIgnoreCase(activity.getString(R.string.actionEnabled))) {
				myViewHolder.bottomBarLayout.setVisibility(View.VISIBLE);
			} else {
				myViewHolder.bottomBarLayout.setVisibility(View.GONE);
			}

			if (!utilityClass.isNullOrEmpty(blocksModel.getAccentColor())) {

				myViewHolder.bottomBarLayout
						.setBackgroundColor(Color.parseColor(blocksModel.getAccentColor()));
			}

			// The placeholder shows while loading and on error; both listener methods return
			// false, so Glide still sets the image or error drawable itself.
			Glide.with(activity)
					.load(assets.getThumbnail()).
					placeholder(R.drawable.place_holder)
					.error(R.drawable.place_holder)
					.listener(new RequestListener<Drawable>() {
						@Override
						public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
						                            boolean isFirstResource) {
							// On failure, the placeholder is tinted with the block's background
							// color when one is set.
							if (!utilityClass.isNullOrEmpty(blocksModel.getBackgroundColor())) {
								myViewHolder.imageView.
										setColorFilter(Color.parseColor(blocksModel.getBackgroundColor()));
							}
							return false;
						}

						@Override
						public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
						                               DataSource dataSource, boolean isFirstResource) {

							// On success, the tint is replaced with transparentBG so that a
							// failure tint left on a recycled holder does not remain.
							myViewHolder.imageView.setColorFilter(
									activity.getResources()
											.getColor(R.color.transparentBG)
							);

							return false;
						}
					})
					.into(myViewHolder.imageView);


			myViewHolder.relativeLayout.setOnClickListener(view -> {

				openPlayerScreen(position);

			});

		}

	}

	@Override
	public int getItemViewType(final int position) {
		// Only the block's style is checked, so every position in one adapter gets the same view
		// type.
		if (blocksModel.getStyle().equalsIgnoreCase("audio_slider")) {
			return 8;
		} else {
			return 111;
		}

	}


	@Override
	public int getItemCount() {
		return assetsList.size();
	}

	/**
	 * <p>This method is used for setting video configuration.</p>
	 */
	private void settingVideoConfiguration() {
		// Computes a 16:9 height from the screen width minus a 9.6 dp inset rounded to pixels;
		// tablets take three quarters of the 16:9 height.
		WindowManager mWindowManager;
		mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		if (mWindowManager != null) {
			Display display = mWindowManager.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			if (!AppController.isTablet(activity)){
				// Phone example: width 1080 at density 3 gives 1080*9/16 = 607, and 9.6*3+0.5 =
				// 29.3 truncates to 29, so the height is 578.
				topVideoViewHeight = size.x * 9 / 16 - (int) (9.6 *
						activity.getResources().getDisplayMetrics().density + 0.5f);
			}else {
				// Tablet example: width 1600 at density 2 gives 1600*9/16 = 900, then *3/4 = 675,
				// minus (int)19.7 = 19, so the height is 656; integer division applies left to
				// right.
				topVideoViewHeight = size.x * 9 / 16 * 3 / 4 - (int) (9.6 *
						activity.getResources().getDisplayMetrics().density + 0.5f);
			}

			display.getSize(size);
		}
	}

	/**
	 * Starts NativePlayerActivity with request code 1117, so the result comes back to the hosting
	 * activity's onActivityResult; the player must read the extras "block_modal", "POS" and
	 * "setUpModel" under these exact keys.
	 */
	private void openPlayerScreen(int pos) {
		if (!AppController.isTablet(activity)) {
			Intent intent = new Intent(activity, NativePlayerActivity.class);
			intent.putExtra("block_modal", blocksModel);

			intent.putExtra("POS", pos);
			intent.putExtra("setUpModel", setUpModel);
			activity.startActivityForResult(intent, 1117);

		} else {
			Intent intent = new Intent(activity, NativePlayerActivity.class);
			intent.putExtra("block_modal", blocksModel);
			intent.putExtra("POS", pos);
			intent.putExtra("setUpModel", setUpModel);
			activity.startActivityForResult(intent, 1117);

		}
	}

}
