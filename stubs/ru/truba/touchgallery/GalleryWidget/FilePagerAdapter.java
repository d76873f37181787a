// Stand-in for TouchGallery (not served): pages pictures stored on the device, by file path.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.List;

public class FilePagerAdapter extends BasePagerAdapter {

    public FilePagerAdapter(Context context, List<String> paths) {
        super(context, paths);
    }

    @Override
    protected Uri toUri(String path) {
        return Uri.fromFile(new File(path));
    }
}
