/*
 * Preference row with a title, an editable text field and an expand icon. The constructor reads
 * color, text size, title, layout and background from AttrIds.mediaAttrs and builds the text
 * watcher and focus listener once. onBindView wires those and two click listeners to the row's
 * views each time the row is bound and fills the field from the persisted string.
 */
package com.dalvinix.mojo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.Preference;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvinix.mojo.AttrIds;
import com.dalvinix.mojo.R;

public class PortTextMorePrefrence extends Preference {
	int textColor = Color.BLACK;
	float textSize = 15f;
	int titleResId;
	String title = null;
	int layoutResId;
	int backgroundResId;
	String value;
	final Context context;
	View.OnFocusChangeListener focusListener;
	View.OnClickListener clickListener;

	TextWatcher textWatcher;

	/**
	 * Passes defStyleAttr 0, which the three-argument constructor does not forward to super.
	 */
	public PortTextMorePrefrence(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PortTextMorePrefrence(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs);
		// The layout is fixed here; a layoutResId read from attribute 3 is stored but not applied.
		setLayoutResource(R.layout.pref_widget_editmore);
		// getDimension returns pixels as a float, which onBindView applies with COMPLEX_UNIT_PX.
		textSize = context.getResources().getDimension(R.dimen.default_list_textsize);
		this.context = context;
		TypedArray attributes = context.obtainStyledAttributes(attrs, AttrIds.mediaAttrs);
		int count = attributes.getIndexCount();
		// Attribute codes 0 to 4 select color, size, title, layout and background; other codes are
		// ignored.
		for (int i = count - 1; i >= 0; --i) {
			int attr = attributes.getIndex(i);

			switch (attr) {
			case 0:
				textColor = attributes.getColor(attr, textColor);
				break;
			case 1:
				textSize = attributes.getDimension(attr, textSize);
				break;
			case 2:
				// The title string is what onBindView shows; titleResId is only stored.
				titleResId = attributes.getResourceId(attr, titleResId);
				title = attributes.getString(attr);
				break;
			case 3:
				layoutResId = attributes.getResourceId(attr, 0);
				break;
			case 4:

				backgroundResId = attributes.getResourceId(attr, 0);
				break;
			default:
				break;
			}

		}

		attributes.recycle();
		// Created once here so every bind attaches the same watcher and focus listener instances.
		textWatcher = new PortTextMoreWatcher(this);
		focusListener = new PortTextMoreFocusListener(this);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		TextView tvTitle = (TextView) view.findViewById(R.id.title);

		EditText etAccount = (EditText) view.findViewById(R.id.edit);
		ImageView expand = (ImageView) view.findViewById(R.id.expand);

		// The watcher is attached before setText, so loading the persisted text also reaches it.
		etAccount.addTextChangedListener(textWatcher);
		etAccount.setOnFocusChangeListener(focusListener);
		etAccount.setText(getPersistedString(""));

		tvTitle.setText(title);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tvTitle.setTextColor(textColor);

		// A backgroundResId of 0, the value when the attribute is absent, removes the row
		// background.
		view.setBackgroundResource(backgroundResId);

		view.setClickable(true);

		view.setOnClickListener(new PortTextMoreClickListener(this));
		// The expand icon gets its own listener, separate from the whole-row click.
		expand.setOnClickListener(new PortTextMoreAccountsListener(this));

	}

	/**
	 * Overriding makes this protected Preference method callable from other classes in this
	 * package.
	 */
	@Override
	protected boolean persistString(String value) {
		return super.persistString(value);
	}

}
