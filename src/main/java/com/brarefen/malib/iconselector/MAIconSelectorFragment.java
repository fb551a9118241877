/*
 * Shows a user's icon and animated variants of it in rows of four, and returns the URL of the icon
 * that is tapped as the activity result. onIntentReceived chooses the user. loadData then finds a
 * source bitmap: a picked photo, the stored original icon or the downloaded avatar.
 * onReloadFinished passes that bitmap to buildEffectsAndRender, which joins 11 fixed animations
 * with a few lens effects. RenderTask writes each effect as a numbered GIF in the cache directory,
 * and each URL is added to its row as soon as its task finishes. Rendering skips any file that
 * already exists, so the static delete helpers are what force new renders. After the last render,
 * the action sheet loads and the footer is marked.
 */
package com.brarefen.malib.iconselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;

import com.brarefen.malib.AppConfig;
import com.brarefen.malib.AppResources;
import com.brarefen.malib.base.MABaseActivity;
import com.brarefen.malib.session.Account;
import com.brarefen.malib.session.UserManager;
import com.brarefen.malib.settings.AppPreferences;
import com.brarefen.sslib.AdContent;
import com.brarefen.sslib.AdController;
import com.brarefen.sslib.BaseApplication;
import com.brarefen.sslib.CellSize;
import com.brarefen.sslib.DateUtils;
import com.brarefen.sslib.IdGenerator;
import com.brarefen.sslib.ImageAdContent;
import com.brarefen.sslib.ImageUtils;
import com.brarefen.sslib.ListItemAdapter;
import com.brarefen.sslib.MediaImageView;
import com.brarefen.sslib.Rect2D;
import com.brarefen.sslib.ResultCallback;
import com.brarefen.sslib.SSLog;
import com.brarefen.sslib.TextUtil;
import com.brarefen.sslib.TypedMap;
import com.brarefen.sslib.ViewUtils;
import com.brarefen.sslib.gif.FrameSource;
import com.brarefen.sslib.gif.GifWriter;
import com.brarefen.sslib.gif.effects.BlendSource;
import com.brarefen.sslib.gif.effects.CompositeFrameSource;
import com.brarefen.sslib.gif.effects.PathFrameSource;
import com.brarefen.sslib.gif.effects.PulseFrameSource;
import com.brarefen.sslib.gif.effects.ResourceFrameSource;
import com.brarefen.sslib.gif.effects.RotateFrameSource;
import com.brarefen.sslib.gif.effects.SwingFrameSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;

import junit.framework.Assert;

public class MAIconSelectorFragment extends MABaseActivity implements MAIconRowCell.IconRowListener, MAIconRowFooterCell.FooterListener, MAIconRowHeaderCell.HeaderListener {

    /**
     * Sets selected on the adapter's headerCell and redraws that row, if its view is on screen and
     * is an MAIconRowFooterCell.
     */
    private void updateFooterCell(boolean selected) {
        if (iconAdapter == null) return;
        if (iconAdapter.headerCell == null) return;

        iconAdapter.headerCell.selected = selected;

        int position = iconAdapter.getPosition(iconAdapter.headerCell);

        // Subtracting the first visible position turns the adapter position into a child index of
        // the list view.
        MAIconRowFooterCell cell = ViewUtils.castIfInstance(MAIconRowFooterCell.class, getListView().getChildAt(position - getListView().getFirstVisiblePosition()));
        if (cell != null) {
            cell.updateItem();
        }
    }

    private IconSelectorList iconAdapter;
    /**
     * Recreated by each showIconSelectorSheet call. The previous instance is released first.
     */
    private AdController actionSheet;
    /**
     * Stores the user's position in UserManager's list. indexOf gives -1 when the user is not in
     * that list.
     */
    public static void putUserIndex(Intent intent, Account user) {
        int userIndex = UserManager.getInstance().getUsers().indexOf(user);
        intent.putExtra("userIndex", userIndex);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (actionSheet != null) {
            actionSheet.release();
        }
    }

    private int userIndex;
    private Account user;
    /**
     * The user's stored or downloaded icon, scaled to at most 120x120.
     */
    private Bitmap originalIcon;

    /**
     * Held in a field so that the load callback can read the bitmap from it.
     */
    private ImageAdContent imageLoader;

