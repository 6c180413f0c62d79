/*
 * Builds the shared screen frame used by the detail activities: a root layout with a top bar (side
 * button, title, search button) and a frame that receives the caller's own content layout. The
 * constructor inflates both layouts, initView looks up the bar views and attaches one click
 * listener, then setTop applies the icon, title and search settings. The caller then takes
 * creatView's result for setContentView. The side button either starts goBackClass or finishes the
 * activity, depending on what setMethod stored.
 */
package com.tellelix.voice.ui.meapp;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellelix.voice.R;

public class DetailActivityHelper{
	private LayoutInflater inflater;
	private View root;
	private View content;
	private Activity context;
	LinearLayout m_wsidebtnlay;
	ImageView m_wsidebtn;
	TextView m_wtoptitleText;
	LinearLayout m_wsearchbtnlay;
	ImageView m_wsearchbtn;
	/**
	 * Holds searchType as text, set only when searchType is neither -1 nor -2.
	 */
	private String m_vcsearchNtype = "";
//	if m_wgoBackClass is not null,goto Class main screen after back to the Main Activity screen
	 protected ClickListener m_wclick = null;
	 /**
	  * Stays null unless setMethod's last branch stores a class; while null, the side button
	  * finishes the activity.
	  */
	 private Class<?> m_wgoBackClass = null;
	private int contentResId;
	public DetailActivityHelper(Activity context,int contentResId,int imgSource,boolean isBack,Class goBackClass,String titleSource,int searchType)
	{
		this.context = context;
		this.contentResId = contentResId;
		this.inflater = LayoutInflater.from(context);
		// Both layouts are inflated without a parent; creatView later joins content to root.
		this.root = this.inflater.inflate(R.layout.all_activity_layout, null);
		this.content = inflater.inflate(contentResId, null);
		// initView must run before setTop, because setMethod writes to the views initView looks
		// up.
		initView();	
		setTop(imgSource,isBack,goBackClass,titleSource,searchType);
	}

	private void initView( ) 
	{
		m_wsidebtnlay = (LinearLayout) root.findViewById(R.id.sidebtnlay);
		m_wsidebtn = (ImageView) root.findViewById(R.id.sidebtn);
		m_wtoptitleText = (TextView) root.findViewById(R.id.toptitleText);
		m_wsearchbtnlay = (LinearLayout) root.findViewById(R.id.searchbtnlay);
		m_wsearchbtn = (ImageView) root.findViewById(R.id.searchbtn);

		m_wclick = new ClickListener();
		m_wsidebtnlay.setOnClickListener(m_wclick);
		m_wsearchbtnlay.setOnClickListener(m_wclick);
		
	}

	
	/**
	 * Only sidebtnlay clicks are acted on; other ids fall through the switch.
	 */
	private class ClickListener implements View.OnClickListener {  
        public void onClick(View paramView) {  
            switch (paramView.getId()) {  
            case R.id.sidebtnlay:
            	if(m_wgoBackClass != null)
        		{
        			 // Starts the stored screen without finishing the current activity.
        			 Intent backIntent = new Intent(context, m_wgoBackClass);
                     context.startActivity(backIntent);
        		}else {
        			context.finish();
				}
                break;  
            }  
        }
    } 
	protected void setTop(int imgSource,boolean isBack,Class goBackClass,String titleSource,int searchType)
	{
		setMethod(imgSource,isBack,goBackClass,titleSource,searchType);
	}
	
	private void setMethod(int imgSource,boolean isBack,Class<?> backClass,String title,int searchType)
	{
			
			m_wsidebtn.setImageResource(imgSource);
			m_wtoptitleText.setText(title);
			// The search layout is made invisible in every case; the -2 branch only changes its
			// icon.
			m_wsearchbtnlay.setVisibility(View.INVISIBLE);
			if (searchType == -1) {
				m_wsearchbtnlay.setVisibility(View.INVISIBLE);
			}else if (searchType == -2) {
				m_wsearchbtn.setImageResource(R.drawable.threepoint_h_selector);
			}else {
				// Any other value, e.g. Constants.TYPELISTENBOOK, also stores the back class; with
				// -1 or -2, backClass is dropped and the side button finishes the activity.
				m_vcsearchNtype = String.valueOf(searchType);
				m_wgoBackClass = backClass;
			}

	}
	
	/**
	 * Call once: after the first call content has a parent, and addView throws
	 * IllegalStateException for such a child.
	 */
	public View creatView()
	{
			FrameLayout activityView = (FrameLayout)root.findViewById(R.id.content_fragment);
			activityView.addView(content);
		return root;
	}
	

}
