/*
 * Preference row with a title and an EditText whose text is the persisted string. The constructor
 * reads styling and layout attributes, setValue stores new text and requests a rebind, and
 * onBindView shows it. onDependencyChanged only records whether the dependency disables the row;
 * the next bind then enables or disables the field and attaches or detaches the text watcher.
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
import android.widget.TextView;

import com.dalvinix.mojo.AttrIds;
import com.dalvinix.mojo.R;

public class PortTextPrefrence extends Preference {
	String value;
	int textColor = Color.BLACK;
	float textSize = 15f;
	int layoutResId = R.layout.pref_widget_edit;
	int titleResId;
	String title = null;
	int backgroundResId;
	/**
	 * Set by onDependencyChanged and read only in onBindView.
	 */
	boolean enabled = true;
	TextWatcher textWatcher;
	View.OnClickListener clickListener;

	/**
	 * Chains to the attribute constructor with null attributes, then defStyleAttr 0.
	 */
	public PortTextPrefrence(Context context) {
		this(context, null);
	}

	public PortTextPrefrence(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PortTextPrefrence(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs);
		// getDimensionPixelSize rounds to whole pixels, for example 15.4 px becomes 15, applied
		// later with COMPLEX_UNIT_PX.
		textSize = context.getResources().getDimensionPixelSize(R.dimen.default_list_textsize);
		TypedArray attributes = context.obtainStyledAttributes(attrs, AttrIds.mediaAttrs);

		int count = attributes.getIndexCount();
		for (int i = count - 1; i >= 0; --i) {
			int index = attributes.getIndex(i);
			switch (index) {
			case 0:
				textColor = attributes.getColor(index, textColor);
				break;
			case 1:
				textSize = attributes.getDimension(index, textSize);
				break;
			case 2:
				titleResId = attributes.getResourceId(index, titleResId);
				title = attributes.getString(index);
				break;
			case 3:
				layoutResId = attributes.getResourceId(index, 0);
				break;
			case 4:
				backgroundResId = attributes.getResourceId(index, 0);
				break;
			default:
				break;
			}

		}

		attributes.recycle();
		// Set after the attribute loop so attribute 3 can replace the default layout; the layout
		// must contain the title and edit ids used in onBindView.
		setLayoutResource(layoutResId);
		textWatcher = new PortTextWatcher(this);

	}

	public final void setValue(String value) {
		this.value = value;
		// notifyChanged triggers a rebind, where onBindView reads the text back with
		// getPersistedString.
		persistString(this.value);
		notifyChanged();
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		TextView tvTitle = (TextView) view.findViewById(R.id.title);
		EditText etAccount = (EditText) view.findViewById(R.id.edit);

		// The field shows the persisted string, not the value field.
		etAccount.setText(getPersistedString(""));
		tvTitle.setText(title);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tvTitle.setTextColor(textColor);

		view.setBackgroundResource(backgroundResId);
		if (enabled) {
			etAccount.setEnabled(true);
			etAccount.setFocusable(true);
			view.setClickable(true);
			// Removing before adding keeps a single registration when the same view is bound
			// again.
			etAccount.removeTextChangedListener(textWatcher);
			etAccount.addTextChangedListener(textWatcher);
		} else {
			etAccount.setEnabled(false);
			etAccount.setFocusable(false);
			etAccount.removeTextChangedListener(textWatcher);
			view.setClickable(false);
		}

		view.setOnClickListener(new PortTextClickListener(this));
	}

	@Override
	public void onDependencyChanged(Preference dependency, boolean disableDependent) {
		// super is not called and notifyChanged is not sent, so only the local flag changes and it
		// takes effect on the next bind.
		enabled = !disableDependent;
	}

	@Override
	protected boolean persistString(String value) {
		return super.persistString(value);
	}
}
