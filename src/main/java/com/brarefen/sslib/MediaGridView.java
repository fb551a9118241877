/*
 * Lays out up to four media tiles in a fixed pattern with a small gap, plus a rounded-rect overlay
 * spanning the whole view. The constructor creates one MediaView and placeholder media item per
 * slot and forwards each tile's clicks to the grid listener with the tile's index. setNumImages
 * decides how many tiles are shown and laid out; setMediaItem then binds content to a shown slot,
 * choosing a play-button drawable for video types. onMeasure and onLayout share the same per-count
 * geometry and must agree for tiles to line up.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class MediaGridView extends ViewGroup {
	public MediaGridListener imageContainerListener;

	public interface MediaGridListener {
		public void onMainClicked(MediaGridView imageContainer, int index, MediaView item);
		public void onCenterClicked(MediaGridView imageContainer, int index, MediaView item);
		public void onDeleteClicked(MediaGridView imageContainer, int index, MediaView item);
	}
	
	/**
	 * Spacing between tiles in pixels, converted from 2dp once when the class loads.
	 */
	private static final int gap = ViewUtils.dpToPx(2.0F);

	ArrayList<MediaView> mediaViews;

	int rows;

	int columns;

	/**
	 * Number of tile views and item slots created; fixed after construction.
	 */
	int count;

	/**
	 * How many leading tiles are visible and positioned; only the values 1 to 4 produce a tile
	 * layout.
	 */
	int numImages;
	
	RoundedRectView overlayView;
	
	int currentIndex;

	private Drawable playButtonDrawable;
	
	int playButtonResId;
	
	public MediaGridView(Context context, int maxImages) {
		this(context, maxImages, false);
	}

	ArrayList<SSMediaItem> mediaItems;

	boolean showDeleteButton;

	public MediaGridView(Context context, int maxImages, boolean showDeleteButton) {
		super(context);
		count = maxImages;
		mediaViews = new ArrayList<MediaView>();
		mediaItems = new ArrayList<SSMediaItem>();
		this.showDeleteButton = showDeleteButton;
		currentIndex = -1;
		
		for (int i = 0; i < count; i++) {
			SSMediaItem mediaItem = new SSMediaItem();
			mediaItems.add(mediaItem);
			
			MediaView mediaView = new MediaView(context);
			mediaView.setShowDeleteButton(showDeleteButton);
			mediaView.setMediaViewListener(new MediaView.MediaViewListener() {
				
				@Override
				public void onMainClicked(MediaView mediaView) {
					
					if (imageContainerListener != null) {
						// The tile's position in mediaViews is its index, so the listener gets the
						// same index that setMediaItem uses.
						int index = mediaViews.indexOf(mediaView);
						imageContainerListener.onMainClicked(MediaGridView.this, index, mediaView);
					}
				}
				
				@Override
				public void onCenterClicked(MediaView mediaView) {
					if (imageContainerListener != null) {
						int index = mediaViews.indexOf(mediaView);
						imageContainerListener.onCenterClicked(MediaGridView.this, index, mediaView);
					}
				}
				
				@Override
				public void onDeleteClicked(MediaView mediaView) {
					if (imageContainerListener != null) {
						int index = mediaViews.indexOf(mediaView);
						imageContainerListener.onDeleteClicked(MediaGridView.this, index, mediaView);
					}
				}
			});
			addView(mediaView);
			mediaViews.add(mediaView);
		}
		
		
		numImages = 0;
		columns = 2;
		rows = 2;
		overlayView = new RoundedRectView(context);
		// Added after the tiles, so it draws above them.
		addView(overlayView);
	}
	
	private Drawable getPlayButtonDrawable() {
		return playButtonDrawable;
	}
	
	protected void updateVisibleItems() {
		// show the first numImages views, hide and clear the rest
		
		for (int i = 0; i < count; i++) {
			MediaView mediaView = mediaViews.get(i);
			
			if (i < numImages) {
				mediaView.setVisibility(VISIBLE);
			}
			else {
				mediaView.setVisibility(GONE);
				// Hidden tiles also drop their image so they do not hold a stale picture when
				// shown again.
				mediaView.mainImage.setImageDrawable(null);
			}
		}
	}
	
	protected void validateIndex(int index) {
		
		if (index >= 0 && index >= mediaViews.size()) {
			return;
		}
	}
	
	public void setMediaItem(int index, SSMediaItem item) {
		
		SSMediaItem.MediaType type = item.type;
		
		// Unknown gets no play button like an image, but bindMediaItem still sends it down the
		// preview-URL path because only kSSMediaTypeImage takes the image branch.
		switch (type) {
			case kSSMediaTypeImage:
			case kSSMediaTypeUnknown:
				bindMediaItem(index, item, null);
				break;
			case kSSMediaTypeVideo:
			case kSSMediaTypeAnimationGifVideo:
				bindMediaItem(index, item, getPlayButtonDrawable());
				break;
		}
	}

	protected void bindMediaItem(int index, SSMediaItem item, Drawable drawable) {
			
		// Indexes at or beyond numImages are ignored, so setNumImages must be called before
		// binding a slot.
		if (index < 0 || index >= numImages) return;
		
		validateIndex(index);
			
		if (index < mediaItems.size()) {
			mediaItems.set(index, item);
		}
			
		MediaView mediaView = mediaViews.get(index);
		MediaImageView mainImage = mediaView.mainImage;
		MediaImageView centerImage = mediaView.centerImage;
		
		// For video and animated types the preview image fills the tile, the center image shows
		// the given drawable, and the tile takes the item's aspect ratio.
		if (item.type != SSMediaItem.MediaType.kSSMediaTypeImage) {
			
			mainImage.setImageURI(item.previewUrl);
			
			centerImage.setVisibility(View.VISIBLE);
			centerImage.setImageDrawable(drawable);
			mediaView.setAspect(item.getAspectRatio());
		}
		else {
			
			// A ready thumbnail drawable wins over loading the item's URL.
			if (item.thumbnail != null) {
				mainImage.setImageDrawable(item.thumbnail);
			}
			else {
				mainImage.setImageURI(item.url);
			}
			
			centerImage.setVisibility(View.GONE);
			centerImage.setImageDrawable(null);
		}
			
	}
	
	public int getCornerRadius() {
		return overlayView.getCornerRadius();
	}
	
	public int getOverlayColor() {
		return overlayView.getColor();
	}
	
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		int width = r - l;
		int height = b - t;
				
		switch (numImages) {
		case 1: {
			MediaView zero = mediaViews.get(0);
			zero.layout(0, 0, zero.getMeasuredWidth(), zero.getMeasuredHeight());
			break;
		}
		case 2: {
			
			// Example: width 300 and gap 4 give tiles measured 146 wide, placed at x 0 and 154, so
			// the right tile ends at 300 and the space between them is 8.
			for (int i = 0; i < 2; i++) {
				MediaView mediaView = mediaViews.get(i);
				int x = i * (width / 2);
				int y = 0;
				
				if (i == 1) {
					x += gap;
				}
				
				mediaView.layout(x, y, x + mediaView.getMeasuredWidth(), y + mediaView.getMeasuredHeight());
			}
			break;
		}
		case 3: {
			
			for (int i = 0; i < 3; i++) {
				MediaView mediaView = mediaViews.get(i);
				int x = 0;
				int y = 0;
				
				if (i == 0) {
					x = 0;
					y = 0;
				}
				else {
					// The bottom tiles start at x 0 and width/2 + gap. Example: height 200 and gap
					// 4 give a top tile from 0 to 96 and bottom tiles from 104 to 200.
					x = (i - 1) * (width / 2);
					y = (height / 2) + gap;
						
					if (i == 2) {
						x += gap;
					}
				}
				
				mediaView.layout(x, y, x + mediaView.getMeasuredWidth(), y + mediaView.getMeasuredHeight());
			}
		}
		break;
		case 4: {
			
			for (int i = 0; i < 4; i++) {
				MediaView imageView = mediaViews.get(i);
				int x = 0;
				int y = 0;
				
				if (i < 2) {
					x = i * (width / 2);
					y = 0;
					
					if (i == 1) {
						x += gap;
					}
					
				}
				else {
					// The bottom row repeats the top row's x positions, shifted down to height/2 +
					// gap.
					x = (i - 2) * (width / 2);
					y = (height / 2) + gap;
					
					if (i == 3) {
						x += gap;
					}
				}
				
				imageView.layout(x, y, x + imageView.getMeasuredWidth(), y + imageView.getMeasuredHeight());
			}
		}
		break;
		}
		
		// The overlay always covers the full view, whatever the tile count.
		overlayView.layout(0, 0, width, height);
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		
		// The spec mode is not consulted; the given size is used as an exact size for both the
		// tiles and the grid itself.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		
		switch (numImages) {
		case 1: {
			MediaView mediaView = mediaViews.get(0);
			// A single tile takes the whole size.
			mediaView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			break;
		}
		case 2: {
			
			for (int i = 0; i < 2; i++) {
				MediaView mediaView = mediaViews.get(i);
				mediaView.measure(MeasureSpec.makeMeasureSpec((width / 2) - gap, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			}
			break;
		}
		case 3: {
			
			for (int i = 0; i < 3; i++) {
				MediaView mediaView = mediaViews.get(i);
				
				if (i == 0) {
					// The first of three spans the full width as a top row; the other two split
					// the bottom half.
					mediaView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((height / 2) - gap, MeasureSpec.EXACTLY));
				}
				else {
					mediaView.measure(MeasureSpec.makeMeasureSpec((width / 2) - gap, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((height / 2) - gap, MeasureSpec.EXACTLY));	
				}
			}
			break;
		}
		case 4: {
			
			for (int i = 0; i < 4; i++) {
				MediaView mediaView = mediaViews.get(i);
				mediaView.measure(MeasureSpec.makeMeasureSpec((width / 2) - gap, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((height / 2) - gap, MeasureSpec.EXACTLY));
			}
			break;
		}
		}
		setMeasuredDimension(width, height);
	}
	
	public void setCornerRadius(int cornerRadius) {
		overlayView.setCornerRadius(cornerRadius);
	}
	
	public void setImageContainerListener(MediaGridListener mediaPlayerView) {
		this.imageContainerListener = mediaPlayerView;
	}
	
	public void setNumImages(int numImages) {
		this.numImages = numImages;
		
		updateVisibleItems();
	}
	
	public void setOverlayColor(int color) {
		overlayView.setColor(color);
	}

	public void setPlayButtonDrawable(Drawable drawable) {
		playButtonDrawable = drawable;
	}
	
	public void setPlayButtonResId(int value) {
		playButtonResId = value;
	}
	
	protected void setupVideoPlayerViewAtIndex(int index) {
		
		if (index < 0 || index >= mediaItems.size()) return;
		
		SSMediaItem mediaItem = mediaItems.get(index);
		
		if (mediaItem.type == SSMediaItem.MediaType.kSSMediaTypeVideo || mediaItem.type == SSMediaItem.MediaType.kSSMediaTypeAnimationGifVideo) {
		
			if (mediaItem.url == null) return;
		
			MediaView mediaView = mediaViews.get(index);
		}
	}
}
