/*
 * Fresco image view that loads images from a URL with auto-rotation and auto-playing animation,
 * keeps a chosen scale type, and can clip its drawing to a circle. setScaleType maps the ImageView
 * scale type to Fresco's and rebuilds the hierarchy; setImageURI applies the current scale type
 * before setting a new controller.
 */
package com.brarefen.sslib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class MediaImageView extends SimpleDraweeView {

	private boolean clipsAsCircle;
	
	private Path circlePath;
	
	private ScalingUtils.ScaleType roundingMode = ScalingUtils.ScaleType.CENTER_CROP;
	
	public MediaImageView(Context context) {
		super(context);
	}

	public boolean getClipsAsCircleEnabled() {
		return clipsAsCircle;
	}

	
	/**
	 * Drops any cached copy of url, so a file rewritten under the same path is loaded anew.
	 */
	public static void prefetchImage(String url) {
		Fresco.getImagePipeline().evictFromCache(Uri.parse(url));
	}
	
	protected void updateHierarchy() {
		// A new hierarchy replaces the current one, so other hierarchy settings made elsewhere are
		// reset to the builder's defaults.
		GenericDraweeHierarchy holder = GenericDraweeHierarchyBuilder.newInstance(getResources()).setActualImageScaleType(roundingMode).build();
		setHierarchy(holder);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		if (clipsAsCircle) {
			// The path is built from the size at the first clipped draw and reused afterwards; its
			// radius is half the width, centred in the view.
			if (circlePath == null) {
				// setup path
				circlePath = new Path();
				circlePath.addCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, Path.Direction.CW);
			}
			canvas.clipPath(circlePath);
		}
		super.onDraw(canvas);
	}
	
	public void setClipsAsCircleEnabled(boolean circular) {
		clipsAsCircle = circular;
	}

	@Override
	public void setImageURI(String url) {

		// Any failure, such as a null URL, is ignored and the previous controller stays in place.
		try {

			getHierarchy().setActualImageScaleType(roundingMode);
			
			ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setRotationOptions(com.facebook.imagepipeline.common.RotationOptions.autoRotate())
					.build();
			
			setController(Fresco.newDraweeControllerBuilder().setImageRequest(request).setAutoPlayAnimations(true).build());

		} catch (Exception e) {
		}
	}
	
	@Override
	public void setScaleType(ImageView.ScaleType scaleType) {
		super.setScaleType(scaleType);
		
		// Scale types other than these four keep the previous Fresco mode, yet the hierarchy is
		// still rebuilt.
		switch (scaleType) {
			case FIT_CENTER: roundingMode = ScalingUtils.ScaleType.FIT_CENTER;
			break;
			case CENTER: roundingMode = ScalingUtils.ScaleType.CENTER;
			break;
			case CENTER_CROP: roundingMode = ScalingUtils.ScaleType.CENTER_CROP;
			break;
			case CENTER_INSIDE: roundingMode = ScalingUtils.ScaleType.CENTER_INSIDE;
			break;
		}
		
		updateHierarchy();
	}
}
