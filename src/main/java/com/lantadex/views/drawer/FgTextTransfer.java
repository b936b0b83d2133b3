/*
 * Sends either typed text or a date stamp to the camera through AddTextIntentService, which
 * reports back through onReceiveResult. The reset-date button fills the text field with the
 * current time and switches to date mode, and tapping the field switches back to text mode. In
 * text mode the field's rendered image is captured and passed on through Helper.setCurrentBitmap
 * before the service starts. In date mode only the flag is sent.
 */
package com.lantadex.views.drawer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantadex.R;
import com.lantadex.app.App;
import com.lantadex.services.AddTextIntentService;
import com.lantadex.services.IntentServiceResultReceiver;
import com.lantadex.utils.Helper;
import com.lantadex.utils.RippleView;
import com.lantadex.views.BaseFragment;

import java.util.Date;

public class FgTextTransfer extends BaseFragment implements RippleView.OnRippleCompleteListener, IntentServiceResultReceiver.Receiver
{
    /**
     * Extra key for the date-mode flag passed to the service.
     */
    private static final String SET_DATE_KEY = "set_date_key";
    private static final String RECEIVER_KEY = "receiver";
    private static final String RESULT_KEY = "result";

    public static final int STATUS_ERROR = 0;
    public static final int STATUS_FINISHED = 1;

    private EditText txt_template;

    /**
     * Because it is static, the mode is shared by every instance and outlives a recreated
     * fragment. It is false until the date button is used.
     */
    private static boolean mIsDateMode;

    private IntentServiceResultReceiver mSetTextServiceReceiver;

    public FgTextTransfer()
    {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fg_send_text, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    void init(View view)
    {
        // The send button uses the id rv_sync_stickers, which onComplete matches to start the
        // send.
        RippleView sync = view.findViewById(R.id.rv_sync_stickers);
        RippleView resetDate = view.findViewById(R.id.btn_reset_date);
        sync.setOnRippleCompleteListener(this);
        resetDate.setOnRippleCompleteListener(this);

        txt_template = view.findViewById(R.id.txt_template);
        txt_template.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        txt_template.setOnClickListener(v -> mIsDateMode = false);
    }

    @Override
    public void onComplete(RippleView v)
    {
        switch (v.getId()) {
            case R.id.rv_sync_stickers:
                syncCamera();
                break;
            case R.id.btn_reset_date:
                Date date = new Date();

                // hh gives a 12-hour hour with no AM/PM field, so 14:05 and 2:05 both print the
                // hour as 02.
                CharSequence stamp = DateFormat.format("yyyy-MM-dd_hh:mm:ss", date);
                txt_template.setText(stamp);
                mIsDateMode = true;
                break;
        }
    }

    private void syncCamera()
    {
        // In text mode the typed text is sent to the camera as a bitmap
        if (!mIsDateMode)
        {
            Bitmap b;
            // The drawing cache is turned on just long enough to copy the field's rendered image
            // into a new bitmap.
            txt_template.setDrawingCacheEnabled(true);
            b = Bitmap.createBitmap(txt_template.getDrawingCache());
            txt_template.setDrawingCacheEnabled(false);
            Helper.setCurrentBitmap(b);
        }

        mSetTextServiceReceiver = new IntentServiceResultReceiver(new Handler());
        mSetTextServiceReceiver.setReceiver(this);
        Intent setTextIntent = new Intent(getContext(), AddTextIntentService.class);
        setTextIntent.putExtra(RECEIVER_KEY, mSetTextServiceReceiver);
        // In date mode no bitmap is captured here, and the service receives only this flag.
        setTextIntent.putExtra(SET_DATE_KEY, mIsDateMode);
        getContext().startService(setTextIntent);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData)
    {
        String tag = resultData.getString("TAG");

        // Result codes other than these two are ignored.
        switch (resultCode)
        {
            case STATUS_FINISHED:
                switch (tag)
                {
                    case "add_text_intent_service":
                        Toast.makeText(App.getInstance().getApplicationContext(), "Text swapped successfully", Toast.LENGTH_LONG).show();
                        break;
                }
                break;
            case STATUS_ERROR:
                resultData.getString(Intent.EXTRA_TEXT);
                // Every error shows the same restart prompt.
                Toast.makeText(App.getInstance().getApplicationContext(), R.string.text_restart_pop, Toast.LENGTH_LONG).show();
                break;
        }
    }
}
