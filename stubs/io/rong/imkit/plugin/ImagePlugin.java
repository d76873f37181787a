// Stand-in for RongCloud IMKit 2.x (not served): picks an image on the device and sends it to the
// conversation's target.
package io.rong.imkit.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.message.ImageMessage;

public class ImagePlugin implements IPluginModule {
    public static final int REQUEST_IMAGE = 0x20;
    private ConversationFragment fragment;

    @Override
    public String obtainTitle(Context context) {
        return "图片";
    }

    @Override
    public void onClick(ConversationFragment fragment) {
        this.fragment = fragment;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        fragment.startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (fragment != null && requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // The picked uri serves as thumbnail and local uri alike; IMKit's plugin makes a
            // thumbnail first.
            fragment.send(ImageMessage.obtain(uri, uri));
        }
    }
}
