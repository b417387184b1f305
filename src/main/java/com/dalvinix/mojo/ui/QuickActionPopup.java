/*
 * Popup menu anchored to a view and built from ScreenMenuItem actions. addAction only queues
 * items. show runs BasePopup's prepare, inflates one row per item into the tracks container and
 * measures the menu. It places the menu above the anchor when it fits and below otherwise, points
 * the visible arrow at the anchor's centre, picks an animation style, then shows the popup and
 * runs the slide-in animation on the tracks.
 */
package com.dalvinix.mojo.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvinix.mojo.R;

import java.util.ArrayList;

public final class QuickActionPopup extends BasePopup {
	

	private final Context context;
	/**
	 * Queued items in display order; they are rebuilt as rows on each show.
	 */
	private ArrayList actions;
	private final LayoutInflater inflater;
	private final ImageView arrowUp;
	private final ImageView arrowDown;
	private final View menuView;
	private final Animation showAnimation;
	/**
	 * 1 is left, 2 is right, 3 is centre and 4 chooses from the arrow's position; the constructor
	 * and resetAnimStyle set 4.
	 */
	private int animStyle;
	/**
	 * Set only in the constructor, so show always starts showAnimation.
	 */
	private boolean animate;
	private ViewGroup trackContainer;

	/**
	 * The anchor's context supplies the inflater and the animation; the menu layout becomes the
	 * popup's content here.
	 */
	public QuickActionPopup(View anchor) {
		super(anchor);

		actions = new ArrayList();
		context = anchor.getContext();
		
		
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuView = inflater.inflate(R.layout.quickaction, null);
		arrowDown = (ImageView) menuView.findViewById(R.id.arrow_down);
		arrowUp = (ImageView) menuView.findViewById(R.id.arrow_up);

		setContentView(menuView);
		
		showAnimation = AnimationUtils.loadAnimation(anchor.getContext(),
				R.anim.rail);	

		showAnimation.setInterpolator(new PopupInterpolator(this));

		trackContainer = (ViewGroup) menuView.findViewById(R.id.tracks);
		animStyle = 4;
		animate = true;
	}

	/**
	 * Items are inserted from index 1, so whatever child sits at index 0 of the tracks container
	 * stays first. The items of an earlier show are removed first.
	 */
	private void addActionViews()
	{
		trackContainer.removeViews(1, trackContainer.getChildCount() - 1);
		int i = 1;
		for(int j = 0; j < actions.size(); j++)
		{
			String title = ((ScreenMenuItem)actions.get(j)).getText();
			Drawable drawable = ((ScreenMenuItem)actions.get(j)).getIcon();
			android.view.View.OnClickListener listener = ((ScreenMenuItem)actions.get(j)).getListener();
			View itemView = inflater.inflate(R.layout.action_item, null);
			ImageView iconView = (ImageView)itemView.findViewById(R.id.icon);
			TextView titleView = (TextView)itemView.findViewById(R.id.title);
			// A missing icon or text hides that view instead of leaving blank space.
			if(drawable != null)
				iconView.setImageDrawable(drawable);
			else
				iconView.setVisibility(View.GONE);
			if(title != null)
				titleView.setText(title);
			else
				titleView.setVisibility(View.GONE);
			if(listener != null)
				itemView.setOnClickListener(listener);
			itemView.setFocusable(true);
			itemView.setClickable(true);
			trackContainer.addView(itemView, i);
			i++;
		}			
	}

	/**
	 * Items appear only at the next show; adding while the popup is open does not change it.
	 */
	public final void addAction(ScreenMenuItem item) {
		
		actions.add(item);
	}

	public final void resetAnimStyle() {
		

		
		animStyle = 4;
	}
	
	public final void show() {

		// These local values match the animStyle codes used by the switch below.
		final int left_align   = 1;
		final int right_align  = 2;
		final int center_align = 3;

		boolean onTop;
		int xPos, yPos, arrowPos;
		
		prepare();

		int displayWidth = 0;
		int reqHeight   = 0;
		int reqWidth = 0;
		
		int[] location = new int[2];
		Rect rect;
		// The anchor's screen bounds: an anchor at (100, 400) sized 80x40 gives the rect 100,400
		// to 180,440.
		anchor.getLocationOnScreen(location);
		rect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
				+ anchor.getHeight());
		// The items are added before the menu is measured, so the height counts them.
		addActionViews();
		