    /**
     * Set when a new photo is picked. deletePendingTempFiles consumes it once and deletes the temp files.
     */
    private static boolean pendingTempCleanup;

    /**
     * Copies the temporary original icon (slot 0) into the user's original-profile-icon file as
     * PNG. The copy is made only when that temporary file exists and a target path is returned.
     * Errors are printed, not thrown.
     */
    public static void saveOriginalProfileIcon(Account user) {
        String tempFilePath = tempFilePath(0);
        if (new File(tempFilePath).exists()) {
            try {
                Bitmap original = BitmapFactory.decodeFile(tempFilePath);
                String filePath = UserManager.getImageFilePath(user, UserManager.ImageFileType.UserImageFileOriginalProfileIcon);
                if (filePath != null) {
                    FileOutputStream outputStream = BaseApplication.getInstance().openFileOutput(filePath, Context.MODE_PRIVATE);
                    try {
                        ImageUtils.writePng(original, outputStream);
                    } finally {
                        outputStream.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean hasPendingTempCleanup() {
        return pendingTempCleanup;
    }

    /**
     * Consumes the flag once, so a second call does nothing until another photo is picked.
     */
    public static void deletePendingTempFiles() {
        if (pendingTempCleanup) {
            pendingTempCleanup = false;
            deleteAllTempFiles();
        }
    }

    /**
     * Clears every slot from 0 to 31, which covers the original PNG and up to 31 effect GIFs.
     */
    public static void deleteAllTempFiles() {
        try {
            for (int i = 0; i < 32; ++i) {
                String logoPath = tempFilePath(i);
                File logoFile = new File(logoPath);
                if (logoFile.exists()) {
                    logoFile.delete();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Slots 1 to 11 hold the 11 fixed animations from buildEffectsAndRender, and lens effects
     * start at slot 12. Only those lens files are dropped, so they re-render while the animations
     * are reused.
     */
    public static void deleteEffectTempFiles() {
        try {
            for (int i = 12; i < 32; ++i) { // item index#12 and above
                String logoPath = tempFilePath(i);
                File logoFile = new File(logoPath);
                if (logoFile.exists()) {
                    logoFile.delete();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Slot 0 is the PNG source image and every other slot is a GIF. For example, 0 gives
     * <cache>/tmp_ic0.png and 5 gives <cache>/tmp_ic5.gif.
     */
    public static String tempFilePath(int index) {
        String ext = "gif";
        if (index == 0) ext = "png";
        return String.format("%s/tmp_ic%d.%s", BaseApplication.getInstance().getCacheDir(), index, ext);
    }

    /**
     * Rows are counted from the first icon row. The +1 skips the header row, which sits at
     * position 0.
     */
    private MAIconRowCell findRowCell(int rowIndex) {
        // the list's first child is the header row
        int firstVisiblePosition = getListView().getFirstVisiblePosition();
        return ViewUtils.castIfInstance(MAIconRowCell.class, getListView().getChildAt(rowIndex + 1 - firstVisiblePosition));
    }

    /**
     * Renders one effect to a GIF file off the main thread, then reports back to its listener on
     * the main thread.
     */
    private static class RenderTask extends AsyncTask<Void, Void, String> {
        public RenderListener listener;
        public int index;
        public Bitmap bitmap;
        public FrameSource effect;
        public String outputPath;

        public interface RenderListener {
            void onRendered(RenderTask task);
        }

        protected String renderInBackground(Void... params) {
            try {
                // An existing file is reused as it is. Callers delete files to get fresh output.
                if (!new File(outputPath).exists()) {

                    GifWriter gifw = new GifWriter();
                    gifw.bitmap = bitmap;
                    gifw.source = effect;
                    gifw.save(outputPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returns null even after an exception, so the listener still runs and the path is
            // counted even if no file was written.
            return null;
        }

        protected void onRenderFinished(String result) {
            listener.onRendered(this);
        }

        protected void onRenderProgress(Void... values) {

        }

        /**
         * Runs on the worker thread.
         */
        @Override
        protected String doInBackground(Void... params) {
            return renderInBackground(params);
        }

        /**
         * Runs on the main thread, where the listener updates the list.
         */
        @Override
        protected void onPostExecute(String result) {
            onRenderFinished(result);
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Void... values) {
            onRenderProgress(values);
        }

        /**
         * Must be called before execute, because the background step reads these fields.
         */
        public void setup(int index, Bitmap bitmap, FrameSource effect, String outputPath, RenderListener listener) {
            this.index = index;
            this.bitmap = bitmap;
            this.effect = effect;
            this.outputPath = outputPath;
            this.listener = listener;
        }
    }

    /**
     * Compared with DateUtils.secondsSince in shouldRefreshEffects, so this is a count of seconds.
     */
    public static final double effectUpdateIntervalSeconds = DateUtils.minutesToSeconds(60L);

    /**
     * The source bitmap for rendering. It is set by a picked photo or by loadData.
     */
    private Bitmap iconBitmap;
    /**
     * Once true, later builds reuse the saved effect names until resetEffectsAndRefresh clears it.
     */
    private boolean effectsApplied;
    /**
     * Set by resetEffectsAndRefresh so that shouldRefreshEffects returns true whatever the
     * timestamp.
     */
    private boolean forceEffectUpdate;

    /**
     * Draws up to pickCount distinct effects. Each chosen effect is removed from the caller's
     * list, so it cannot be drawn twice. For example, 4 picks from 18 lens effects leave 14 in the
     * list. An empty list ends the loop early.
     */
    public ArrayList<FrameSource> pickRandomEffects(ArrayList<FrameSource> effectSources, int pickCount) {
        ArrayList<FrameSource> list = new ArrayList<>();

        for (int i = 0; i < pickCount; ++i) {
            if (effectSources.size() == 0) break;
            int fromIndex = IdGenerator.nextId() % effectSources.size();
            FrameSource fs = effectSources.get(fromIndex);
            if (fs != null) {
                list.add(fs);
            }
            effectSources.remove(fromIndex);
        }

        return list;
    }

    /**
     * Output follows the order of names. Every effect whose name matches is added, so a repeated
     * name adds its effect again.
     */
    public ArrayList<FrameSource> filterEffectsByName(ArrayList<String> names, ArrayList<FrameSource> effectSources) {
        ArrayList<FrameSource> list = new ArrayList<>();
        for (String name : names) {
            for (FrameSource fs : effectSources) {
                if (fs.name.equals(name)) {
                    list.add(fs);
                }
            }
        }
        return list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        Bitmap photo;
        switch(requestCode) {
            case 1: // REQ_PICK_FROM_GALLERY
                if(resultCode == Activity.RESULT_OK){
                    try {
                        Uri photoUri = data.getData();
                        InputStream stream = getActivity().getContentResolver().openInputStream(photoUri);
                        try {
                            photo = BitmapFactory.decodeStream(stream);
                        } finally {
                            if (stream != null) stream.close();
                        }
                        onPhotoPicked(photo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            case 2: // REQ_CAPTURE
                if(resultCode == Activity.RESULT_OK){
                    photo = (Bitmap) data.getExtras().get("data");
                    onPhotoPicked(photo);
                }
                break;
        }
    }

    /**
     * Scales the photo and clears every temp slot so that the original PNG and all GIFs are
     * rebuilt from it. It also flags the files for deletePendingTempFiles, then reloads the list.
     */
    protected void onPhotoPicked(Bitmap photo) {
        iconBitmap = scaleToThumbnail(photo);
        deleteAllTempFiles();
        pendingTempCleanup = true;
        reloadData();
    }

    /**
     * Builds the effect list for one render pass. The 11 animations are always first, so they fill
     * slots 1 to 11, and the chosen lens effects fill slot 12 onward.
     */
    public void buildEffectsAndRender(Bitmap srcBitmap, Callback callback) {
        // With no source there is nothing to render, so the callback fires at once.
        if (srcBitmap == null) {
            callback.onDone();
            return;
        }
        srcBitmap = scaleToThumbnail(srcBitmap);

        ArrayList<FrameSource> animEffects = new ArrayList<>();
        animEffects.add(new RotateFrameSource("E1", 1, 30, true));
        animEffects.add(new SwingFrameSource("E2", 3, 30, 1));
        animEffects.add(new PulseFrameSource("E3", null, 0.5, 30, 0.10));

        animEffects.add(new BlendSource("E7", "ef1", null));
        animEffects.add(new PathFrameSource("E5", null, 1, 15, new CellSize(6, 6), 6, (float) 0.05));
        animEffects.add(new PathFrameSource("E6", null, 1, 15, new CellSize(20, 20), 30, (float) 0.50));
        animEffects.add(new PulseFrameSource("E4", null, 0.5, 30, 0.50));

        animEffects.add(new BlendSource("E8" , "ef3" , null));
        animEffects.add(new BlendSource("E9" , "ef4" , null));
        animEffects.add(new BlendSource("E10", "ef5" , null));
        animEffects.add(new BlendSource("E11", "ef6" , null));

        // The pool of 18 lens effects. A few are chosen per pass and drawn over the source with
        // the SCREEN blend mode.
        ArrayList<FrameSource> lensEffects = new ArrayList<>();
        lensEffects.add(new BlendSource("E12", "ef7", new PorterDuffXfermode(PorterDuff.Mode.SCREEN)));
        lensEffects.add(new BlendSource("E13", "ef8", new PorterDuffXfermode(PorterDuff.Mode.SCREEN)));
        // These composites are built around srcBitmap itself, whereas most other sources here take
        // null.
        lensEffects.add(new CompositeFrameSource("E14",
            new PathFrameSource("E14", srcBitmap, 1, 15, new CellSize(6, 6), 6, (float) 0.05),
            new ResourceFrameSource("E14", "ef9"),
            new PorterDuffXfermode(PorterDuff.Mode.SCREEN)));
        lensEffects.add(new BlendSource("E15", "ef10", new PorterDuffXfermode(PorterDuff.Mode.SCREEN)));
        lensEffects.add(new BlendSource("E16", "ef11", new PorterDuffXfermode(PorterDuff.Mode.SCREEN)));
        lensEffects.add(new BlendSource("E17", "ef12", new PorterDuffXfermode(PorterDuff.Mode.SCREEN)));
        lensEffects.add(new BlendSource("E18", "ef13", new PorterDuffXfermode(PorterDuff.Mode.SCREEN)));
        lensEffects.add(new BlendSource("E19", "ef14", new PorterDuffXfermode(PorterDuff.Mode.SCREEN)));
        lensEffects.add(new CompositeFrameSource("E21",
            new PathFrameSource("E21", srcBitmap, 1, 15, new CellSize(6, 6), 6, (float) 0.05),
            new ResourceFrameSource("E21", "ef16"),
            new PorterDuffXfermode(PorterDuff.Mode.SCREEN)));
        lensEffects.add(new CompositeFrameSource("E22",
            new RotateFrameSource("E22", srcBitmap, 1, 30, true),
            new ResourceFrameSource("E22", "ef17"),
            new PorterDuffXfermode(PorterDuff.Mode.SCREEN)));
        lensEffects.add(new BlendSource("E23", "ef18", new PorterDuffXfermode(PorterDuff.Mode.SCREEN)));
        lensEffects.add(new CompositeFrameSource("E24",
            new RotateFrameSource("E24", srcBitmap, 1, 30, true),
            new ResourceFrameSource("E24", "ef19"),
            new PorterDuffXfermode(PorterDuff.Mode.SCREEN)));
        lensEffects.add(new BlendSource("E25", "ef20", new PorterDuffXfermode(PorterDuff.Mode.SCREEN)));
        lensEffects.add(new BlendSource("E26", "ef21", new PorterDuffXfermode(PorterDuff.Mode.SCREEN)));
        lensEffects.add(new CompositeFrameSource("E29",
            new PulseFrameSource("E29", srcBitmap, 0.5, 30, (float) 0.1),
            new ResourceFrameSource("E29", "ef24"),
            new PorterDuffXfermode(PorterDuff.Mode.SCREEN)));
        lensEffects.add(new BlendSource("E30", "ef25", new PorterDuffXfermode(PorterDuff.Mode.SCREEN)));
        lensEffects.add(new BlendSource("E31", "ef26", new PorterDuffXfermode(PorterDuff.Mode.SCREEN)));
        lensEffects.add(new BlendSource("E32", "ef27", new PorterDuffXfermode(PorterDuff.Mode.SCREEN)));

        ArrayList<FrameSource> allEffects = new ArrayList<>();
        allEffects.addAll(animEffects);
        // Reuses the saved lens names unless a refresh is due and no pick has been applied yet on
        // this screen. For example, a pick saved 90 minutes ago is replaced on the next build
        // after the 60-minute interval.
        if (!shouldRefreshEffects() || effectsApplied) {
            ArrayList<String> effectNames = new ArrayList<>(AppPreferences.getInstance().getList("kMAPrefKeyIconEffectNames"));
            if (effectNames != null) {

                ArrayList<FrameSource> filteredEffects = filterEffectsByName(effectNames, lensEffects);
                allEffects.addAll(filteredEffects);
            }
            else {
                ArrayList<FrameSource> pickedEffects = pickRandomEffects(lensEffects, 4);
                allEffects.addAll(pickedEffects);
            }
        }
        else {
            // Chooses 4 new lens effects and saves them with a new timestamp. It then deletes the
            // old lens GIFs so that the new picks are rendered rather than skipped.
            ArrayList<FrameSource> pickedEffects = pickRandomEffects(lensEffects, 4);
            allEffects.addAll(pickedEffects);
            saveEffectPrefs(pickedEffects);
            effectsApplied = true; // keep the picked effects until the next reset
            deleteEffectTempFiles();
        }

        renderEffectIcons(srcBitmap, allEffects, callback);
    }

    /**
     * Effects with a null name are left out of the saved list. The current time is stored next to
     * the list, and shouldRefreshEffects measures from it.
     */
    public void saveEffectPrefs(ArrayList<FrameSource> effects) {
        ArrayList<String> effectNames = new ArrayList<>();
        for (FrameSource fs : effects) {
            if (fs.name != null) {
                effectNames.add(fs.name);
            }
        }
        AppPreferences.getInstance().putList("kMAPrefKeyIconEffectNames", effectNames);
        AppPreferences.getInstance().putDate("kMAPrefKeyIconEffectLastUpdatedAt", new Date());
    }

    /**
     * Completes the load with no items. The rows come from the adapter and are filled in later by
     * renderEffectIcons.
     */
    protected void notifyEmptyResult(Bitmap icon, ListItemAdapter.LoadResultListener listener) {
        listener.onComplete(null, null);
    }

    public interface Callback {
        void onDone();
    }

    /**
     * Icon URLs in the order they were added: the original first, then each render in the order it
     * finished.
     */
    private ArrayList<String> iconPaths;
    private ArrayList<RenderTask> tasks;
    /**
     * Counts finished renders. When it reaches the number of effects, the pass is complete.
     */
    private int loadedCount;
    /**
     * Registers the original icon first, then starts one RenderTask per effect in slots 1, 2 and
     * so on. Each finished task appends its URL. After the last one, the collected paths go to the
     * adapter, file sizes are checked, and the callback fires.
     */
    public void renderEffectIcons(Bitmap srcBitmap, ArrayList<FrameSource> effects, final Callback callback) {

        iconPaths = new ArrayList<>();
        // include the original icon.
        String originalPath = tempFilePath(0);
        // The source PNG is written only when it is missing. onPhotoPicked deletes it so that a
        // new photo replaces it.
        if (!new File(originalPath).exists()) {
            ImageUtils.savePng(srcBitmap, originalPath);
        }
        String originalUrl = "file://" + originalPath;
        addIconPath(originalUrl);

        loadedCount = 0;
        final int total = effects.size();
        for (int i = 0; i < total; ++i) {

        }
        tasks = new ArrayList<>();
        int index = 1;
        for (FrameSource frameSource : effects) {
            RenderTask task = new RenderTask();
            tasks.add(task);
            task.setup(index, srcBitmap, frameSource, tempFilePath(index), new RenderTask.RenderListener() {
                @Override
                public void onRendered(RenderTask context) {
                    String url = "file://" + context.outputPath;
                    addIconPath(url);
                    loadedCount++;
                    // With 15 effects, the callback fires on the 15th completion, whatever order
                    // the tasks finish in.
                    if (loadedCount >= total) {
                        iconAdapter.names = iconPaths;
                        validateFileSizes(iconPaths);
                        callback.onDone();
                    }
                }
            });
            task.execute();
            index++;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onIconClicked(MAIconRowCell cell, int position, IconNameList list) {
        Bundle bundle = new Bundle();
        bundle.putString("url", list.names.get(position));

        Intent intent = new Intent();
        intent.putExtras(bundle);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onButtonClicked(MAIconRowFooterCell cell) {
        if (actionSheet.isLoaded()) {
            actionSheet.show(getActivity());
        }
        else {
            resetEffectsAndRefresh();
        }
    }

    @Override
    protected void loadData(final ListItemAdapter.LoadResultListener listener) {
        updateFooterCell(false);

        originalIcon = null;
        if (UserManager.hasImage(user, UserManager.ImageFileType.UserImageFileOriginalProfileIcon)) {
            originalIcon = UserManager.loadImage(user, UserManager.ImageFileType.UserImageFileOriginalProfileIcon);
        }

        if (iconBitmap == null) {
            iconBitmap = originalIcon;
        }
        if (iconBitmap == null) {
            imageLoader = new ImageAdContent(user.profile.avatarUrl);
            imageLoader.load(getActivity(), new ResultCallback() {
                @Override
                public void onResult(AdContent adContent, Object object, Throwable throwable) {
                    if (throwable == null) {
                        // The downloaded avatar is scaled and saved as the stored original, so
                        // later loads skip the download.
                        originalIcon = scaleToThumbnail(imageLoader.getBitmap());
                        UserManager.saveImage(user, UserManager.ImageFileType.UserImageFileOriginalProfileIcon, originalIcon);
                        iconBitmap = originalIcon;
                        notifyEmptyResult(iconBitmap, listener);
                    } else {
                        listener.onComplete(null, throwable);
                    }
                }
            });
        } else {
            notifyEmptyResult(iconBitmap, listener);
        }
    }

    @Override
    protected void onReloadFinished(Throwable error) {
        super.onReloadFinished(error);

        // render the effect icons, then prepare the action sheet
        buildEffectsAndRender(iconBitmap, new Callback() {
            @Override
            public void onDone() {
                if (fragmentVisible) {

                } else {

                }
                showIconSelectorSheet();
            }
        });
    }

    /**
     * Only active in debug builds. It logs each file's size and asserts that it is below 1950000
     * bytes. The paths must be file URIs for URI.create to resolve them.
     */
    public boolean validateFileSizes(ArrayList<String> iconPaths) {
        if (!AppConfig.debugEnabled) return true;

        int i = 0;
        for (String path : iconPaths) {
            File logoFile = new File(URI.create(path));
            long fsize = logoFile.length();
            SSLog.info(getClass(), String.format("[%d] fsize=%d", i, fsize));
            Assert.assertEquals("file size should be less than 2000000 bytes.", true, fsize < 1950000L);
            ++i;
        }
        return true;
    }

    /**
     * cancel(false) lets a render that is already running finish, but AsyncTask then skips
     * onPostExecute. Its listener does not fire, and loadedCount does not count it.
     */
    public void cancelRenderTasks() {
        if (tasks != null) {
            for (RenderTask task : tasks) {
                task.cancel(false);
            }
        }
    }

    /**
     * Forces a new random pick on the next build and reloads, which renders it.
     */
    public void resetEffectsAndRefresh() {
        // Refresh the view
        forceEffectUpdate = true;
        effectsApplied = false;
        reloadData();
    }

    public void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 1); // REQ_PICK_FROM_GALLERY = 1;
    }

    /**
     * A refresh is due when it is forced, when no pick has ever been saved, or when more time than
     * effectUpdateIntervalSeconds has passed since the last saved pick.
     */
    public boolean shouldRefreshEffects() {
        if (forceEffectUpdate) return true;

        Date updatedAt = AppPreferences.getInstance().getDate("kMAPrefKeyIconEffectLastUpdatedAt");
        if (updatedAt == null) {
            return true;
        }
        double secs = DateUtils.secondsSince(updatedAt);
        return (secs > MAIconSelectorFragment.effectUpdateIntervalSeconds);
    }

    /**
     * Bitmaps no larger than 120x120 are returned as the same object. Larger ones become a new
     * 120x120 bitmap cropped to ImageUtils.centeredSquare's rect, so 640x480 gives 120x120.
     */
    public Bitmap scaleToThumbnail(Bitmap bitmap) {
        if (bitmap == null) return null;

        final int tsize = 120;
        if (bitmap.getWidth() <= tsize && bitmap.getHeight() <= tsize) {
            return bitmap;
        }
        CellSize oldSize = new CellSize(bitmap.getWidth(), bitmap.getHeight());
        Rect2D newSize = ImageUtils.centeredSquare(oldSize);
        Bitmap newBitmap = ImageUtils.createCroppedCanvas(tsize, tsize, bitmap, newSize);
        return newBitmap;
    }

    private boolean fragmentVisible;

    @Override
    public void restoreState(Bundle bundle) {

    }

    @Override
    protected void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);

        if (intent != null) {
            userIndex = intent.getIntExtra("userIndex", 0);
        }

        int selectedUserIndex = 0;
        ArrayList<Account> userList = null;
        if (userIndex < UserManager.getInstance().getUsers().size()) {
            selectedUserIndex = userIndex;
            userList = UserManager.getInstance().getUsers();
        } else {
            userList = UserManager.getInstance().getUsers();
        }
        user = userList.get(selectedUserIndex);
    }

    @Override
    protected ListItemAdapter createListAdapter() {
        iconAdapter = new IconSelectorList(getActivity(), iconBitmap, this);
        return iconAdapter;
    }

    /**
     * Appends the URL and prefetches its image. The URL also goes into the row that holds it, if
     * that row already exists in the adapter.
     */
    protected void addIconPath(String url) {
        iconPaths.add(url);
        scanFile(url);

        // With four icons per row, the fifth URL (size 5) lands in row (5-1)/4 = 1, which is
        // adapter item 2 because of the header.
        int lastRowIndex = (iconPaths.size() - 1) / 4;
        int refreshIndex = lastRowIndex + 1;
        // URLs for rows that the adapter does not have yet are kept only in iconPaths.
        if (refreshIndex < iconAdapter.getCount()) {
            IconRowItem item = ViewUtils.castIfInstance(IconRowItem.class, iconAdapter.getItemAt(refreshIndex));
            item.effectList.addName(url);

            MAIconRowCell cell = findRowCell(lastRowIndex);
            if (cell != null) {
                cell.updateIconsIncrementally();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getRefreshLayout().setSwipeEnabled(false);
    }

    /**
     * Loads a new sheet under the spot name "icon_selector". The previous sheet is released first.
     */
    public void showIconSelectorSheet() {
        if (actionSheet != null) {
            actionSheet.release();
        }
        actionSheet = new AdController(new AdController.AdListener() {
            @Override
            public void onClosed(AdController adController) {
                // Closing the sheet re-picks the effects only when isReady reports true.
                if (actionSheet.isReady()) {
                    resetEffectsAndRefresh();
                }
            }

            @Override
            public void onFailedToPlay(AdController adController) {
            }

            @Override
            public void onStopped(AdController adController) {
            }

            @Override
            public void onShown(AdController adController) {
            }

            @Override
            public void onClicked(AdController adController) {
            }

            @Override
            public void onStarted(AdController adController) {
            }

            @Override
            public void onCompleted(AdController adController) {
            }

            @Override
            public void onRewarded(AdController adController, TypedMap param) {
            }

            @Override
            public void onInformationClicked(AdController adController) {
            }
        });
        actionSheet.setSpotName("icon_selector");
        actionSheet.load(new AdController.LoadCallback(){
            @Override
            public void onResult(Exception e) {
                // The load result e is not checked, so the footer is marked selected on every
                // completion.
                updateFooterCell(true);
            }
        });
    }

    protected void scanFile(String url) {
        MediaImageView.prefetchImage(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyActivity(TextUtil.resourceString(AppResources.StringResources.icon_selector_title));

        fragmentVisible = false;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();

        fragmentVisible = true;
        // Stops any renders still queued or running when the screen is no longer in front.
        cancelRenderTasks();
    }

    @Override
    public void onPhotoClicked() {
        pickFromGallery();
    }

    @Override
    public void onCameraClicked() {
        launchCamera();
    }

    /**
     * Request code 2 makes onActivityResult read the small bitmap that is returned in the "data"
     * extra.
     */
    public void launchCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, 2); // REQ_CAPTURE = 2;
    }



}
