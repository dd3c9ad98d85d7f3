/*
 * Shows one interstitial ad on its own screen. onCreate reads the ad id and publisher id from the
 * intent extras, looks the ad up and checks that its orientation fits. It then builds the whole
 * view tree in code: a dimmed background, a padded display view holding the ad image and a hidden
 * progress strip, and a close button, all faded in. An AdDisplayController made here holds the
 * activity, ad, views and worker, and is handed to the click, close and view listeners, so they
 * all share state through it. onBackPressed dismisses through the controller, and onDestroy tears
 * the views down.
 */
package org.valmedex.interstitial;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class AdActivity extends Activity {
	/**
	 * Static, so it is shared by every instance. It is set at the very start of onCreate, even
	 * when creation then fails and finishes. It is cleared only by a destroy while finishing, so a
	 * destroy for a configuration change leaves it true.
	 */
	private static boolean showing = false;
	private View rootView;
	private AdDisplayController controller;
	/**
	 * Becomes true once back has dismissed the ad, so later presses do nothing.
	 */
	private boolean backPressed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any Throwable during setup is logged and the activity finishes, so a failure never
		// leaves a partly built screen showing.
		try {
			showing = true;
			super.onCreate(savedInstanceState);

			// Registers this activity only when AppContext has none yet; an existing one is kept.
			if (AppContext.getActivity() == null) {
				AppContext.setActivity(this);
			}

			Bundle extras = getIntent().getExtras();
			if (extras == null) {
				ErrorReporter.logMissingExtras();
				finish();
				return;
			}

			// Both "ad" and "p" are required; missing either one ends the activity just as missing
			// extras do.
			if (!extras.containsKey("ad") || !extras.containsKey("p")) {
				ErrorReporter.logMissingExtras();
				finish();
				return;
			}

			long adId = extras.getLong("ad");
			String publisherId = extras.getString("p");

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			// requestWindowFeature only takes effect before content is set, which holds because
			// setContentView is called near the end of onCreate.
			if (extras.containsKey("wt") && extras.getBoolean("wt")) {
				requestWindowFeature(Window.FEATURE_NO_TITLE);
			}

			if (extras.containsKey("fs") && extras.getBoolean("fs")) {
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}

            // Immersive system UI flags exist only from KitKat, so older devices ignore the "suf"
            // extra.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (extras.containsKey("suf")) {
                    int flags = extras.getInt("suf");
                    // Swaps IMMERSIVE for IMMERSIVE_STICKY and keeps every other bit, so immersive
                    // UI always becomes sticky; flags without the IMMERSIVE bit pass through
                    // unchanged.
                    if ((flags & View.SYSTEM_UI_FLAG_IMMERSIVE) != 0)
                        flags = (flags & ~View.SYSTEM_UI_FLAG_IMMERSIVE) | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    getWindow().getDecorView().setSystemUiVisibility(flags);
                }
            }

			// If this returned null, reading info.type would throw, and the catch below would log
			// the error and finish.
			AdInfo info = AdSelector.getAdById(adId);

			// An ad typed BOTH fits any screen orientation; any other type must equal the current
			// AdMode orientation, or the activity closes without showing anything.
			if(info.type != Orientation.BOTH && info.type != AdMode.getOrientation()) {
			    finish();
			    return;
			}
			
			this.controller = new AdDisplayController(this, info, publisherId);

			// Create the topLevel parent layout.
			// All content within the activity will be shown within this layout
			RelativeLayout topLevel = new RelativeLayout(controller.activity);
			// The alpha comes from AdTimeout.getAlpha over black. Being clickable, the background
			// consumes taps that miss its children.
			topLevel.setBackgroundColor(Color.argb(AdTimeout.getAlpha(controller.activity), 0, 0, 0));
			topLevel.setClickable(true);

			// May be null; the image view below then gets no bitmap and no click listener.
			Bitmap adImage = BitmapUtils.loadBitmap(controller.activity,
					controller.info);

			// This view sits inside the topLevel layout and is the one that the
			// ad is actually shown on.
			controller.displayView = new AdDisplayView(controller.activity);
			controller.displayView.setId(4242);
			controller.displayView.firstImage = controller
					.loadPng(PngResources.loadFirstBitmap());
			controller.displayView.secondImage = controller
					.loadPng(PngResources.loadSecondBitmap());
			{
			    AdDisplayView displayView = controller.displayView;
			    // Marks the view ready only once and forces a redraw, so the two images assigned
			    // above get drawn.
			    if (!displayView.ready) {
			        displayView.ready = true;
			        displayView.invalidate();
			    }
			}
			controller.displayView.listener = new AdViewListener(
					controller);
	        {
	            View displayView = controller.displayView;
	            ScreenMetrics metrics = ScreenMetrics.from(displayView.getContext());
	            // The ScreenMetrics value is multiplied by 26 and then converted from dip again.
	            // For example, a density of 2.0 gives (int) 52 dip, which becomes 104 px on a
	            // display of density 2.0.
	            int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
	                    (int) (metrics.density * 26.0),
	                    displayView.getContext().getResources().getDisplayMetrics());
	            // Top padding also adds the status bar height before the dip conversion, so the
	            // content starts below the status bar area.
	            int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
	                    (int) (metrics.topScale * 26.0) + metrics.statusBarHeight,
	                    displayView.getContext().getResources().getDisplayMetrics());
	            int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
	                    (int) (metrics.density * 26.0),
	                    displayView.getContext().getResources().getDisplayMetrics());
	            int bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
	                    (int) (metrics.density * 26.0),
	                    displayView.getContext().getResources().getDisplayMetrics());
	            displayView.setPadding(left, top, right, bottom);
	        }

			// This ImageView holds the actual Ad image, and sits within the
			// DisplayView
			{
	            AdDisplayView displayView = controller.displayView;
	            ImageView image = new ImageView(controller.activity);
	            image.setLayoutParams(new RelativeLayout.LayoutParams(
	                    RelativeLayout.LayoutParams.WRAP_CONTENT,
	                    RelativeLayout.LayoutParams.WRAP_CONTENT));

	            // Scaling, the bitmap and the click handler are applied only when a bitmap loaded.
	            // An empty ImageView is added anyway, so the child order stays the same.
	            if (adImage != null) {
	                image.setAdjustViewBounds(true);
	                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
	                image.setImageBitmap(adImage);
	                image.setOnClickListener(new AdClickListener(controller));
	            }
	            displayView.addView(image);
			}
			
	        {
	            AdDisplayView displayView = controller.displayView;
	            // A black strip pinned to the bottom of the display view, holding an indeterminate
	            // horizontal bar with 12 dp padding.
	            controller.progressLayout = new RelativeLayout(controller.activity);
	            controller.progressLayout.setBackgroundColor(Color.BLACK);
	            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
	                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	            lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	            controller.progressLayout.setLayoutParams(lParams);
	            ProgressBar pBar = new ProgressBar(controller.activity, null,
	                            android.R.attr.progressBarStyleHorizontal);
	            pBar.setIndeterminate(true);
	            int padding = (int) TypedValue.applyDimension(
	                            TypedValue.COMPLEX_UNIT_DIP, 12,
	                            controller.activity.getResources().getDisplayMetrics());
	            pBar.setPadding(padding, padding, padding, padding);
	            RelativeLayout.LayoutParams pBarLayoutParams = new RelativeLayout.LayoutParams(
	                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	            pBarLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	            pBar.setLayoutParams(pBarLayoutParams);
	            controller.progressLayout.addView(pBar);
	            // Stays INVISIBLE, which still takes up layout space, until something marks the ad
	            // as shown through controller.shownAt.
	            if (controller.shownAt == null) {
	                controller.progressLayout.setVisibility(View.INVISIBLE);
	            }
	            displayView.addView(controller.progressLayout);
			}

			RelativeLayout.LayoutParams displayParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			controller.displayView.setLayoutParams(displayParams);
			// The close button is added after this view, so RelativeLayout draws it on top of the
			// ad.
			topLevel.addView(controller.displayView);

			// The close button is also added to the topLevel layout but sits on top of the DisplayView
			Button closeButton = new Button(controller.activity);
			closeButton.setId(4243);
			closeButton
					.setBackgroundDrawable(new BitmapDrawable(HttpRequestCache.getImage()));

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// The button is 70 by 10 dp, with 5 dp margins from the bottom-right corner.
			params.width = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 70, controller.activity
							.getResources().getDisplayMetrics());
			params.height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 10, controller.activity
							.getResources().getDisplayMetrics());
			params.bottomMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 5, controller.activity
							.getResources().getDisplayMetrics());
			params.rightMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 5, controller.activity
							.getResources().getDisplayMetrics());

			closeButton.setLayoutParams(params);
			closeButton.setOnClickListener(new CloseClickListener(controller));

			topLevel.addView(closeButton);


			controller.view = topLevel;

			// The main content view is the topLevel Layout, this will hold all of our other views
			ViewGroup.LayoutParams contentParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// controller.activity is this activity, so this installs the built tree as the screen
			// content.
			controller.activity.setContentView(controller.view, contentParams);
	        // Fades the whole tree from fully transparent to opaque over 400 ms.
	        Animation fadeIn = new AlphaAnimation(0, 1);
	        fadeIn.setDuration(400);
			controller.view.startAnimation(fadeIn);

			// Kept so onDestroy can release the tree after the controller is done with it.
			rootView = controller.view;
		} catch (Throwable t) {
			ErrorReporter.logError();
			finish();
		}
	}

	/**
	 * Walks the tree depth-first. It detaches background and image drawables, clearing their
	 * callbacks so they no longer point back at views, and drops drawing caches. Children are
	 * visited before removeAllViews, since that call empties the child list the loop reads.
	 */
	private void clearViews(View view) {
		view.setBackgroundDrawable(null);
		if (view.getBackground() != null)
			view.getBackground().setCallback(null);

		if (view instanceof ImageView) {
			if (((ImageView) view).getDrawable() != null)
				((ImageView) view).getDrawable().setCallback(null);
			((ImageView) view).setImageDrawable(null);
		}

		if (view.getResources() != null)
			view.getResources().flushLayoutCache();
		view.destroyDrawingCache();

		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				clearViews(((ViewGroup) view).getChildAt(i));
			((ViewGroup) view).removeAllViews();
		}
	}

	public static boolean isShowing() {
		return showing;
	}

	@Override
	public void onBackPressed() {
		// The first press within 5000 ms of controller.shownAt is ignored, and backPressed stays
		// false so a later press retries. For example, with shownAt at 10000, a press at 14000
		// (4000 ms later) is ignored and a press at 15001 dismisses. If shownAt is null, the first
		// press dismisses. After dismissing, the worker is flagged as cancelled and its thread
		// interrupted. super.onBackPressed is never called, so back never finishes the activity by
		// itself.
		try {
			if(!this.backPressed) {
				boolean dismissed;
				// Back is ignored for five seconds once shownAt is set
				if (controller.shownAt != null && System.currentTimeMillis() - controller.shownAt <= 5000L) {
					dismissed = false;
				}
				else {
					controller.dismiss();
					if (controller.worker != null) {
						controller.worker.cancelled = true;
						controller.worker.thread.interrupt();
					}
					dismissed = true;
				}
				this.backPressed = dismissed;
			}
		}
		catch(Throwable t) {
			ErrorReporter.logError();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Only a real finish clears the static flag; the views are released on every destroy.
		if (this.isFinishing()) {
			showing = false;
		}

		try {
			if (rootView != null) {
				clearViews(rootView);
				rootView = null;
			}
		} catch (Throwable t) {
			ErrorReporter.logError();
		}
	}
}
