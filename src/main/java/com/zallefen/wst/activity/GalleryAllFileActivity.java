/*
 * Full-screen pager for choosing local images, which returns the chosen items to the caller with
 * RESULT_OK. It works in two modes, picked by whether imageItems arrived non-empty. In album mode
 * the pages come from imageItems, and ticking adds to or removes from selectedItems, up to
 * maxCount. In preview mode the pages come from selectedItems itself, and ticking only flips each
 * item's selected flag and adjusts selectCount. Unticked items are then dropped when Finish is
 * pressed. currentIndex, updated by the pager's item-change callback, indexes whichever list is in
 * use.
 */
package com.zallefen.wst.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallefen.wst.BaseActivity;
import com.zallefen.wst.R;
import com.zallefen.wst.bean.ImageItem;
import com.zallefen.wst.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.BasePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.FilePagerAdapter;

public class GalleryAllFileActivity extends BaseActivity {

    private Button drawButton;
    private Button addButton;
    private ImageView rightCheckView;
    private GalleryViewPager viewPager;
    private int currentIndex;
    private TextView titleText;
    private Button finishButton;
    private ImageView leftButton;
    private int imageIndex;

    private ArrayList<ImageItem> selectedItems = new ArrayList<>();
    private ArrayList<ImageItem> imageItems = new ArrayList<>();
    // 来源，为 "1" 时显示画图按钮
    private String fromSource = "2";
    private List<String> picturePaths = new ArrayList<>();
    private FilePagerAdapter galleryAdapter;
    /**
     * The default of 3 applies unless the caller supplies max_album_count.
     */
    private int maxCount = 3;

