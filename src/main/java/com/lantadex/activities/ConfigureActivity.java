/*
 * Lets the user enter a new camera Wi-Fi password, passes it to the UpdatePopPassword service and
 * shows how that went. A tap on the update button rejects an empty field, shows a progress text,
 * then starts the service with the password and a result receiver. That receiver calls
 * onReceiveResult on this activity. The result code picks the status line.
 */
package com.lantadex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lantadex.R;
import com.lantadex.services.IntentServiceResultReceiver;
import com.lantadex.services.UpdatePopPassword;

/**
 * Sets a new Wi-Fi password on the connected camera through UpdatePopPassword and shows the
 * outcome.
 */
public class ConfigureActivity extends AppCompatActivity implements IntentServiceResultReceiver.Receiver {

    /**
     * The code the service sends on success; any other code is treated as a failure with a
     * message.
     */
    private static final int STATUS_FINISHED = 1;

    private EditText etPassword;
    private TextView tvStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure);
        etPassword = findViewById(R.id.et_password);
        tvStatus = findViewById(R.id.tv_status);
        findViewById(R.id.btn_update_password).setOnClickListener(v -> updatePassword());
    }

    void updatePassword() {
        String password = etPassword.getText().toString();
        if (password.isEmpty()) {
            tvStatus.setText("Please enter a password");
            return;
        }
        tvStatus.setText("Updating password...");
        // new Handler() here binds to the main looper, because this runs on the UI thread, so
        // onReceiveResult can update the views.
        IntentServiceResultReceiver receiver = new IntentServiceResultReceiver(new Handler());
        receiver.setReceiver(this);
        Intent intent = new Intent(this, UpdatePopPassword.class);
        intent.putExtra("password", password);
        intent.putExtra("receiver", receiver);
        startService(intent);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        if (resultCode == STATUS_FINISHED) {
            tvStatus.setText("Password updated");
        } else {
            // If the bundle has no EXTRA_TEXT, getString returns null and the status line is left
            // empty.
            tvStatus.setText(resultData.getString(Intent.EXTRA_TEXT));
        }
    }
}
