/*
 * Lets the user view and change the server base address kept by SessionManager: the field is
 * prefilled with the stored value, and the save button stores the edited text and closes the
 * screen. MainActivity opens it from its settings menu, and also at startup when no address is
 * stored.
 */
package com.telrelix.examsmr.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telrelix.examsmr.R;
import com.telrelix.examsmr.helper.SessionManager;

/**
 * Configuration de l'application
 * L'adresse de base de données pour la consultation des résultats
 */
public class AppConfigActivity extends Activity {

    private EditText urlInput;
    private Button saveUrlBtn;
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_config);

        urlInput = (EditText) findViewById(R.id.urlConfig);
        saveUrlBtn = (Button) findViewById(R.id.saveUrlConfig);

        // Session manager
        session = new SessionManager(getApplicationContext());

        urlInput.setText( (session.getDbUrl() != null ? session.getDbUrl() : "" ));

        saveUrlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is trimmed because paths are later appended straight onto it. An empty
                // entry is stored as "", which MainActivity's startup check treats the same as no
                // address.
                String url = urlInput.getText().toString().trim();
                session.setDbUrl(url);
                AppConfigActivity.this.finish();
            }
        });

    }
}
