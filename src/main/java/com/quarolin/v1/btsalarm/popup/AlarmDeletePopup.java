/*
 * Asks the user to confirm deleting one alarm, inside a dialog that this layout itself fills.
 * Construction inflates the layout, builds the dialog and loads a banner ad; the caller then sets
 * a handler and calls show. On yes, the alarm row and its additional row are removed through their
 * two database helpers, the scheduled alarm is cancelled, and ALARM_DELETE_YES is posted to the
 * handler before the dialog closes. On no, the dialog just closes.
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
import com.quarolin.v1.btsalarm.alarm.AlarmUtils;
import com.quarolin.v1.btsalarm.object.Alarm;
import com.quarolin.v1.btsalarm.sqlite.AlarmAddnDbHelper;
import com.quarolin.v1.btsalarm.sqlite.AlarmDbHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 *
 * 알람 삭제
 */
public class AlarmDeletePopup extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private View v = null;
    private LinearLayout mBtnAlarmDeleteYes;
    private LinearLayout mBtnAlarmDeleteNo;

    private Handler handler;
    private Alarm alarm;
    /**
     * This is the what-value posted to the owner's handler after a confirmed delete.
     */
    public static final int ALARM_DELETE_YES = 2;
    public static final int ALARM_DELETE_NO = 1;

    Dialog dialog;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * initView must run before initAdSence, because the ad view is looked up among the children
     * that initView inflates.
     */
    public AlarmDeletePopup(Context c, Alarm alarm) {
        super(c);
        mContext = c;
        this.alarm = alarm;
        initView();
        initAdSence();
    }

    private void initAdSence(){
        // Finds the AdView in the inflated layout; the request registers test devices so that
        // those devices receive test ads.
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
        v = inflater.inflate(R.layout.popup_alarm_delete, null);
        addView(v);
        // The popup adds itself as the dialog's content, so show and dismissPopup act on this
        // dialog, and touches outside it do not close it.
        dialog = new Dialog(mContext,R.style.Dialog);
        dialog.addContentView(this,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        dialog.setCanceledOnTouchOutside(false);

        mBtnAlarmDeleteNo = v.findViewById(R.id.alarm_delete_no_btn);
        mBtnAlarmDeleteYes = v.findViewById(R.id.alarm_delete_yes_btn);
        mBtnAlarmDeleteNo.setOnClickListener(this);
        mBtnAlarmDeleteYes.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.alarm_delete_no_btn:
                dismissPopup();
                break;
            case R.id.alarm_delete_yes_btn:
                // The steps run in order: the alarm row, then its additional row from
                // getAlarmAddn, then the system alarm is cancelled, so nothing stays scheduled for
                // a deleted entry.
                AlarmDbHelper alarmDbHelper = new AlarmDbHelper(mContext);
                alarmDbHelper.deleteAlarm(alarm);
                new AlarmAddnDbHelper(mContext).deleteAlarm(alarm.getAlarmAddn());
                AlarmUtils alarmUtils = new AlarmUtils(mContext);
                alarmUtils.cancel(alarm);

                // setHandler must be called before yes is tapped, since handler is used here
                // without a null check.
                Message message = new Message();
                message.what = ALARM_DELETE_YES;
                handler.sendMessage(message);
                dismissPopup();
                break;
        }
    }

}
