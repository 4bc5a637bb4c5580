/*
 * A view that inflates the permission popup layout into itself and wraps itself in a Dialog. show
 * and dismissPopup just forward to that dialog. Touching outside does not close it, so it stays
 * until dismissPopup is called. Its one button opens the system screen for this app's
 * draw-over-other-apps permission, started for a result under BaseActivity's request code.
 */
package com.quarolin.v1.btsalarm.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quarolin.v1.btsalarm.R;
import com.quarolin.v1.btsalarm.activity.BaseActivity;

/**
 *
 * 다른 앱 위에 그리기 권한 요청 팝업
 */
public class AppPermissionPopup extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private View v = null;
    private LinearLayout mBtnAppPermission;

    Dialog dialog;

    public AppPermissionPopup(Context c) {
        super(c);
        mContext = c;
        initView();
    }

    public void show() {
        dialog.show();
    }

    public void dismissPopup(){
        dialog.dismiss();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent and then added to this view as its only child.
        v = inflater.inflate(R.layout.popup_app_permission, null);
        addView(v);
        dialog = new Dialog(mContext,R.style.Dialog);
        // The dialog shows this view, not v, so the clicks on v's button still reach this
        // listener.
        dialog.addContentView(this,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        dialog.setCanceledOnTouchOutside(false);

        mBtnAppPermission = v.findViewById(R.id.app_permission_btn);
        mBtnAppPermission.setOnClickListener(this);
    }

    /**
     * Opens this app's overlay-permission settings; BaseActivity.onActivityResult handles the answer.
     */
    @Override
    public void onClick(View view) {
        // The context given to the constructor must be an Activity; otherwise this cast throws
        // ClassCastException.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + mContext.getPackageName()));
        ((Activity) mContext).startActivityForResult(intent, BaseActivity.ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
    }

}
