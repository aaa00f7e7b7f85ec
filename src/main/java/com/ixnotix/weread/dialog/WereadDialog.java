/*
 * Builds and shows a full-width sort picker with hot, new and zhengyi options, and reports the
 * choice as a Handler message. show creates an AlertDialog, shows it, widens its window to the
 * display width and replaces its content with the uup_dialog_show layout. The option named by
 * hot_new_zhengyi is greyed and gets no click listener. Each of the other two sends what=1 (hot),
 * 2 (new) or 3 (zhengyi) and dismisses. Cancel and the uup_dialog view only dismiss.
 */
package com.ixnotix.weread.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixnotix.weread.R;

public class WereadDialog{
	private AlertDialog alertDialog;
	private TextView mosthot;
	private TextView mostnew;
	private TextView mostzhengyi;
	private Context mContext;
	private Handler handler;
	
	@SuppressLint("ResourceAsColor")
	public void show(Context context,Handler handler,String hot_new_zhengyi){
		// The click listeners below use the handler parameter, not this field.
		if(handler!=null){
			this.handler = handler;
		}
		
		alertDialog = new AlertDialog.Builder(context).create();
		// The AlertDialog is shown before its content is replaced, because it installs its own
		// layout when first shown and that would overwrite an earlier setContentView.
		alertDialog.show();
		
		WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		// The display width in pixels makes the dialog span the whole screen.
		params.width = wm.getDefaultDisplay().getWidth();
		alertDialog.getWindow().setAttributes(params);
		
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.uup_dialog_show);
		
		// Clearing FLAG_ALT_FOCUSABLE_IM lets views in the replaced layout work with the input
		// method.
		alertDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		
		mosthot = (TextView) window.findViewById(R.id.uup_hot);
		mostnew = (TextView) window.findViewById(R.id.uup_new);
		mostzhengyi = (TextView) window.findViewById(R.id.uup_zhengyi);
		
		// hot_new_zhengyi must not be null. Any value other than "hot" or "new" takes the last
		// branch. For example, "new" greys the new option, hot sends what=1 and zhengyi sends
		// what=3.
		if(hot_new_zhengyi.equals("hot")){
			mosthot.setTextColor(context.getResources().getColor(R.color.uup_grey));
			mostnew.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Message msg = handler.obtainMessage();
					msg.what = 2;
					handler.sendMessage(msg);
					alertDialog.dismiss();
				}
			});
			mostzhengyi.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
					alertDialog.dismiss();
				}
			});
		}else if (hot_new_zhengyi.equals("new")) {
			mostnew.setTextColor(context.getResources().getColor(R.color.uup_grey));
			mosthot.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.e("asssssssssssssssssssss", "最热");
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
					alertDialog.dismiss();
				}
			});
			mostzhengyi.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
					alertDialog.dismiss();
				}
			});
		}else {
			mostzhengyi.setTextColor(context.getResources().getColor(R.color.uup_grey));
			mosthot.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.e("asssssssssssssssssssss", "最热");
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
					alertDialog.dismiss();
				}
			});
			mostnew.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Message msg = handler.obtainMessage();
					msg.what = 2;
					handler.sendMessage(msg);
					alertDialog.dismiss();
				}
			});
		}
		// Cancel only dismisses and sends no message.
		window.findViewById(R.id.uup_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		// A tap on the uup_dialog view also dismisses without a message.
		window.findViewById(R.id.uup_dialog).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

}
