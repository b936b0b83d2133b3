/*
 * Sets up the screen that sends one kind of camera asset. It reads the CameraAssetType passed in
 * the launching intent, then shows a matching icon and title and places the matching transfer
 * fragment into the frame container. BOARDER, STICKER and TEXT each map to one fragment; any other
 * value leaves the title untouched and adds nothing. The back ripple finishes the activity.
 */
package com.lantadex.views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lantadex.R;
import com.lantadex.activities.BaseActivity;
import com.lantadex.activities.SendAssetsToCameraActivity;
import com.lantadex.constants.EnumConstants;
import com.lantadex.utils.RippleView;
import com.lantadex.views.drawer.FgBoardersTransfer;
import com.lantadex.views.drawer.FgStickersTransfer;
import com.lantadex.views.drawer.FgTextTransfer;

public class SendAssetsToCameraView extends BaseView implements RippleView.OnRippleCompleteListener {

    TextView tv_title;
    ImageView img_title_start;
    EnumConstants.CameraAssetType assetType;

    public SendAssetsToCameraView(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {

        tv_title = findViewFromId(R.id.tv_title);
        img_title_start = findViewFromId(R.id.img_title_start);

        ((RippleView) findViewFromId(R.id.rv_back)).setOnRippleCompleteListener(this);
        // The intent must carry a CameraAssetType under "AssetType"; a missing extra leaves
        // assetType null, and switching on a null enum throws NullPointerException.
        assetType = (EnumConstants.CameraAssetType) ((BaseActivity) context).getIntent().getSerializableExtra("AssetType");
        FragmentManager fm = ((BaseActivity) context).getSupportFragmentManager();
        // Every branch adds to this one transaction, which is committed once after the switch.
        FragmentTransaction ft = fm.beginTransaction();

        switch (assetType) {
            case BOARDER:
                img_title_start.setImageResource(R.drawable.boarders_icon);
                tv_title.setText(R.string.text_boarders);
                ft.add(R.id.frame_container, new FgBoardersTransfer());
                break;

            case STICKER:
                img_title_start.setImageResource(R.drawable.stickers_icon);
                tv_title.setText(R.string.text_stickers);
                ft.add(R.id.frame_container, new FgStickersTransfer());
                break;

            case TEXT:
                img_title_start.setImageResource(R.drawable.text_icon);
                tv_title.setText(R.string.text_custom_text);
                ft.add(R.id.frame_container, new FgTextTransfer());
                break;

            default:
                break;
        }

        // Committed even in the default case, where the transaction is empty.
        ft.commit();

    }

    @Override
    public void onComplete(RippleView rippleView) {

        switch (rippleView.getId()) {
            case R.id.rv_back:
                ((SendAssetsToCameraActivity) context).finish();
                break;

            default:
                break;
        }

    }

    @Override
    public int layout() {
        return R.layout.activity_send_boarders;
    }

}