    /**
     * Counter for preview mode only, seeded from the incoming selection in prepareContext. Album
     * mode counts with selectedItems.size().
     */
    private int selectCount;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gallery_file;
    }

    @Override
    public void initData() {
        // The listeners go on views assigned in initViews, so initViews must already have run when
        // this is called.
        rightCheckView.setOnClickListener(GalleryAllFileActivity.this);
        drawButton.setOnClickListener(GalleryAllFileActivity.this);
        leftButton.setOnClickListener(GalleryAllFileActivity.this);
        finishButton.setOnClickListener(GalleryAllFileActivity.this);
    }

    @Override
    public void widgetClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btnRightChecked: //点击选中
                if (!CollectionUtils.isEmpty(imageItems)) {
                    // currentIndex is a pager position, and it indexes imageItems after initViews
                    // has removed that list's first entry.
                    ImageItem item = imageItems.get(currentIndex);
                    if (item.isSelected()) {
                        item.setSelected(false);
                        rightCheckView.setSelected(false);
                        // A match is found by image path, not by object identity, because items
                        // passed in under extra_select_bitmap may be separate instances.
                        for (ImageItem image : selectedItems) {
                            if (image.getImagePath().equals(item.getImagePath())) {
                                selectedItems.remove(image);
                                // The break right after remove stops the for-each iterator from
                                // advancing over the changed list, which would throw
                                // ConcurrentModificationException.
                                break;
                            }
                        }

                    } else {
                        // The limit is checked only when ticking. With maxCount 3 and three items
                        // chosen, a fourth tick shows the toast and changes nothing, but unticking
                        // is always allowed.
                        if (selectedItems.size() >= maxCount) {//已达到可选照片的最大数量
                            showToast(getString(R.string.reach_max_count));
                            return;
                        }
                        item.setSelected(true);
                        rightCheckView.setSelected(true);
                        selectedItems.add(item);
                    }
                } else if (!CollectionUtils.isEmpty(selectedItems)) {
                    // In preview mode the pager pages are built from selectedItems, so the same
                    // position picks the item shown.
                    ImageItem item = selectedItems.get(currentIndex);
                    if (item.isSelected()) {
                        item.setSelected(false);
                        rightCheckView.setSelected(false);
                        selectCount--;
                    } else {
                        selectCount++;
                        item.setSelected(true);
                        rightCheckView.setSelected(true);
                    }
                }
                // The counter shows selectCount in preview mode and the list size in album mode.
                // Two of three chosen gives "(2/3)" followed by the complete string.
                finishButton.setText("(" + (CollectionUtils.isEmpty(imageItems) ? selectCount : selectedItems.size()) + "/" + maxCount + ")" + getString(R.string.complete));
                break;
            case R.id.btnFinish: //点击完成
                if (!CollectionUtils.isEmpty(selectedItems)) {
                    // An Iterator is used so items can be removed while looping. In preview mode,
                    // unticked items are still in the list at this point and are dropped here.
                    Iterator<ImageItem> it = selectedItems.iterator();
                    while (it.hasNext()) {
                        ImageItem i = it.next();
                        if (!i.isSelected()) {
                            it.remove();
                        }
                    }
                    intent = new Intent();
                    // The list travels as a Serializable extra under the same key that
                    // handleArguments reads. A caller can pass the result straight back in when it
                    // reopens the screen.
                    intent.putExtra("extra_select_bitmap", selectedItems);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showToast(getString(R.string.choose_one_picture));
                }
                break;
            case R.id.btnLeft:
                finish();
                break;
        }
    }

    @Override
    public void handleArguments(Bundle arguments) {
        if (arguments != null) {
            if (arguments.containsKey("extra_select_bitmap")) {
                // Each value is read only when its key is present, so an absent key keeps the
                // field's initial value, such as an empty list or a maxCount of 3.
                selectedItems = (ArrayList<ImageItem>) arguments.getSerializable("extra_select_bitmap");
            }
            if (arguments.containsKey("extra_images")) {
                imageItems = (ArrayList<ImageItem>) arguments.getSerializable("extra_images");
            }
            if (arguments.containsKey("extra_image_index")) {
                imageIndex = arguments.getInt("extra_image_index", 0);
            }
            if (arguments.containsKey("max_album_count")) {
                maxCount = arguments.getInt("max_album_count", 6);
            }
            if (arguments.containsKey("extra_to_gallery_from")) {
                fromSource = arguments.getString("extra_to_gallery_from");
            }
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState, View root) {
        leftButton = (ImageView) findViewById(R.id.btnLeft);
        rightCheckView = (ImageView) findViewById(R.id.btnRightChecked);
        titleText = (TextView) findViewById(R.id.tvTitleGallery);
        finishButton = (Button) findViewById(R.id.btnFinish);
        // The total shown is imageItems' size before its first entry is removed further down.
        if (selectedItems.size() == 0) {
            titleText.setText("0 / " + imageItems.size());
        } else {
            titleText.setText("0 / " + selectedItems.size());
        }
        finishButton.setText("(" + selectedItems.size() + "/" + maxCount + ")" + getString(R.string.complete));
        //画图按钮的显示
        drawButton = (Button) findViewById(R.id.btnDraw);
        addButton = (Button) findViewById(R.id.btnAdd);
        addButton.setVisibility(View.GONE);
        if (fromSource.equals("1")) {
            drawButton.setVisibility(View.VISIBLE);
        } else {
            drawButton.setVisibility(View.GONE);
        }

        if (!CollectionUtils.isEmpty(imageItems)) {
            // The first entry is removed before the pages are built. Pager positions, currentIndex
            // and the title counts in onItemChange all refer to the shortened list.
            imageItems.remove(0);
            for (ImageItem item : imageItems) {
                picturePaths.add(item.getImagePath());
            }
        } else {
            if (!CollectionUtils.isEmpty(selectedItems)) {
                for (ImageItem item : selectedItems) {
                    picturePaths.add(item.getImagePath());
                }
            }
        }

        galleryAdapter = new FilePagerAdapter(GalleryAllFileActivity.this, picturePaths);
        galleryAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
            @Override
            public void onItemChange(int position) {
                // This is the only place currentIndex changes, so widgetClick always acts on the
                // page last reported here.
                currentIndex = position;
                if (!CollectionUtils.isEmpty(imageItems)) {
                    titleText.setText(position + 1 + " / " + imageItems.size());
                    if (imageItems.get(position).isSelected()) {
                        rightCheckView.setSelected(true);
                    } else {
                        rightCheckView.setSelected(false);
                    }
                } else if (!CollectionUtils.isEmpty(selectedItems)) {
                    titleText.setText(position + 1 + " / " + selectedItems.size());
                    if (selectedItems.get(position).isSelected()) {
                        rightCheckView.setSelected(true);
                    } else {
                        rightCheckView.setSelected(false);
                    }
                }
            }
        });

        viewPager = (GalleryViewPager) findViewById(R.id.viewer);
        // The pager keeps three pages on each side of the current one loaded.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(galleryAdapter);
        // imageIndex comes unchanged from the extra_image_index argument and defaults to 0.
        viewPager.setCurrentItem(imageIndex);
    }

    @Override
    public void prepareContext(Context context) {
        // Starting from the incoming count means that, in preview mode, passing two items and
        // unticking one shows "(1/max)".
        if (selectedItems != null)
            selectCount = selectedItems.size();
    }
}
