/*
 * Shows a centered, untitled five-row choice dialog whose check marks act as a single-selection
 * group tied to a number stored through ConstServerMethod. The constructor inflates the layout,
 * sizes the window, binds the views, pre-checks the row that matches the stored value, and then
 * wires each row. Tapping row n saves n, moves the check mark to box n, closes the dialog and
 * calls the matching doOpinion method on the OnDialogClickListeners callback, so the stored value
 * and the visible mark stay in step.
 */
package com.example.geekhome.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.example.geekhome.R;
import com.example.geekhome.util.ConstServerMethod;
import com.example.geekhome.util.OnDialogClickListeners;

public class BackDialg extends Dialog{

	Activity activity;
	private CheckBox checkBox1;
	private CheckBox checkBox2;
	private CheckBox checkBox3;
	private CheckBox checkBox4;
	private CheckBox checkBox5;
	private RelativeLayout opinion1;
	private RelativeLayout opinion2;
	private RelativeLayout opinion3;
	private RelativeLayout opinion4;
	private RelativeLayout opinion5;
	
	/**
	 * Callback that receives the chosen row; it must be non-null before any row is tapped, since
	 * every handler calls it without a check.
	 */
	private OnDialogClickListeners listener;
	
	
	public BackDialg(Activity activity, OnDialogClickListeners listener) 
	{
		super(activity, R.style.writedialog);
		this.activity=activity;
		// The no-title feature has to be requested before setContentView, because Android rejects
		// it once content is set; initView and setDialogListener must run after setContentView
		// because they look up views in that layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.bockclass);
		initDialog();
		initView();
		this.listener=listener;
		setDialogListener();
	}
	private void initView() 
	{
		checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		checkBox3 = (CheckBox) findViewById(R.id.checkBox3);
		checkBox4 = (CheckBox) findViewById(R.id.checkBox4);
		checkBox5 = (CheckBox) findViewById(R.id.checkBox5);
		opinion1 = (RelativeLayout) findViewById(R.id.opinion1);
		opinion2 = (RelativeLayout) findViewById(R.id.opinion2);
		opinion3 = (RelativeLayout) findViewById(R.id.opinion3);
		opinion4 = (RelativeLayout) findViewById(R.id.opinion4);
		opinion5 = (RelativeLayout) findViewById(R.id.opinion5);
		
		// The boxes are not clickable, so they can't toggle on their own; the check mark only
		// moves through the row handlers below.
		checkBox1.setClickable(false);
		checkBox2.setClickable(false);
		checkBox3.setClickable(false);
		checkBox4.setClickable(false);
		checkBox5.setClickable(false);
		
		int flag = ConstServerMethod.getCheckBox(activity);
		
		
		// A stored value of 0 is treated like 1, so the first row is checked by default; any value
		// outside 0 to 5 leaves every box unchecked.
		if(flag==1||flag==0)
		{
			checkBox1.setChecked(true);
		}
		else if(flag==2)
		{
			checkBox2.setChecked(true);
		}
		else if(flag==3)
		{
			checkBox3.setChecked(true);
		}
		else if(flag==4)
		{
			checkBox4.setChecked(true);
		}
		else if(flag==5)
		{
			checkBox5.setChecked(true);
		}
	}




	private void initDialog()
	{
		LayoutParams p =getWindow().getAttributes();
		DisplayMetrics dm = new DisplayMetrics();  
		WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);  
        wm.getDefaultDisplay().getMetrics(dm);  
        float x = dm.density;
        // On a 1920 by 1080 screen this gives a window of 576 by 756 pixels, centered by the
        // gravity set below.
        p.height=(int)(wm.getDefaultDisplay().getHeight()*0.3);    //设置对话框的高度=屏幕高度的百分比 
      p.width=(int)(wm.getDefaultDisplay().getWidth()*0.7);       //设置对话框的宽度=屏幕宽度的百分比
        getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.CENTER);
	}
	
	public void setDialogListener()
	{
		opinion1.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				ConstServerMethod.setCheckBox(activity, 1);
				// Clearing all five boxes first leaves exactly one checked, and the listener is
				// called only after dismiss.
				uncheckAll();
				checkBox1.setChecked(true);
				dismiss();
				listener.doOpinion1();	
			}
		});
		
		opinion2.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				ConstServerMethod.setCheckBox(activity, 2);
				uncheckAll();
				checkBox2.setChecked(true);
				dismiss();
				listener.doOpinion2();	
			}
		});
		
		opinion3.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				ConstServerMethod.setCheckBox(activity, 3);
				uncheckAll();
				checkBox3.setChecked(true);
				dismiss();
				listener.doOpinion3();	
			}
		});
		
		opinion4.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				ConstServerMethod.setCheckBox(activity, 4);
				uncheckAll();
				checkBox4.setChecked(true);
				dismiss();
				listener.doOpinion4();	
			}
		});
		opinion5.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				ConstServerMethod.setCheckBox(activity, 5);
				uncheckAll();
				checkBox5.setChecked(true);
				dismiss();
				listener.doOpinion5();	
			}
		});
	}
	public void uncheckAll()
	{
		checkBox1.setChecked(false);
		checkBox2.setChecked(false);
		checkBox3.setChecked(false);
		checkBox4.setChecked(false);
		checkBox5.setChecked(false);
	}
}
