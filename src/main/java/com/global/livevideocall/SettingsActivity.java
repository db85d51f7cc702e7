/*
 * Shows the stored emoji count in a text field and, on save, parses the field and stores it
 * through Constant.setEmojiCount only when it is above zero. It then closes; a refused value
 * leaves the screen open with a toast.
 */
package com.global.livevideocall;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.global.livetalk.livevideocall.randomcall.R;

/**
 * Sets how many of the picked emoji float on both screens of a call.
 */
public class SettingsActivity extends AppCompatActivity {
    EditText emojiCountEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        emojiCountEdit = findViewById(R.id.edtEmojiCount);
        // The field starts with the stored count, or Constant's default of 5 when none was saved.
        emojiCountEdit.setText(String.valueOf(Constant.getEmojiCount(this)));

        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int count;
                try {
                    count = Integer.parseInt(emojiCountEdit.getText().toString().trim());
                } catch (NumberFormatException e) {
                    // Text that is not an int (empty, letters, or a number beyond int range)
                    // becomes 0, so it meets the same refusal as zero or a negative number; "abc"
                    // gives 0 and the toast.
                    count = 0;
                }
                // No upper bound is applied: "-3" is refused, while any positive int, however
                // large, is stored.
                if (count <= 0) {
                    Toast.makeText(getApplicationContext(), "Please enter a number above 0", Toast.LENGTH_LONG).show();
                    return;
                }
                Constant.setEmojiCount(SettingsActivity.this, count);
                Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
