/*
 * Base activity that, each time a layout is set, runs the subclass hooks in a fixed order. That
 * order is findView, initData, wiring the two shared navigation views to this click handler,
 * initAction, and last writing titleStr into the shared title view.
 */
package com.yx19196.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.yx19196.utils.OftenTools;

public abstract class FatherOfAllActivity extends Activity implements View.OnClickListener{

	private TextView fanhui;
	private TextView zhuye;
	private TextView title;
	/**
	 * Must be assigned in initData or earlier, because setContentView writes it to the title view
	 * only after that hook has run.
	 */
	protected String titleStr;
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		findView();
		initData();
		fanhui=(TextView) this.findViewById(OftenTools.getResourceId(this, "fanhui", "id"));
		zhuye=(TextView) this.findViewById(OftenTools.getResourceId(this, "zhuye", "id"));
		fanhui.setOnClickListener(this);
		zhuye.setOnClickListener(this);
		initAction();
		title=(TextView) this.findViewById(OftenTools.getResourceId(this, "title", "id"));
		title.setText(titleStr);
	}
	

	@Override
	public void onClick(View v) {
		v.getId();
	}
	protected abstract void findView();
	
	protected abstract void initData();
	
	protected abstract void initAction();
	

}
