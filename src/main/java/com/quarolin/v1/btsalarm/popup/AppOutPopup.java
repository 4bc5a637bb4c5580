/*
 * Asks the user to confirm leaving the app, in a dialog built the same way as the alarm-delete
 * popup. The layout inflates its own view, wraps itself in a dialog that outside touches cannot
 * close, and loads a banner ad. No only dismisses the dialog. Yes posts APP_OUT_YES to the handler
 * given through setHandler, and leaves closing the dialog and the app to whatever handles that
 * message.
 */
package com.quarolin.v1.btsalarm.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quarolin.v1.btsalarm.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 *
 * 앱 종료 팝업
 */
public class AppOutPopup extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private View v = null;
    private LinearLayout mBtnAppOutYes;
    private LinearLayout mBtnAppOutNo;

    private Handler handler;
    public static final int APP_OUT_NO = 1;
    public static final int APP_OUT_YES = 2;

    Dialog dialog;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public AppOutPopup(Context c) {
        super(c);
        mContext = c;
        // initAdSence finds the ad view among the children inflated here, so this call order must
        // hold.
        initView();
        initAdSence();
    }

    private void initAdSence(){
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(mContext.getString(R.string.test_id)).build();
        mAdView.loadAd(adRequest);
    }

    public void show() {
        dialog.show();
    }

    public void dismissPopup(){
        dialog.dismiss();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = inflater.inflate(R.layout.popup_app_out, null);
        addView(v);
        dialog = new Dialog(mContext,R.style.Dialog);
        // The popup becomes the dialog's full-size content, and show and dismissPopup both act on
        // this dialog.
        dialog.addContentView(this,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        dialog.setCanceledOnTouchOutside(false);

        mBtnAppOutNo = v.findViewById(R.id.app_out_no_btn);
        mBtnAppOutYes = v.findViewById(R.id.app_out_yes_btn);
        mBtnAppOutNo.setOnClickListener(this);
        mBtnAppOutYes.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.app_out_no_btn:
                dismissPopup();
                break;
            case R.id.app_out_yes_btn:
                // setHandler must be called before this point; unlike the no branch, this branch
                // leaves the dialog open.
                Message message = new Message();
                message.what = APP_OUT_YES;
                handler.sendMessage(message);
                break;
        }
    }

}
