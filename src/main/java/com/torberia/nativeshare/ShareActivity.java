/*
 * Shows the system share chooser for a URL and an optional image path passed in as intent extras,
 * then reports back to Unity through Sharing.PostFireCallback. The result, destroy and back-key
 * paths each call that method, and it clears the stored callback on first use, so Unity gets at
 * most one message per share.
 */
package com.torberia.nativeshare;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;

import com.torberia.R;

public class ShareActivity extends Activity
{
    private final static int REQUEST_CODE = 100;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Log.d("Unity", "Android Native Share: com.nativeshare.ShareActivity on create");

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        setContentView(R.layout.activity_share);

        Bundle extras = this.getIntent().getExtras();
        if(extras != null) {

            String image = extras.getString(Sharing.Image);
            String url = extras.getString(Sharing.URL);

            Intent share = new Intent(android.content.Intent.ACTION_SEND);

            if (image != null) {

                Uri uriObject = Uri.parse("file://" + image);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, uriObject);

            } else {

                share.setType("text/plain");
            }

            // The URL is sent as text for both types, and it is null when there is no url extra.
            share.putExtra(Intent.EXTRA_TEXT, url);
            startActivityForResult(Intent.createChooser(share, "Share using"), REQUEST_CODE);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d("Unity", "Android Native Share: onActivityResult " + resultCode);
        if(requestCode == REQUEST_CODE) {

            Sharing.PostFireCallback();
        }

        // The activity closes after any result, not only after the share request.
        finish();
    }

    @Override protected void onDestroy() {
        super.onDestroy();

        Sharing.PostFireCallback();
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            Sharing.PostFireCallback();
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }
}
