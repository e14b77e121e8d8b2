package com.zallerio.basecode.view.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zallerio.basecode.R;
import com.zallerio.basecode.view.fragments.LoginSignUpFragment;

/**
 * Sign-in and sign-up: hosts LoginSignUpFragment for the request in the "requestType" extra
 * (LoginSignUpFragment.LOGIN_REQUEST or SIGN_UP_REQUEST); the fragment sets the result.
 */
public class PromoLoginActivity extends AppCompatActivity {

    public static final String REQUEST_TYPE = "requestType";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_login);
        // Only on the first creation; after re-creation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            // With no extra, the screen opens on sign-in.
            int requestType = getIntent().getIntExtra(REQUEST_TYPE, LoginSignUpFragment.LOGIN_REQUEST);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flLoginContainer, LoginSignUpFragment.newInstance(requestType))
                    .commitNow();
        }
    }

    /** Back from the first page of the sign-in: the screen closes without a result. */
    public void popUpFragment() {
        finish();
    }
}
