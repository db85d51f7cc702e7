/*
 * Collects the user's name and gender choice, refuses an empty name, stores both through
 * Constant.setProfile and then opens VideoCallMainActivity while closing itself. Started with
 * isEdit true, the form first loads the stored values; otherwise the fields start as the layout
 * defines them. The gender is kept as a number, so the radio buttons are mapped to it when saving
 * and back from it when editing.
 */
package com.global.livevideocall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.global.livetalk.livevideocall.randomcall.R;

/**
 * Profile form: the user's name and gender (1 male, 2 female, 3 both), stored through Constant.
 * With the extra isEdit it opens filled with the stored profile.
 */
public class GetInfoActivity extends AppCompatActivity {
    EditText nameEdit;
    RadioGroup genderGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_info);

        nameEdit = findViewById(R.id.edtName);
        genderGroup = findViewById(R.id.rgGender);

        if (getIntent().getBooleanExtra("isEdit", false)) {
            nameEdit.setText(Constant.getUserName(this));
            int genderType = Constant.getGenderType(this);
            // Only 2 and 3 pick their own button; any other stored value, including the default 1
            // when nothing was saved, checks the male button.
            genderGroup.check(genderType == 2 ? R.id.rbFemale : genderType == 3 ? R.id.rbBoth : R.id.rbMale);
        }

        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes a name of only spaces count as empty, and the stored name never
                // has leading or trailing spaces.
                String name = nameEdit.getText().toString().trim();
                if (name.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter your name", Toast.LENGTH_LONG).show();
                    return;
                }
                int checked = genderGroup.getCheckedRadioButtonId();
                // With no button checked, getCheckedRadioButtonId returns -1, which falls through
                // to 1 (male) like rbMale does; rbBoth gives 3.
                int genderType = checked == R.id.rbFemale ? 2 : checked == R.id.rbBoth ? 3 : 1;
                Constant.setProfile(GetInfoActivity.this, name, genderType);
                startActivity(new Intent(GetInfoActivity.this, VideoCallMainActivity.class));
                // Finishing takes the form off the back stack, so Back from the main screen does
                // not return to it.
                finish();
            }
        });
    }
}
