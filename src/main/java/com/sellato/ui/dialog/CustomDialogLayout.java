/*
 * Root view of the common dialog layout; it shows or hides its title, message, icon, custom body
 * and button bar depending on which values are non-null. onFinishInflate finds the fixed parts and
 * also inflates two detached button bars, one with two buttons and one with a single button.
 * setButton chooses which bar goes into btnPanel. Every button click is passed to a
 * BaseDialogBuilder.OnClickListener together with the dialog stored by setDialog and this layout,
 * so the callback can reach both; nothing here dismisses the dialog on a click.
 */
package com.sellato.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellato.ui.R;

@SuppressLint("InflateParams") 
public class CustomDialogLayout extends BaseDialogLayout
{
	protected ViewGroup titlePanel;

	protected TextView tv_title;

	protected RelativeLayout btnPanel;

	protected RelativeLayout bottomTwoBtn;

	protected RelativeLayout bottomOneBtn;

	protected View mCustomView;

	protected RelativeLayout viewPanel;

	protected ImageView viewImg;

	protected TextView viewText;

	protected RelativeLayout defaultView;

	public CustomDialogLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate()
	{
		// mContext is set by the BaseDialogLayout constructor before inflation finishes, so it can
		// be used here.
		super.onFinishInflate();

		LayoutInflater inflater = LayoutInflater.from(mContext);

		titlePanel = (ViewGroup) findViewById(R.id.title_panel);
		tv_title = (TextView) findViewById(R.id.title);

		btnPanel = (RelativeLayout) findViewById(R.id.btn_panel);


		// Both bars are inflated once per layout and kept detached until setButton adds one.
		// Repeated setButton calls reuse the same buttons and replace their listeners.
		bottomTwoBtn = (RelativeLayout) inflater.inflate(
				R.layout.bottom_two_btn, null);
		bottomOneBtn = (RelativeLayout) inflater.inflate(
				R.layout.bottom_one_btn, null);

		viewPanel = (RelativeLayout) findViewById(R.id.view_panel);
		viewImg = (ImageView) findViewById(R.id.message_img);
		viewText = (TextView) findViewById(R.id.message_text);
		defaultView = (RelativeLayout) findViewById(R.id.default_view);
	}

	public void setTitle(String title)
	{
		// Null hides the whole title panel; an empty string still shows the panel with empty text.
		if (title != null)
		{
			titlePanel.setVisibility(View.VISIBLE);
			tv_title.setText(title);
		}
		else
		{
			this.titlePanel.setVisibility(View.GONE);
			tv_title.setText(null);
		}
	}

	public void setBottomPanel()
	{
		btnPanel.setVisibility(View.GONE);
	}

	public void setButton(String negativeStr, final BaseDialogBuilder.OnClickListener negativeListener, String positiveStr,final BaseDialogBuilder.OnClickListener positiveListener)
	{
		// Example: "Cancel" plus "OK" gives the two-button bar, "OK" alone gives the one-button
		// bar, and neither string hides the panel. With only a negative string, its text and
		// listener go onto the single bar's btn_positive button.
		if (negativeStr != null && positiveStr != null)
		{
			setBottomPanel(negativeStr, negativeListener,positiveStr,positiveListener);
		}
		else if(negativeStr != null)
		{
			setBottomPanel(negativeStr, negativeListener);
		}
		else if(positiveStr != null)
		{
			setBottomPanel(positiveStr, positiveListener);
		}else
		{
			btnPanel.setVisibility(View.GONE);
		}
	}

	private void setBottomPanel(String str, final BaseDialogBuilder.OnClickListener listener)
	{
		Button btn  = (Button) bottomOneBtn.findViewById(R.id.btn_positive);

		btn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The callback runs only when a listener was given; a button with a null listener
				// is shown but does nothing.
				if(v != null && listener != null)
				listener.onClick(mDialog, CustomDialogLayout.this, v);
			}
		});

		btn.setText(str);

		LayoutParams param=new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Clearing first keeps only one bar in the panel and lets the same bar be added again,
		// since addView rejects a view that still has a parent.
		btnPanel.removeAllViews();
		btnPanel.addView(bottomOneBtn, param);
		btnPanel.setVisibility(View.VISIBLE);
	}

	private void setBottomPanel(String negativeStr,final BaseDialogBuilder.OnClickListener negativeListener, String positiveStr,final BaseDialogBuilder.OnClickListener positiveListener)
	{
		// With either string null nothing changes here, and the panel keeps its previous state.
		if (negativeStr != null && positiveStr != null)
		{
			Button negativeBtn = (Button) bottomTwoBtn.findViewById(R.id.btn_negative);
			Button positiveBtn = (Button) bottomTwoBtn.findViewById(R.id.btn_positive);

			negativeBtn.setText(negativeStr);
			positiveBtn.setText(positiveStr);

			negativeBtn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(v != null && negativeListener != null)
					negativeListener.onClick(mDialog, CustomDialogLayout.this, v);
				}
			});

			positiveBtn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(v != null && positiveListener != null)
					positiveListener.onClick(mDialog, CustomDialogLayout.this, v);
				}
			});

			LayoutParams param=new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			btnPanel.removeAllViews();
			btnPanel.addView(bottomTwoBtn, param);
			btnPanel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Views are added to viewPanel without removing any added earlier; null only makes the default
	 * message area visible again.
	 */
	public void setCustomView(View v)
	{
		mCustomView = v;
		if(v != null)
		{
			defaultView.setVisibility(View.GONE);
			LayoutParams pm = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			pm.addRule(RelativeLayout.CENTER_IN_PARENT);
			viewPanel.addView(v, pm);
		}else
		{
			defaultView.setVisibility(View.VISIBLE);
		}
	}

	public void setViewImg(Drawable d)
	{
		if(d != null)
		{
			viewImg.setImageDrawable(d);
			viewImg.setVisibility(View.VISIBLE);
		}else{
			viewImg.setVisibility(View.GONE);
		}
	}

	public void setViewText(String text,int color)
	{
		if(text != null)
		{
			// Because -1 is the int form of opaque white, 0xFFFFFFFF, passing white as the color
			// keeps the layout's own color instead.
			viewText.setText(text);
			// -1 leaves the layout's color unchanged.
			if(color != -1)
			viewText.setTextColor(color);
			viewText.setVisibility(View.VISIBLE);
		}else
		{
			viewText.setVisibility(View.GONE);
		}
	}

	/**
	 * The getters expose the inner views directly; changes made through them bypass the visibility
	 * rules that the setters apply.
	 */
	public ViewGroup getTitlePanel()
	{
		return titlePanel;
	}

	public TextView getTv_title()
	{
		return tv_title;
	}

	public RelativeLayout getBtnPanel()
	{
		return btnPanel;
	}

	public RelativeLayout getBottomTwoBtn()
	{
		return bottomTwoBtn;
	}

	public RelativeLayout getBottomOneBtn()
	{
		return bottomOneBtn;
	}

	public View getCustomView()
	{
		return mCustomView;
	}

	public ImageView getViewImg()
	{
		return viewImg;
	}

	public TextView getViewText()
	{
		return viewText;
	}

	public RelativeLayout getDefaultView()
	{
		return defaultView;
	}

}