		menuView.setLayoutParams(new android.view.ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		menuView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		reqHeight = menuView.getMeasuredHeight();
		reqWidth = menuView.getMeasuredWidth();
		
		displayWidth =  windowManager.getDefaultDisplay().getWidth();
		
		// The width comes from the tracks container and is capped at the display width; that cap
		// selects the centring branch below.
		if (trackContainer != null) {
			trackContainer.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);	
			reqWidth = trackContainer.getMeasuredWidth();
			if (reqWidth > displayWidth) {
				reqWidth = displayWidth;
			}
			popup.setWidth(reqWidth);
		}

		
		// The menu goes above only if its height fits over the anchor's top; for example, height
		// 300 and top 400 give yPos 100 with onTop true.
		if(reqHeight > rect.top)
		{
			yPos = rect.bottom;
			onTop = false;
		} else
		{
			yPos = rect.top - reqHeight;
			onTop = true;
		}
		if(reqWidth == displayWidth)
		{
			// The menu spans the display, so xPos is 0 and the arrow offset equals the anchor's
			// screen centre.
			xPos = (displayWidth - reqWidth) / 2;
			arrowPos = rect.centerX();
		} else
		if(anchor.getWidth() >= reqWidth)
		{
			// A menu no wider than the anchor is centred on it; centre 140 and width 60 give xPos
			// 110 and the arrow at 30.
			xPos = rect.centerX() - reqWidth / 2;
			arrowPos = reqWidth / 2;
		} else
		{
			// Menu wider than anchor: shift by half the overflow, limited by the gap on the
			// anchor's nearer side. E.g. overflow 200, left gap 60: move = min(60, 100) = 60. The
			// rest of the overflow goes to the other side, and the arrow points at the anchor.
			int overflow = reqWidth - anchor.getWidth();
			int room;
			if(rect.centerX() < displayWidth / 2)
				room = rect.left;
			else
				room = displayWidth - rect.right;
			int move = room > overflow / 2 ? overflow / 2 : room;
			if(rect.centerX() < displayWidth / 2)
			{
				xPos = rect.left - move;
				arrowPos = rect.centerX() - xPos;
			} else
			{
				// On the right side the menu's right edge extends move past the anchor's right
				// edge; for example, right 900, move 50 and width 400 give xPos 550.
				xPos = rect.right + move - reqWidth;
				arrowPos = rect.centerX() - xPos;
			}
		}
		// The arrow points down when the menu is above the anchor, up when below; the other one is
		// made invisible but keeps its space.
		int arrowID;
		if(onTop)
			arrowID = R.id.arrow_down;
		else
			arrowID = R.id.arrow_up;
		View shownArrow;
		View hiddenArrow;
		if(arrowID == R.id.arrow_up)
			shownArrow = arrowUp;
		else
			shownArrow = arrowDown;
		if(arrowID == R.id.arrow_up)
			hiddenArrow = arrowDown;
		else
			hiddenArrow = arrowUp;
		// Both arrows are centred using the up arrow's measured width.
		int arrowWidth = arrowUp.getMeasuredWidth();
		shownArrow.setVisibility(View.VISIBLE);
		android.view.ViewGroup.MarginLayoutParams arrowParams = (android.view.ViewGroup.MarginLayoutParams)shownArrow.getLayoutParams();
		// Centres the arrow on arrowPos inside the menu; arrowPos 40 and width 20 give a margin of
		// 30.
		arrowParams.leftMargin = arrowPos - arrowWidth / 2;
		hiddenArrow.setVisibility(View.INVISIBLE);
		// The arrow's screen x, used only by the automatic style 4.
		int arrowLeft = rect.centerX() - arrowUp.getMeasuredWidth() / 2;
		// Any other animStyle value leaves the popup's animation style unchanged.
		switch(animStyle)
		{
		case left_align:
			int leftStyle;
			if(onTop)
				leftStyle = R.style.Animations_PopUpMenu_Left;
			else
				leftStyle = R.style.Animations_PopDownMenu_Left;
			popup.setAnimationStyle(leftStyle);
			break;

		case center_align:
			int centerStyle;
			if(onTop)
				centerStyle = R.style.Animations_PopUpMenu_Center;
			else
				centerStyle = R.style.Animations_PopDownMenu_Center;
			popup.setAnimationStyle(centerStyle);
			break;

		case right_align:
			int rightStyle;
			if(onTop)
				rightStyle = R.style.Animations_PopUpMenu_Right;
			else
				rightStyle = R.style.Animations_PopDownMenu_Right;
			popup.setAnimationStyle(rightStyle);
			break;

		case 4:

			// Left quarter uses left styles, the middle half centre styles and the rest right
			// styles; for display 1080, up to 270 is left, 271 to 809 centre and 810 or more
			// right.
			if(arrowLeft <= displayWidth / 4)
			{
				int autoLeftStyle;
				if(onTop)
					autoLeftStyle = R.style.Animations_PopUpMenu_Left;
				else
					autoLeftStyle = R.style.Animations_PopDownMenu_Left;
				popup.setAnimationStyle(autoLeftStyle);
			} else
			if(arrowLeft > displayWidth / 4 && arrowLeft < displayWidth / 4 * 3)
			{
				int autoCenterStyle;
				if(onTop)
					autoCenterStyle = R.style.Animations_PopUpMenu_Center;
				else
					autoCenterStyle = R.style.Animations_PopDownMenu_Center;
				popup.setAnimationStyle(autoCenterStyle);
			} else
			{
				popup.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
			}
			break;
		}
		// With NO_GRAVITY, xPos and yPos are taken directly as the window offsets.
		popup.showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, xPos, yPos);
		if(animate)
			trackContainer.startAnimation(showAnimation);
	}
}
