/*
 * Provides a feedback form with name, subject, email and message fields and posts it to a fixed
 * web endpoint through the shared Volley queue from AppData. On submit the four field values are
 * read once, and only name and email are checked for presence. The request's form body carries
 * those values plus the app language code. A successful reply is shown as a toast and clears the
 * form; a failed one is shown as a toast and keeps the typed text. The toolbar menu is shared with
 * the other screens through Utils.
 */
package com.renlefen.scolopi;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renlefen.scolopi.utils.AppData;
import com.renlefen.scolopi.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class BuzonActivity extends AppCompatActivity {

    private EditText _inputName, _inputSubject, _inputEmail, _inputMessage;
    private Button _buttonSubmit;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the same toolbar menu used by the other screens, so item handling can be shared
        // in Utils.
        getMenuInflater().inflate(R.menu.main_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Utils gets the first chance at the item; only when it reports not handled does the base
        // class process it.
        boolean handled = Utils.OnOptionMenuSelected(item);
        return handled ? handled : super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Toasts below use AppData.getContext(), so this activity is handed to AppData before any
        // of them can run.
        AppData.setContext(this);
        setContentView(R.layout.activity_buzon);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        // Shows the up arrow in the toolbar; its selection goes through onOptionsItemSelected
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.activityname_buzon));

        _inputName = findViewById(R.id.editText_name);
        _inputSubject = findViewById(R.id.editText_subject);
        _inputEmail = findViewById(R.id.editText_email);
        _inputMessage = findViewById(R.id.editText_message);
        _buttonSubmit = findViewById(R.id.button_submit);

        _buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The values are copied into final locals at click time, so getParams, which
                // Volley calls later, sends exactly what was typed when the button was pressed.
                final String user_name = _inputName.getText().toString();
                final String user_subject = _inputSubject.getText().toString();
                final String user_email = _inputEmail.getText().toString();
                final String user_message = _inputMessage.getText().toString();

                // Only name and email are required; subject and message may be sent empty.
                if (!user_name.isEmpty() && !user_email.isEmpty()) {
                    String URL = "https://www.escuela.example/api/buzon.php";
                    RequestQueue requestQueue = AppData.getRequestQueue();
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The server's response text is shown as is, and the fields are
                            // cleared only here, so after an error the user can retry without
                            // retyping.
                            Toast.makeText(AppData.getContext(), response, Toast.LENGTH_LONG).show();
                            _inputName.setText("");
                            _inputSubject.setText("");
                            _inputEmail.setText("");
                            _inputMessage.setText("");
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(AppData.getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }) {
                        // For a POST, Volley form-encodes this map as the request body.
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> parameters = new HashMap<String, String>();
                            parameters.put("user_name", user_name);
                            parameters.put("user_subject", user_subject);
                            parameters.put("user_email", user_email);
                            parameters.put("user_message", user_message);
                            parameters.put("language", AppData.getLanguageCode());
                            return parameters;
                        }
                    };
                    // The request runs asynchronously, so onClick returns at once and the
                    // listeners above run when the reply or error arrives.
                    requestQueue.add(stringRequest);
                } else {
                    Toast.makeText(AppData.getContext(), "Rellene todos los datos necesarios del formulario", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
