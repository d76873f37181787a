/*
 * Shows a photo grid whose first cell is a camera tile and whose other cells show a thumbnail and
 * a toggle button that adds or removes the photo from a selection capped at maxCount. setImages
 * inserts the camera placeholder item, and onBindViewHolder chooses camera or photo rendering,
 * starts a BitmapWorkerTask for thumbnails and marks cells whose path appears in selectedImages.
 * Each pending load is tied to its ImageView by an AsyncDrawable placeholder that weakly
 * references the task. shouldLoadImage and onPostExecute check that link, so a recycled view
 * cancels stale work and only its latest task sets the bitmap. Toggles are reported through
 * SelectionListener and cell taps through ItemClickListener with the adapter position.
 */
package com.zallefen.wst.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zallefen.wst.R;
import com.zallefen.wst.util.BitmapUtils;
import com.zallefen.wst.album.util.ImageCache;
import com.zallefen.wst.bean.ImageItem;
import com.zallefen.wst.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AlbumAdapter extends HeaderFooterAdapter<AlbumAdapter.GridItemViewHolder> {

    private Context context;

    private ArrayList<ImageItem> images = new ArrayList<>();

    private ArrayList<ImageItem> selectedImages = new ArrayList<>();

    private ImageCache imageCache;

    private ItemClickListener itemClickListener;

    private SelectionListener selectionListener;

    /**
     * Upper bound on selectedImages, checked only when a toggle would add an item; setMaxCount can
     * change it at any time.
     */
    private int maxCount = 6;

    public AlbumAdapter(Context context) {
        this.context = context;
        imageCache = ImageCache.getInstance(this.context);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public void setMaxCount(int count) {
        this.maxCount = count;
    }

    /**
     * Returns the same list that toggles and setSelectedImages change, so callers see later
     * selections through it.
     */
    public ArrayList<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    @Override
    public GridItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gridview_album, parent, false);
        return new GridItemViewHolder(view);
    }

    /**
     * A null argument becomes an empty list. The camera item is inserted into the list the caller
     * passed, so the count becomes one more than the photos: three photos give four cells, and
     * photo i sits at position i + 1.
     */
    public void setImages(ArrayList<ImageItem> images) {
        if (images == null) {
            images = new ArrayList<>();
        }
        this.images = images;
        //添加一个空的ImageItem，该item用来作为调用相机
        this.images.add(0, new ImageItem());
        getWrappedAdapter().notifyDataSetChanged();
    }

    public void setSelectedImages(ArrayList<ImageItem> selectedImages) {
        // The list is kept as given, and binding and toggles read and change it directly.
        this.selectedImages = selectedImages;
        getWrappedAdapter().notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(GridItemViewHolder holder, final int position) {
        if (images.get(position) == null) {
            return;
        }
        // The tag chooses the rendering. An item with an empty path, such as the inserted
        // placeholder, becomes "camera"; any other path is used both as the key and as the file to
        // load.
        String tag = "";
        if (images != null && images.size() > position) {
            tag = images.get(position).getImagePath();
            if (TextUtils.isEmpty(tag)) {
                tag = "camera";
            }
        } else {
            tag = "camera_default";
        }
        if (tag.equals("camera")) {
            holder.image.setImageResource(R.mipmap.btn_camera);
            holder.checkBox.setVisibility(View.GONE);
        } else if (tag.contains("camera_default")) {
            holder.image.setImageResource(R.mipmap.album_camera_no_pictures);
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            final ImageItem item = images.get(position);
            // Returns false when the view already holds a running task for this same path, so
            // rebinding the same photo does not restart its load.
            if (shouldLoadImage(item.getImagePath(), holder.image)) {
                AlbumAdapter.BitmapWorkerTask task = new AlbumAdapter.BitmapWorkerTask(holder.image);
                // The placeholder must be set before execute so that getBitmapTask can find this
                // task on the next bind and in onPostExecute.
                holder.image.setImageDrawable(new AlbumAdapter.AsyncDrawable(task));
                task.execute(tag);
            }
            //根据集合的内容确定某项是否需要设置为已选中的状态
            for (ImageItem tmp : selectedImages) {
                // Matching is by path and only ever sets the flag to true; clearing it happens
                // only in the toggle handler below.
                if (tmp.getImagePath().equals(item.getImagePath())) {
                    item.setSelected(true);
                }
            }

            if (item.isSelected()) {
                holder.checkBox.setSelected(true);
            } else {
                holder.checkBox.setSelected(false);
            }
        }

        final Button checkButton = holder.checkBox;
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageItem item = images.get(position);
                if (item.isSelected()) {
                    item.setSelected(false);
                    checkButton.setSelected(false);
                    // Removes the first entry with the same path. The break ends the loop right
                    // after the removal, so iteration never continues over the changed list.
                    for (ImageItem image : selectedImages) {
                        if (image.getImagePath().equals(item.getImagePath())) {
                            selectedImages.remove(image);
                            break;
                        }
                    }
                } else {
                    //判断选择数量问题
                    if (selectedImages.size() >= maxCount) {
                        // With the default cap of 6 and six photos chosen, a seventh tap only
                        // shows the toast, leaves the item unselected and does not call the
                        // listener.
                        CommonUtils.showToast(context, context.getString(R.string.reach_max_count));
                        return;
                    }
                    item.setSelected(true);
                    checkButton.setSelected(true);
                    // The item object itself is added, so a later deselect compares its path with
                    // the entries in this list.
                    selectedImages.add(item);
                }
                if (selectionListener != null) {
                    // Receives the live selection list after every toggle that changed state.
                    selectionListener.onSelectionChanged(selectedImages);
                }
            }
        });

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position counts the camera tile, so 0 is the camera cell and photos
                    // start at 1.
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnSelectionChangedListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    //防止图片错位
    private boolean shouldLoadImage(String path, ImageView imageView) {
        // A task whose path is null has not started, and a task with another path belongs to an
        // earlier binding of this recycled view; both are cancelled and a new load is allowed. A
        // view with no task also gets a new load.
        AlbumAdapter.BitmapWorkerTask bitmapWorkerTask = getBitmapTask(imageView);
        if (bitmapWorkerTask != null) {
            final String bitmapPath = bitmapWorkerTask.path;
            if (bitmapPath == null || !bitmapPath.equals(path)) {
                bitmapWorkerTask.cancel(true);
            } else {
                return false;
            }
        }
        return true;
    }

    //获取当前位置所对应的异步加载任务
    private AlbumAdapter.BitmapWorkerTask getBitmapTask(ImageView imageView) {
        // Returns null for a null view, when the drawable is not an AsyncDrawable (for example
        // once a bitmap has replaced it), or when the task has been garbage collected.
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AlbumAdapter.AsyncDrawable) {
                return ((AlbumAdapter.AsyncDrawable) drawable).getTask();
            }
        }
        return null;
    }

    //占位图，持有对应异步加载任务的弱引用
    class AsyncDrawable extends ColorDrawable {
        /**
         * The weak reference keeps the placeholder drawable from holding the task in memory.
         */
        private final WeakReference<AlbumAdapter.BitmapWorkerTask> taskReference;

        public AsyncDrawable(AlbumAdapter.BitmapWorkerTask task) {
            super();
            taskReference = new WeakReference<>(task);
        }

        public AlbumAdapter.BitmapWorkerTask getTask() {
            return taskReference.get();
        }
    }

    class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {

        private final WeakReference<ImageView> imageViewReference;
        /**
         * Set only when doInBackground starts, so shouldLoadImage sees null for a task that is
         * still queued.
         */
        private String path = null;

        public BitmapWorkerTask(ImageView imageView) {
            this.imageViewReference = new WeakReference<>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Lookup order is the memory cache, then the disk cache (a hit there is copied into
            // memory), and then a decode of the file sampled for about 100 by 100. The decoded
            // result is stored in both caches, and null is returned if decoding fails.
            path = params[0];
            //内存缓存中获取bitmap
            Bitmap bitmap = imageCache.getBitmapFromMemory(path);
            if (bitmap == null) {
                //获取磁盘缓存中的bitmap
                bitmap = imageCache.getBitmapFromDisk(path);
                if (bitmap != null) {
                    imageCache.putBitmapToMemory(path, bitmap);
                    return bitmap;
                }
            } else {
                return bitmap;
            }
            //本地加载bitmap
            bitmap = BitmapUtils.decodeSampledBitmap(path, 100, 100);
            if (bitmap != null) {
                imageCache.putBitmapToMemory(path, bitmap);
                imageCache.putBitmapToDisk(path, bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (isCancelled()) {
                bitmap = null;
            }
            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                AlbumAdapter.BitmapWorkerTask bitmapWorkerTask = getBitmapTask(imageView);
                // The bitmap is applied only if the view's placeholder still points to this task.
                // If the view was collected, getBitmapTask gets null and this check fails, so a
                // null view is never touched.
                if (this == bitmapWorkerTask) {
                    imageView.setImageDrawable(null);
                    imageView.setImageBitmap(bitmap);
                }
            }
            super.onPostExecute(bitmap);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public interface SelectionListener {
        void onSelectionChanged(ArrayList<ImageItem> selectedImages);
    }

    public class GridItemViewHolder extends RecyclerView.ViewHolder {

        private View root;
        private ImageView image;
        private Button checkBox;

        public GridItemViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            image = (ImageView) itemView.findViewById(R.id.ivPhoto);
            checkBox = (Button) itemView.findViewById(R.id.btnChecked);

            // Context must be an Activity for this cast. Each cell is a quarter of the screen
            // width, and the image is a little shorter than wide: on a 1080 px screen the width is
            // 270 and the height is 270 minus the dpToPx value of 2 dp.
            int screenWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) image.getLayoutParams();
            int margin = CommonUtils.dpToPx(2.0F);
            int width = screenWidth / 4;
            lp.height = width - margin;
            lp.width = width;
            image.setLayoutParams(lp);
        }
    }
}
